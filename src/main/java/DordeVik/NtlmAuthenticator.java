package DordeVik;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

class NtlmAuthenticator extends BaseAuthenticator {

    private static String clientSignMagic = "session key to client-to-server signing key magic constant\u0000";

    private static String clientSealMagic = "session key to client-to-server sealing key magic constant\u0000";

    private static String serverSignMagic = "session key to server-to-client signing key magic constant\u0000";

    private static String serverSealMagic = "session key to server-to-client sealing key magic constant\u0000";

    private static byte versionMajor = 0;

    private static byte versionMinor = 0;

    private static int buildNumber = 0;

    private static int ntlmRevision = 0x000F;

    private static final byte[] lmMagic =
            new byte[]{0x4b, 0x47, 0x53, 0x21, 0x40, 0x23, 0x24, 0x25};

    private static final byte[] kerberosOid = new byte[]{42, -122, 72, -122, -9, 18, 1, 2, 2};

    private int negotiateFlags = 0;

    private boolean serverSide = false;

    private StreamCipher clientRc4 = null;

    private StreamCipher serverRc4 = null;

    private byte[] clientSigningKey = null;

    private byte[] clientSealKey = null;

    private byte[] serverSigningKey = null;

    private byte[] serverSealKey = null;

    private String charset = "ASCII";

    private String user = "";

    private String domain = "";

    private String password = "";

    private String workstation = "";

    private String hostName = "";

    private boolean signRequested = false;

    private boolean sealRequested = false;

    private boolean useNtlmv2 = true;

    private int reservedCount = 0;

    private boolean keyExchangeRequested = false;

    private boolean extendedSecurity = false;

    private Context channelBindings = null;

    private String serviceName = "";

    private String hostFqdn = "";

    private String realmOverride = "";

    private boolean useDefaultCreds = false;

    private StringBuffer debugLog = new StringBuffer();

    public NtlmAuthenticator(boolean pServerSide) {
        serverSide = pServerSide;
    }

    public NtlmAuthenticator(boolean pServerSide, boolean pSignRequested, boolean pSealRequested) {
        serverSide = pServerSide;
        signRequested = pSignRequested;
        sealRequested = pSealRequested;
    }

    public void setServiceName(String svc) { this.serviceName = svc; }
    public void setHostFqdn(String fqdn) { this.hostFqdn = fqdn; }
    public void setRealmOverride(String realm) { this.realmOverride = realm; }
    public void setUseDefaultCreds(boolean v) { this.useDefaultCreds = v; }

    public String getDebugLog() { return debugLog.toString(); }

    /**
     *@return The useNtlmv2
     */
    public boolean isUseNtlmv2() {
        return useNtlmv2;
    }

    /**
     *@param pUseNtlmv2 The useNtlmv2 to set
     */
    public void setUseNtlmv2(boolean pUseNtlmv2) {
        useNtlmv2 = pUseNtlmv2;
    }

    /**
     *@param pSealRequested The sealRequested to set
     */
    public void setSealRequested(boolean pSealRequested) {
        sealRequested = pSealRequested;
    }

    /**
     *@param pSignRequested The signRequested to set
     */
    public void setSignRequested(boolean pSignRequested) {
        signRequested = pSignRequested;
    }

    public void setWorkstation(String ws) { workstation = ws; }
    public String getWorkstation() { return workstation; }

    public void setChannelBindings(Context ctx) { this.channelBindings = ctx; }
    public Context getChannelBindings() { return channelBindings; }

    public static boolean hasKerberosOid(String token) {
        if (ByteArrays.isEmpty(token))
            return false;
        byte[] tokenBytes = ByteArrays.decode(token);
        return ByteComparator.indexOf(tokenBytes, kerberosOid) > 0;
    }

    public byte[] generateToken(String pProtocol, String pUser, String pDomain, String pPassword, String pHost, byte[] pToken, Object pCallback) {

        if (pToken == null || pToken.length == 0) {
            debugLog = new StringBuffer();
        }

        // if the user we are currently authenticating against contains a Windows domain specifier, it must
        // be separated from the user and used as the domain
        if (pDomain.length() == 0) {  // only when no domain was supplied
            int domainEnd = pUser.indexOf("\\");
            if (domainEnd > -1) {
                pDomain = pUser.substring(0, domainEnd);
                pUser = pUser.substring(domainEnd + 1);
            }
        }

        // remember the credentials if they differ from the stored ones
        if (!pUser.equals(user) || !pDomain.equals(domain) || !pPassword.equals(password) || !pHost.equals(hostName)) {
            this.user = pUser;
            this.domain = pDomain;
            this.password = pPassword;
            this.hostName = pHost;
        }

        // a client starting a Negotiate exchange without a token first tries the negotiate helper;
        // if that fails, NTLM is used
        if (pProtocol.equalsIgnoreCase("Negotiate") && !serverSide &&
            (pToken == null || pToken.length == 0)) {
            try {
                return NtlmNegotiateHelper.createNegotiateToken(
                        pUser, pDomain, pPassword, pHost,
                        serviceName, hostFqdn, realmOverride, useDefaultCreds,
                        debugLog);
            } catch (FileException ex) {
                // fall back to NTLM
            }
        }

        // start try block for finally debug log which will be returned
        try {
            debugLog.append("Getting authentication token.").append("\r\n");
            debugLog.append("Parameters:").append("\r\n");
            debugLog.append("\tprotocol=\"").append(pProtocol).append("\", user=\"").append(pUser).append("\"");
            debugLog.append(", domain=\"").append(pDomain).append("\", password(len)=\"").append(pPassword == null ? "null" : "" + pPassword.length()).append("\"");
            debugLog.append(", server=\"").append(pHost).append("\"");
            debugLog.append(", server side=\"").append(serverSide).append("\r\n");

            if (pToken != null && pToken.length > 0) {
                debugLog.append("Input token - ");
                debugToken(pToken, debugLog);
            }

            if (serverSide)
                return emptyToken;

            byte[] myToken = null;

            if (pToken == null || pToken.length == 0) {
                debugLog.append("Generating negotiate data.").append("\r\n");
                myToken = createNegotiateMessage();
            } else {
                debugLog.append("Generating authentication data.").append("\r\n");
                myToken = processChallenge(pToken);
            }

            debugLog.append("Generated token - ");
            debugToken(myToken, debugLog);

            return myToken;
        } finally {
            debugLog.append("Finished getting authentication token.").append("\r\n");
        }
    }

