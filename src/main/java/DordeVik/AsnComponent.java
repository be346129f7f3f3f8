package DordeVik;

import java.util.Arrays;

/**
 * The base of the ASN.1 elements: BER decoding that stops where the input ends, and DER encoding.
 * parse reads the header, then decode reads the content from its start. By default that is the
 * content bytes of a primitive element, which onDecoded then interprets; a constructed element
 * overrides decode to parse its parts in turn and ends with completeDecode. Parsing the same
 * element again at the same index, with more input, goes on where it stopped: parts that are
 * decoded already give their end at once. AbstractCodec and AbstractRc2Params are other names
 * for this class.
 */
public abstract class AsnComponent
{
  /**
   * The tag that encode writes.
   */
  protected int tag;
  /**
   * The tag that parse read.
   */
  protected int parsedTag;
  /**
   * The content length that parse read, -1 for the indefinite form.
   */
  protected int length;
  protected int headerLength;
  /**
   * The number of length octets that parse read.
   */
  protected int lengthForm;
  protected boolean indefinite;
  /**
   * The content of a primitive element.
   */
  protected byte[] data;
  protected boolean decoded;
  /**
   * An optional element may be missing where it would stand; the constructed elements that hold
   * one look at the tag before they parse it.
   */
  protected boolean optional;
  private boolean headerRead;
  private int contentStart;
  private int end;

  /**
   * Decodes the element at index and returns the index after it; when the input ends first, it
   * returns index, and decoded stays false until a longer buffer holds the whole element.
   */
  public int parse(byte[] buffer, int index)
  {
    if (decoded)
      return end;
    int start = index;
    if (!headerRead) {
      if (index + 2 > buffer.length)
        return index;
      int first = buffer[index + 1] & 0xFF;
      lengthForm = first > 0x80 ? 1 + (first & 0x7F) : 1;
      if (index + 1 + lengthForm > buffer.length)
        return index;
      parsedTag = buffer[index] & 0xFF;
      headerLength = 1 + lengthForm;
      contentStart = index + headerLength;
      length = ByteArrays.readLength(buffer, contentStart, lengthForm);
      indefinite = length < 0;
      headerRead = true;
    }
    index = decode(buffer, contentStart);
    if (!decoded)
      return start;
    end = index;
    return index;
  }

  /**
   * Decodes the element that the whole buffer holds.
   */
  public void decode(byte[] buffer)
  {
    parse(buffer, 0);
    if (!decoded)
      throw new FileException(446, "Error decoding.");
  }

  /**
   * Forgets what was parsed, so that the element can parse another encoding.
   */
  public void release()
  {
    decoded = false;
    headerRead = false;
    data = null;
  }

  /**
   * The DER encoding of the element.
   */
  public byte[] getEncoded()
  {
    DerWriter writer = new DerWriter();
    try {
      encode(writer);
    }
    catch (AsnException e) {
      throw new FileException(e.getCode(), e.getMessage());
    }
    return writer.toByteArray();
  }

  public void setOptional(boolean optional)
  {
    this.optional = optional;
  }

  /**
   * The byte at index as a value from 0 to 255.
   */
  protected static int byteAt(byte[] buffer, int index)
  {
    return buffer[index] & 0xFF;
  }

  /**
   * Looks for a part at index: 1 when it stands there (a part that is not optional always does),
   * 0 when an optional part is missing (another tag stands there, or the content ends), -1 while
   * the buffer ends at index. Tags are compared without their constructed bit, since BER may
   * write a string in either form.
   */
  protected int optionalAt(AsnComponent part, byte[] buffer, int index)
  {
    if (!part.optional)
      return 1;
    if (atContentEnd(buffer, index))
      return 0;
    if (index >= buffer.length)
      return -1;
    return (byteAt(buffer, index) & ~0x20) == (part.tag & ~0x20) ? 1 : 0;
  }

  /**
   * Decodes a constructed element's parts in turn from index, an optional one only where it
   * stands, then ends the element; while the input ends first, it returns the index reached.
   */
  protected int decodeParts(byte[] buffer, int index, AsnComponent... parts)
  {
    for (int i = 0; i < parts.length; i++) {
      int at = optionalAt(parts[i], buffer, index);
      if (at < 0)
        return index;
      if (at > 0) {
        index = parts[i].parse(buffer, index);
        if (!parts[i].decoded)
          return index;
      }
    }
    return completeDecode(buffer, index);
  }

  /**
   * Reads the content, which starts at index; this takes the bytes of a primitive element.
   */
  protected int decode(byte[] buffer, int index)
  {
    if (indefinite)
      throw new FileException(446, "Error decoding.");
    if (index + length > buffer.length)
      return index;
    data = Arrays.copyOfRange(buffer, index, index + length);
    onDecoded();
    decoded = true;
    return index + length;
  }

  /**
   * Interprets the content bytes of a primitive element once they are read.
   */
  protected void onDecoded()
  {
  }

  /**
   * True at the end of the content: its length is reached, or the end-of-contents octets of the
   * indefinite form stand at index.
   */
  protected boolean atContentEnd(byte[] buffer, int index)
  {
    if (indefinite)
      return index + 1 < buffer.length && buffer[index] == 0 && buffer[index + 1] == 0;
    return index >= contentStart + length;
  }

  /**
   * Ends a constructed element whose parts are read up to index, and returns the index after
   * it. Content of the definite form that the parts left unread is skipped once it is all there.
   */
  protected int completeDecode(byte[] buffer, int index)
  {
    int last = indefinite ? index + 2 : contentStart + length;
    if (last > buffer.length)
      return index;
    if (indefinite ? !atContentEnd(buffer, index) : index > last)
      throw new FileException(446, "Error decoding.");
    decoded = true;
    return last;
  }

  /**
   * Sets or clears the constructed bit of the tag.
   */
  public void setConstructed(boolean constructed)
  {
    tag = constructed ? tag | 0x20 : tag & ~0x20;
  }

  public abstract void encode(DerWriter writer) throws AsnException;
}
