package DordeVik;

/**
 * The type resolvers. <code>DEFAULT</code> types a computed value as text, the type a value of no
 * known type is given.
 */
public class TypeResolvers implements TypeResolver {
  /** The resolver the connection uses. */
  public static final TypeResolver DEFAULT = new TypeResolvers(null);

  /** The size of text of no known length. */
  static final int TEXT_SIZE = 2000;

  private LiteralNode node;

  private TypeResolvers(LiteralNode node) {
    this.node = node;
  }

  @Override
  public TypeResolver forNode(LiteralNode node) {
    return new TypeResolvers(node);
  }

  @Override
  public TypeInfo evaluate(EvaluationContext context) throws Exception {
    TypeInfo typeInfo = new TypeInfo();
    typeInfo.dataType = java.sql.Types.VARCHAR;
    typeInfo.size = TEXT_SIZE;
    typeInfo.precision = TEXT_SIZE;
    typeInfo.scale = 0;
    return typeInfo;
  }
}
