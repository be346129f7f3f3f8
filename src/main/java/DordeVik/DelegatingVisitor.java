/*
 * Wraps another NodeVisitor, exposed through getDelegate, and routes every non-null node to the
 * subclass's visitDelegate; a null node is ignored and any exception from visitDelegate reaches
 * the caller unchanged.
 */
package DordeVik;

public abstract class DelegatingVisitor<P> implements NodeVisitor<P>
{
    NodeVisitor<P> delegate;
    
    public DelegatingVisitor(final NodeVisitor<P> delegate) {
        this.delegate = delegate;
    }
    
    @Override
    public <R> void visit(final Visitable<R, P> node) throws Exception {
        try {
            if (node != null) {
                this.visitDelegate(node);
            }
        }
        catch (Exception ex) {
            throw ex;
        }
    }
    
    protected abstract <R> void visitDelegate(final Visitable<R, P> node) throws Exception;
    
    @Override
    public NodeVisitor<P> getDelegate() {
        return this.delegate;
    }
}
