package DordeVik;

/**
 * What a {@link Resolver} finds for a provider.
 */
public class ResolvedValue {
}
