package DordeVik;

/**
 * The constants of the TLS protocol that TlsConnection uses: the labels of the key derivations
 * (RFC 5246 and RFC 8446), the random of a HelloRetryRequest, the downgrade sentinels, and the
 * names and ids of the alerts, named groups and TLS 1.3 signature schemes.
 */
class TlsUtils
{
    static final byte[] MASTER_SECRET = ByteArrays.toAsciiBytes("master secret");
    static final byte[] KEY_EXPANSION = ByteArrays.toAsciiBytes("key expansion");
    static final byte[] CLIENT_WRITE_KEY = ByteArrays.toAsciiBytes("client write key");
    static final byte[] SERVER_WRITE_KEY = ByteArrays.toAsciiBytes("server write key");
    static final byte[] IV_BLOCK = ByteArrays.toAsciiBytes("IV block");
    static final byte[] LABEL_PREFIX = ByteArrays.toAsciiBytes("tls13 ");
    static final byte[] DERIVED = ByteArrays.toAsciiBytes("derived");
    static final byte[] CLIENT_HS_TRAFFIC = ByteArrays.toAsciiBytes("c hs traffic");
    static final byte[] SERVER_HS_TRAFFIC = ByteArrays.toAsciiBytes("s hs traffic");
    static final byte[] CLIENT_AP_TRAFFIC = ByteArrays.toAsciiBytes("c ap traffic");
    static final byte[] SERVER_AP_TRAFFIC = ByteArrays.toAsciiBytes("s ap traffic");
    static final byte[] EXPORTER_MASTER = ByteArrays.toAsciiBytes("exp master");
    static final byte[] FINISHED = ByteArrays.toAsciiBytes("finished");
    static final byte[] HELLO_RETRY_RANDOM = ByteArrays.fromHex("CF21AD74E59A6111BE1D8C021E65B891C2A211167ABB8C5E079E09E2C8A8339C");
    static final byte[] TLS11_DOWNGRADE = ByteArrays.fromHex("444F574E47524400");
    static final byte[] TLS12_DOWNGRADE = ByteArrays.fromHex("444F574E47524401");

    private static final String[] GROUPS = { "23 ecdhe_secp256r1", "24 ecdhe_secp384r1", "25 ecdhe_secp521r1",
        "29 ecdhe_x25519", "30 ecdhe_x448", "256 ffdhe_2048", "257 ffdhe_3072", "258 ffdhe_4096", "259 ffdhe_6144",
        "260 ffdhe_8192" };

    // id, name, hash of the signature
    private static final String[][] SCHEMES = { { "1025", "rsa_pkcs1_sha256", "SHA256" }, { "1281", "rsa_pkcs1_sha384", "SHA384" },
        { "1537", "rsa_pkcs1_sha512", "SHA512" }, { "1027", "ecdsa_secp256r1_sha256", "SHA256" },
        { "1283", "ecdsa_secp384r1_sha384", "SHA384" }, { "1539", "ecdsa_secp521r1_sha512", "SHA512" },
        { "2052", "rsa_pss_sha256", "SHA256" }, { "2053", "rsa_pss_sha384", "SHA384" }, { "2054", "rsa_pss_sha512", "SHA512" },
        { "2055", "ed25519", "" }, { "2056", "ed448", "" }, { "2057", "rsa_pss_pss_sha256", "SHA256" },
        { "2058", "rsa_pss_pss_sha384", "SHA384" }, { "2059", "rsa_pss_pss_sha512", "SHA512" } };

    private static final String[] ALERTS = { "0 close_notify", "10 unexpected_message", "20 bad_record_mac",
        "21 decryption_failed", "22 record_overflow", "30 decompression_failure", "40 handshake_failure",
        "41 no_certificate", "42 bad_certificate", "43 unsupported_certificate", "44 certificate_revoked",
        "45 certificate_expired", "46 certificate_unknown", "47 illegal_parameter", "48 unknown_ca", "49 access_denied",
        "50 decode_error", "51 decrypt_error", "60 export_restriction", "70 protocol_version", "71 insufficient_security",
        "80 internal_error", "86 inappropriate_fallback", "90 user_canceled", "100 no_renegotiation",
        "109 missing_extension", "110 unsupported_extension", "112 unrecognized_name", "113 bad_certificate_status_response",
        "115 unknown_psk_identity", "116 certificate_required", "120 no_application_protocol" };

    static byte[] concat(byte[] a, byte[] b)
    {
        return ByteArrays.concat(a, b);
    }

    static byte[] concat3(byte[] a, byte[] b, byte[] c)
    {
        return concat(concat(a, b), c);
    }

    /**
     * True for the content types of a TLS record: change_cipher_spec, alert, handshake and
     * application_data.
     */
    static boolean isRecordType(byte type)
    {
        return type >= 20 && type <= 23;
    }

    /**
     * The name of an alert description; the ones that TLS 1.3 no longer has are "reserved" there.
     */
    static String alertName(byte description, boolean tls13)
    {
        if (tls13 && (description == 21 || description == 41 || description == 60 || description == 100)) {

            return "reserved (" + description + ")";
        }

        return nameOf(ALERTS, description, "unknown alert (" + description + ")");
    }

    /**
     * The id of a named group ("ecdhe_x25519" is 29); 0 for an unknown name.
     */
    static int groupId(String name)
    {
        for (int i = 0; i < GROUPS.length; i++) {

            if (GROUPS[i].endsWith(" " + name)) {

                return Integer.parseInt(GROUPS[i].substring(0, GROUPS[i].indexOf(' ')));
            }
        }

        return 0;
    }

    /**
     * The name of a named group; the number for an unknown one.
     */
    static String groupName(int id)
    {
        return nameOf(GROUPS, id, "" + id);
    }

    /**
     * The id of a TLS 1.3 signature scheme ("rsa_pss_sha256" is rsa_pss_rsae_sha256, 0x0804);
     * 0 for an unknown name.
     */
    static int signatureSchemeId(String name)
    {
        for (int i = 0; i < SCHEMES.length; i++) {

            if (SCHEMES[i][1].equals(name)) {

                return Integer.parseInt(SCHEMES[i][0]);
            }
        }

        return 0;
    }

    /**
     * The name of a signature scheme; the number for an unknown one.
     */
    static String signatureSchemeName(int id)
    {
        String[] scheme = scheme(id);
        return scheme == null ? "" + id : scheme[1];
    }

    /**
     * The hash that a signature scheme signs with ("SHA256"); "" for EdDSA and unknown schemes.
     */
    static String signatureSchemeHash(int id)
    {
        String[] scheme = scheme(id);
        return scheme == null ? "" : scheme[2];
    }

    private static String[] scheme(int id)
    {
        for (int i = 0; i < SCHEMES.length; i++) {

            if (Integer.parseInt(SCHEMES[i][0]) == id) {

                return SCHEMES[i];
            }
        }

        return null;
    }

    private static String nameOf(String[] table, int id, String unknown)
    {
        for (int i = 0; i < table.length; i++) {

            if (table[i].startsWith(id + " ")) {

                return table[i].substring(table[i].indexOf(' ') + 1);
            }
        }

        return unknown;
    }
}