    public byte[] unwrap(byte[] token, int sequenceNumber, boolean expectSealed) {
        return new byte[0];
    }

    private void initServerRc4() {
        if (serverRc4 == null && serverSealKey != null) {
            try {
                CipherInstance ci = CryptoFactory.getCipher("rc4");
                CryptoFactory.init(ci, serverSealKey);
                serverRc4 = ci.decryptor();
            } catch (CryptoException ce) {
                throw new FileException(ce);
            }
        }
    }

    private void initClientRc4() {
        if (clientRc4 == null && clientSealKey != null) {
            try {
                CipherInstance ci = CryptoFactory.getCipher("rc4");
                CryptoFactory.init(ci, clientSealKey);
                clientRc4 = ci.decryptor();
            } catch (CryptoException ce) {
                throw new FileException(ce);
            }
        }
    }

    public byte[] decryptSealed(byte[] token, int sequenceNumber, boolean[] expectSealed) {
        byte[] signature = ByteArrays.subArray(token, 0, 16);
        byte[] content = new byte[token.length - signature.length];
        StreamCipher cipher = null;

        if (serverSide) {
            initClientRc4();
            cipher = clientRc4;
        } else {
            initServerRc4();
            cipher = serverRc4;
        }

        try {
            if (cipher != null)
                cipher.process(token, signature.length, content.length, content, 0);

            return content;
        } catch (Exception ce) {
            throw new FileException(ce);
        }

    }

    public void setKeyExchangeRequested(boolean value) {
        keyExchangeRequested = value;
    }

    public boolean isKeyExchangeRequested() {
        return keyExchangeRequested;
    }

    public void setExtendedSecurity(boolean value) {
        extendedSecurity = value;
    }

    public boolean isExtendedSecurity() {
        return extendedSecurity;
    }

    /**
     * Writes the NTLM version structure to the given buffer.
     * @param buf The NTLM buffer to write the data to.
     */
    private static void writeVersion(NtlmBufferImpl buf) {
        buf.writeByte(versionMajor);
        buf.writeByte(versionMinor);
        buf.writeShort(buildNumber);
        buf.writeBytes(new byte[3]);
        buf.writeUnsignedByte(ntlmRevision);
    }

    private static void writeFieldWithFlag(NtlmBufferImpl buf, String s, String charset, int strOffset, int[] flags, int flag) {
        byte[] b = getBytes(s, charset);
        writeSecBufWithFlag(buf, b, strOffset, flags, flag);
    }

    private static void writeSecBufWithFlag(NtlmBufferImpl buf, byte[] b, int strOffset, int[] flags, int flag) {
        if (b.length > 0) {
            writeSecBuf(buf, b, strOffset);
            flags[0] = flags[0] | flag;
        }
    }

    private static void writeStringField(NtlmBufferImpl buf, String s, String charset, int fieldOffset) {
        byte[] b = getBytes(s, charset);
        writeSecBuf(buf, b, fieldOffset);
    }

    private static void writeSecBuf(NtlmBufferImpl buf, byte[] b, int fieldOffset) {
        if (b.length > 0) {
            buf.putShort(fieldOffset + 0, b.length);
            buf.putShort(fieldOffset + 2, b.length);
            buf.putInt(fieldOffset + 4, buf.size());
            buf.writeBytes(b);
        }
    }

    private byte[] createNegotiateMessage() {
        NtlmBufferImpl buf = new NtlmBufferImpl();
        buf.writeString("NTLMSSP");
        buf.writeInt(1);

        buf.writeInt(0);
        buf.writeLong((long) 0);
        buf.writeLong((long) 0);

        charset = "ASCII";

        // local host name; becomes the workstation name unless one was set
        String h = "";
        try {
            h = ChannelLock.getHostName();
        } catch (Exception ex) {
        }
        if (serverSide)
            hostName = h;
        else if (workstation.length() > 0) {
        } else
            workstation = NtlmAuthenticator.toUpperCase(h);

        NtlmAuthenticator.writeVersion(buf);

        // UNICODE | OEM | REQUEST_TARGET | NTLM | ALWAYS_SIGN | EXTENDED_SESSIONSECURITY | VERSION | 128 | 56
        int[] flags =
            new int[]{
                0xA2088207
            };
        if (isExtendedSecurity()) {
            // SIGN | SEAL | KEY_EXCH
            flags[0] = flags[0] | 0x10 | 0x20 | 0x40000000;
        }

        negotiateFlags = flags[0];

        NtlmAuthenticator.writeFieldWithFlag(buf, domain, charset, 16, flags, 0x1000);
        NtlmAuthenticator.writeFieldWithFlag(buf, workstation, charset, 24, flags, 0x2000);

        buf.putInt(12, flags[0]);

        return buf.toByteArray();
    }

