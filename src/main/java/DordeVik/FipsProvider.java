package DordeVik;

/**
 * The provider of a FIPS-validated set of engines. This build has none, so CryptoProvider never
 * gives one and the code that asks for it takes the JDK's engines.
 */
class FipsProvider {
}
