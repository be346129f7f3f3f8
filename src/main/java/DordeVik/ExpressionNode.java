package DordeVik;

/**
 * A node of an evaluated expression: it is prepared once for the session, then gives its value
 * for each row. Its descriptor is the column its values make.
 */
public interface ExpressionNode {
  String getName();

  boolean isNullable();

  void prepare(Session session) throws Exception;

  Value evaluate(Row row) throws Exception;

  Expression getDescriptor(int indexInParent, int parentQueryLevel) throws Exception;
}
