package DordeVik;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.XECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPublicKeySpec;

/**
 * The elliptic curve Diffie-Hellman key exchange of a TLS handshake, by the id of the named group:
 * secp256r1 (23), secp384r1 (24), secp521r1 (25), x25519 (29) and x448 (30). Public keys go as
 * the uncompressed point (04 || X || Y) on the NIST curves and as the little-endian u-coordinate
 * on the Montgomery ones. The static ECDH suites take the server's key from its certificate.
 */
class EcKeyExchange extends KeyExchange
{
    private static final int[] GROUPS = { 23, 24, 25 };
    private PrivateKey privateKey = null;

    /**
     * The named group of EcKeyData's curve number (0 P-256, 1 P-384, 2 P-521).
     */
    static int groupForCurve(int curve)
    {
        return GROUPS[curve];
    }

    void setCurve(int group, boolean tls13)
    {
        this.group = group;
        this.tls13 = tls13;
    }

    int curveId()
    {
        return this.group;
    }

    private boolean isMontgomery()
    {
        return this.group == 29 || this.group == 30;
    }

    private int componentLength()
    {
        return this.group == 23 || this.group == 29 ? 32 : this.group == 24 ? 48 : this.group == 30 ? 56 : 66;
    }

    private String montgomeryName()
    {
        return this.group == 29 ? "X25519" : "X448";
    }

    void generateKeys()
    {
        try {

            KeyPairGenerator generator = KeyPairGenerator.getInstance(isMontgomery() ? montgomeryName() : "EC");

            if (!isMontgomery()) {

                generator.initialize(CryptoFactory.curveParameters(this.group - 23));
            }

            this.keyPair = generator.generateKeyPair();
            this.privateKey = this.keyPair.getPrivate();
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot make a key on " + TlsUtils.groupName(this.group) + ": " + e.getMessage());
        }
    }

    void generateKeyPair()
    {
        generateKeys();
    }

    byte[] publicKey()
    {
        int size = componentLength();

        if (isMontgomery()) {

            byte[] u = EcKeyData.padTo(((XECPublicKey)this.keyPair.getPublic()).getU().toByteArray(), size);
            byte[] littleEndian = new byte[size];

            for (int i = 0; i < size; i++) {

                littleEndian[i] = u[size - 1 - i];
            }

            return littleEndian;
        }

        ECPoint point = ((ECPublicKey)this.keyPair.getPublic()).getW();
        return TlsUtils.concat3(new byte[] {4}, EcKeyData.padTo(point.getAffineX().toByteArray(), size),
                                EcKeyData.padTo(point.getAffineY().toByteArray(), size));
    }

    byte[] encodedPublicKey()
    {
        return publicKey();
    }

    /**
     * Takes the peer's key from its certificate (static ECDH).
     */
    void usePeerKey(CertKeyInfo key)
    {
        setCurve(groupForCurve(key.curve), false);
        setPeerPublicKey(key.publicKey);
    }

    /**
     * Takes our key from our certificate (static ECDH) in place of a generated one.
     */
    void useLocalKey(CertKeyInfo key)
    {
        try {

            setCurve(groupForCurve(key.curve), false);
            this.privateKey = CryptoFactory.privateKey(key);
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot use the certificate's key: " + e.getMessage());
        }
    }

    void computeSharedSecret()
    {
        int size = componentLength();

        try {

            PublicKey peer;

            if (isMontgomery()) {

                byte[] u = new byte[size];

                for (int i = 0; i < size; i++) {

                    u[i] = this.peerPublicKey[size - 1 - i];
                }

                peer = KeyFactory.getInstance("XDH").generatePublic(new XECPublicKeySpec(new NamedParameterSpec(montgomeryName()), new BigInteger(1, u)));
            }
            else {

                EcKeyData point = new EcKeyData();
                point.curve = this.group - 23;
                point.publicKey = this.peerPublicKey;
                peer = CryptoFactory.publicKey(point);
            }

            this.sharedSecret = agree(isMontgomery() ? "XDH" : "ECDH", this.privateKey, peer);
        }
        catch (GeneralSecurityException | RuntimeException e) {

            throw new CryptoException(286, "Invalid public key on " + TlsUtils.groupName(this.group) + ": " + e.getMessage());
        }
    }
}
