package DordeVik;

/**
 * Another name for AsnField.
 */
class ContentDecoder extends AsnField
{
}
