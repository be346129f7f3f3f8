package DordeVik;

/**
 * Writes <code>Key=Value;...</code> pairs in the form that <code>PropertyTokenizer</code> reads
 * back: a value holding ';', a quote, or leading or trailing whitespace is put in double quotes,
 * with inner double quotes doubled.
 */
public class ConnectionStringWriter {
  private StringBuilder builder = new StringBuilder();

  public void append(String paramString1, String paramString2) {
    if (this.builder.length() > 0)
      this.builder.append(';'); 
    this.builder.append(paramString1).append('=');
    String str = (paramString2 == null) ? "" : paramString2;
    if (str.indexOf(';') >= 0 || str.indexOf('"') >= 0 || str.indexOf('\'') >= 0 || !str.equals(str.trim())) {
      this.builder.append('"').append(str.replace("\"", "\"\"")).append('"');
    } else {
      this.builder.append(str);
    } 
  }

  public String build() {
    return this.builder.toString();
  }
}
