package DordeVik;

/**
 * The settings of an operation that writes a feed: each item it writes to its sink is an output
 * row of the operation.
 */
public class OperationContext extends Settings {
  private final FeedSink sink;

  public OperationContext(Row connectionSettings, Row parameters) {
    super(connectionSettings, parameters);
    this.sink = new FeedSink(this);
  }

  public FeedSink getSink() {
    return this.sink;
  }
}
