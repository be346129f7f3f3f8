/*
 * Declares one callback per kind of named item, covering tables, views, columns, indexes,
 * parameters, lists, schemas, functions, sequences, name/value pairs, details and aliases, each
 * receiving only strings, an index or a boolean flag, so an implementation gathers its results
 * purely from these calls.
 */
package DordeVik;

public interface SqlStatementVisitor
{
    void visitTable(final String name);
    
    void visitView(final String name);
    
    void visitColumn(final String owner, final String name, final String type, final boolean flag);
    
    void visitIndex(final String name);
    
    void visitParameter(final int index, final String name);
    
    void visitList(final String name, final String[] values);
    
    void visitSchema(final String name);
    
    void visitFunction(final String name);
    
    void visitSequence(final String name);
    
    void visitPair(final String name, final String value);
    
    void visitDetail(final String owner, final String name, final String value, final boolean flag);
    
    void visitAlias(final String name, final String alias);
}
