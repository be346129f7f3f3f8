package DordeVik;

/**
 * Two listeners of an operation, told in turn.
 */
public class CompositeListener implements OperationListener {
  private final OperationListener first;
  private final OperationListener second;

  public CompositeListener(OperationListener first, OperationListener second) {
    this.first = first;
    this.second = second;
  }

  public void before(OperationEvent event) throws Exception {
    this.first.before(event);
    this.second.before(event);
  }

  public void after(OperationEvent event) throws Exception {
    this.first.after(event);
    this.second.after(event);
  }
}
