package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables a provider defines in code, with the settings their scripts do not carry.
 * initialize defines them once.
 */
public abstract class AbstractTableRegistry {
  protected List<TableEntry> tables = new ArrayList<TableEntry>();

  public abstract String getDescription();

  public abstract void initialize() throws FunctionException;

  public abstract void onLoad(Parameters parameters) throws FunctionException;

  public abstract void defineTables() throws FunctionException;

  /** The table of the name, ignoring case, or null. */
  public TableEntry getTable(String name) {
    for (TableEntry table : this.tables) {
      if (table.getName().equalsIgnoreCase(name))
        return table;
    }
    return null;
  }
}
