/*
 * Statement whose operation is built either locally or through a provider cache. validate rejects
 * the LOADMEMORY operation when the session does not pass supports(128). For a local session
 * buildOperation returns an empty select. Otherwise it finds the provider for the command's
 * target, wraps that provider's statement in a query, runs a CacheStatement in mode 1 and returns
 * the operation built from it.
 */
package DordeVik;

import java.util.Vector;

class LoadMemoryStatement extends Statement {
    @Override
    protected void validate() throws Exception {
        super.validate();

        if (this.loadMemory && !this.session.supports(128)) {
            throw ErrorFactory.create("LoadMemoryQueryStatement", "The provider does not allow the \"{0}\" operation.", new Object[]{"LOADMEMORY"});
        }
    }

    @Override
    protected Operation buildOperation() throws Exception {

        if (this.session.isLocal()) {
            // A local session gets a select with no expressions and no rows, and no provider
            // lookup takes place.
            return (new QueryBuilder(this.session, null)).withSelect(new Expression[0], new Vector<Vector>()).build();
        }

        TableInfo table = ProviderFactory.findProvider(this.command.getTarget().getName()).getStatement();
        Query query = new Query(null);
        query.setTarget(new ProviderInfo(table.getRootNode()));
        query.setSource(table);
        CacheStatement cache = new CacheStatement(false);
        cache.setDataContext(this.session.getDataContext(false));
        cache.setSession(this.session);
        cache.setProvider(new ProviderFactory(query));
        cache.setMode(1);
        cache.execute();

        return cache.build(this.context);
    }
}
