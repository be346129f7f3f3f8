package DordeVik;

import java.security.KeyFactory;
import java.security.Provider;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Tells which ciphers, MACs and key types the engines at hand can run: the JDK's, or Bouncy
 * Castle's where the JDK has none.
 */
class AlgorithmSupport {
    private static final AlgorithmSupport instance = new AlgorithmSupport();
    private final Provider bouncyCastle = new BouncyCastleProvider();

    static AlgorithmSupport getInstance() {
        return instance;
    }

    /**
     * Cipher names as the SSH algorithm catalogue asks for them: AES, 3DES, CAST5 (or CAST128),
     * BLOWFISH, ARCFOUR and CHACHA20-POLY1305.
     */
    boolean supportsCipher(String name) {
        String upper = name.toUpperCase();
        if (upper.equals("CHACHA20-POLY1305")) {
            return supports("Cipher", "ChaCha20") && supports("Mac", "POLY1305");
        }
        return supports("Cipher", upper.equals("3DES") ? "DESede" : upper.equals("CAST128") ? "CAST5" : upper);
    }

    /**
     * MAC names such as HMACSHA1 or HMACRIPEMD160.
     */
    boolean supportsMac(String name) {
        return supports("Mac", name);
    }

    /**
     * Key types RSA, DSA and ECC.
     */
    boolean supportsKeyType(String name) {
        return supports("KeyFactory", name.equals("ECC") ? "EC" : name);
    }

    private boolean supports(String kind, String algorithm) {
        for (Provider provider : new Provider[] { null, bouncyCastle }) {
            try {
                if (kind.equals("Cipher")) {
                    if (provider == null) Cipher.getInstance(algorithm); else Cipher.getInstance(algorithm, provider);
                } else if (kind.equals("Mac")) {
                    if (provider == null) Mac.getInstance(algorithm); else Mac.getInstance(algorithm, provider);
                } else if (provider == null) {
                    KeyFactory.getInstance(algorithm);
                } else {
                    KeyFactory.getInstance(algorithm, provider);
                }
                return true;
            } catch (Exception ex) {
                // not with this provider
            }
        }
        return false;
    }
}
