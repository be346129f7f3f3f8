package DordeVik;

import java.security.Security;

/**
 * Names the provider of the crypto engines: the JDK's first one.
 */
class CryptoProvider {
    static Object getProvider() {
        return Security.getProviders()[0];
    }
}
