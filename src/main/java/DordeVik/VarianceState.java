package DordeVik;

import java.math.BigDecimal;

/**
 * The state of the variance aggregates: the sum of squared deviations so far, and the running
 * mean, which starts at zero.
 */
public class VarianceState extends AggregateState {
  private Value mean = new DecimalValue(BigDecimal.ZERO);

  public VarianceState(Object value) {
    super(value);
  }

  public Value getMean() {
    return this.mean;
  }

  public void setMean(Value mean) {
    this.mean = mean;
  }
}
