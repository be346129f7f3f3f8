/*
 * Declares one method that runs an operation for a provider and returns a CacheResult.
 */
package DordeVik;

public interface FunctionHandler
{
	public CacheResult execute(Operation operation, ProviderInfo activeProvider, AppSettings appSettings) throws Exception;
}
