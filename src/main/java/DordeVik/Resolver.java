/*
 * Turns provider information into a resolved value and may fail with any exception.
 */
package DordeVik;

interface Resolver {
  ResolvedValue resolve(ProviderInfo providerInfo) throws Exception;
}
