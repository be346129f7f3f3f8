package DordeVik;

/**
 * An explicitly tagged element, such as [0] EXPLICIT: its content is one inner element.
 */
class ExplicitContent extends AbstractCodec
{
  AsnComponent content;
  private boolean present = true;

  public ExplicitContent(int tag)
  {
    this.tag = tag;
  }

  /**
   * Parses the tagged element at index, its content into inner; when parsing goes on with more
   * input, the content that it began is kept.
   */
  public int parseContent(byte[] buffer, int index, AsnComponent inner)
  {
    if (content == null)
      content = inner;
    return parse(buffer, index);
  }

  /**
   * Whether the element stands in the encoding; the element that holds it decides.
   */
  public boolean isPresent()
  {
    return present;
  }

  public void setPresent(boolean present)
  {
    this.present = present;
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
