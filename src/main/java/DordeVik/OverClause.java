package DordeVik;

/**
 * The OVER part of a window function: PARTITION BY, ORDER BY and the frame text
 * ({@code ROWS BETWEEN ...}), each null when absent.
 */
public class OverClause implements Cloneable {
  private ParameterList<ExpressionArg> partitionBy;
  private ParameterList<LiteralNode> orderBy;
  private String frame;

  public OverClause(ParameterList<ExpressionArg> partitionBy, ParameterList<LiteralNode> orderBy, String frame) {
    this.partitionBy = partitionBy;
    this.orderBy = orderBy;
    this.frame = frame;
  }

  public ParameterList<ExpressionArg> getPartitionBy() {
    return this.partitionBy;
  }

  public ParameterList<LiteralNode> getOrderBy() {
    return this.orderBy;
  }

  public String getFrame() {
    return this.frame;
  }

  @Override
  @SuppressWarnings("unchecked")
  public Object clone() {
    return new OverClause(this.partitionBy == null ? null : (ParameterList<ExpressionArg>)this.partitionBy.clone(),
        this.orderBy == null ? null : (ParameterList<LiteralNode>)this.orderBy.clone(), this.frame);
  }
}
