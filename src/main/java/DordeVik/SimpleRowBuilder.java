package DordeVik;

/**
 * A RowBuilder whose build takes a snapshot: the builder can be set again for the next row
 * without changing the rows it built before.
 */
public class SimpleRowBuilder implements RowBuilder {
  private final Row row = new Row();

  public RowBuilder set(String name, Object value) {
    this.row.set(name, value);
    return this;
  }

  public Row build() {
    Row copy = new Row();
    for (String name : this.row.getNames())
      copy.set(name, this.row.getObject(name));
    return copy;
  }
}
