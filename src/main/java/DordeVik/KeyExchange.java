package DordeVik;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Arrays;
import javax.crypto.KeyAgreement;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.DHParameterSpec;
import javax.crypto.spec.DHPublicKeySpec;
import org.bouncycastle.crypto.agreement.DHStandardGroups;
import org.bouncycastle.crypto.params.DHParameters;

/**
 * The Diffie-Hellman key exchange of a TLS handshake on the JDK's engine: a server makes a group
 * of the asked size (init), a TLS 1.2 client takes the server's prime and generator, and TLS 1.3
 * uses the RFC 7919 groups by id (ffdhe2048 is 256). EcKeyExchange does the same on elliptic
 * curves. Numbers are given as big-endian bytes.
 */
class KeyExchange
{
    private static final DHParameters[] FFDHE_GROUPS = { DHStandardGroups.rfc7919_ffdhe2048, DHStandardGroups.rfc7919_ffdhe3072,
        DHStandardGroups.rfc7919_ffdhe4096, DHStandardGroups.rfc7919_ffdhe6144, DHStandardGroups.rfc7919_ffdhe8192 };

    protected int group = 0;
    protected boolean tls13 = false;
    protected KeyPair keyPair = null;
    protected byte[] peerPublicKey = null;
    protected byte[] sharedSecret = null;
    private BigInteger prime = null;
    private BigInteger generator = null;

    static KeyExchange newDhClient()
    {
        return new KeyExchange();
    }

    static KeyExchange newDhServer()
    {
        return new KeyExchange();
    }

    static KeyExchange newEcdh()
    {
        return new EcKeyExchange();
    }

    /**
     * Makes the group and a key pair: in TLS 1.3 the group of the id; otherwise a group of the
     * given size in bits, or of 512 bits for an export suite.
     */
    void init(boolean export, int groupOrBits, boolean tls13)
    {
        this.tls13 = tls13;

        try {

            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");

            if (tls13) {

                DHParameters parameters = FFDHE_GROUPS[groupOrBits - 256];
                this.group = groupOrBits;
                generator.initialize(new DHParameterSpec(parameters.getP(), parameters.getG()));
            }
            else {

                generator.initialize(export ? 512 : groupOrBits);
            }

            this.keyPair = generator.generateKeyPair();
            DHParameterSpec spec = ((DHPublicKey)this.keyPair.getPublic()).getParams();
            this.prime = spec.getP();
            this.generator = spec.getG();
        }
        catch (GeneralSecurityException | ArrayIndexOutOfBoundsException e) {

            throw new CryptoException(286, "Cannot make the Diffie-Hellman group: " + e.getMessage());
        }
    }

    void setPrime(byte[] value)
    {
        this.prime = new BigInteger(1, value);
    }

    void setGenerator(byte[] value)
    {
        this.generator = new BigInteger(1, value);
    }

    void setPeerPublicKey(byte[] value)
    {
        this.peerPublicKey = value;
    }

    byte[] prime()
    {
        return this.prime.toByteArray();
    }

    byte[] generator()
    {
        return ConnectionState.toUnsigned(this.generator.toByteArray());
    }

    /**
     * The public value, as BigInteger gives it: a zero byte goes before a set top bit.
     */
    byte[] publicKey()
    {
        return ((DHPublicKey)this.keyPair.getPublic()).getY().toByteArray();
    }

    /**
     * The public value as the key exchange sends it: in TLS 1.3 as long as the prime.
     */
    byte[] encodedPublicKey()
    {
        if (!this.tls13) {

            return publicKey();
        }

        byte[] value = ConnectionState.toUnsigned(publicKey());
        byte[] padded = new byte[(this.prime.bitLength() + 7) / 8];
        System.arraycopy(value, 0, padded, padded.length - value.length, value.length);
        return padded;
    }

    int groupId()
    {
        return this.group;
    }

    /**
     * Makes a key pair in the prime and generator that the server sent.
     */
    void generateKeyPair()
    {
        try {

            KeyPairGenerator generator = KeyPairGenerator.getInstance("DH");
            generator.initialize(new DHParameterSpec(this.prime, this.generator));
            this.keyPair = generator.generateKeyPair();
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot make the Diffie-Hellman key: " + e.getMessage());
        }
    }

    /**
     * The shared secret of our private key and the peer's public value.
     */
    byte[] agree()
    {
        computeSharedSecret();
        return sharedSecret();
    }

    void computeSharedSecret()
    {
        try {

            PublicKey peer = KeyFactory.getInstance("DH").generatePublic(new DHPublicKeySpec(new BigInteger(1, this.peerPublicKey),
                                                                                           this.prime, this.generator));
            this.sharedSecret = agree("DH", this.keyPair.getPrivate(), peer);
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Invalid Diffie-Hellman public key: " + e.getMessage());
        }
    }

    protected static byte[] agree(String algorithm, PrivateKey own, PublicKey peer) throws GeneralSecurityException
    {
        KeyAgreement agreement = KeyAgreement.getInstance(algorithm);
        agreement.init(own);
        agreement.doPhase(peer, true);
        return agreement.generateSecret();
    }

    byte[] sharedSecret()
    {
        return Arrays.copyOf(this.sharedSecret, this.sharedSecret.length);
    }
}
