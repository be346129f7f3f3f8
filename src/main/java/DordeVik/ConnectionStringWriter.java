package DordeVik;

/**
 * Writes <code>Key=Value;...</code> pairs in the form that <code>PropertyTokenizer</code> reads
 * back: a value holding ';', a quote, or leading or trailing whitespace is put in double quotes,
 * with inner double quotes doubled.
 */
public class ConnectionStringWriter {
  private StringBuilder builder = new StringBuilder();

  public void append(String key, String value) {
    if (this.builder.length() > 0)
      this.builder.append(';'); 
    this.builder.append(key).append('=');
    String text = (value == null) ? "" : value;
    if (text.indexOf(';') >= 0 || text.indexOf('"') >= 0 || text.indexOf('\'') >= 0 || !text.equals(text.trim())) {
      this.builder.append('"').append(text.replace("\"", "\"\"")).append('"');
    } else {
      this.builder.append(text);
    } 
  }

  public String build() {
    return this.builder.toString();
  }
}
