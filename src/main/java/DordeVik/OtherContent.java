package DordeVik;

/**
 * The content of the type 1.2.840.113549.1.7.6 (encrypted data), kept whole.
 */
class OtherContent extends AsnField
{
}
