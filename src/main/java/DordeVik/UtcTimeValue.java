package DordeVik;

/**
 * Another name for CodecStage.
 */
class UtcTimeValue extends CodecStage
{
}
