package DordeVik;

/**
 * What a {@link ProviderVisitor} is visiting a provider for.
 */
public enum TargetKind {
  TABLE
}
