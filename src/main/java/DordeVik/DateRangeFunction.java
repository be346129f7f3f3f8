package DordeVik;

/**
 * A named date range that a query can use in place of two dates (LAST_QUARTER): its start and
 * its end, written in the session's date-time format.
 */
public abstract class DateRangeFunction {
  protected Session session;

  public DateRangeFunction(Session session) {
    this.session = session;
  }

  /** The SQL name of the range. */
  public abstract String getName();

  /** The first moment of the range. */
  public abstract TypedValue getLastQuarterStart();

  /** The first moment after the range. */
  public abstract TypedValue getQuarterStart();
}
