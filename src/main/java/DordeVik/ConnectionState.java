package DordeVik;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import javax.crypto.Cipher;

/**
 * The state of a TLS connection in one handshake: the version, the randoms, the session, the
 * secrets, the read and write ciphers, both sides' certificates and the key exchange. It derives
 * the keys with the PRF of its version (KeyDerivation's), hashes the handshake messages, encrypts
 * the RSA pre-master secret, and makes and checks the signatures of the handshake with the
 * certificates' keys on the JDK's engines. prfHashType is 0 below TLS 1.2 (MD5 and SHA-1), 1 for
 * SHA-256 and 2 for SHA-384.
 */
class ConnectionState
{
    // DigestInfo before a hash of each length, as PKCS #1 v1.5 signs it (RFC 8017, 9.2)
    private static final String[] DIGEST_INFOS = { "3020300c06082a864886f70d020505000410", "3021300906052b0e03021a05000414",
        "302d300d06096086480165030402040500041c", "3031300d060960864801650304020105000420",
        "3041300d060960864801650304020205000430", "3051300d060960864801650304020305000440" };

    short version = 769;
    short clientVersion = 769;
    byte[] clientRandom = new byte[32];
    byte[] serverRandom = new byte[32];
    byte[] sessionId = null;
    byte[] masterSecret = null;
    byte[] preSharedKey = null;
    KeyExchange keyExchange = null;
    CipherContext readCipher = new CipherContext();
    CipherContext writeCipher = new CipherContext();
    Context localCertificate = null;
    Context peerCertificate = null;
    boolean isClient = true;
    boolean helloRetried = false;
    int retryGroup = 0;
    byte[] cookie = null;
    boolean certificateRequested = false;
    byte[] certificateRequestContext = null;
    int localSignatureScheme = 0;
    int peerSignatureScheme = 0;
    int prfHashType = 0;
    byte[] clientTrafficKey = null;
    byte[] clientTrafficIv = null;
    byte[] serverTrafficKey = null;
    byte[] serverTrafficIv = null;
    byte[] exporterSecret = null;
    private Result rsaKey = null;

    static boolean isTls13Version(short version)
    {
        return version == 772;
    }

    boolean isSsl3()
    {
        return this.version == 768;
    }

    boolean isTls()
    {
        return this.version >= 769;
    }

    boolean isTls12()
    {
        return this.version == 771;
    }

    boolean isTls13()
    {
        return isTls13Version(this.version);
    }

    boolean isReadEncrypted()
    {
        return this.readCipher.active;
    }

    boolean isWriteEncrypted()
    {
        return this.writeCipher.active;
    }

    /**
     * True from TLS 1.1 on, where each CBC record starts with its IV.
     */
    boolean usesExplicitIv()
    {
        return this.version >= 770;
    }

    /**
     * Sets the PRF hash from the version and the suite.
     */
    void prepare()
    {
        CipherSuite suite = this.readCipher.suite != null ? this.readCipher.suite : this.writeCipher.suite;

        if (!isTls12() && !isTls13()) {

            this.prfHashType = 0;
        }
        else {

            this.prfHashType = suite != null && suite.hashAlgorithm().equals("SHA384") ? 2 : 1;
        }
    }

    /**
     * Makes this state a copy of the other: the same values, ciphers and key exchange.
     */
    void copyFrom(ConnectionState other)
    {
        this.version = other.version;
        this.clientVersion = other.clientVersion;
        this.clientRandom = other.clientRandom;
        this.serverRandom = other.serverRandom;
        this.sessionId = other.sessionId;
        this.masterSecret = other.masterSecret;
        this.preSharedKey = other.preSharedKey;
        this.keyExchange = other.keyExchange;
        this.readCipher = other.readCipher;
        this.writeCipher = other.writeCipher;
        this.localCertificate = other.localCertificate;
        this.peerCertificate = other.peerCertificate;
        this.isClient = other.isClient;
        this.helloRetried = other.helloRetried;
        this.retryGroup = other.retryGroup;
        this.cookie = other.cookie;
        this.certificateRequested = other.certificateRequested;
        this.certificateRequestContext = other.certificateRequestContext;
        this.localSignatureScheme = other.localSignatureScheme;
        this.peerSignatureScheme = other.peerSignatureScheme;
        this.prfHashType = other.prfHashType;
        this.clientTrafficKey = other.clientTrafficKey;
        this.clientTrafficIv = other.clientTrafficIv;
        this.serverTrafficKey = other.serverTrafficKey;
        this.serverTrafficIv = other.serverTrafficIv;
        this.exporterSecret = other.exporterSecret;
        this.rsaKey = other.rsaKey;
    }

