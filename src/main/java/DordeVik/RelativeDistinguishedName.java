package DordeVik;

/**
 * A RelativeDistinguishedName: a SET of attribute type and value pairs.
 */
class RelativeDistinguishedName extends SetOfAttributeValues
{
  @Override
  protected AbstractCodec createComponent()
  {
    return new AttributeTypeValue();
  }
}
