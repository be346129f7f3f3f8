package DordeVik;

/**
 * The options of a response reader: layout flags (ReaderFlags), the separator of flattened
 * column names, the format of the response and the connection it reads for.
 */
public class ReaderOptions {
  int flags;
  char separator = '_';
  String format;
  RestDataConnection connection;

  public void setFlags(int flags) {
    this.flags = flags;
  }

  public void setSeparator(char separator) {
    this.separator = separator;
  }

  public void setFormat(String format) {
    this.format = format;
  }

  public void setConnection(RestDataConnection connection) {
    this.connection = connection;
  }
}
