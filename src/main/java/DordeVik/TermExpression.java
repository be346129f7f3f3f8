package DordeVik;

import java.sql.Types;

/**
 * An expression of the statement as a node of an evaluated expression, such as the argument of
 * an aggregate: the operation evaluating the statement gives its value for each row. A column's
 * descriptor is the table's column; any other expression's is a DOUBLE.
 */
public class TermExpression implements ExpressionNode {
  protected final ExpressionArg expression;
  protected final TableOperation operation;

  public TermExpression(ExpressionArg expression, TableOperation operation) {
    this.expression = expression;
    this.operation = operation;
  }

  public String getName() {
    return SqlWriter.format(this.expression);
  }

  public boolean isNullable() {
    return this.expression.isNullable();
  }

  /** A column must be one of the tables'. */
  public void prepare(Session session) throws Exception {
    if (this.expression instanceof IdentifierNode)
      this.operation.column((IdentifierNode)this.expression);
  }

  /** Without a row, the value is NULL. */
  public Value evaluate(Row row) throws Exception {
    return new Value(row == null ? null : this.operation.value(this.expression, row));
  }

  public Expression getDescriptor(int indexInParent, int parentQueryLevel) throws Exception {
    if (this.expression instanceof IdentifierNode)
      return this.operation.column((IdentifierNode)this.expression);
    return new ColumnDescriptor(getName(), Types.DOUBLE, TypeDefaults.defaultPrecision(Types.DOUBLE), 0);
  }
}
