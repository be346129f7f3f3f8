package DordeVik;

/**
 * A node a {@link NodeVisitor} can visit; R is its result type and P the visitor's parameter.
 */
public interface Visitable<R, P> {
}
