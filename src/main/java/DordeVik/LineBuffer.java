package DordeVik;

/**
 * A text that is changed in place, such as the fields of the XML security classes, a line
 * being built, or log text with formatted parts and hex dumps.
 */
public class LineBuffer
{
  private final StringBuilder text = new StringBuilder();

  public void set(String value)
  {
    text.setLength(0);
    text.append(value);
  }

  /**
   * Another name for set.
   */
  public void setValue(String value)
  {
    set(value);
  }

  public String getValue()
  {
    return text.toString();
  }

  /**
   * Another name for getValue.
   */
  public String getText()
  {
    return getValue();
  }

  @Override
  public String toString()
  {
    return getValue();
  }

  public LineBuffer append(String value)
  {
    text.append(value);
    return this;
  }

  public LineBuffer append(long value)
  {
    text.append(value);
    return this;
  }

  /**
   * Another name for appendFormat.
   */
  public LineBuffer append(String format, Object... args)
  {
    appendFormat(format, args);
    return this;
  }

  /**
   * Appends the formatted text and a line break.
   */
  public LineBuffer appendLine(String format, Object[] args)
  {
    return append(format, args).append("\r\n");
  }

  /**
   * Appends the bytes as hex, 16 to a line.
   */
  public LineBuffer appendHex(byte[] data)
  {
    appendHex(data, 0, data.length);
    return this;
  }

  /**
   * Another name for getValue.
   */
  public String text()
  {
    return getValue();
  }

  public void appendFormat(String format, Object[] args)
  {
    text.append(String.format(format, args));
  }

  /**
   * The bytes as hex, 16 to a line.
   */
  public void appendHex(byte[] data, int offset, int length)
  {
    for (int i = 0; i < length; i++) {
      if (i > 0)
        text.append(i % 16 == 0 ? "\r\n" : " ");
      text.append(ByteArrays.toHex(data[offset + i], 1, true));
    }
  }

  /**
   * Keeps the characters from start up to end, and drops the others.
   */
  public void keepRange(int start, int end)
  {
    text.setLength(end);
    text.delete(0, start);
  }

  public int lastIndexOf(char c)
  {
    return text.lastIndexOf(String.valueOf(c));
  }

  public int length()
  {
    return text.length();
  }

  public char charAt(int index)
  {
    return text.charAt(index);
  }

  public int indexOf(String value)
  {
    return text.indexOf(value);
  }

  /**
   * Removes the characters before index.
   */
  public void deleteBefore(int index)
  {
    text.delete(0, index);
  }

  /**
   * Removes the first count characters; another name for deleteBefore.
   */
  public void removeChars(int count)
  {
    deleteBefore(count);
  }

  /**
   * Removes the white space at both ends.
   */
  public void trim()
  {
    set(text.toString().trim());
  }

  public void clear()
  {
    text.setLength(0);
  }
}
