package DordeVik;

/**
 * Reads a <code>Key=Value;Key2="quoted;value"</code> string item by item. A value that starts with
 * a double or single quote runs to the matching quote, so it may hold the separator; a doubled
 * quote inside it stands for one quote character. Empty items are skipped.
 */
public class PropertyTokenizer {
  private String input;

  private int position = 0;

  private char separator = ';';

  private boolean trim = false;

  public PropertyTokenizer(String input) {
    this.input = (input == null) ? "" : input;
  }

  public void setSeparator(char separator) {
    this.separator = separator;
  }

  /**
   * When set, whitespace around names, values and item text is removed.
   */
  public void setTrim(boolean trim) {
    this.trim = trim;
  }

  /**
   * Returns the next item, or null at the end of the string. An unterminated quoted value, or text
   * after the closing quote, is an error.
   */
  public PropertyToken next() throws CacheException {
    while (this.position < this.input.length()) {
      int start = this.position;
      int equals = -1;
      StringBuilder value = null;
      int i = start;
      while (i < this.input.length() && this.input.charAt(i) != this.separator) {
        char c = this.input.charAt(i);
        if (c == '=' && equals < 0) {
          equals = i;
          int j = i + 1;
          while (j < this.input.length() && Character.isWhitespace(this.input.charAt(j)))
            j++; 
          if (j < this.input.length() && (this.input.charAt(j) == '"' || this.input.charAt(j) == '\'')) {
            value = new StringBuilder();
            i = readQuoted(j, value);
            continue;
          } 
        } else if (value != null && !Character.isWhitespace(c)) {
          throw ErrorFactory.create("ConnectionException", "Unexpected text after the quoted value at position {0}: [{1}].", new Object[] { String.valueOf(i), this.input });
        } 
        i++;
      } 
      this.position = i + 1;
      String text = this.input.substring(start, i);
      if (text.trim().length() == 0)
        continue; 
      String name = (equals < 0) ? text : this.input.substring(start, equals);
      String valueText = (equals < 0) ? "" : ((value != null) ? value.toString() : this.input.substring(equals + 1, i));
      if (this.trim) {
        text = text.trim();
        name = name.trim();
        if (value == null)
          valueText = valueText.trim(); 
      } 
      return new PropertyToken(name, valueText, text);
    } 
    return null;
  }

  /**
   * Reads the quoted value that starts at the quote at quotePosition into the builder and returns the
   * position after the closing quote.
   */
  private int readQuoted(int quotePosition, StringBuilder builder) throws CacheException {
    char quote = this.input.charAt(quotePosition);
    int i = quotePosition + 1;
    while (i < this.input.length()) {
      char c = this.input.charAt(i);
      if (c == quote) {
        if (i + 1 < this.input.length() && this.input.charAt(i + 1) == quote) {
          builder.append(quote);
          i += 2;
          continue;
        } 
        return i + 1;
      } 
      builder.append(c);
      i++;
    } 
    throw ErrorFactory.create("ConnectionException", "Unterminated quoted value in [{0}].", new Object[] { this.input });
  }
}
