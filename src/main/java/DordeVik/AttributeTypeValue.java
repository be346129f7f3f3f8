package DordeVik;

/**
 * An attribute of a relative distinguished name: its type OID and its value, whose tag tells the
 * string type.
 */
class AttributeTypeValue extends AttributeValue
{
  ObjectIdentifier type = new ObjectIdentifier();
  AsnField value = new AsnField();

  public AttributeTypeValue()
  {
    tag = 48;
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    return decodeParts(buffer, index, type, value);
  }

  @Override
  public void encode(DerWriter writer)
  {
    DerWriter content = new DerWriter();
    type.encode(content);
    value.encode(content);
    content.wrap(48);
    writer.write(content.toByteArray());
  }
}
