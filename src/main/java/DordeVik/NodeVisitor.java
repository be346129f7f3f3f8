package DordeVik;

/**
 * A visitor of {@link Visitable} nodes that may pass them on to a delegate.
 */
public interface NodeVisitor<P> {
  <R> void visit(Visitable<R, P> node) throws Exception;

  NodeVisitor<P> getDelegate();
}
