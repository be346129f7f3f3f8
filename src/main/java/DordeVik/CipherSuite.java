package DordeVik;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Vector;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A TLS cipher suite, and the record protection of one direction of a connection with it: the
 * keys that ConnectionState sets, the bulk cipher (CBC and stream ciphers run on from record to
 * record; an AEAD cipher takes the nonce, the additional data and the tag of each record through
 * initAead) and the MAC. The suite's key exchange, cipher and hash are read from its IANA name.
 * Key exchange codes: 1 RSA, 2 RSA_EXPORT, 3 DH_DSS, 4 DH_RSA, 5 DHE_DSS, 6 DHE_DSS_EXPORT,
 * 7 DHE_RSA, 8 DHE_RSA_EXPORT, 9 DH_anon, 10 DH_anon_EXPORT, 11 ECDHE_ECDSA, 12 ECDHE_RSA,
 * 13 ECDH_ECDSA, 14 ECDH_RSA, 15 ECDH_anon; 0 for the TLS 1.3 suites. The static members hold the
 * suite table, the selection of suites and the HKDF of TLS 1.3. The JDK's engines do the work.
 */
class CipherSuite
{
    static final byte[] MD5_PAD1 = filled(0x36, 48);
    static final byte[] MD5_PAD2 = filled(0x5c, 48);
    static final byte[] SHA1_PAD1 = filled(0x36, 40);
    static final byte[] SHA1_PAD2 = filled(0x5c, 40);

    private static final String[] KEY_EXCHANGES = { "RSA", "RSA_EXPORT", "DH_DSS", "DH_RSA", "DHE_DSS", "DHE_DSS_EXPORT",
        "DHE_RSA", "DHE_RSA_EXPORT", "DH_anon", "DH_anon_EXPORT", "ECDHE_ECDSA", "ECDHE_RSA", "ECDH_ECDSA", "ECDH_RSA",
        "ECDH_anon" };