    private byte[] processChallenge(byte[] pToken) {

        NtlmBufferImpl ntlmInput = new NtlmBufferImpl(pToken);
        String str;

        str = ntlmInput.readString();
        if (!str.equals("NTLMSSP"))
            throw new FileException(0, "Could not process server's NTLM authentication token: invalid signature.");

        if (ntlmInput.readInt() != 2) {
            throw new FileException(0, "Could not process server's NTLM authentication token: invalid message type.");
        }

        short targetNameLength = ntlmInput.readShort();
        ntlmInput.readShort();
        int targetNameOffset = ntlmInput.readInt();

        int challengeFlags = ntlmInput.readInt();
        negotiateFlags = challengeFlags;

        if ((challengeFlags & 1) == 1) {
            // Unicode takes precedence over OEM
            negotiateFlags &= ~2;
            charset = "UTF-16LE";
        } else if ((challengeFlags & 2) != 2) {
            throw new FileException(0,
                "Could not process server's NTLM authentication token: no charset negotiated.");
        }

        if (((challengeFlags & 0x80000) != 0x80000) &&
            (challengeFlags & 0x200) != 0x200) {
            throw new FileException(0,
                "Could not process server's NTLM authentication token: no NTLM version negotiated.");
        }

        if ((challengeFlags & 0x80000) != 0x80000)
            negotiateFlags &= ~0x80000;

        if ((challengeFlags & 4) == 4) {
            str = decodeString(ntlmInput.readAt(targetNameOffset, targetNameLength), charset);
            negotiateFlags |= 0x800000;
        }

        byte[] challenge = ntlmInput.readBytes(8);

        // reserved
        ntlmInput.readBytes(8);

        Vector v = new Vector();

        if ((challengeFlags & 0x800000) == 0x800000) {
            // we have information relating to our target
            short targetInfoLength = ntlmInput.readShort();
            ntlmInput.readShort();
            int targetInfoOffset = ntlmInput.readInt();
            NtlmBufferImpl infoBlock = new NtlmBufferImpl(ntlmInput.readAt(targetInfoOffset, targetInfoLength));
            AvPair thisPair = new AvPair(infoBlock);
            while (thisPair.type != 0) {
                v.addElement(thisPair);
                thisPair = new AvPair(infoBlock);
            }
        }

        if ((challengeFlags & 0x2000000) == 0x2000000) {
            // skip the version structure
            ntlmInput.readByte();
            ntlmInput.readByte();
            ntlmInput.readShort();
            ntlmInput.readBytes(3);
            ntlmInput.readByte();
        }

        NtlmBufferImpl output = new NtlmBufferImpl();
        output.writeString("NTLMSSP");
        output.writeInt(3);

        output.writeLong((long) 0);
        output.writeLong((long) 0);
        output.writeLong((long) 0);
        output.writeLong((long) 0);
        output.writeLong((long) 0);
        output.writeLong((long) 0);

        output.writeInt(negotiateFlags);

        NtlmAuthenticator.writeVersion(output);

        byte[] ntlmHash = computeNtlmHash();

        byte[] ntResponse = null;
        byte[] lmResponse = null;

        byte[] keyExchangeKey = null;
        byte[] sessionBaseKey = null;
        byte[] encryptedSessionKey = emptyToken;

        if (useNtlmv2 || isKeyExchangeRequested()) {

            byte[] clientChallenge = CryptoFactory.randomBytes(8);
            byte[] identityHash = hmacMd5(getBytes(user.toUpperCase() + domain, "UTF-16LE"), ntlmHash);

            if ((negotiateFlags & 0x800000) == 0x800000) {
                lmResponse = new byte[0];
            } else {
                lmResponse = signAndAppend(identityHash, clientChallenge, challenge);
            }

            byte[] cbhash = channelBindingsHash();
            if (cbhash != null) {
                v.add(new AvPair(10, cbhash));
            }

            AvPair av = new AvPair();
            v.add(av);

            byte[] blob = buildNtlmv2Blob(v, clientChallenge);
            ntResponse = signAndAppend(identityHash, blob, challenge);

            if ((negotiateFlags & 0x30) != 0) {
                keyExchangeKey = hmacMd5(hmacMd5(ByteArrays.concat(challenge, blob), identityHash), identityHash);
                sessionBaseKey = keyExchangeKey;
                if ((negotiateFlags & 0x40000000) == 0x40000000) {
                    sessionBaseKey = CryptoFactory.randomBytes(16);
                    encryptedSessionKey = rc4Transform(keyExchangeKey, sessionBaseKey, 0, sessionBaseKey.length);
                }
            }
        } else {

            if ((negotiateFlags & 0x80000) == 0x80000) {
                byte[] clientChallenge = CryptoFactory.randomBytes(8);
                NtlmBufferImpl input = new NtlmBufferImpl();
                input.writeBytes(challenge);
                input.writeBytes(clientChallenge);
                ntResponse = computeLmResponse(ntlmHash, md5Hash(input.toByteArray()));

                lmResponse = new byte[24];
                System.arraycopy(clientChallenge, 0, lmResponse, 0, 8);
                for (int i = 8; i < 24; i++)
                    lmResponse[i] = 0;
            } else {
                ntResponse = computeLmResponse(ntlmHash, challenge);
                if (useNtlmv2)
                    lmResponse = ntResponse;
                else {
                    byte[] lmHash = computeLmHash(password);
                    lmResponse = computeLmResponse(lmHash, challenge);
                }
            }

            if ((negotiateFlags & 0x30) != 0) {
                byte[] userSessionKey = md4Hash(ntlmHash);
                if ((negotiateFlags & 0x80000) == 0x80000) {
                    keyExchangeKey = ByteArrays.subArray(lmResponse, 0, 8);
                    keyExchangeKey = ByteArrays.concat(challenge, keyExchangeKey);
                    keyExchangeKey = hmacMd5(keyExchangeKey, userSessionKey);
                    sessionBaseKey = keyExchangeKey;
                    if ((negotiateFlags & 0x40000000) == 0x40000000) {
                        sessionBaseKey = CryptoFactory.randomBytes(16);
                        encryptedSessionKey = rc4Transform(keyExchangeKey, sessionBaseKey, 0, sessionBaseKey.length);
                    }
                } else {
                    sessionBaseKey = ntlm2SessionKey(userSessionKey, lmResponse, challenge);
                }
            }
        }
        if ((negotiateFlags & 0x10) == 0x10) {
            clientSigningKey = deriveSigningKey(sessionBaseKey, "Client");
            serverSigningKey = deriveSigningKey(sessionBaseKey, "Server");
        }
        if ((negotiateFlags & 0x20) == 0x20) {
            clientSealKey = deriveSealingKey(sessionBaseKey, "Client");
            serverSealKey = deriveSealingKey(sessionBaseKey, "Server");
        }

        NtlmAuthenticator.writeStringField(output, domain, charset, 28);
        NtlmAuthenticator.writeStringField(output, user, charset, 36);
        NtlmAuthenticator.writeStringField(output, workstation, charset, 44);
        NtlmAuthenticator.writeSecBuf(output, lmResponse, 12);
        NtlmAuthenticator.writeSecBuf(output, ntResponse, 20);
        NtlmAuthenticator.writeSecBuf(output, encryptedSessionKey, 52);

        byte[] outputToken = output.toByteArray();

        return outputToken;
    }

