package DordeVik;

/**
 * An expression described by its column metadata, with its constant value when it has one.
 */
public class ColumnExpression implements OperationSource {
  private final Expression expression;

  private final Metadata metadata;

  public ColumnExpression(Expression expression, Metadata metadata) {
    this.expression = expression;
    this.metadata = metadata;
  }

  public Expression getExpression() {
    return expression;
  }

  public Metadata getMetadata() {
    return metadata;
  }
}
