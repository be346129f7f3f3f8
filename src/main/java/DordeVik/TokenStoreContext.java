package DordeVik;

/**
 * Tells where the connection keeps its tokens (credentials, OAuth settings and the provider's own
 * token stores).
 */
public interface TokenStoreContext {
}