    private byte[] channelBindingsHash() {
        if (channelBindings == null) {
            return null;
        }

        Md5Digest md = null;
        byte[] x = null;
        try {
            md = CryptoFactory.createDigest("sha256");
            md.reset();
            x = md.digest(channelBindings.getServerCertificate());
        } catch (CryptoException ce) {
            throw new FileException(ce);
        }

        byte[] prefix = ByteArrays.toBytes("tls-server-end-point:");
        byte[] append = new byte[prefix.length + x.length];

        System.arraycopy(prefix, 0, append, 0, prefix.length);
        System.arraycopy(x, 0, append, prefix.length, x.length);

        ChannelBindings chbind = new ChannelBindings();
        chbind.applicationData = append;

        return md5Hash(chbind.toByteArray());
    }

    private static byte[] buildNtlmv2Blob(Vector targetInformation, byte[] pClientChallenge) {
        NtlmBufferImpl blob = new NtlmBufferImpl();

        // RespType, HiRespType, Reserved1
        blob.writeUnsignedByte(1);
        blob.writeUnsignedByte(1);
        blob.writeUnsignedByte(0);
        blob.writeUnsignedByte(0);
        // Reserved2
        blob.writeInt(0);
        // Timestamp in 100 ns units since 1601
        long now = System.currentTimeMillis();
        long UNIX_TO_WINDOWS_ORIGIN = 11644473600000L;
        long LogonTime = 10000L * (now + UNIX_TO_WINDOWS_ORIGIN);
        blob.writeLong(LogonTime);

        // client challenge
        blob.writeBytes(pClientChallenge);
        // Reserved3
        blob.writeInt(0);
        // target information
        if (targetInformation != null) {
        for (int i = 0; i < targetInformation.size(); i++) {
            AvPair av = (AvPair) targetInformation.get(i);
            blob.writeBytes(av.encode());
            }
        }
        blob.writeInt(0);
        return blob.toTrimmedByteArray();
    }

    private static byte[] getBytes(String pStr, String pCharSet) {
        try {
            return pStr.getBytes(pCharSet);
        } catch (UnsupportedEncodingException ex) {
            throw new FileException(ex, 0,
                "Could not get bytes for charset \"" + pCharSet + "\".");
        }
    }

    private static String decodeString(byte[] pData, String pCharSet) {
        try {
            return new String(pData, pCharSet);
        } catch (UnsupportedEncodingException ex) {
            throw new FileException(ex, 0, "Could not get string for charset \"" + pCharSet + "\".");
        }
    }

    private byte[] ntlm2SessionKey(byte[] pUserSessionKey,
                                   byte[] pLmResponse, byte[] pChallenge) {
        byte[] key = null;
        byte[] lmhash = computeLmHash(password);

        if ((negotiateFlags & 0x80) == 0x80) {
            byte[] first7 = ByteArrays.subArray(lmhash, 0, 7);
            byte[] pLmResponse8 = ByteArrays.subArray(pLmResponse, 0, 8);

            byte[] ntk = new byte[8];
            desEncryptBlock(first7, pLmResponse8, ntk, 0);

            byte[] off7 = new byte[]{(byte) 0xBD, (byte) 0xBD, (byte) 0xBD, (byte) 0xBD};

            off7 = ByteArrays.concat(first7, off7);
            byte[] ltk = new byte[8];
            desEncryptBlock(off7, pLmResponse8, ltk, 0);

            key = ByteArrays.concat(ntk, ltk);
        } else if ((negotiateFlags & 0x400000) == 0x400000) {
            byte[] dk = ByteArrays.subArray(lmhash, 0, 7);
            key = ByteArrays.concat(dk, new byte[8]);
        } else {
            key = pUserSessionKey;
        }
        return key;
    }

    private byte[] deriveSigningKey(byte[] pSessionBaseKey, String pMode) {
        byte[] result = null;
        if (pSessionBaseKey == null)
            return result;

        if ((negotiateFlags & 0x80000) == 0x80000) {
            if (pMode.toUpperCase().equals("CLIENT")) {
                byte[] AppendedValue = ByteArrays.concat(pSessionBaseKey,
                    ByteArrays.toAsciiBytes(clientSignMagic));
                result = md5Hash(AppendedValue);
            } else {
                byte[] AppendedValue = ByteArrays.concat(pSessionBaseKey,
                    ByteArrays.toAsciiBytes(serverSignMagic));
                result = md5Hash(AppendedValue);
            }
        } else {
            result = null;
        }
        return result;
    }