    // in the order of preference
    private static final String[] SUITES = { "1302 TLS_AES_256_GCM_SHA384", "1301 TLS_AES_128_GCM_SHA256",
        "1303 TLS_CHACHA20_POLY1305_SHA256",
        "C02C TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384", "C030 TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
        "C02B TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256", "C02F TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
        "009F TLS_DHE_RSA_WITH_AES_256_GCM_SHA384", "00A3 TLS_DHE_DSS_WITH_AES_256_GCM_SHA384",
        "009E TLS_DHE_RSA_WITH_AES_128_GCM_SHA256", "00A2 TLS_DHE_DSS_WITH_AES_128_GCM_SHA256",
        "C024 TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA384", "C028 TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384",
        "C023 TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256", "C027 TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
        "006B TLS_DHE_RSA_WITH_AES_256_CBC_SHA256", "006A TLS_DHE_DSS_WITH_AES_256_CBC_SHA256",
        "0067 TLS_DHE_RSA_WITH_AES_128_CBC_SHA256", "0040 TLS_DHE_DSS_WITH_AES_128_CBC_SHA256",
        "C00A TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA", "C014 TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA",
        "C009 TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA", "C013 TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA",
        "0039 TLS_DHE_RSA_WITH_AES_256_CBC_SHA", "0038 TLS_DHE_DSS_WITH_AES_256_CBC_SHA",
        "0033 TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "0032 TLS_DHE_DSS_WITH_AES_128_CBC_SHA",
        "C02E TLS_ECDH_ECDSA_WITH_AES_256_GCM_SHA384", "C032 TLS_ECDH_RSA_WITH_AES_256_GCM_SHA384",
        "C02D TLS_ECDH_ECDSA_WITH_AES_128_GCM_SHA256", "C031 TLS_ECDH_RSA_WITH_AES_128_GCM_SHA256",
        "C005 TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA", "C00F TLS_ECDH_RSA_WITH_AES_256_CBC_SHA",
        "C004 TLS_ECDH_ECDSA_WITH_AES_128_CBC_SHA", "C00E TLS_ECDH_RSA_WITH_AES_128_CBC_SHA",
        "009D TLS_RSA_WITH_AES_256_GCM_SHA384", "009C TLS_RSA_WITH_AES_128_GCM_SHA256",
        "003D TLS_RSA_WITH_AES_256_CBC_SHA256", "003C TLS_RSA_WITH_AES_128_CBC_SHA256",
        "0035 TLS_RSA_WITH_AES_256_CBC_SHA", "002F TLS_RSA_WITH_AES_128_CBC_SHA",
        "C008 TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA", "C012 TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
        "0016 TLS_DHE_RSA_WITH_3DES_EDE_CBC_SHA", "0013 TLS_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
        "000A TLS_RSA_WITH_3DES_EDE_CBC_SHA", "C007 TLS_ECDHE_ECDSA_WITH_RC4_128_SHA", "C011 TLS_ECDHE_RSA_WITH_RC4_128_SHA",
        "0005 TLS_RSA_WITH_RC4_128_SHA", "0004 TLS_RSA_WITH_RC4_128_MD5", "0009 TLS_RSA_WITH_DES_CBC_SHA",
        "0003 TLS_RSA_EXPORT_WITH_RC4_40_MD5", "0008 TLS_RSA_EXPORT_WITH_DES40_CBC_SHA",
        "0014 TLS_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA", "0011 TLS_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
        "C019 TLS_ECDH_anon_WITH_AES_256_CBC_SHA", "C018 TLS_ECDH_anon_WITH_AES_128_CBC_SHA",
        "00A7 TLS_DH_anon_WITH_AES_256_GCM_SHA384", "00A6 TLS_DH_anon_WITH_AES_128_GCM_SHA256",
        "006D TLS_DH_anon_WITH_AES_256_CBC_SHA256", "006C TLS_DH_anon_WITH_AES_128_CBC_SHA256",
        "003A TLS_DH_anon_WITH_AES_256_CBC_SHA", "0034 TLS_DH_anon_WITH_AES_128_CBC_SHA",
        "001B TLS_DH_anon_WITH_3DES_EDE_CBC_SHA", "0018 TLS_DH_anon_WITH_RC4_128_MD5",
        "0017 TLS_DH_anon_EXPORT_WITH_RC4_40_MD5", "0019 TLS_DH_anon_EXPORT_WITH_DES40_CBC_SHA" };

    private final int id;
    private final String name;
    private final String keyExchangeName;
    private final String cipher;
    private final String hash;
    private byte[] key = Constants.EMPTY;
    private byte[] iv = Constants.EMPTY;
    private byte[] macKey = Constants.EMPTY;
    private byte[] salt = Constants.EMPTY;
    private Cipher engine = null;
    private byte[] nonce;
    private byte[] additionalData;
    private byte[] tag;

    private CipherSuite(int id, String name)
    {
        this.id = id;
        this.name = name;
        int with = name.indexOf("_WITH_");
        this.keyExchangeName = with < 0 ? "" : name.substring(4, with);
        String rest = with < 0 ? name.substring(4) : name.substring(with + 6);
        this.cipher = rest.substring(0, rest.lastIndexOf('_'));
        String mac = rest.substring(rest.lastIndexOf('_') + 1);
        this.hash = mac.equals("SHA") ? "SHA1" : mac;
    }

    private static byte[] filled(int value, int count)
    {
        byte[] bytes = new byte[count];
        Arrays.fill(bytes, (byte)value);
        return bytes;
    }

    /**
     * A new suite of the table by id, or null.
     */
    static CipherSuite forId(int id)
    {
        for (int i = 0; i < SUITES.length; i++) {

            if (Integer.parseInt(SUITES[i].substring(0, 4), 16) == id) {

                return new CipherSuite(id, SUITES[i].substring(5));
            }
        }

        return null;
    }

