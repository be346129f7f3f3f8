/*
 * Sets the target kind to TABLE and walks the provider behind a table node: the source provider
 * for a derived table, otherwise the table's own provider if it has one. The resolver resolves
 * each provider before the base visitor handles it.
 */
package DordeVik;

/**
 * A visitor that resolves the providers of the TableInfo nodes it visits.
 */
final class TableTargetVisitor extends ProviderVisitor {
    private TableResolver resolver;

    public TableTargetVisitor(TableResolver resolver) {
        this.resolver = resolver;
    }

    public void visitNode(TableInfo tableInfo) throws Exception {
        targetKind = TargetKind.TABLE;

        if (tableInfo instanceof DerivedTable) {
            visitProvider(((DerivedTable) tableInfo).getSourceProvider());
        } else if (tableInfo.getProvider() != null) {
            visitProvider(tableInfo.getProvider());
        }
    }

    @Override
    protected ProviderInfo visitProvider(ProviderInfo tableInfo) throws Exception {
        // Resolving first means the base visitor sees the provider already resolved.
        resolver.resolve(null, tableInfo);
        return super.visitProvider(tableInfo);
    }

}
