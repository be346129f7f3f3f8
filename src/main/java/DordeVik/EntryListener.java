package DordeVik;

/**
 * Hears of the entries of a document being read: matches is given the data of each entry, its
 * name, its element name and its namespace URI, and may set stop[0] to end the reading; text
 * lines are given to writeLine.
 */
public interface EntryListener {
  void matches(byte[] data, String entry, String elementName, String namespaceUri, boolean[] stop);

  void writeLine(String line);
}
