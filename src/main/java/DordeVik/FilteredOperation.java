package DordeVik;

/**
 * The rows of an operation with a listener told of them: before the first use of their columns,
 * when it may rename them, and after they are closed.
 */
public class FilteredOperation extends LimitedOperation {
  private final OperationListener listener;
  private final ProviderFactory command;
  private OperationEvent event;

  public FilteredOperation(OperationListener listener, ProviderFactory command, Operation source) {
    super(source, 0);
    this.listener = listener;
    this.command = command;
  }

  @Override
  public ResultColumn[] getColumns() throws Exception {
    if (this.event == null) {
      this.event = new OperationEvent(this.command, this.source.getColumns());
      this.listener.before(this.event);
    }
    return this.event.getColumns();
  }

  @Override
  public void close() throws Exception {
    super.close();
    if (this.event != null)
      this.listener.after(this.event);
  }
}
