package DordeVik;

/**
 * Set process-wide on CoreJiraConnection to decide the token store context from the
 * TokenStoreContext property, or from an externalToken:// location when that property is empty.
 */
public interface TokenStoreFactory {
  TokenStoreContext create(String context) throws Exception;
}
