package DordeVik;

/**
 * A SQL function that reads the connection's catalogs; it is called through {@link #invoke}.
 */
public abstract class BuiltinFunction extends BaseFunction {
  protected SchemaManager schemas;

  public BuiltinFunction(SchemaManager schemas, String name, int resultType, int minArgs, int maxArgs) {
    super(name, resultType, minArgs, maxArgs);
    this.schemas = schemas;
  }

  public abstract Object invoke(EvalContext context, Object[] args) throws Exception;

  @Override
  public Object evaluate(EvalContext context, Object[] args) throws Exception {
    return invoke(context, args);
  }
}
