package DordeVik;

/**
 * An item as the keywords and writers of a page read it. Made from an item of the script runner
 * (a Row), it holds each value that is set, as text.
 */
public class Record extends DataRecord {

  public Record(Row row) {
    for (String name : row.getNames()) {
      if (row.getObject(name) != null)
        addValue(name, row.getObject(name).toString());
    }
  }
}
