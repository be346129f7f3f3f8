package DordeVik;

import java.math.BigDecimal;

/**
 * A decimal value.
 */
public class DecimalValue extends Value {

  public DecimalValue(BigDecimal value) {
    super(value);
  }
}
