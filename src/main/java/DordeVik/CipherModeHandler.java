package DordeVik;

/**
 * Another name for CbcMode.
 */
class CipherModeHandler extends CbcMode
{
}
