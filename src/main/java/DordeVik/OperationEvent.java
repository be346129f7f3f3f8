package DordeVik;

/**
 * An operation about to run or just run, as OperationListener is told of it: its command and the
 * columns of its result, which a listener may replace.
 */
public class OperationEvent {
  private final ProviderFactory command;
  private ResultColumn[] columns;

  public OperationEvent(ProviderFactory command, ResultColumn[] columns) {
    this.command = command;
    this.columns = columns;
  }

  public ProviderFactory getCommand() {
    return this.command;
  }

  public ResultColumn[] getColumns() {
    return this.columns;
  }

  public void setColumns(ResultColumn[] columns) {
    this.columns = columns;
  }
}
