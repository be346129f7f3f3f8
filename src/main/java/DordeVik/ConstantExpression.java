package DordeVik;

/**
 * A constant: a string, number, boolean, NULL, or the parameter marker '?'.
 */
public class ConstantExpression extends ExpressionArg {
  /** A parameter marker. */
  public static final ConstantExpression PLACEHOLDER = new ConstantExpression(DataType.PARAMETER, "?");

  private final Metadata value;

  public ConstantExpression(DataType type, String value) {
    this(new Metadata(type, value));
  }

  public ConstantExpression(Metadata value) {
    this.value = value;
  }

  @Override
  public boolean isNullable() {
    return this.value.getValue() == null || this.value.getType() == DataType.NULL || this.value.getType() == DataType.PARAMETER;
  }

  @Override
  public Metadata getResultType() {
    return this.value;
  }

  @Override
  public Metadata getLiteral() {
    return this.value;
  }
}