    /**
     * The PRF of the version over the label and the seed: SSL 3.0's key derivation, the MD5 and
     * SHA-1 PRF of TLS 1.0 and 1.1, or P_SHA256 or P_SHA384.
     */
    byte[] prf(byte[] secret, byte[] label, byte[] seed, int length)
    {
        byte[] labelAndSeed = TlsUtils.concat(label, seed);

        if (isSsl3()) {

            return KeyDerivation.deriveKeyPkcs12(secret, labelAndSeed, length);
        }

        if (this.prfHashType == 0) {

            return KeyDerivation.deriveKeyXorHalves(secret, labelAndSeed, length);
        }

        return this.prfHashType == 2 ? KeyDerivation.deriveKeyWithAltCipher(secret, labelAndSeed, length) :
               KeyDerivation.deriveKeyWithArcFour(secret, labelAndSeed, length);
    }

    /**
     * The PRF over a seed that holds its label.
     */
    byte[] deriveKey(byte[] secret, byte[] seed, int length)
    {
        return prf(secret, Constants.EMPTY, seed, length);
    }

    private String transcriptHashName()
    {
        return this.prfHashType == 2 ? "SHA384" : this.prfHashType == 1 ? "SHA256" : "MD5SHA1";
    }

    /**
     * The hash of the handshake messages: that of the PRF, MD5 and SHA-1 below TLS 1.2.
     */
    byte[] transcriptHash(byte[] messages)
    {
        return CryptoFactory.compatDigest(transcriptHashName()).digest(messages);
    }

    /**
     * The label of the Finished message that we send or that the peer sends.
     */
    byte[] finishedLabel(boolean sending)
    {
        boolean client = sending == this.isClient;

        if (isSsl3()) {

            return ByteArrays.toAsciiBytes(client ? "CLNT" : "SRVR");
        }

        return ByteArrays.toAsciiBytes(client ? "client finished" : "server finished");
    }

    /**
     * The suite of the direction we send in, or of the one we receive in.
     */
    CipherSuite trafficCipher(boolean sending)
    {
        return (sending ? this.writeCipher : this.readCipher).suite;
    }

    private CipherSuite clientSuite()
    {
        return (this.isClient ? this.writeCipher : this.readCipher).suite;
    }

    private CipherSuite serverSuite()
    {
        return (this.isClient ? this.readCipher : this.writeCipher).suite;
    }

    void setClientKeys(byte[] key, byte[] iv)
    {
        clientSuite().setKey(key, iv);
    }

    void setServerKeys(byte[] key, byte[] iv)
    {
        serverSuite().setKey(key, iv);
    }

    void setMacKeys(byte[] clientKey, byte[] serverKey)
    {
        clientSuite().setMacKey(clientKey);
        serverSuite().setMacKey(serverKey);
    }

    /**
     * Sets the fixed parts of the AEAD nonces.
     */
    void setFixedIvs(byte[] clientIv, byte[] serverIv)
    {
        clientSuite().setSalt(clientIv);
        serverSuite().setSalt(serverIv);
    }

    void setRsaKey(Result key)
    {
        this.rsaKey = key;
    }

    private PublicKey peerKey() throws GeneralSecurityException
    {
        return this.rsaKey != null ? CryptoFactory.publicKey(this.rsaKey) : this.peerCertificate.getPublicKey();
    }

