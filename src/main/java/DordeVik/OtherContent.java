package DordeVik;

/**
 * The content of the type 1.2.840.113549.1.9.16.1.9 (compressed data), kept whole.
 */
class OtherContent extends AsnField
{
}
