package DordeVik;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * The base of the writers of a table as JSON text: they build the text in output and flush it to
 * the page's output. outputColumns names the columns to write (none or "*" writes every one);
 * columnSpecs holds the display of the columns by name (a "*" entry takes the columns from the
 * rows).
 */
public abstract class TableWriter {
  protected StringBuilder output = new StringBuilder();
  protected Hashtable outputColumns = new Hashtable();
  protected Hashtable<String, DisplaySpec.Column> columnSpecs = new Hashtable<String, DisplaySpec.Column>();

  /** Starts the response: text left from an earlier one is dropped. */
  public void writeHeader(PageContext context) throws EngineException {
    this.output.setLength(0);
  }

  /** Writes the error as {"error":{"code":...,"message":...}}. */
  public void writeError(PageContext context, EngineException e) throws EngineException {
    this.output.append("{\"error\":{\"code\":\"").append(escape(e.getCategory())).append("\",\"message\":\"").append(escape(e.getMessage())).append("\"}}");
  }

  /** Writes the text built so far to the page's output, and empties it. */
  protected void flush(PageContext context) throws EngineException {
    try {
      if (context.output != null)
        context.output.write(this.output.toString().getBytes(StandardCharsets.UTF_8));
      this.output.setLength(0);
    } catch (IOException e) {
      throw new EngineException("IOException", "Unable to write the response: " + AsnException.messageOf(e));
    }
  }

  /** The text as the inside of a JSON string; null is empty. */
  protected String escape(String text) {
    if (text == null)
      return "";
    StringBuilder escaped = new StringBuilder();
    for (char c : text.toCharArray()) {
      if (c == '"' || c == '\\')
        escaped.append('\\').append(c);
      else if (c < 0x20 || c == '\u2028' || c == '\u2029')
        escaped.append(String.format("\\u%04x", (int)c));
      else
        escaped.append(c);
    }
    return escaped.toString();
  }

  /** The title of the column's display, empty when it has none. */
  protected String getColumnTitle(String column) {
    DisplaySpec.Column spec = this.columnSpecs.get(column);
    return spec == null || spec.title == null ? "" : spec.title;
  }
}