    private PrivateKey localKey()
    {
        return this.localCertificate.getPrivateKey();
    }

    /**
     * Encrypts the pre-master secret with the server's RSA key (PKCS #1 v1.5; that of its export
     * key exchange where it sent one) into the ClientKeyExchange; TLS puts its length before it.
     */
    void encryptPreMasterSecret(byte[] preMasterSecret, NtlmBuffer buffer)
    {
        byte[] encrypted;

        try {

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.ENCRYPT_MODE, peerKey());
            encrypted = rsa.doFinal(preMasterSecret);
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot encrypt the pre-master secret: " + e.getMessage());
        }

        if (isTls()) {

            buffer.writeUInt16(encrypted.length);
        }

        buffer.writeBytes(encrypted);
    }

    /**
     * The pre-master secret that the client encrypted with our RSA key (the export suites' own
     * key where there is one); random bytes when it
     * does not decrypt, so that the handshake fails at Finished as it does with a wrong one.
     */
    byte[] decryptPreMasterSecret(byte[] encrypted)
    {
        try {

            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, this.rsaKey == null ? localKey() : CryptoFactory.privateKey(this.rsaKey));
            return rsa.doFinal(encrypted);
        }
        catch (GeneralSecurityException e) {

            return CryptoFactory.randomBytes(48);
        }
    }

    /**
     * A 512-bit RSA key pair for the key exchange of the RSA export suites.
     */
    static Result generateRsaKey()
    {
        try {

            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(512);
            KeyPair pair = generator.generateKeyPair();
            Result key = new Result();
            key.modulus = toUnsigned(((RSAPublicKey)pair.getPublic()).getModulus().toByteArray());
            key.exponent = toUnsigned(((RSAPublicKey)pair.getPublic()).getPublicExponent().toByteArray());
            key.privateExponent = toUnsigned(((RSAPrivateKey)pair.getPrivate()).getPrivateExponent().toByteArray());
            return key;
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot make an RSA key: " + e.getMessage());
        }
    }

    /**
     * True when an export suite needs a 512-bit key of its own: our RSA key is longer.
     */
    boolean needsEphemeralRsa()
    {
        return ((RSAPublicKey)this.localCertificate.getPublicKey()).getModulus().bitLength() > 512;
    }

    private static byte[] digestInfo(byte[] hash)
    {
        int[] lengths = { 16, 20, 28, 32, 48, 64 };

        for (int i = 0; i < lengths.length; i++) {

            if (lengths[i] == hash.length) {

                return TlsUtils.concat(ByteArrays.fromHex(DIGEST_INFOS[i]), hash);
            }
        }

        return hash;
    }

    /**
     * The JDK signature of a TLS 1.3 signature scheme.
     */
    private static Signature schemeSignature(int scheme) throws GeneralSecurityException
    {
        String hash = TlsUtils.signatureSchemeHash(scheme);

        if (hash.length() == 0) {

            return Signature.getInstance(TlsUtils.signatureSchemeName(scheme));
        }

        if ((scheme & 0xff00) != 0x0800) {

            return Signature.getInstance(hash + ((scheme & 0xff) == 3 ? "withECDSA" : "withRSA"));
        }

        String digest = "SHA-" + hash.substring(3);
        Signature signature = Signature.getInstance("RSASSA-PSS");
        signature.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), Integer.parseInt(hash.substring(3)) / 8, 1));
        return signature;
    }

    /**
     * The engine that signs a hash made beforehand with the key: PKCS #1 v1.5 over the DigestInfo
     * (over MD5 and SHA-1 as they are), DSA or ECDSA.
     */
    private static Signature hashSignature(String keyAlgorithm) throws GeneralSecurityException
    {
        return Signature.getInstance(keyAlgorithm.equals("RSA") ? "NONEwithRSA" : keyAlgorithm.equals("EC") ? "NONEwithECDSA" : "NONEwithDSA");
    }

    /**
     * Signs with our certificate's key: in TLS 1.3 the content with our signature scheme, before
     * it the hash that the caller made.
     */
    byte[] sign(byte[] data)
    {
        try {

            PrivateKey key = localKey();
            Signature signature = isTls13() ? schemeSignature(this.localSignatureScheme) : hashSignature(key.getAlgorithm());
            signature.initSign(key);
            signature.update(isTls13() || !key.getAlgorithm().equals("RSA") ? data : digestInfo(data));
            return signature.sign();
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot sign: " + e.getMessage());
        }
    }

    /**
     * Checks the peer's signature: in TLS 1.3 of the content with the peer's scheme, before it of
     * the hash that the caller made with the named algorithm.
     */
    boolean verifySignature(byte[] data, byte[] signature, String hashAlgorithm)
    {
        if (!isTls13()) {

            return verifyHashSignature(data, signature, hashAlgorithm, false);
        }

        try {

            Signature verifier = schemeSignature(this.peerSignatureScheme);
            verifier.initVerify(this.peerCertificate.getPublicKey());
            verifier.update(data);
            return verifier.verify(signature);
        }
        catch (GeneralSecurityException e) {

            return false;
        }
    }

    /**
     * Checks the peer's signature of a hash made with the named algorithm; pss takes RSASSA-PSS
     * (Bouncy Castle's engine signs a hash made beforehand) for PKCS #1 v1.5.
     */
    boolean verifyHashSignature(byte[] hash, byte[] signature, String hashAlgorithm, boolean pss)
    {
        try {

            PublicKey key = this.peerCertificate.getPublicKey();
            Signature verifier;

            if (pss) {

                String digest = "SHA-" + hashAlgorithm.substring(3);
                verifier = Signature.getInstance("RAWRSASSA-PSS", CryptoFactory.bouncyCastle());
                verifier.setParameter(new PSSParameterSpec(digest, "MGF1", new MGF1ParameterSpec(digest), hash.length, 1));
            }
            else {

                verifier = hashSignature(key.getAlgorithm());
            }

            verifier.initVerify(key);
            verifier.update(pss || !key.getAlgorithm().equals("RSA") ? hash : digestInfo(hash));
            return verifier.verify(signature);
        }
        catch (GeneralSecurityException e) {

            return false;
        }
    }

    /**
     * What a TLS 1.3 CertificateVerify signs: 64 spaces, the context string of the signer's side,
     * a zero byte and the hash of the handshake messages.
     */
    byte[] signatureContent(byte[] messages, boolean sending)
    {
        byte[] spaces = new byte[64];
        Arrays.fill(spaces, (byte)32);
        String side = sending != this.isClient ? "server" : "client";
        return TlsUtils.concat3(spaces, ByteArrays.toAsciiBytes("TLS 1.3, " + side + " CertificateVerify\0"), transcriptHash(messages));
    }

    /**
     * The session to resume this one with.
     */
    SessionEntry toSession()
    {
        return new SessionEntry(this.sessionId, this.masterSecret);
    }

    /**
     * The strength of the key exchange in bits: the curve's, the DH prime's or the RSA key's.
     */
    int keyExchangeStrength()
    {
        if (this.keyExchange instanceof EcKeyExchange) {

            int group = ((EcKeyExchange)this.keyExchange).curveId();
            return group == 23 ? 256 : group == 24 ? 384 : group == 25 ? 521 : group == 29 ? 255 : 448;
        }

        if (this.keyExchange != null) {

            return toUnsigned(this.keyExchange.prime()).length * 8;
        }

        Context certificate = this.isClient ? this.peerCertificate : this.localCertificate;
        PublicKey key = certificate == null ? null : certificate.getPublicKey();
        return key instanceof RSAPublicKey ? ((RSAPublicKey)key).getModulus().bitLength() : 0;
    }

    /**
     * The number without its leading zero bytes; one byte stays.
     */
    static byte[] toUnsigned(byte[] value)
    {
        int start = 0;

        while (start < value.length - 1 && value[start] == 0) {

            start++;
        }

        return ByteArrays.slice(value, start, value.length - start);
    }
}
