/*
 * Holds a date as DER time text, either a 13-character two-digit-year form under tag 23 or a
 * 15-character four-digit-year form under tag 24. The text is set directly, filled from the clock,
 * or taken from decoded bytes. encode writes it under the current tag, and getDateString expands
 * it to a four-digit-year string without the trailing Z.
 */
package DordeVik;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

class CodecStage extends AbstractCodec
{
	String value = "";

  public CodecStage()
  {
    this.tag = 23;
    setConstructed(false);
  }

  public CodecStage(String value)
  {
    this.tag = 23;
    this.value = value;
    setConstructed(false);
  }

  public void setToCurrentTime()
  {
    // The tag must follow the length, because getDateString rejects any other pairing of tag and
    // length.
    this.value = currentUtcString();
    if (this.value.length() == 13)
      this.tag = 23;
    else
      this.tag = 24;
  }

  private static String currentUtcString()
  {
    DateFormat shortFormat = new SimpleDateFormat("yyMMddHHmmss");
    shortFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    String shortUtc = shortFormat.format(new Date()) + 'Z';
    DateFormat longFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    longFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    String longUtc = longFormat.format(new Date()) + 'Z';
    // Two-digit years are only used before 2050.
    boolean beforeCutoff = longUtc.substring(0, 4).compareTo("2050") < 0;
    return beforeCutoff ? shortUtc : longUtc;
  }

  public String getDateString()
  {
    String fullValue = "";

    if ((this.tag != 23) || (this.value.length() != 13))
    {
      if ((this.tag != 24) || (this.value.length() != 15)) {
        throw new FileException("Could not parse the ASN.1 Date.");
      }
      fullValue = this.value;
    }
    else
    {
      // A two-digit year below 50 maps to the 2000s and any other to the 1900s, so "491231235959Z"
      // becomes "20491231235959Z" and "500101000000Z" becomes "19500101000000Z".
      int year = Integer.parseInt(ByteUtils.substring(this.value, 0, 2));
      String century = year < 50 ? "20" : "19";
      fullValue = century + this.value;
    }

    if (fullValue.endsWith("Z"))
      fullValue = ByteUtils.trimEnd(fullValue, new char[] { 'Z' });

    return fullValue;
  }

  @Override
  public void encode(DerWriter writer)
    throws FileException
  {
    writer.writeBytes(ByteUtils.toBytes(this.value), this.tag);
  }

  @Override
  protected void onDecoded()
  {
    this.value = ByteUtils.fromBytes(this.data);
    this.tag = this.parsedTag;
  }
}
