package DordeVik;

/**
 * Another name for DerWriter, which also reads DER: a reader made on bytes has a cursor on the
 * elements of a range. next gives a reader on the content of the element at the cursor, whose tag
 * it knows, and passes that element; enter moves the cursor into the content of the element at it.
 */
public class Asn1Reader extends DerWriter
{
  private byte[] input;
  private int tag;
  private int position;
  private int end;

  public Asn1Reader()
  {
  }

  public Asn1Reader(byte[] input)
  {
    this(input, input.length > 0 ? input[0] & 0xFF : 0, 0, input.length);
  }

  private Asn1Reader(byte[] input, int tag, int start, int end)
  {
    this.input = input;
    this.tag = tag;
    this.position = start;
    this.end = end;
  }

  /**
   * The tag of the element that the reader reads, and the start and end of its content.
   */
  private int[] header()
  {
    if (position + 2 > end)
      throw new FileException(446, "Error decoding.");
    int first = input[position + 1] & 0xFF;
    int lengthOctets = first > 0x80 ? 1 + (first & 0x7F) : 1;
    int start = position + 1 + lengthOctets;
    int length = ByteArrays.readLength(input, start, lengthOctets);
    if (length < 0 || start + length > end)
      throw new FileException(446, "Error decoding.");
    return new int[] { input[position] & 0xFF, start, start + length };
  }

  public int tag()
  {
    return tag;
  }

  public boolean isEnd()
  {
    return position >= end;
  }

  public void enter()
  {
    int[] element = header();
    position = element[1];
    end = element[2];
  }

  public Asn1Reader next()
  {
    int[] element = header();
    position = element[2];
    return new Asn1Reader(input, element[0], element[1], element[2]);
  }

  /**
   * The content of the element at the cursor, which it passes.
   */
  public byte[] contents()
  {
    int[] element = header();
    position = element[2];
    return ByteArrays.subArray(input, element[1], element[2] - element[1]);
  }

  public String readOid()
  {
    ContentTypeOid oid = new ContentTypeOid();
    position = oid.parse(input, position);
    return oid.value;
  }

  public int readInteger()
  {
    IntegerCodec value = new IntegerCodec();
    position = value.parse(input, position);
    return value.value;
  }

  public int readRawByte()
  {
    return input[position++] & 0xFF;
  }
}
