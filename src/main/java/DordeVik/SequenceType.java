/*
 * Encodes and decodes a sequence of three fields in fixed order, wrapping their encoded bytes
 * under this component's tag.
 */
package DordeVik;

class SequenceType extends AsnComponent
{
  AsnField first = new AsnField();
  AsnField second = new AsnField();
  AsnField third = new AsnField();

  public SequenceType()
  {
    this.tag = 48;
  }

  @Override
  public void encode(DerWriter writer)
    throws AsnException
  {
    DerWriter content = new DerWriter();
    this.first.encode(content);
    this.second.encode(content);
    this.third.encode(content);
    content.wrap(this.tag);
    writer.write(content.toByteArray());
  }

  @Override
  protected int decode(byte[] data, int offset)
  {
    int i = this.first.parse(data, offset);
    // Decoding stops at the first field that fails, returning the offset reached so far;
    // completeDecode runs only after all three fields succeed.
    if (!this.first.decoded) return i;
    i = this.second.parse(data, i);
    if (!this.second.decoded) return i;
    i = this.third.parse(data, i);
    if (!this.third.decoded) return i;
    return completeDecode(data, i);
  }
}
