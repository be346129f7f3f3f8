/*
 * Encodes and decodes a content-info structure: an object identifier followed by optional
 * explicitly tagged content, whose parser is chosen from that identifier. The ParseContext is
 * passed on to the content parsers that accept one.
 */
package DordeVik;

class Pkcs7ContentParser extends AsnComponent
{
  public static final int UNRECOGNIZED_CONTENT_CODE = 224;
  ObjectIdentifier algorithmId;
  ExplicitContent contentParser;
  private ParseContext context;

  public Pkcs7ContentParser()
  {
    algorithmId = new ObjectIdentifier();

    contentParser = new ExplicitContent(160);

    tag = 48;
  }

  public Pkcs7ContentParser(ParseContext context) {
    algorithmId = new ObjectIdentifier();

    contentParser = new ExplicitContent(160);

    this.context = context;
    tag = 48;
  }

  /**
   * The fields are written into a separate writer first, so the wrapping header can carry their
   * full length before the result is copied out.
   */
  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    algorithmId.encode(content);
    if (contentParser.isPresent()) {
      contentParser.encode(content);
    }
    content.wrap(tag);
    writer.write(content.toByteArray());
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    // An identifier that is not fully decoded makes this return early with the index reached.
    index = algorithmId.parse(buffer, index);
    if (!algorithmId.decoded)
    {
      return index;
    }

    int contentLength = algorithmId.headerLength + algorithmId.length;

    // With indefinite length, two zero bytes right after the identifier mean no content follows.
    // With definite length, content is absent when the identifier alone fills the whole length,
    // e.g. a length of 11 with an identifier header of 2 and a body of 9.
    if (indefinite)
    {
      if (index + 1 >= buffer.length)
        return index;
      boolean b1 = byteAt(buffer, index) == 0;
      boolean b2 = byteAt(buffer, index + 1) == 0;
      if ((b1) && (b2)) {
        contentParser.setPresent(false);
      }

    }
    else if (contentLength >= length) {
      contentParser.setPresent(false);
    }

    // Each known identifier selects its own content class, and any other identifier raises error
    // 224.
    if (contentParser.isPresent()) {
      if (algorithmId.value.equals("1.2.840.113549.1.7.3"))
        index = contentParser.parseContent(buffer, index, new EnvelopedContent(context));
      else if (algorithmId.value.equals("1.2.840.113549.1.7.2"))
        index = contentParser.parseContent(
          buffer, 
          index, 
          new SignedContent(context));
      else if (algorithmId.value.equals("1.2.840.113549.1.7.1"))
        index = contentParser.parseContent(buffer, index, new DataContent(context));
      else if (algorithmId.value.equals("1.2.840.113549.1.7.6"))
        index = contentParser.parseContent(
          buffer, 
          index, 
          new EncryptedContent(context));
      else if (algorithmId.value.equals("1.2.840.113549.1.9.16.1.9"))
        index = contentParser.parseContent(buffer, index, new OtherContent());
      else
        throw new FileException(224, "Unrecognized Content-Type object identifier " + algorithmId.value);
    }

    // Content that is present but not finished returns the index reached; otherwise decoding is
    // completed from that index.
    return (contentParser.isPresent()) && (!contentParser.decoded) ? index : completeDecode(buffer, index);
  }
}
