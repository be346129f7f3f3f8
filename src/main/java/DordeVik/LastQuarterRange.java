package DordeVik;

class LastQuarterRange extends DateRangeFunction {

  public LastQuarterRange(Session manager) {
    super(manager);
  }

  @Override
  public String getName() {
    return "LAST_QUARTER";
  }

  @Override
  public TypedValue getLastQuarterStart() {
    DateTimeValue now = new DateTimeValue();
    // Goes back to the first month of the previous quarter: for May (month 5), (4 % 3) + 3 = 4
    // months back gives January.
    now.addMonths(-1 * ((((now.getMonth() - 1) % 3) + 3)));
    // The day is reset to the 1st at midnight, so only the year and month from the shifted date
    // are used.
    DateTimeValue date = new DateTimeValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
    return new TypedValue(DataType.DATETIME, session.getFormatter().format(date));
  }

  @Override
  public TypedValue getQuarterStart() {
    DateTimeValue now = new DateTimeValue();
    // Goes back to the first month of the current quarter: for May, 4 % 3 = 1 month back gives
    // April.
    now.addMonths(-1 * (((now.getMonth() - 1) % 3)));
    DateTimeValue date = new DateTimeValue(now.getYear(), now.getMonth(), 1, 0, 0, 0);
    return new TypedValue(DataType.DATETIME, session.getFormatter().format(date));
  }
}