    static String suiteName(int id)
    {
        CipherSuite suite = forId(id);
        return suite != null ? suite.name : "Unknown (0x" + ByteArrays.formatHex(id, 2, false) + ")";
    }

    static boolean isEccSuite(int id)
    {
        CipherSuite suite = forId(id);
        return suite != null && suite.keyExchange() >= 11;
    }

    static boolean hasEccSuite(int[] ids)
    {
        for (int i = 0; i < ids.length; i++) {

            if (isEccSuite(ids[i])) {

                return true;
            }
        }

        return false;
    }

    /**
     * The ids of the suites to offer, in the order of preference. The filter "*" takes the
     * suites that are on by default, all but the anonymous and export ones; otherwise it names
     * the suites, separated by commas. TLS 1.3 suites come with
     * version 772 and TLS 1.3 in the protocol flags; the others only where a version below 1.3 is
     * in the flags, and those that need TLS 1.2 only from version 771 on. DHE export suites need
     * weak DH groups allowed.
     */
    static int[] enabledSuites(String filter, int version, boolean allowWeakDh, int protocolFlags)
    {
        Vector ids = new Vector();
        String[] names = ByteArrays.tokenize(filter.toUpperCase(), ",");

        for (int i = 0; i < SUITES.length; i++) {

            CipherSuite suite = forId(Integer.parseInt(SUITES[i].substring(0, 4), 16));
            boolean tls13 = suite.keyExchange() == 0;
            boolean named = Arrays.asList(names).contains(suite.name.toUpperCase());

            if (filter.equals("*") ? suite.isAnonymous() || suite.isExport() : !named) {

                continue;
            }

            if (tls13 ? version < 772 || (protocolFlags & 0x3000) == 0 : (protocolFlags & 0xfff) == 0 ||
                suite.needsTls12() && version < 771 || suite.isExport() && suite.keyExchange() != 2 && !allowWeakDh) {

                continue;
            }

            ids.add(Integer.valueOf(suite.id));
        }

        int[] result = new int[ids.size()];

        for (int i = 0; i < result.length; i++) {

            result[i] = ((Integer)ids.get(i)).intValue();
        }

        return result;
    }

    /**
     * The server's choice among the suites the client offered, in the client's order: the first
     * one that the filter enables for the version and that the certificate can serve (the key
     * exchange's signature or key is the certificate's; anonymous suites need no certificate and
     * no client authentication; EC suites need a common group). Null when none is left.
     */
    static CipherSuite select(int[] offered, Context certificate, Vector groups, String filter, boolean clientAuth,
                              boolean allowWeakDh, boolean tls13, short version)
    {
        int[] enabled = enabledSuites(filter, tls13 ? 772 : version, allowWeakDh, tls13 ? 0x3000 : 0xfff);
        int keyAlgorithm = certificate == null ? 0 : certificate.keyAlgorithm();

        for (int i = 0; i < offered.length; i++) {

            CipherSuite suite = forId(offered[i]);

            if (suite == null || !contains(enabled, offered[i])) {

                continue;
            }

            int kx = suite.keyExchange();
            boolean served = kx == 0 || (suite.isAnonymous() ? !clientAuth :
                              suite.isRsaSigned() ? keyAlgorithm == 1 : kx == 5 || kx == 6 ? keyAlgorithm == 2 : kx >= 11 && keyAlgorithm == 3);

            if (served && (!suite.isEcdhe() || (groups != null && groups.size() > 0))) {

                return suite;
            }
        }

        return null;
    }

    private static boolean contains(int[] ids, int id)
    {
        for (int i = 0; i < ids.length; i++) {

            if (ids[i] == id) {

                return true;
            }
        }

        return false;
    }

    /**
     * HKDF-Extract (RFC 5869) with the named HMAC.
     */
    static byte[] hkdfExtract(String algorithm, byte[] salt, byte[] keyMaterial)
    {
        return hmac(algorithm, salt, keyMaterial);
    }