    private byte[] deriveSealingKey(byte[] pSessionBaseKey, String pMode) {
        byte[] result = null;
        if (pSessionBaseKey == null)
            return result;

        if ((negotiateFlags & 0x80000) == 0x80000) {
            byte[] seal = null;
            if ((negotiateFlags & 0x20000000) == 0x20000000)
                seal = pSessionBaseKey;
            else if ((negotiateFlags & 0x80000000) == 0x80000000)
                seal = ByteArrays.subArray(pSessionBaseKey, 0, 7);
            else
                seal = ByteArrays.subArray(pSessionBaseKey, 0, 5);

            if (pMode.toUpperCase().equals("CLIENT")) {
                byte[] AppendedValue = ByteArrays.concat(seal, ByteArrays.toAsciiBytes(clientSealMagic));
                result = md5Hash(AppendedValue);
            } else {
                byte[] AppendedValue = ByteArrays.concat(seal, ByteArrays.toAsciiBytes(serverSealMagic));
                result = md5Hash(AppendedValue);
            }
        } else if ((negotiateFlags & 0x80000000) == 0x80000000) {
            result = ByteArrays.subArray(pSessionBaseKey, 0, 8);
            result[result.length - 1] = (byte) 0xA0;
        } else {
            result = ByteArrays.subArray(pSessionBaseKey, 0, 8);
            result[5] = (byte) 0xE5;
            result[6] = (byte) 0x38;
            result[7] = (byte) 0xB0;
        }
        return result;
    }

    private static byte[] md4Hash(byte[] pData) {
        try {
            return CryptoFactory.digest("md4", pData);
        } catch (CryptoException ex) {
            throw new FileException(ex, 0, "Could not create MD4 hash.");
        }
    }

    private static byte[] md5Hash(byte[] pData) {
        try {
            return CryptoFactory.digest("md5", pData);
        } catch (CryptoException ce) {
            throw new FileException(ce, 0, "Could not create MD5 hash.");
        }
    }

    private byte[] rc4Transform(byte[] pKey, byte[] pData, int pOffset, int pLength) {
        try {
            CipherInstance ci = CryptoFactory.getCipher("rc4");
            CryptoFactory.init(ci, pKey);
            return ci.encryptor().transform(pData, pOffset, pLength);
        } catch (Exception ce) {
            throw new FileException(ce);
        }
    }

    private static byte[] expandDesKey(byte[] pKey) {
        byte[] key = new byte[8];

        key[0] = (byte) (pKey[0] & 0xfe);
        key[1] = (byte) (((pKey[0] << 7) | ((pKey[1] & 0xff) >> 1)) & 0xfe);
        key[2] = (byte) (((pKey[1] << 6) | ((pKey[2] & 0xff) >> 2)) & 0xfe);
        key[3] = (byte) (((pKey[2] << 5) | ((pKey[3] & 0xff) >> 3)) & 0xfe);
        key[4] = (byte) (((pKey[3] << 4) | ((pKey[4] & 0xff) >> 4)) & 0xfe);
        key[5] = (byte) (((pKey[4] << 3) | ((pKey[5] & 0xff) >> 5)) & 0xfe);
        key[6] = (byte) (((pKey[5] << 2) | ((pKey[6] & 0xff) >> 6)) & 0xfe);
        key[7] = (byte) ((pKey[6] << 1) & 0xfe);

        for (int i = 0; i < key.length; i++) {
            byte b = key[i];
            // set the low bit so that every byte has odd parity
            if (((b >>> 7 ^ b >>> 6 ^ b >>> 5 ^ b >>> 4 ^ b >>> 3 ^ b >>> 2 ^ b >>> 1) & 1) == 0)
                key[i] |= 1;
        }
        return key;
    }

    private static void desEncryptBlock(byte[] pKey, byte[] pValue, byte[] pTarget, int pTargetOffset) {
        if (!DesKeyChecks.isWeakKey(pKey) && !DesKeyChecks.isSemiWeakKey(pKey)) {
            try {
                CipherInstance ci = CryptoFactory.getCipher("des");
                CryptoFactory.setOpMode(ci, 1);
                CryptoFactory.setBlockMode(ci, 2);
                CryptoFactory.init(ci, pKey);
                StreamCipher ds = ci.encryptor();

                ds.process(pValue, 0, 8, pTarget, pTargetOffset);
            } catch (Exception ce) {
                throw new FileException(ce, 0, "Could not DES-encrypt data.");
            }
        } else {
            for (int i = pTargetOffset; i < pTargetOffset + 8; i++)
                pTarget[i] = 0;
        }
    }

    private static byte[] computeLmResponse(byte[] pPasswordHash, byte[] pChallenge) {

        byte[] lmResponse = new byte[24];

        // Split the 16-byte password hash into three 7-byte sub-strings,
        // and compute the 8-byte DES encryptions of the challenge, using
        // the three sub-strings separately as DES keys.
        // The first 7 byte key is just the first 7 bytes of the hash.
        byte[] f7 = ByteArrays.subArray(pPasswordHash, 0, 7);
        // The second 7 byte key is the next 7 bytes of the hash.
        byte[] s7 = ByteArrays.subArray(pPasswordHash, 7, 7);
        // The third 7 byte key is the last 2 bytes of the hash, zero-filled.
        byte[] t7 = new byte[]
                    {pPasswordHash[14], pPasswordHash[15], 0, 0, 0, 0, 0};

        // The three separate results are then concatenated to form
        // the 24-byte response
        desEncryptBlock(expandDesKey(f7), pChallenge, lmResponse, 0);
        desEncryptBlock(expandDesKey(s7), pChallenge, lmResponse, 8);
        desEncryptBlock(expandDesKey(t7), pChallenge, lmResponse, 16);

        return lmResponse;
    }

    private static String toUpperCase(String pData) {
        return pData.toUpperCase();
    }

    private byte[] computeNtlmHash() {

        return md4Hash(getBytes(password, "UTF-16LE"));
    }

    // Compute the LM hash of the password
    private static byte[] computeLmHash(String pPassword) {

        // the LM hash is computed over the upper-case password
        byte[] passwd = getBytes(pPassword.toUpperCase(), "US-ASCII");

        byte[] p7 = new byte[7];
        byte[] p7a = new byte[7];

        int i;
        int max = Math.min(7, passwd.length);
        for (i = 0; i < max; i++)
            p7[i] = passwd[i];
        for (; i < 7; i++)
            p7[i] = 0;

        max = Math.min(14, passwd.length);
        for (; i < max; i++)
            p7a[i - 7] = passwd[i];
        for (; i < 14; i++)
            p7a[i - 7] = 0;

        byte[] lmHash = new byte[16];

        desEncryptBlock(expandDesKey(p7), lmMagic, lmHash, 0);
        desEncryptBlock(expandDesKey(p7a), lmMagic, lmHash, 8);

        return lmHash;
    }

