/*
 * Implements the SCHEMA function, which returns the schema name of the catalog named by its first
 * argument. It returns null when there is no argument, when the argument is null or when no
 * catalog has that name.
 */
package DordeVik;

class SchemaFunction extends BuiltinFunction {

    public static final String SCHEMA_NAME = "SCHEMA";

    public SchemaFunction(SchemaManager som) {
        super(som, SCHEMA_NAME, 12, 1, 1);
    }

    @Override
    public Object invoke(EvalContext evalContext, Object[] arguments) throws Exception {
        if (arguments != null && arguments.length > 0) {
            // A non-string argument throws ClassCastException here.
            String catalogName = (String) arguments[0];
            if (catalogName != null) {
                Catalog catalog = schemas.findCatalog(catalogName);
                if (catalog != null) {
                    return catalog.getSchemaName();
                }
            }
        }

        return null;
    }
}
