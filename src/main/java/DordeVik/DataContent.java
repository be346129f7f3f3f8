package DordeVik;

/**
 * The content of PKCS #7 data: an OCTET STRING whose bytes go to the parse context as they arrive,
 * so that content of any size streams through. The constructed form of BER is read chunk by chunk.
 */
class DataContent extends SequenceType2
{
  private ParseContext context;
  private int delivered;

  public DataContent(ParseContext context)
  {
    this.context = context;
    tag = 4;
  }

  @Override
  protected AsnComponent createComponent()
  {
    return new DataContent(context);
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    if ((parsedTag & 0x20) != 0)
      return super.decode(buffer, index);
    if (indefinite)
      throw new FileException(446, "Error decoding.");
    int available = Math.min(length, buffer.length - index);
    if (available > delivered) {
      if (context != null)
        context.write(buffer, index + delivered, available - delivered);
      delivered = available;
    }
    if (delivered < length)
      return index;
    decoded = true;
    return index + length;
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    throw new AsnException(446, "Streamed content is not kept.");
  }
}