    private static byte[] hmacMd5(byte[] value, byte[] key) throws FileException {
        try {
            return new HmacMd5(key).compute(value);
        } catch (CryptoException ce) {
            throw new FileException(ce);
        }
    }

    private static byte[] signAndAppend(byte[] key, byte[] append, byte[] data) {
        byte[] dataAppended = new byte[data.length + append.length];
        System.arraycopy(data, 0, dataAppended, 0, data.length);
        System.arraycopy(append, 0, dataAppended, data.length, append.length);
        dataAppended = hmacMd5(dataAppended, key);

        byte[] result = new byte[dataAppended.length + append.length];
        System.arraycopy(dataAppended, 0, result, 0, dataAppended.length);
        System.arraycopy(append, 0, result, dataAppended.length, append.length);
        return result;
    }

    private static String toHexString(byte[] pData) {

        if (pData == null || pData.length == 0)
            return "";

        return ByteArrays.toText(ByteArrays.toHex(pData, false));
    }

    static void debugToken(byte[] pToken, StringBuffer pDebugLog) {

        if (pDebugLog == null)
            return;

        if (pToken == null || pToken.length == 0) {
            pDebugLog.append("Token is empty.").append("\r\n");
            return;
        }

        byte[] signature = ByteArrays.toAsciiBytes("NTLMSSP");
        if (ByteComparator.startsWith(pToken, signature)) {
            pDebugLog.append("Found NTLM token:").append("\r\n");
            pDebugLog.append("\tLength: ").append(pToken.length).append("\r\n");
            try {
                NtlmBufferImpl buf = new NtlmBufferImpl(pToken);
                String sig = buf.readString();
                int type = buf.readInt();
                pDebugLog.append("\tNTLMSSP Signature: " + sig).append("\r\n");

                if (type == 2) {
                    pDebugLog.append("\tNTLM Message Type: Challenge").append("\r\n");
                    // Challenge Message
                    short targetNameLen = buf.readShort();
                    short targetNameMaxLength = buf.readShort();
                    int targetNameOffset = buf.readInt();
                    int negotiatedFlags = buf.readInt();
                    pDebugLog.append("\tFlags: ").append(ByteArrays.flagsToHex(negotiatedFlags)).append("\r\n");
                    String enc = "ASCII";
                    if ((negotiatedFlags & 1) == 1)
                        enc = "UTF-16LE";
                    logStringField("Target Name: ", buf, targetNameOffset, targetNameLen, targetNameMaxLength, enc, pDebugLog);
                    byte[] challenge = buf.readBytes(8);
                    pDebugLog.append("\tChallenge: ").append(ByteArrays.toText(HexUtils.toHex(challenge, true))).append("\r\n");

                    if ((negotiatedFlags & 0x4000) == 0x4000) {
                        byte[] context = buf.readBytes(8);
                        pDebugLog.append("\tReserved: ").append(ByteArrays.toText(HexUtils.toHex(context, true))).append("\r\n");
                    }
                    if ((negotiatedFlags & 0x800000) == 0x800000) {

                        short targetInfoLen = buf.readShort();
                        short targetInfoMaxLen = buf.readShort();
                        int targetInfoOffset = buf.readInt();

                        if (targetInfoLen > 0) {
                            byte[] targetInfo = buf.readAt(targetInfoOffset, (targetInfoLen < targetInfoMaxLen ? targetInfoLen : targetInfoMaxLen));
                            pDebugLog.append("\tTarget Information: ");
                            NtlmBufferImpl infoBuffer = new NtlmBufferImpl(targetInfo);
                            AvPair pair = new AvPair(infoBuffer);
                            while (pair.type != 0) {
                                pDebugLog.append("Type: ");
                                switch (pair.type) {
                                case 1:
                                    pDebugLog.append("1 (Server name)");
                                    break;
                                case 2:
                                    pDebugLog.append("2 (Domain name)");
                                    break;
                                case 3:
                                    pDebugLog.append("3 (DNS server name)");
                                    break;
                                case 4:
                                    pDebugLog.append("4 (DNS domain name)");
                                    break;
                                case 7:
                                    pDebugLog.append("7 (Timestamp)");
                                    break;
                                default:
                                    pDebugLog.append(pair.type);
                                }
                                String data = ByteArrays.newString(pair.value, "UTF-16LE");

                                if (pair.type == 7) { // if timestamp, print text translation
                                    byte[] timestamp = pair.encode();
                                    NtlmBufferImpl timeBuffer = new NtlmBufferImpl(timestamp);
                                    timeBuffer.readBytes(4);
                                    long ts = timeBuffer.readLong();
                                    ts = (ts / 10000) - 11644473600000L;
                                    FileTime convertedTime = new FileTime(ts);
                                    data = convertedTime.toString();
                                }

                                pDebugLog.append(", Data: ").append(data);
                                pDebugLog.append("\t");
                                pair = new AvPair(infoBuffer);
                            }
                            pDebugLog.append("\r\n");
                        }
                    }

                    if ((negotiatedFlags & 0x2000000) == 0x2000000) {
                        logNtlmVersion(buf, pDebugLog);
                    }
                } else if (type == 1) {
                    pDebugLog.append("\tNTLM Message Type: Negotiate").append("\r\n");
                    // Negotiate Message
                    int negotiatedFlags = buf.readInt();
                    pDebugLog.append("\tFlags: ").append(ByteArrays.flagsToHex(negotiatedFlags)).append("\r\n");

                    if (buf.size() > 16) {
                        short domainLen = buf.readShort();
                        short domainMaxLen = buf.readShort();
                        int domainOffset = buf.readInt();
                        int smallestOffset = domainOffset;

                        short wsLen = buf.readShort();
                        short wsMaxLen = buf.readShort();
                        int wsOffset = buf.readInt();
                        if (smallestOffset > wsOffset)
                            smallestOffset = wsOffset;

                        if (buf.position() >= smallestOffset && (smallestOffset > 0 || buf.remaining() <= 0)) {
                        } else {
                            logNtlmVersion(buf, pDebugLog);
                        }

                        logStringField("Supplied Domain", buf, domainOffset, domainLen, domainMaxLen, "ASCII", pDebugLog);
                        logStringField("Supplied Workstation", buf, wsOffset, wsLen, wsMaxLen, "ASCII", pDebugLog);

                    }
                } else if (type == 3) {
                    pDebugLog.append("\tNTLM Message Type: Authenticate").append("\r\n");
                    // Authentication Message
                    int lmLen = buf.readShort();
                    short lmMaxLen = buf.readShort();
                    int lmOffset = buf.readInt();
                    int smallestOffset = lmOffset;
                    int ntlmLen = buf.readShort();
                    int ntlmMaxLen = buf.readShort();
                    int ntlmOffset = buf.readInt();
                    if (smallestOffset > ntlmOffset)
                        smallestOffset = ntlmOffset;
                    int domainLen = buf.readShort();
                    short domainMaxLen = buf.readShort();
                    int domainOffset = buf.readInt();
                    if (smallestOffset > domainOffset)
                        smallestOffset = domainOffset;
                    int userLen = buf.readShort();
                    int userMaxLen = buf.readShort();
                    int userOffset = buf.readInt();
                    if (smallestOffset > userOffset)
                        smallestOffset = userOffset;
                    int wsLen = buf.readShort();
                    int wsMaxLen = buf.readShort();
                    int wsOffset = buf.readInt();
                    if (smallestOffset > wsOffset)
                        smallestOffset = wsOffset;

                    int sessLen = 0;
                    int sessOffset = 0;
                    int sessMaxLen = 0;
                    int negotiatedFlags = 0;

                    if (buf.position() >= smallestOffset && (smallestOffset > 0 || buf.remaining() <= 0)) {
                    } else {

                        sessLen = buf.readShort();
                        sessMaxLen = buf.readShort();
                        sessOffset = buf.readInt();
                        negotiatedFlags = buf.readInt();
                        pDebugLog.append("\tFlags: ").append(ByteArrays.flagsToHex(negotiatedFlags)).append("\r\n");

                        if (buf.position() >= smallestOffset && (smallestOffset > 0 || buf.remaining() <= 0)) {
                        } else {
                            logNtlmVersion(buf, pDebugLog);
                        }
                    }

                    String enc = "ASCII";
                    if ((negotiatedFlags & 1) == 1)
                        enc = "UTF-16LE";

                    logStringField("Domain Name", buf, domainOffset, domainLen, domainMaxLen, enc, pDebugLog);
                    logStringField("User", buf, userOffset, userLen, userMaxLen, enc, pDebugLog);
                    logStringField("Workstation", buf, wsOffset, wsLen, wsMaxLen, enc, pDebugLog);

                    logHexField("LM/LMv2 Response", buf, lmOffset, lmLen, lmMaxLen, pDebugLog);
                    logHexField("NTLM/NTLMv2 Response", buf, ntlmOffset, ntlmLen, ntlmMaxLen, pDebugLog);
                    logHexField("Session Key", buf, sessOffset, sessLen, sessMaxLen, pDebugLog);
                }

            } catch (Throwable ioe) {

                pDebugLog.append("Log token error: " + FileException.describe(ioe)).append("\r\n");
            }
        } else if ((pToken[0] & 0x60) == 0x60 ) {
            // check for SPNEGO
            pDebugLog.append("Found GSS-API token:").append("\r\n");
            try {
                 Asn1Reader reader = new Asn1Reader(pToken);
                 reader.enter();
                 String oid = reader.readOid();
                 pDebugLog.append("\tOID: ").append(oid).append("\r\n");
                 // if OID is for SPNEGO
                 if (oid!=null && oid.equals("1.3.6.1.5.5.2")) {

                     pDebugLog.append("\tFound SPNEGO token. ");

                     reader = reader.next();

                     // [0] NegTokenInit
                     if (reader.tag() == 160) {

                        pDebugLog.append("Init token (NegTokenInit):").append("\r\n");
                        reader = reader.next();

                         while (!reader.isEnd()) {
                             Asn1Reader subReader = reader.next();
                             // [0] mechanism type list
                             if (subReader.tag() == 160) {
                                 pDebugLog.append("\t\tFound mech types: ").append("\r\n");

                                 subReader = subReader.next();
                                 while (!subReader.isEnd()) {
                                    pDebugLog.append("\t\t\t").append(subReader.readOid()).append("\r\n");
                                 }
                             }
                             // [2] mechanism token
                             else if (subReader.tag() == 162) {
                                 byte[] mechToken = subReader.contents();
                                 pDebugLog.append("\t\tFound mech token, length is ").append(mechToken.length).append(".");

                                 if (mechToken.length>0 && ((mechToken[0] & 0x60) == 0x60) ) {
                                     Asn1Reader kReader = new Asn1Reader(mechToken);
                                     kReader.enter();

                                     oid = kReader.readOid();
                                     if (oid!=null && oid.equals("1.2.840.113554.1.2.2")) {
                                         pDebugLog.append(" Kerberos ");
                                         int tokType = kReader.readRawByte();
                                         kReader.readRawByte();
                                         if (tokType == 1) {
                                             pDebugLog.append("KRB_AP_REQ token:").append("\r\n");
                                             logKerberosToken(kReader, pDebugLog, "\t\t\t");
                                         } else if (tokType == 2) {
                                             pDebugLog.append("KRB_AP_REP token:").append("\r\n");
                                             logKerberosToken(kReader, pDebugLog, "\t\t\t");
                                         } else if (tokType == 3) {
                                             pDebugLog.append("KRB_ERROR token:").append("\r\n");
                                             logKerberosToken(kReader, pDebugLog, "\t\t\t");
                                         } else {
                                             pDebugLog.append("Unknown type(").append(tokType).append(")").append("\r\n");
                                         }
                                     } else {
                                         pDebugLog.append("\t\tUnknown mech token, OID is ").append(oid).append("\r\n");
                                     }
                                 } else {
                                     pDebugLog.append("\r\n");
                                 }
                             }
                         }
                     }
                     // [1] NegTokenTarg
                     else if (reader.tag() == 161) {
                        pDebugLog.append("Response token (NegTokenTarg).").append("\r\n");
                     }
                     else {
                        pDebugLog.append("Unknown token type (").append(reader.tag()).append(").").append("\r\n");
                     }
                 } else {
                    pDebugLog.append("Unknown token OID.");
                 }
            } catch (Throwable ioe) {
                pDebugLog.append("Log token error: " + FileException.describe(ioe)).append("\r\n");
            }
        } else {
            pDebugLog.append("Unknown token type.").append("\r\n");
        }

        pDebugLog.append("\tRaw Data: ").append(toHexString(pToken)).append("\r\n");
    }