    /**
     * HKDF-Expand-Label of TLS 1.3: length bytes of the secret for the label (after the prefix,
     * "tls13 ") and the context.
     */
    static byte[] expandLabel(String algorithm, byte[] secret, byte[] label, byte[] context, int length, byte[] prefix)
    {
        NtlmBuffer info = new NtlmBuffer();
        info.writeUInt16(length);
        info.writeUInt8(prefix.length + label.length);
        info.writeBytes(prefix);
        info.writeBytes(label);
        info.writeUInt8(context.length);
        info.writeBytes(context);

        NtlmBuffer output = new NtlmBuffer();
        byte[] block = Constants.EMPTY;

        for (int i = 1; output.length() < length; i++) {

            block = hmac(algorithm, secret, TlsUtils.concat3(block, info.toByteArray(), new byte[] {(byte)i}));
            output.writeBytes(block);
        }

        return ByteArrays.slice(output.toByteArray(), 0, length);
    }

    /**
     * Derive-Secret of TLS 1.3, with the hash of the handshake messages as the context.
     */
    static byte[] deriveSecret(String algorithm, byte[] secret, byte[] label, byte[] messagesHash, byte[] prefix)
    {
        return expandLabel(algorithm, secret, label, messagesHash, messagesHash.length, prefix);
    }

