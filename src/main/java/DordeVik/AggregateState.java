package DordeVik;

/**
 * The running state of an aggregate for one group: its value so far and the number of values it
 * has taken.
 */
public class AggregateState extends Value {
  private long count;

  public AggregateState(Object value) {
    super(value);
  }

  public void setObject(Object value) {
    this.value = value;
  }

  public long getCount() {
    return this.count;
  }

  public void incrementCount() {
    this.count++;
  }
}
