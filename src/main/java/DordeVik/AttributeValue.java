package DordeVik;

/**
 * Another name for AsnField.
 */
class AttributeValue extends AsnField
{
}
