package DordeVik;

/**
 * A text that is changed in place, such as the fields of the XML security classes.
 */
class LineBuffer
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

  public LineBuffer append(int value)
  {
    text.append(value);
    return this;
  }

  /**
   * Appends the text that String.format makes of the format and the arguments.
   */
  public LineBuffer append(String format, Object... args)
  {
    text.append(String.format(format, args));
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
   * Appends the bytes as upper-case hexadecimal digits, 16 to a line.
   */
  public LineBuffer appendHex(byte[] data)
  {
    for (int i = 0; i < data.length; i++)
      text.append(String.format(i % 16 == 15 || i == data.length - 1 ? "%02X\r\n" : "%02X ", data[i]));
    return this;
  }

  /**
   * Another name for getValue.
   */
  public String text()
  {
    return getValue();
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
