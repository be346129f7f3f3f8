package DordeVik;

/**
 * A page listener that is also told the names of the columns, once, before the first row.
 */
public interface ColumnListener extends PageListener {
  void onColumns(String[] names);
}
