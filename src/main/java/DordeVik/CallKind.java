package DordeVik;

/**
 * The kind of call a session makes to its source; <code>SessionBase.beginCall</code> counts the
 * retries of a call by its kind.
 */
public enum CallKind {
  /** A call that reads or connects to the table data. */
  CALL_TABLE_DATA
}
