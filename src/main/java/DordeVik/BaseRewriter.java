package DordeVik;

/**
 * A {@link TreeTransformer} that rewrites expressions, under the name the rewriters use.
 */
public abstract class BaseRewriter extends TreeTransformer {
}
