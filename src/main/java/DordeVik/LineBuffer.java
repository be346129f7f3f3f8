package DordeVik;

/**
 * A text that is changed in place, such as the fields of the XML security classes, or a line
 * being built.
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
