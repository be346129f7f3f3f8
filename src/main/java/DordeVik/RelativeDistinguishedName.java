package DordeVik;

/**
 * A RelativeDistinguishedName: a SET whose attribute type and value pairs are each kept whole.
 */
class RelativeDistinguishedName extends SetOfAttributeValues
{
}