    private static void logNtlmVersion(NtlmBufferImpl buf, StringBuffer pDebugLog) {
        pDebugLog.append("\tOS Version: Version ");
        pDebugLog.append(buf.readByte());
        pDebugLog.append('.');
        pDebugLog.append(buf.readByte());
        pDebugLog.append(" (Build ");
        pDebugLog.append(buf.readShort());
        pDebugLog.append("); ");

        buf.readBytes(3); // reserved bytes not needed
        pDebugLog.append("NTLM Current Revision ");
        pDebugLog.append(buf.readByte()).append("\r\n");
    }

    private static void logStringField(String pLabel, NtlmBufferImpl pBuf, int pOffset, int pLen, int pMaxLen, String pEnc, StringBuffer pDebugLog) {
        if (pLen > 0) {
            byte[] bytes = pBuf.readAt(pOffset, (pLen < pMaxLen ? pLen : pMaxLen));
            pDebugLog.append("\t" + pLabel + ": ").append(decodeString(bytes, pEnc)).append("\r\n");
        }
    }

    private static void logHexField(String pLabel, NtlmBufferImpl pBuf, int pOffset, int pLen, int pMaxLen, StringBuffer pDebugLog) {
        if (pLen > 0) {
            byte[] bytes = pBuf.readAt(pOffset, (pLen < pMaxLen ? pLen : pMaxLen));
            pDebugLog.append("\t" + pLabel + ": ").append(ByteArrays.toText(ByteArrays.toHexBlocks(8, bytes, true))).append("\r\n");
        }
    }

