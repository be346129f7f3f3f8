package DordeVik;

/**
 * An explicitly tagged element, such as [0] EXPLICIT: its content is one inner element.
 */
class ExplicitContent extends AbstractCodec
{
  AsnComponent content;

  public ExplicitContent(int tag)
  {
    this.tag = tag;
  }

  /**
   * Parses the tagged element at index, its content into inner.
   */
  public int parseContent(byte[] buffer, int index, AsnComponent inner)
  {
    content = inner;
    return parse(buffer, index);
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    index = content.parse(buffer, index);
    if (!content.decoded)
      return index;
    return completeDecode(buffer, index);
  }

  /**
   * Writes nothing when there is no content.
   */
  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    if (content == null)
      return;
    DerWriter inner = new DerWriter();
    content.encode(inner);
    inner.wrap(tag);
    writer.write(inner.toByteArray());
  }
}
