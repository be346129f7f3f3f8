package DordeVik;

/**
 * A {@link TreeTransformer} that visits the providers (tables) of a statement and knows what
 * kind of target it is visiting them for.
 */
public abstract class ProviderVisitor extends TreeTransformer {
  protected TargetKind targetKind;
}
