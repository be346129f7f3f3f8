package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * An OBJECT IDENTIFIER, held in dotted form such as "1.2.840.113549.1.7.1". ObjectIdentifier is
 * another name for it.
 */
class ContentTypeOid extends AbstractCodec
{
  String value = "";

  public ContentTypeOid()
  {
    tag = 6;
  }

  @Override
  protected void onDecoded()
  {
    StringBuilder text = new StringBuilder();
    long arc = 0;
    for (int i = 0; i < data.length; i++) {
      arc = (arc << 7) | (data[i] & 0x7F);
      if ((data[i] & 0x80) != 0)
        continue;
      if (text.length() == 0) {
        int first = (int)Math.min(arc / 40, 2);
        text.append(first).append('.').append(arc - 40L * first);
      } else {
        text.append('.').append(arc);
      }
      arc = 0;
    }
    value = text.toString();
  }

  @Override
  public void encode(DerWriter writer)
  {
    String[] arcs = value.split("\\.");
    ByteArrayOutputStream content = new ByteArrayOutputStream();
    for (int i = 1; i < arcs.length; i++) {
      long arc = Long.parseLong(arcs[i]) + (i == 1 ? 40L * Long.parseLong(arcs[0]) : 0);
      int shift = 63 - Long.numberOfLeadingZeros(arc | 1);
      for (shift -= shift % 7; shift > 0; shift -= 7)
        content.write(0x80 | (int)(arc >>> shift) & 0xFF);
      content.write((int)arc & 0x7F);
    }
    writer.writeBytes(content.toByteArray(), tag);
  }
}
