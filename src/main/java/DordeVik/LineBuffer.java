package DordeVik;

/**
 * A line of text being built.
 */
public class LineBuffer {
  private final StringBuilder text = new StringBuilder();

  public void clear() {
    this.text.setLength(0);
  }

  public void set(String value) {
    clear();
    this.text.append(value);
  }

  public LineBuffer append(String value) {
    this.text.append(value);
    return this;
  }

  public LineBuffer append(long value) {
    this.text.append(value);
    return this;
  }

  /** Keeps the characters from start up to end, and drops the others. */
  public void keepRange(int start, int end) {
    this.text.setLength(end);
    this.text.delete(0, start);
  }

  public int lastIndexOf(char c) {
    return this.text.lastIndexOf(String.valueOf(c));
  }

  public int length() {
    return this.text.length();
  }

  public String getValue() {
    return this.text.toString();
  }
}
