package DordeVik;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Collects DER encodings: elements are written one after another, and wrap puts everything
 * written so far inside one element of the given tag.
 */
public class DerWriter
{
  private final ByteArrayOutputStream out = new ByteArrayOutputStream();

  /**
   * Appends bytes that are already encoded.
   */
  public void write(byte[] encoded)
  {
    out.writeBytes(encoded);
  }

  /**
   * Appends one element: the tag, the definite length and the content.
   */
  public void writeBytes(byte[] content, int tag)
  {
    out.write(tag);
    int length = content.length;
    if (length < 0x80) {
      out.write(length);
    } else {
      int octets = (32 - Integer.numberOfLeadingZeros(length) + 7) / 8;
      out.write(0x80 | octets);
      for (int i = octets - 1; i >= 0; i--)
        out.write(length >>> (8 * i));
    }
    out.writeBytes(content);
  }

  /**
   * Appends an integer in its shortest two's complement form.
   */
  public void writeInteger(int value, int tag)
  {
    writeBytes(BigInteger.valueOf(value).toByteArray(), tag);
  }

  /**
   * Makes what was written the content of one element of the given tag.
   */
  public void wrap(int tag)
  {
    byte[] content = out.toByteArray();
    out.reset();
    writeBytes(content, tag);
  }

  /**
   * Appends an OBJECT IDENTIFIER given in dotted form.
   */
  public void setOid(String oid)
  {
    ContentTypeOid element = new ContentTypeOid();
    element.value = oid;
    element.encode(this);
  }

  public byte[] toByteArray()
  {
    return out.toByteArray();
  }

  public byte[] toBytes()
  {
    return toByteArray();
  }
}
