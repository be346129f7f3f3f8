package DordeVik;

/**
 * Works on the field records of a table. A handler that defines columns is configured, then for
 * each field record evaluates it and, when it is included, builds the columns of it. A handler
 * registered on a data connection for SELECT is loaded with the operation's settings, then for
 * each record read evaluates it and, when it is included, writes its fields into the record.
 * Every step does nothing by default, and every record is included.
 */
public abstract class FieldHandler {
  /** Whether the handler defines columns. */
  protected final boolean definesColumns;
  /** Whether the handler decides which records are kept. */
  protected final boolean filtersRecords;

  public FieldHandler() {
    this(false, false);
  }

  public FieldHandler(boolean definesColumns, boolean filtersRecords) {
    this.definesColumns = definesColumns;
    this.filtersRecords = filtersRecords;
  }

  public void configure(Settings settings) throws CacheException {
  }

  public void evaluateField(Parameters record) throws CacheException {
  }

  public boolean isIncluded() {
    return true;
  }

  public void buildFields(Parameters record) throws CacheException {
  }

  public void load(Settings settings) throws FunctionException {
  }

  public void writeFields(Parameters record) throws FunctionException {
  }
}