    private static byte[] hmac(String algorithm, byte[] key, byte[] data)
    {
        try {

            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(key, algorithm));
            return mac.doFinal(data);
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, "Cannot compute " + algorithm + ": " + e.getMessage());
        }
    }

    int id()
    {
        return this.id;
    }

    String name()
    {
        return this.name;
    }

    public String toString()
    {
        return this.name;
    }

    int keyExchange()
    {
        return Arrays.asList(KEY_EXCHANGES).indexOf(this.keyExchangeName) + 1;
    }

    String keyExchangeName()
    {
        return this.keyExchangeName;
    }

    boolean isAnonymous()
    {
        return this.keyExchangeName.contains("anon");
    }

    /**
     * True where the server's key exchange is signed with RSA, or is RSA.
     */
    boolean isRsaSigned()
    {
        int kx = keyExchange();
        return kx == 1 || kx == 2 || kx == 7 || kx == 8 || kx == 12;
    }

    /**
     * True for the suites whose server picks an EC group: ECDHE and ECDH_anon.
     */
    boolean isEcdhe()
    {
        int kx = keyExchange();
        return kx == 11 || kx == 12 || kx == 15;
    }

    boolean isEcdsaCertificate()
    {
        return keyExchange() == 11 || keyExchange() == 13;
    }

    boolean isExport()
    {
        return this.keyExchangeName.endsWith("EXPORT");
    }

    /**
     * The length of an export suite's key after its expansion.
     */
    int exportKeyLength()
    {
        return isStream() ? 16 : 8;
    }

    boolean isAead()
    {
        return this.cipher.endsWith("GCM") || this.cipher.startsWith("CHACHA20");
    }

    boolean isStream()
    {
        return this.cipher.startsWith("RC4");
    }

    private boolean needsTls12()
    {
        return isAead() || this.hash.equals("SHA256") || this.hash.equals("SHA384");
    }

    int keyLength()
    {
        if (this.cipher.contains("40")) {

            return 5;
        }

        return this.cipher.startsWith("3DES") ? 24 : this.cipher.startsWith("DES") ? 8 :
               this.cipher.contains("256") || this.cipher.startsWith("CHACHA20") ? 32 : 16;
    }

    /**
     * The IV length: the nonce of an AEAD cipher, the block of a block cipher, 0 for a stream.
     */
    int ivLength()
    {
        return isAead() ? 12 : isStream() ? 0 : this.cipher.startsWith("AES") ? 16 : 8;
    }

    int tagLength()
    {
        return isAead() ? 16 : 0;
    }

    /**
     * The length of the MAC, which is that of the hash (the HKDF hash in TLS 1.3).
     */
    int macLength()
    {
        return this.hash.equals("MD5") ? 16 : this.hash.equals("SHA1") ? 20 : this.hash.equals("SHA384") ? 48 : 32;
    }

    int verifyDataLength()
    {
        return 12;
    }

    /**
     * The hash of the MAC, and of the PRF or HKDF where the suite names one: "MD5", "SHA1",
     * "SHA256" or "SHA384".
     */
    String hashAlgorithm()
    {
        return this.hash;
    }

    String hkdfAlgorithm()
    {
        return "Hmac" + this.hash;
    }

    byte[] key()
    {
        return this.key;
    }

    /**
     * The fixed part of the AEAD nonce.
     */
    byte[] salt()
    {
        return this.salt;
    }

    byte[] macKey()
    {
        return this.macKey;
    }

    byte[] pad1()
    {
        return this.hash.equals("MD5") ? MD5_PAD1 : SHA1_PAD1;
    }

    byte[] pad2()
    {
        return this.hash.equals("MD5") ? MD5_PAD2 : SHA1_PAD2;
    }

    void setKey(byte[] key, byte[] iv)
    {
        this.key = key;
        this.iv = iv;
        this.engine = null;
    }

    void setMacKey(byte[] macKey)
    {
        this.macKey = macKey;
    }

    void setSalt(byte[] salt)
    {
        this.salt = salt;
    }

    /**
     * The HMAC of the data with the MAC key.
     */
    byte[] mac(byte[] data)
    {
        return hmac(hkdfAlgorithm(), this.macKey, data);
    }

    /**
     * Sets the nonce, the additional data and, to decrypt, the tag of the next AEAD record.
     */
    void initAead(byte[] nonce, byte[] additionalData, byte[] tag)
    {
        this.nonce = nonce;
        this.additionalData = additionalData;
        this.tag = tag;
    }

    /**
     * Encrypts a record; an AEAD cipher gives the tag after the encrypted bytes.
     */
    byte[] encrypt(byte[] data)
    {
        return transform(Cipher.ENCRYPT_MODE, data);
    }

    byte[] decrypt(byte[] data)
    {
        return transform(Cipher.DECRYPT_MODE, data);
    }

    private byte[] transform(int mode, byte[] data)
    {
        String transformation = this.cipher.startsWith("AES") ? "AES/" + (isAead() ? "GCM" : "CBC") + "/NoPadding" :
                                this.cipher.startsWith("CHACHA20") ? "ChaCha20-Poly1305" : this.cipher.startsWith("3DES") ? "DESede/CBC/NoPadding" :
                                this.cipher.startsWith("DES") ? "DES/CBC/NoPadding" : "ARCFOUR";
        String algorithm = transformation.startsWith("ChaCha20") ? "ChaCha20" : transformation.split("/")[0];

        try {

            if (isAead()) {

                Cipher aead = Cipher.getInstance(transformation);
                aead.init(mode, new SecretKeySpec(this.key, algorithm), algorithm.equals("AES") ?
                          new GCMParameterSpec(8 * tagLength(), this.nonce) : new IvParameterSpec(this.nonce));
                aead.updateAAD(this.additionalData);
                return aead.doFinal(mode == Cipher.DECRYPT_MODE ? TlsUtils.concat(data, this.tag) : data);
            }

            if (this.engine == null) {

                this.engine = Cipher.getInstance(transformation);

                if (isStream()) {

                    this.engine.init(mode, new SecretKeySpec(this.key, algorithm));
                }
                else {

                    this.engine.init(mode, new SecretKeySpec(this.key, algorithm), new IvParameterSpec(this.iv));
                }
            }

            byte[] result = this.engine.update(data);
            return result == null ? Constants.EMPTY : result;
        }
        catch (GeneralSecurityException e) {

            throw new CryptoException(286, this.name + ": " + e.getMessage());
        }
    }
}