    private static void logKerberosToken(Asn1Reader pToken, StringBuffer pDebugLog, String pTabs) {

        if (pToken == null || pDebugLog == null) {
            return;
        }

        if (pTabs == null) {
            pTabs = "";
        }

        Asn1Reader subReader = pToken.next();
        subReader.enter();
        Asn1Reader tokenTagNode = subReader.next();
        pDebugLog.append(pTabs).append("Pvno : ").append(tokenTagNode.readInteger()).append("\r\n");
        tokenTagNode = subReader.next();
        int msgType = tokenTagNode.readInteger();
        pDebugLog.append(pTabs).append("NSG Type : ");
        if (msgType == 14) {
            pDebugLog.append("AP-REQ (14)").append("\r\n");
            tokenTagNode = subReader.next();
            pDebugLog.append(pTabs).append("APOptions: ");
            byte[] appOpts = tokenTagNode.contents();
            if (appOpts!=null && appOpts.length >= 4) {
                 pDebugLog.append("use-session-key(").append(((appOpts[appOpts.length-4] & 0x40) == 0x40)?"1":"0").append(") ");
                 pDebugLog.append("mutual-required(").append(((appOpts[appOpts.length-4] & 0x20) == 0x20)?"1":"0").append(") ");
                 pDebugLog.append(ByteArrays.toText(ByteArrays.toHexBlocks(8, appOpts, true))).append("\r\n");
            } else {
                 pDebugLog.append("Unknown").append("\r\n");
            }

            // Ticket Seq
            Asn1Reader ticketReader = subReader.next().next();
            ticketReader.enter();
            tokenTagNode = ticketReader.next();
            pDebugLog.append(pTabs).append("Ticket: ").append("\r\n");
            pDebugLog.append(pTabs).append("\tTkt-vno: ").append(tokenTagNode.readInteger()).append("\r\n");
            tokenTagNode = ticketReader.next();
            pDebugLog.append(pTabs).append("\tRealm: ").append(ByteArrays.toAsciiString(tokenTagNode.contents())).append("\r\n");
            tokenTagNode = ticketReader.next();
            tokenTagNode.enter();
            pDebugLog.append(pTabs).append("\tPrincipal Name: type(").append(tokenTagNode.next().readInteger()).append(")").append("\r\n");
            tokenTagNode = tokenTagNode.next();
            tokenTagNode.enter();
            while (!tokenTagNode.isEnd()) {
                 pDebugLog.append(pTabs).append("\t\tName: ").append(ByteArrays.toAsciiString(tokenTagNode.contents())).append("\r\n");
            }

            // Authenticator
            tokenTagNode = subReader.next().next();
            tokenTagNode.enter();
            pDebugLog.append(pTabs).append("Authenticator Encryption Type: ").append(tokenTagNode.readInteger()).append("\r\n");
        } else if (msgType == 30) {
            pDebugLog.append("KRB-ERROR (30)").append("\r\n");
        } else {
            pDebugLog.append("Unknown (").append(msgType).append(")").append("\r\n");
        }
    }

}
