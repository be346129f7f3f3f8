/*
 * Runs one end of an SSL 3.0 to TLS 1.3 connection over a transport reached through a TlsListener.
 * feedData takes raw bytes in, and finished records leave through writeRecord and the listener's
 * write method. Incoming bytes are joined with any held partial record, cut into records,
 * decrypted once a read cipher is active and dispatched by content type; handshake messages are
 * reassembled and routed to one handler per message type. The handlers share writeState (being
 * negotiated), readState (protecting records now), handshakeState and the handshakeMessages
 * transcript behind every hash, signature and Finished check. A client starts by sending
 * ClientHello from beginHandshake, while a server waits for the peer's hello.
 */
package DordeVik;

import java.util.Vector;

class TlsConnection
{

    /**
     * Point-format list placed in the ec_point_formats extension (type 11) of ClientHello, and of
     * a ServerHello for an elliptic-curve suite. Its one entry, 0, is the uncompressed format in
     * the TLS standard.
     */
    public static final int[] ecPointFormats = new int[] {0};
    /**
     * Role flag. True makes this end send the first hello, fill the client random and check the
     * server certificate against serverName. False makes it wait for a ClientHello and also accept
     * SSL 2.0-framed hellos.
     */
    private boolean client = true;
    /**
     * Held for the whole of sendData, so application writes from several threads are sent one
     * after another and never interleave their fragments.
     */
    private Object writeLock = new Object();
    /**
     * Guards only the joining of pendingBuffer with newly fed bytes in feedData; record processing
     * itself runs outside this lock.
     */
    private Object readLock = new Object();
    /**
     * Bytes of a record that has not fully arrived, kept by retainPending between feedData calls
     * and put in front of the next input; null when nothing is held.
     */
    private byte[] pendingBuffer = null;
    /**
     * State whose ciphers protect the records on the wire right now: its readCipher decrypts
     * incoming records and its writeCipher encrypts outgoing ones. While it is null,
     * sendRecordBytes and handleRecord pass records as plain text.
     */
    private ConnectionState readState = null;
    /**
     * State being negotiated by the current handshake. It is created afresh for each new
     * ClientHello, except the second ClientHello after a TLS 1.3 retry, which must keep the retry
     * data.
     */
    private ConnectionState writeState = null;
    /**
     * Handshake step number checked by the message handlers. Values set in this class: 0 after
     * sending ClientHello, 1 after a pre-1.3 ServerHello, 2 for a server awaiting ClientHello, 3
     * and 31 where a Certificate may come, 4 after a Certificate, 8 while Finished or
     * ClientKeyExchange is awaited, 10 once a handshake finished, 20 after closing, 30 after a TLS
     * 1.3 ServerHello.
     */
    private int handshakeState = 0;
    /**
     * Transcript of every recorded handshake message in wire order. Hashes of it feed key
     * derivation, CertificateVerify and Finished. finishHandshake sets it to null, so it only
     * exists during a handshake.
     */
    private NtlmBuffer handshakeMessages = null;
    private boolean clientAuth = false;
    /**
     * Local certificate offered to the peer. A server reads it in handleClientHello, where the
     * connection-request listener may swap it for another one.
     */
    private Context certificate = null;
    /**
     * Client-side session saved when ChangeCipherSpec is sent. newConnectionState offers its ID
     * and master secret again when it is resumable, resumption is enabled and its host matches
     * serverName.
     */
    private SessionEntry session = null;
    private boolean sessionResumeEnabled = true;
    private boolean renegotiationAllowed = false;
    private boolean sessionResumed = false;
    /**
     * Server-side cache. Sessions are put here when ChangeCipherSpec is sent and looked up by the
     * ID a ClientHello carries; without a cache no session is resumed on the server.
     */
    private SessionCache sessionStore = null;
    /**
     * Bit mask of enabled versions, two bits each: 0x30 SSL 3.0, 0xc0 TLS 1.0, 0x300 TLS 1.1,
     * 0xc00 TLS 1.2, 0x3000 TLS 1.3. A version counts as enabled when either of its bits is set,
     * so the default 65535 enables all five.
     */
    private int protocolFlags = 65535;
    private String serverName = null;
    /**
     * When non-null, writeRecord appends records here instead of sending them, so a whole flight
     * of handshake messages reaches the listener in one write; flushBuffering sends and clears it.
     */
    private NtlmBuffer recordBuffer = null;
    /**
     * Stored upper-cased, with null or empty input replaced by "*". It is passed unchanged into
     * cipher suite listing and selection.
     */
    private String hostnameRule = "*";
    /**
     * Decrypted application bytes the listener has not yet accepted; handleApplicationData offers
     * them again before any newer data.
     */
    private byte[] pendingAppData = null;
    /**
     * Start of a handshake message whose body continues in the next record; handleRecord puts it
     * in front of that record's payload.
     */
    private byte[] pendingFragment = null;
    /**
     * Passed to certificate chain verification. When its top bit (0x80000000) is set, a client
     * verifies without giving the server name.
     */
    private int verifyFlags = 0;
    private boolean renegotiationEnabled = true;
    /**
     * Hash-signature pairs for TLS 1.2 and older, in the form parseSignatureAlgorithms reads. They
     * are sent in ClientHello when TLS 1.3 is off and handed to chain verification on a TLS 1.2
     * client.
     */
    private String signatureAlgorithms = "sha1-rsa,sha1-dsa,sha1-ecdsa,sha224-rsa,sha224-dsa,sha224-ecdsa,sha256-rsa,sha256-dsa,sha256-ecdsa,sha384-rsa,sha384-dsa,sha384-ecdsa,sha512-rsa,sha512-dsa,sha512-ecdsa";
    private String applicationProtocols = "";
    private String negotiatedProtocol = "";
    private boolean allowWeakDh = false;
    private int dhKeySize = 1024;
    /**
     * Elliptic-curve groups usable for ECDHE below TLS 1.3; listed in ClientHello and intersected
     * with the client's list on a server.
     */
    private String supportedGroups = "ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1";
    private boolean defaultCiphersEnabled = true;
    private boolean debug = false;
    private boolean dumpPackets = false;
    private boolean crlCheck = false;
    private String certificateAlias = "";
    private String trustStore = "";
    private boolean tls13Negotiated = false;
    /**
     * Version codes placed in the client's last supported_versions extension, highest first. A TLS
     * 1.3 ServerHello must pick one of them.
     */
    private Vector supportedVersions = new Vector();
    /**
     * Suite codes offered in the last ClientHello; a ServerHello naming any other suite is
     * rejected.
     */
    private int[] cipherSuites = new int[0];
    private String tls13SignatureAlgorithms = "rsa_pss_sha256,rsa_pss_sha384,rsa_pss_sha512,rsa_pkcs1_sha256,rsa_pkcs1_sha384,rsa_pkcs1_sha512,ecdsa_secp256r1_sha256,ecdsa_secp384r1_sha384,ecdsa_secp521r1_sha512,ed25519,ed448";
    private String tls13SupportedGroups = "ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,ffdhe_2048,ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192";
    /**
     * Groups that get a generated key share in the first ClientHello. buildExtensions tests each
     * configured TLS 1.3 group name with contains against this string.
     */
    private String keyShareGroups = "ecdhe_x25519,ecdhe_secp256r1,ecdhe_secp384r1,ffdhe_2048,ffdhe_3072";
    /**
     * KeyExchange objects created for the shares offered in the last ClientHello;
     * handleServerHello picks the one whose group the server chose.
     */
    private Vector keyShares = new Vector();
    /**
     * Group ids listed in the last ClientHello's supported_groups extension, in the same order.
     */
    private Vector offeredGroupIds = new Vector();
    /**
     * Already-encoded extension bytes appended verbatim after all built extensions in ClientHello;
     * they count toward the extension block length.
     */
    private byte[] extraExtensions = Constants.EMPTY;
    private String crlUrl = "";
    /**
     * Verify data of the last Finished this side sent. The next ClientHello carries it in the
     * renegotiation_info extension (65281); it is empty before any handshake.
     */
    private byte[] localVerifyData = Constants.EMPTY;
    /**
     * Set when a handshake failure is reported to a log listener that is an SshSessionBase, just
     * before that listener's onHandshakeFinished is called.
     */
    protected FileException lastError = null;
    private TlsListener connectionListener = null;
    private LogListener logListener = null;
    private CertificateListener certificateListener = null;
    /**
     * When true, sendRecord passes buffers to writeRecord with no record header or encryption, and
     * handleFinished switches the read context before checking Finished.
     */
    private boolean earlyDataEnabled = false;
    /**
     * TLS 1.3 handshake traffic secrets, derived from the handshake secret in
     * deriveTls13HandshakeKeys; the handshake keys, IVs and finished keys are expanded from them.
     */
    private byte[] clientHandshakeSecret = null;
    private byte[] serverHandshakeSecret = null;
    /**
     * TLS 1.3 application traffic secrets derived in deriveTls13Secrets. The keys and IVs expanded
     * from them are put in place by activateKeys.
     */
    private byte[] clientTrafficSecret = null;
    private byte[] serverTrafficSecret = null;
    /**
     * Body of extension 65445 taken from the server's EncryptedExtensions. buildExtensions sends
     * it back unchanged in later ClientHellos while earlyDataEnabled is true.
     */
    private byte[] earlyDataExtension = null;

    /**
     * The verify flags are kept for chain checks. Every other setting starts at its field default
     * and can be changed through the setters before beginHandshake.
     */
    public TlsConnection(boolean client, int verifyFlags)
    {

        this.client = client;
        this.verifyFlags = verifyFlags;
    }

    public void setDebug(boolean debug)
    {

        this.debug = debug;
    }

    public void setCertificate(Context certificate)
    {

        this.certificate = certificate;
    }

    public void setClientAuth(boolean clientAuth)
    {

        this.clientAuth = clientAuth;
    }

    public Object getSession()
    {

        return this.session;
    }

    /**
     * Only a SessionEntry is accepted; any other object, including null, leaves the current
     * session in place.
     */
    public void setSession(Object session)
    {

        if (session instanceof SessionEntry) {

            this.session = (SessionEntry)session;
        }
    }

    public void setSessionStore(SessionCache store)
    {

        this.sessionStore = store;
    }

    public void setProtocolFlags(int flags)
    {

        this.protocolFlags = flags;
    }

    public void setDefaultCiphersEnabled(boolean enabled)
    {

        this.defaultCiphersEnabled = enabled;
    }

    public void setSupportedGroups(String groups)
    {

        this.supportedGroups = groups;
    }

    public void setSignatureAlgorithms(String algs)
    {

        this.signatureAlgorithms = algs;
    }

    public void setTls13SignatureAlgorithms(String algs)
    {

        this.tls13SignatureAlgorithms = algs;
    }

    public void setTls13SupportedGroups(String groups)
    {

        this.tls13SupportedGroups = groups;
    }

    public void setKeyShareGroups(String groups)
    {

        this.keyShareGroups = groups;
    }

    public void setPacketDump(boolean dump)
    {

        this.dumpPackets = dump;
    }

    public void setCertificateAlias(String alias)
    {

        this.certificateAlias = alias;
    }

    public void setTrustStore(String path)
    {

        this.trustStore = path;
    }

    public void setCrlCheck(boolean enabled)
    {

        this.crlCheck = enabled;
    }

    public void setApplicationProtocols(String protocols)
    {

        this.applicationProtocols = protocols;
    }

    public String getNegotiatedProtocol()
    {

        return this.negotiatedProtocol;
    }

    public void setAllowWeakDh(boolean allow)
    {

        this.allowWeakDh = allow;
    }

    public void setDhKeySize(int size)
    {

        this.dhKeySize = size;
    }

    public void setCrlUrl(String url)
    {

        this.crlUrl = url;
    }

    /**
     * Each version check masks protocolFlags with that version's two bits. Example: flags 0x3c00
     * enable TLS 1.2 and 1.3 but make this SSL 3.0 check false, since 0x3c00 & 0x30 is 0.
     */
    public boolean isSsl3Enabled()
    {

        return (this.protocolFlags & 0x30) != 0;
    }

    public boolean isTls10Enabled()
    {

        return (this.protocolFlags & 0xc0) != 0;
    }

    public boolean isTls11Enabled()
    {

        return (this.protocolFlags & 0x300) != 0;
    }

    public boolean isTls12Enabled()
    {

        return (this.protocolFlags & 0xc00) != 0;
    }

    public boolean isTls13Enabled()
    {

        return (this.protocolFlags & 0x3000) != 0;
    }

    public void setServerName(String host)
    {

        this.serverName = host;
    }

    public String getHostnameRule()
    {

        return this.hostnameRule;
    }

    /**
     * Empty input resets the rule to "*". The stored rule is upper-cased, so "abc" is kept as
     * "ABC".
     */
    public void setHostnameRule(String rule)
    {

        if (rule == null || rule.length() == 0) {

            rule = "*";
        }

        this.hostnameRule = rule.toUpperCase();
    }

    public void setSessionResumeEnabled(boolean enabled)
    {

        this.sessionResumeEnabled = enabled;
    }

    public boolean isRenegotiationAllowed()
    {

        return this.renegotiationAllowed;
    }

    public void setRenegotiationAllowed(boolean allowed)
    {

        this.renegotiationAllowed = allowed;
    }

    public void setRenegotiationEnabled(boolean enabled)
    {

        this.renegotiationEnabled = enabled;
    }

    public boolean isRenegotiationEnabled()
    {

        return this.renegotiationEnabled;
    }

    public void setExtraExtensions(byte[] data)
    {

        this.extraExtensions = data;
    }

    /**
     * True in every state except 10 (handshake finished) and 20 (closed); sendData and
     * writeFragments wait while this holds.
     */
    public boolean isHandshaking()
    {

        return this.handshakeState != 10 && this.handshakeState != 20;
    }

    /**
     * Keeps the listener that receives all outgoing bytes and events, then drops both cipher
     * states so records start unprotected. A client sends its first hello at once; a server enters
     * state 2 so the next record is read as a ClientHello. Any failure is reported through
     * handleError and rethrown wrapped.
     */
    public void beginHandshake(TlsListener listener)
        throws FileException
    {

        this.connectionListener = listener;

        try {

            this.writeState = null;
            this.readState = null;
            this.negotiatedProtocol = "";

            if (this.client) {

                startConnection();
            }
            else {

                this.handshakeState = 2;
            }
        }
        catch (Exception e) {

            handleError(e);
            throw new FileException(e);
        }
    }

    /**
     * The first call sends a warning close_notify (level 1, description 0) and marks the
     * connection closed (state 20); errors while sending are ignored. A later call only drops the
     * connection listener, so nothing more is reported.
     */
    public void close()
    {

        if (this.handshakeState != 20) {

            try {

                sendAlertPair(1, 0);
            }
            catch (Exception e) {
            }

            this.handshakeState = 20;
        }
        else {

            this.connectionListener = null;
        }
    }

    /**
     * Accepts transport bytes at any boundary. Held bytes of an unfinished record are put in front
     * of the new ones under readLock, then every complete record is processed. A failure is
     * reported through handleError and rethrown as a FileException. If the state is 20 afterwards,
     * the listener's setConnected(true) is called.
     */
    public void feedData(byte[] buf, int offset, int len)
        throws FileException
    {

        // An empty chunk returns before pendingBuffer or the listener is touched.
        if (len == 0) {

            return;
        }

        Exception error = null;
        NtlmBuffer data;

        synchronized (this.readLock) {

            // Example: 3 held bytes and 10 new ones build a 13-byte buffer with the held bytes
            // first, so a record split across calls is read whole.
            int pendingLen = this.pendingBuffer != null ? this.pendingBuffer.length : 0;
            data = new NtlmBuffer(pendingLen + len);

            if (pendingLen > 0) {

                data.writeBytes(this.pendingBuffer);
            }

            data.writeRange(buf, offset, len);
        }

        try {

            processRecords(data);
        }
        catch (Exception e) {

            error = e;
        }

        if (error != null) {

            handleError(error);

            if (error instanceof FileException) {

                throw (FileException)error;
            }

            throw new FileException(error);
        }

        if (this.handshakeState == 20 && this.connectionListener != null) {

            this.connectionListener.setConnected(true);
        }
    }

    /**
     * Sends application data under writeLock. In state 20 the bytes go straight to the listener's
     * write with no record framing. Otherwise the call waits for any running handshake to finish,
     * then splits and protects the data in writeFragments. Failures are reported through
     * handleError and rethrown as FileException.
     */
    public void sendData(byte[] buf, int offset, int len, int writeMode)
        throws FileException
    {

        synchronized (this.writeLock) {

            if (this.handshakeState == 20 && this.connectionListener != null) {

                this.connectionListener.write(buf, offset, len, writeMode, len);
                return;
            }

            // flushWrites waits inside the listener; the loop repeats the wait until isHandshaking
            // turns false.
            while (isHandshaking()) {

                flushWrites();
            }

            try {

                writeFragments(buf, offset, len, writeMode);
            }
            catch (Exception e) {

                handleError(e);

                if (e instanceof FileException) {

                    throw (FileException)e;
                }

                throw new FileException(e);
            }
        }
    }

    /**
     * One object may play both roles. Each instanceof test is independent, so a listener
     * implementing both interfaces is stored in both fields.
     */
    public void setListeners(Object listener)
    {

        if (listener instanceof LogListener) {

            this.logListener = (LogListener)listener;
        }

        if (listener instanceof CertificateListener) {

            this.certificateListener = (CertificateListener)listener;
        }
    }

    // TLS 1.0/1.1 states use the combined digest provider
    private Md5Digest selectProvider(String algorithm)
        throws CryptoException
    {

        // A state counts as legacy when it is TLS but neither SSL 3.0 nor TLS 1.2. The write state
        // is only consulted when the read state does not qualify, so a null read state with a TLS
        // 1.0 write state still selects the compat digest.
        boolean legacy = (this.readState != null &&
                          this.readState.isTls() &&
                          !this.readState.isSsl3() &&
                          !this.readState.isTls12());

        if (!legacy) {

            legacy = (this.writeState != null &&
                      this.writeState.isTls() &&
                      !this.writeState.isSsl3() &&
                      !this.writeState.isTls12());
        }

        if (legacy) {

            return CryptoFactory.compatDigest(algorithm);
        }

        return CryptoFactory.digest(algorithm);
    }

    /**
     * Reports a problem to the connection listener as a FileException with the given code. No
     * alert record is sent to the peer and the handshake goes on.
     */
    private void sendAlert(int errorCode, String message)
    {

        if (this.connectionListener != null) {

            this.connectionListener.onError(new FileException(errorCode, message));
        }

        if (this.logListener != null) {

        }
    }

    /**
     * Turns any failure into a FileException and reports it to the connection listener. When no
     * handshake has completed (state other than 10) it also ends the handshake through
     * notifyFailure.
     */
    private void handleError(Exception error)
    {

        FileException fileError;

        if (error instanceof FileException) {

            fileError = (FileException)error;
        }
        else {

            fileError = new FileException(error);
        }

        if (this.connectionListener != null) {

            this.connectionListener.onError(fileError);
        }

        if (this.logListener != null) {

        }

        if (this.handshakeState != 10) {

            notifyFailure(fileError);
        }
    }

    private void logMessage(String text)
    {

        if (this.logListener != null) {

            this.logListener.log(text);
        }
    }

    /**
     * The listener gets a one-element array preset to accept only a clean result (verifyResults 0)
     * and may flip it. Non-zero results are prefixed to the message as bracketed hex. Without a
     * log listener the raw result decides alone.
     */
    private boolean notifyCertificateCheck(byte[] raw, Context cert, int verifyResults, String verifyMessage)
    {

        if (this.logListener != null) {

            boolean[] accept = new boolean[] {verifyResults == 0};
            String msg = verifyMessage;

            if (verifyResults != 0) {

                msg = "[" + ByteArrays.toHex(verifyResults) + "] " + msg;
            }

            this.logListener.verifyServerCertificate(raw, cert.pem(), cert.certificateInfo(), msg, accept);
            return accept[0];
        }

        return verifyResults == 0;
    }

    /**
     * Signals the end of a handshake. A null error means success, as passed by finishHandshake;
     * otherwise the error is kept in lastError for an SshSessionBase listener. The connection
     * listener's handshakeEnded is called either way.
     */
    private void notifyFailure(FileException error)
    {

        if (this.logListener != null && this.logListener instanceof SshSessionBase) {

            SshSessionBase base = (SshSessionBase)this.logListener;
            this.lastError = error;
            base.onHandshakeFinished(error);
        }

        if (this.connectionListener != null) {

            this.connectionListener.handshakeEnded();
        }
    }

    /**
     * The id, subject, attribute and PEM arrays are passed so the certificate listener can
     * overwrite their single elements; handleClientHello reads them back to decide whether to
     * switch certificates.
     */
    private void notifyConnectionRequest(String cipherList, String hashList, int[] id, String[] subject, String[] attributes, String[] pem)
    {

        if (this.certificateListener != null) {

            this.certificateListener.onConnectionRequest("", cipherList, hashList, id, subject, attributes, pem);
        }
    }

    /**
     * Server-side counterpart of notifyCertificateCheck: the certificate listener sees the
     * client's chain and may overturn the preset decision in the one-element accept array.
     */
    private boolean notifyPeerCertificateCheck(byte[] raw, Context cert, int verifyResults, String verifyMessage)
    {

        String msg = verifyMessage;

        if (this.certificateListener != null) {

            boolean[] accept = new boolean[] {verifyResults == 0};

            if (verifyResults != 0) {

                msg = "[" + ByteArrays.toHex(verifyResults) + "] " + msg;
            }

            this.certificateListener.verifyClientCertificate("", raw, cert.pem(), cert.certificateInfo(), msg, accept);
            return accept[0];
        }

        return verifyResults == 0;
    }

    /**
     * Waits in the listener for handshake progress; with no listener it returns at once.
     */
    private void flushWrites()
    {

        if (this.connectionListener != null) {

            this.connectionListener.waitForHandshake();
        }
    }

    /**
     * Starts collecting outgoing records in a fresh 16 KB buffer; every writeRecord until
     * flushBuffering lands here.
     */
    private void startBuffering()
    {

        this.recordBuffer = new NtlmBuffer(1024 * 16);
    }

    /**
     * The field is cleared before writing, so writeRecord sends the collected bytes to the
     * listener instead of appending them to the buffer they came from.
     */
    private void flushBuffering()
        throws Exception
    {

        NtlmBuffer buffer = this.recordBuffer;
        this.recordBuffer = null;
        writeRecord(buffer);
    }

    /**
     * Cuts data into records of at most 16384 bytes, the TLS plain-text limit. Example: 40000
     * bytes go out as 16384, 16384 and 7232. After each record, writeMode 2 hands the listener a
     * copy of that chunk and writeMode 3 a null notification.
     */
    private void writeFragments(byte[] buf, int offset, int len, int writeMode)
        throws Exception
    {

        int writeLen;

        for (int remaining = len; remaining > 0; remaining -= writeLen) {

            writeLen = Math.min(1024 * 16, remaining);

            // A renegotiation may start between fragments, so each fragment waits again until the
            // handshake is over.
            while (isHandshaking()) {

                flushWrites();
            }

            // Type 23 is application data; the record version comes from the read state, which
            // holds the keys in use.
            sendRecordBytes((byte)23, this.readState.version, buf, offset, writeLen);

            if (writeMode == 2 && this.connectionListener != null) {

                byte[] tmp = ByteArrays.slice(buf, offset, writeLen);
                this.connectionListener.onDataSent(tmp);
            }
            else if (writeMode == 3 && this.connectionListener != null) {

                this.connectionListener.onDataSent(null);
            }

            offset += writeLen;
        }
    }

    /**
     * Either passes the buffer on untouched when earlyDataEnabled is set, or frames it as a record
     * of the given type and version.
     */
    private void sendRecord(byte type, short version, NtlmBuffer vectorBuf)
        throws Exception
    {

        if (this.earlyDataEnabled) {

            writeRecord(vectorBuf);

            if (this.dumpPackets) {

                dumpRecord(vectorBuf, null, true);
            }
        }
        else {

            sendRecordBytes(type, version, vectorBuf.array(), 0, vectorBuf.length());
        }
    }

    /**
     * Builds the 5-byte header (type, version, 2-byte length) in front of the data. Under TLS 1.3
     * the header version is always 771, the TLS 1.2 code. Once the read state has an active write
     * cipher the record is encrypted; before that it is sent, and optionally dumped, as plain
     * text.
     */
    private void sendRecordBytes(byte type, short version, byte[] buf, int offset, int len)
        throws Exception
    {

        if (this.tls13Negotiated) {

            version = 771;
        }

        NtlmBuffer record = newRecord(type, version);
        record.writeUInt16(len);
        record.writeRange(buf, offset, len);

        if (this.readState != null && this.readState.isWriteEncrypted()) {

            // The header has just been written, so the cursor is moved back for
            // sendApplicationRecord to read type, version and length from it.
            record.rewind();
            sendApplicationRecord(record);
        }
        else {

            writeRecord(record);

            if (this.dumpPackets) {

                dumpRecord(record, null, true);
            }
        }
    }

    /**
     * Fills in the message length, appends the complete message to the transcript and then sends
     * it. Appending before sending keeps the transcript in wire order, which every later hash,
     * signature and Finished check relies on.
     */
    private void sendHandshake(NtlmBuffer handshake)
        throws Exception
    {

        writeHandshakeLength(handshake);
        this.handshakeMessages.writeBytes(handshake.array());
        sendRecord((byte)22, this.writeState.version, handshake);
    }

    /**
     * Writes the body length into bytes 1 to 3, after the type byte. Example: a 40-byte message
     * including its 4-byte header gets length 36.
     */
    private void writeHandshakeLength(NtlmBuffer handshake)
    {

        handshake.putUInt24(1, handshake.length() - 4);
    }

    /**
     * Sends a fatal alert (level 2) with the given description, then aborts the handshake with the
     * message.
     */
    private void throwAlert(int description, String message)
        throws Exception
    {

        sendAlertPair(2, description);
        throw new FileException(message);
    }

    // Encrypts a plain record with the current write cipher and sends it
    private void sendApplicationRecord(NtlmBuffer plainText)
        throws Exception
    {

        // Reads back the 5-byte header that sendRecordBytes wrote; the original type is kept
        // because TLS 1.3 hides it inside the encrypted payload.
        byte contentType = plainText.readByte();
        byte realType = contentType;
        short version = plainText.readShort();

        // TLS 1.3 always shows application data (23) as the outer type; the real type travels
        // encrypted.
        if (this.tls13Negotiated) {

            contentType = 23;
        }

        short bufferLen = plainText.readShort();
        NtlmBuffer buffer = new NtlmBuffer();
        // For block ciphers this IV length also serves as the block size for padding and the size
        // of the explicit IV.
        int blockSize = this.readState.writeCipher.suite.ivLength();
        byte[] plainBuf = plainText.readBytes(bufferLen);

        // TLS 1.3 inner plain text is the data, then the real content type byte, then zero
        // padding. The padding length is fixed at 0, so a 100-byte message becomes 101 bytes.
        if (this.tls13Negotiated) {

            dumpHex("AEAD plainText", plainBuf);
            int recordPadding = 0;
            byte[] plain = new byte[plainBuf.length + 1 + recordPadding];
            System.arraycopy(plainBuf, 0, plain, 0, plainBuf.length);
            plain[plainBuf.length] = realType;

            for (int i = 0; i < recordPadding; i++) {

                plain[plainBuf.length + i + 1] = 0;
            }

            plainBuf = plain;
            dumpHex("AEAD plainTextWithPadding", plain);
        }

        NtlmBuffer record = newRecord(contentType, version);

        if (this.readState.writeCipher.suite.isAead()) {

            NtlmBuffer nonce = new NtlmBuffer();
            NtlmBuffer additionalData = new NtlmBuffer();
            // Each record takes the next write sequence number; both sides must count in step or
            // the nonce and MAC checks fail.
            long seqNum = this.readState.writeCipher.nextSequenceNumber();

            // TLS 1.3 nonce is the fixed IV with the sequence number XORed into its end. The
            // additional data is the outer header carrying the cipher-text length. Example: 101
            // bytes of inner plain text with a 16-byte tag give length 117.
            if (this.tls13Negotiated) {

                nonce.writeBytes(applySequenceNumber(this.readState.writeCipher.fixedIv(), seqNum));
                additionalData.writeByte(contentType);
                additionalData.writeShort(version);
                additionalData.writeUInt16(plainBuf.length + this.readState.writeCipher.suite.tagLength());
            }
            else {

                // TLS 1.2 AEAD nonce is the 4-byte implicit IV followed by the 8-byte sequence
                // number, which is also sent in clear. The additional data covers sequence number,
                // type, version and plain-text length.
                nonce.writeBytes(this.readState.writeCipher.fixedIv());
                nonce.writeLong(seqNum);
                additionalData.writeLong(seqNum);
                additionalData.writeByte(contentType);
                additionalData.writeShort(version);
                additionalData.writeUInt16(bufferLen);
            }

            this.readState.writeCipher.suite.initAead(nonce.toByteArray(), additionalData.toByteArray(), null);

            if (this.debug) {

                dumpHex("AEAD encrypt Nonce", nonce.toByteArray());
                dumpHex("AEAD encrypt additional_data", additionalData.toByteArray());
                dumpHex("AEAD encrypt Key", this.readState.writeCipher.suite.key());
            }

            byte[] encryptedData = this.readState.writeCipher.suite.encrypt(plainBuf);
            dumpHex("AEAD encrypted data+tag", encryptedData);

            // In the TLS 1.2 form the 8 explicit nonce bytes precede the cipher text, so the
            // record length is 8 more than the encrypted output.
            if (this.tls13Negotiated) {

                record.writeUInt16(encryptedData.length);
                record.writeBytes(encryptedData);
            }
            else {

                record.writeUInt16(8 + encryptedData.length);
                record.writeLong(seqNum);
                record.writeBytes(encryptedData);
            }

            writeRecord(record);
        }
        else {

            // Block ciphers with an explicit IV start the plain text with a random block of IV
            // length.
            if (!this.readState.writeCipher.suite.isStream() && this.readState.usesExplicitIv()) {

                buffer.writeBytes(CryptoFactory.randomBytes(blockSize));
            }

            buffer.writeBytes(plainBuf);
            // The MAC covers the data and the current sequence number and is appended before
            // padding, so padding comes last and is encrypted with everything else.
            appendRecordMac(plainBuf, buffer, this.readState.writeCipher.nextSequenceNumber(), contentType);

            if (!this.readState.writeCipher.suite.isStream()) {

                // Padding makes data, MAC, padding bytes and the final length byte a multiple of
                // the block size. Example: 37 bytes with block size 16 give 16 - 38 % 16 = 10, so
                // ten bytes of value 10 and a length byte 10 follow, 48 bytes in all. When the
                // result is 16 the padding becomes 0.
                int padding = blockSize - (buffer.length() + 1) % blockSize;

                if (padding == blockSize) {

                    padding = 0;
                }

                for (int i = 0; i < padding; i++) {

                    buffer.writeUInt8(padding);
                }

                buffer.writeUInt8(padding);
            }

            byte[] finalBuf = buffer.toByteArray();
            dumpHex("Plain", finalBuf);
            byte[] encryptedBuf = this.readState.writeCipher.suite.encrypt(finalBuf);
            dumpHex("Encrypted", encryptedBuf);
            record.writeUInt16(encryptedBuf.length);
            record.writeBytes(encryptedBuf);
            writeRecord(record);
        }

        // The dump shows the plain record next to the encrypted one.
        if (this.dumpPackets) {

            dumpRecord(plainText, record, true);
        }
    }

    /**
     * Sends the record bytes from 0 up to its length through the listener's write, or collects
     * them while buffering. With neither a listener nor buffering the bytes go nowhere.
     */
    private void writeRecord(NtlmBuffer record)
    {

        byte[] buf = record.array();
        int len = record.length();

        if (this.recordBuffer == null) {

            if (this.connectionListener != null) {

                this.connectionListener.write(buf, 0, len, 1, len);
            }
        }
        else {

            this.recordBuffer.writeRange(buf, 0, len);
        }
    }

    /**
     * Starts a record with type and 2-byte version; the caller appends the 2-byte length and the
     * payload.
     */
    private NtlmBuffer newRecord(byte type, short version)
    {

        NtlmBuffer record = new NtlmBuffer();
        record.writeByte(type);
        record.writeShort(version);
        return record;
    }

    /**
     * Starts a handshake message with its type and a zero 3-byte length, which
     * writeHandshakeLength fills in once the body is complete.
     */
    private NtlmBuffer newHandshakeRecord(byte type)
    {

        NtlmBuffer record = new NtlmBuffer();
        record.writeByte(type);
        record.writeUInt24(0);
        return record;
    }

    /**
     * Reads a length prefix of sizeBytes bytes, then fixed-size integers until that many bytes are
     * consumed, adding each to vector. Returns the bytes consumed including the prefix, which
     * callers compare with an extension size. Example: prefix 2 holding 6 with 2-byte items yields
     * 3 items and returns 8.
     */
    private static int readSizedIntVector(NtlmBuffer buffer, int sizeBytes, int intSize, Vector vector)
    {

        int i = 0;
        int totalSize;

        switch (sizeBytes) {
            case 1:
                totalSize = buffer.readByte();
                break;
            case 2:
                totalSize = buffer.readShort();
                break;
            case 3:
                totalSize = buffer.readUInt24();
                break;
            case 4:
                totalSize = buffer.readInt();
                break;
            default:
                throw new FileException("Invalid sizeBytes=" + sizeBytes);
        }

        for (; i < totalSize; i += intSize) {

            switch (intSize) {
                case 1:
                    vector.add(Integer.valueOf(buffer.readByte()));
                    break;
                case 2:
                    vector.add(Integer.valueOf(buffer.readShort()));
                    break;
                case 3:
                    vector.add(Integer.valueOf(buffer.readUInt24()));
                    break;
                case 4:
                    vector.add(Integer.valueOf(buffer.readInt()));
                    break;
                default:
                    throw new FileException("Invalid intSize=" + intSize);
            }
        }

        return (i + sizeBytes);
    }

    /**
     * Reads a length prefix, then entries of an optional type (intSize bytes, 0 for none) and a
     * body with a byteSize-byte length, until the prefix's length is used up. Types and bodies go
     * to parallel vectors. Example: prefix 2 with one entry of 2-byte type, 2-byte length and 5
     * data bytes returns 2 + 9 = 11.
     */
    private static int readExtensionVector(NtlmBuffer buffer, int sizeBytes, int intSize, int byteSize, Vector types, Vector data)
    {

        int totalSize;
        int val;

        switch (sizeBytes) {
            case 1:
                val = buffer.readByte();
                break;
            case 2:
                val = buffer.readShort();
                break;
            case 3:
                val = buffer.readUInt24();
                break;
            case 4:
                val = buffer.readInt();
                break;
            default:
                throw new FileException("Invalid sizeBytes=" + sizeBytes);
        }

        // totalSize starts at the prefix size so both the end test and the return value include
        // it.
        for (totalSize = sizeBytes; totalSize < val + sizeBytes; ) {

            switch (intSize) {
                case 0:
                    break;
                case 1:
                    types.add(Integer.valueOf(buffer.readByte()));
                    break;
                case 2:
                    types.add(Integer.valueOf(buffer.readShort()));
                    break;
                case 3:
                    types.add(Integer.valueOf(buffer.readUInt24()));
                    break;
                case 4:
                    types.add(Integer.valueOf(buffer.readInt()));
                    break;
                default:
                    throw new FileException("Invalid typeSize=" + intSize);
            }

            totalSize += intSize;
            int b;

            switch (byteSize) {
                case 1:
                    b = buffer.readByte();
                    break;
                case 2:
                    b = buffer.readShort();
                    break;
                case 3:
                    b = buffer.readUInt24();
                    break;
                case 4:
                    b = buffer.readInt();
                    break;
                default:
                    throw new FileException("Invalid itemLenSize=" + byteSize);
            }

            totalSize += byteSize;
            byte[] a = buffer.readBytes(b);
            totalSize += b;
            data.add(a);
        }

        return totalSize;
    }

    /**
     * Parses the TLS 1.3 EncryptedExtensions list. server_name (0) is skipped, supported_groups
     * (10) only checked for a consistent length, ALPN (16) sets negotiatedProtocol and extension
     * 65445 is kept; every other type ends the handshake with fatal alert 47. Returns the bytes
     * read plus the 2-byte list length so the caller can match the message length, and moves to
     * state 31.
     */
    private int parseExtensions(NtlmBuffer buffer)
        throws Exception
    {

        short extLen = buffer.readShort();
        int len = 0;

        while (len < extLen) {

            int extType = buffer.readShort() & 0xffff;
            short size = buffer.readShort();
            // The running total counts each extension's 4-byte type-and-length header with its
            // body; the loop ends once it reaches the declared list length.
            len += 4 + size;

            switch (extType) {
                case 0:
                    buffer.skip(size);
                    break;

                case 1:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: EXT_MAX_FRAGMENT_LENGTH");
                    break;

                case 10:
                    if (readSizedIntVector(buffer, 2, 2, new Vector()) != size) {

                        throwAlert(50, "Invalid EXT_SUPPORTED_GROUPS size.");
                    }

                    break;

                case 14:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: EXT_USE_SRTP");
                    break;

                case 15:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: EXT_HEARTBEAT");
                    break;

                case 16:
                    // The 2-byte protocol list length is skipped and the loop counts from 2, so
                    // the extension size still bounds it; each name adds its 1-byte length and its
                    // bytes. Several names are joined with commas.
                    buffer.readShort();
                    this.negotiatedProtocol = "";
                    int namelen;

                    for (int val = 2; val < size; val += namelen + 1) {

                        namelen = buffer.readByte() & 0xff;

                        if (namelen > 0 && this.negotiatedProtocol.length() > 0) {

                            this.negotiatedProtocol += ",";
                        }

                        if (namelen > 0) {

                            this.negotiatedProtocol += ByteArrays.toText(buffer.readBytes(namelen));
                        }
                    }

                    break;

                case 19:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: EXT_CLIENT_CERTIFICATE_TYPE");
                    break;

                case 42:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: EXT_EARLY_DATA");
                    break;

                case 65445:
                    this.earlyDataExtension = buffer.readBytes(size);
                    break;

                default:
                    buffer.skip(size);
                    throwAlert(47, "Unsupported extension: " + extType);
                    break;
            }
        }

        // State 31 lets a server Certificate or CertificateRequest follow.
        this.handshakeState = 31;
        return len + 2;
    }

    /**
     * Reads a TLS 1.3 NewSessionTicket only to check its length: lifetime (4 bytes), age add (4),
     * nonce, ticket and extensions are all dropped. Example: an 8-byte nonce, a 100-byte ticket
     * and an empty extension list count 4+4+1+8+2+100+2 = 121.
     */
    private int parseNewSessionTicket(NtlmBuffer buffer)
    {

        int bytesSkipped = 0;
        buffer.readInt();
        bytesSkipped += 4;
        buffer.readInt();
        bytesSkipped += 4;
        byte ticketNonceLen = buffer.readByte();
        bytesSkipped++;
        buffer.readBytes(ticketNonceLen);
        bytesSkipped += ticketNonceLen;
        short sessionTicketLen = buffer.readShort();
        bytesSkipped += 2;
        return bytesSkipped + buffer.readBytes(sessionTicketLen).length +
               readExtensionVector(buffer, 2, 2, 2, new Vector(), new Vector());
    }

    /**
     * Handles one complete record. In state 20 the whole record goes to the listener unchanged.
     * Otherwise it is decrypted when the read cipher is active, any handshake message left from
     * the previous record is joined in front, and the record is dispatched by content type: 20
     * ChangeCipherSpec, 21 alert, 22 handshake, 23 application data.
     */
    private void handleRecord(NtlmBuffer record)
        throws Exception
    {

        NtlmBuffer packet = record;
        NtlmBuffer origText = new NtlmBuffer();

        if (this.handshakeState == 20) {

            deliverData(packet.array(), 0, packet.length());
            return;
        }

        byte firstType = packet.byteAt(0);

        // Under TLS 1.3 only outer type 23 is encrypted, so plain ChangeCipherSpec records that
        // still arrive are read as they are.
        if (this.readState != null && this.readState.isReadEncrypted() && (!this.tls13Negotiated || firstType == 23)) {

            if (this.dumpPackets) {

                origText.writeBytes(record.toByteArray());
            }

            packet = decryptRecord(packet);
        }

        short version = this.readState != null ? this.readState.version :
                        this.writeState != null ? this.writeState.version : selectClientVersion();
        byte contentType;
        int len;

        // Rest of a split handshake message: the held part plus this record's payload after its
        // 5-byte header form one handshake buffer, whatever the record's own type.
        if (this.pendingFragment != null) {

            byte[] first = TlsUtils.concat(this.pendingFragment, packet.bytesFrom(5));
            packet = new NtlmBuffer(first);
            contentType = 22;
            len = first.length;
            this.pendingFragment = null;
        }
        else {

            contentType = packet.readByte();
            packet.readShort();
            len = packet.readShort();
        }

        if (this.dumpPackets) {

            dumpRecord(packet, origText.length() > 0 ? origText : null, false);
        }

        switch (contentType) {
            case 20:
                handleChangeCipherSpec();
                break;

            case 21:
                handleAlert(packet);
                break;

            case 22:
                reassembleHandshake(packet, len);
                break;

            case 23:
                handleApplicationData(packet, len);
                break;

            default:
                // A server still waiting for its first hello (state 2) treats any other first byte
                // as an SSL 2.0-framed record.
                if (this.handshakeState == 2) {

                    handleSslv2Record(record);
                    break;
                }

                throw new FileException(278, "SSL data packet with unknown Content Type");
        }
    }

    /**
     * SSL 2.0 framing: a 2-byte header whose top bit is set and whose low 15 bits give the length,
     * then the message type. Only type 1 (ClientHello) is accepted; it starts a fresh transcript
     * holding the message without the 2-byte header.
     */
    private void handleSslv2Record(NtlmBuffer record)
        throws Exception
    {

        record.rewind();
        int packetLen = record.readShort() & 0x7fff;
        byte type = record.readByte();

        switch (type) {
            case 1:
                this.handshakeMessages = new NtlmBuffer();
                recordHandshake(type, record, 2, packetLen);
                handleSslv2ClientHello(record);
                return;

            default:
                throw new FileException(278, "SSL 2.0 not supported");
        }
    }

    /**
     * Adds a handshake message to the transcript. Type 0 (HelloRequest) is never recorded, since
     * it belongs to no handshake's hash.
     */
    private void recordHandshake(byte type, NtlmBuffer buffer, int offset, int len)
    {

        if (type == 0) {

            return;
        }

        this.handshakeMessages.writeRange(buffer.array(), offset, len);
    }

    /**
     * XORs the sequence number, big-endian, into the last 8 bytes of a copy of value. Example:
     * sequence number 0x0102 flips the last byte by 0x02 and the one before by 0x01. The caller's
     * array is left unchanged.
     */
    byte[] applySequenceNumber(byte[] value, long seqNum)
    {

        value = ByteArrays.copy(value);

        for (int i = 0; i < 8; i++) {

            value[value.length - i - 1] ^= (byte)(int)(seqNum >> i * 8 & 0xffL);
        }

        return value;
    }

    /**
     * Turns an encrypted record into a plain record with type, version and length, positioned at
     * its start. AEAD suites authenticate and decrypt in one step; other suites decrypt, then
     * check padding and MAC. Each failure sends a fatal alert before throwing.
     */
    private NtlmBuffer decryptRecord(NtlmBuffer encrypted)
        throws Exception
    {

        NtlmBuffer record = new NtlmBuffer();
        byte type = encrypted.readByte();
        short version = encrypted.readShort();
        short encLen = encrypted.readShort();

        if (this.readState.readCipher.suite.isAead()) {

            NtlmBuffer nonce = new NtlmBuffer();
            NtlmBuffer additionalData = new NtlmBuffer();
            byte[] encryptedData;
            byte[] tagBuf;

            if (this.tls13Negotiated) {

                // A TLS 1.3 record must hold more than the tag, since even an empty message
                // carries its content type byte inside.
                if (encLen <= this.readState.readCipher.suite.tagLength()) {

                    sendAlertPair(2, 50);
                    throw new FileException(286, "AEAD encrypted packet is too short.");
                }

                // Everything after the header except the final tag is cipher text; the additional
                // data is the header exactly as received.
                nonce.writeBytes(applySequenceNumber(this.readState.readCipher.fixedIv(), this.readState.readCipher.nextSequenceNumber()));
                encryptedData = encrypted.readBytes(encrypted.remaining() - this.readState.readCipher.suite.tagLength());
                tagBuf = encrypted.readBytes(this.readState.readCipher.suite.tagLength());
                additionalData.writeByte(type);
                additionalData.writeShort(version);
                additionalData.writeUInt16(encLen);
            }
            else {

                // A TLS 1.2 record needs at least the 8-byte explicit nonce plus the tag.
                if (encLen < 8 + this.readState.readCipher.suite.tagLength()) {

                    sendAlertPair(2, 50);
                    throw new FileException(286, "AEAD encrypted packet is too short.");
                }

                long seqNum = this.readState.readCipher.nextSequenceNumber();
                byte[] explicitNonce = encrypted.readBytes(8);
                // Example: 64 encrypted bytes with a 16-byte tag leave 64 - 8 - 16 = 40 bytes of
                // data. The nonce is the 4-byte salt followed by the explicit part taken from the
                // record.
                int recordLen = encLen - 8 - this.readState.readCipher.suite.tagLength();
                nonce.writeBytes(this.readState.readCipher.suite.salt());
                nonce.writeBytes(explicitNonce);
                additionalData.writeLong(seqNum);
                additionalData.writeByte(type);
                additionalData.writeShort(version);
                additionalData.writeUInt16(recordLen);
                encryptedData = encrypted.readBytes(recordLen);
                tagBuf = encrypted.readBytes(this.readState.readCipher.suite.tagLength());
            }

            try {

                this.readState.readCipher.suite.initAead(nonce.toByteArray(), additionalData.toByteArray(), tagBuf);

                if (this.debug) {

                    dumpHex("AEAD decrypt Nonce", nonce.toByteArray());
                    dumpHex("AEAD decrypt additional_data", additionalData.toByteArray());
                    dumpHex("AEAD decrypt tag", tagBuf);
                    dumpHex("AEAD encrypt Key", this.readState.readCipher.suite.key());
                    dumpHex("AEAD encrypted data", encryptedData);
                }

                byte[] decryptedData = this.readState.readCipher.suite.decrypt(encryptedData);
                dumpHex("PlainText from Decrypted", decryptedData);

                if (this.tls13Negotiated) {

                    // Trailing zero bytes are padding and the last non-zero byte is the real
                    // content type. Example: data ending in 0x16 0x00 0x00 gives padding 2 and
                    // type 22, and the message is everything before those three bytes.
                    int paddingLen = 0;

                    for (int i = decryptedData.length - 1; i >= 0 && decryptedData[i] == 0; i--) {

                        paddingLen++;
                    }

                    byte realContentType = decryptedData[decryptedData.length - paddingLen - 1];

                    if (this.debug) {

                        debugLog("Data realContentType:" + realContentType);
                    }

                    decryptedData = ByteArrays.slice(decryptedData, 0, decryptedData.length - paddingLen - 1);
                    record.writeByte(realContentType);
                }
                else {

                    record.writeByte(type);
                }

                record.writeShort(version);
                dumpHex("AEAD decrypted plaintext", decryptedData);
                record.writeUInt16(decryptedData.length);
                record.writeBytes(decryptedData);
            }
            catch (Exception e) {

                if (this.debug) {

                    debugLog("AEAD decrypt failed. (" + FileException.describe(e) + ")");
                }

                // Any failure in this block, authentication included, ends with fatal alert 20 and
                // one generic message.
                sendAlertPair(2, 20);
                throw new FileException(286, "AEAD decrypt failed.");
            }
        }
        else {

            record.writeByte(type);
            record.writeShort(version);

            byte[] encryptedData = encrypted.readBytes(encLen);
            dumpHex("Encrypted data", encryptedData);
            byte[] decryptedData = this.readState.readCipher.suite.decrypt(encryptedData);
            dumpHex("Decrypted data", decryptedData);

            int len = decryptedData.length;
            int paddingLen = 0;
            int explicitLen = 0;

            if (!this.readState.readCipher.suite.isStream()) {

                // The last decrypted byte is the padding length and must be smaller than the whole
                // plain text, otherwise the record is rejected.
                paddingLen = decryptedData[len - 1] & 0xff;

                if (paddingLen >= len) {

                    sendAlertPair(2, 20);
                    throw new FileException(286, "Invalid padding found in encrypted packet");
                }

                // With an explicit IV the first IV-length bytes are the IV, not data; they are
                // left out of the MAC and of the output.
                if (this.readState.usesExplicitIv()) {

                    explicitLen += this.readState.readCipher.suite.ivLength();
                }
            }

            int macLen = this.readState.readCipher.suite.macLength();
            // Data length is what remains after removing the MAC and, for block ciphers, the
            // padding plus its length byte. Example: 64 bytes, a 20-byte MAC and padding 11 leave
            // 64 - 20 - 12 = 32, of which 16 are the explicit IV when one is used.
            int recordLen = len - macLen - (this.readState.readCipher.suite.isStream() ? 0 : paddingLen + 1);
            long seqNum = this.readState.readCipher.nextSequenceNumber();
            byte[] macBuf = computeRecordMac(this.readState.readCipher, decryptedData, explicitLen, recordLen - explicitLen, seqNum, type);

            // Only TLS requires every padding byte to repeat the padding length; SSL 3.0 padding
            // content is not checked.
            if (!this.readState.readCipher.suite.isStream() && this.readState.isTls()) {

                for (int i = len - 2; i > len - 1 - paddingLen; i--) {

                    if (decryptedData[i] != (byte)paddingLen) {

                        sendAlertPair(2, 20);
                        throw new FileException(286, "Invalid padding found in encrypted packet");
                    }
                }
            }

            // The received MAC sits right after the data and is compared byte by byte with the one
            // computed over the same sequence number.
            for (int i = 0; i < macLen; i++) {

                if (decryptedData[recordLen + i] != macBuf[i]) {

                    sendAlertPair(2, 20);
                    throw new FileException(286, "Invalid MAC found in encrypted packet");
                }
            }

            record.writeUInt16(recordLen - explicitLen);
            record.writeRange(decryptedData, explicitLen, recordLen - explicitLen);
        }

        record.rewind();
        return record;
    }

    /**
     * Keeps the bytes from offset on for the next feedData call, or clears the held bytes when
     * none remain.
     */
    private void retainPending(NtlmBuffer buffer, int offset)
    {

        if (buffer.length() - offset == 0) {

            this.pendingBuffer = null;
        }
        else {

            this.pendingBuffer = buffer.bytesFrom(offset);
        }
    }

    /**
     * Returns the next complete record at offset as a view on the same array, or null after saving
     * the incomplete tail. Example: 300 bytes available and a header announcing 512 means the 300
     * bytes are held and null is returned.
     */
    private NtlmBuffer extractRecord(NtlmBuffer buffer, int offset)
        throws FileException
    {

        int avail = buffer.length() - offset;

        if (avail < 5) {

            retainPending(buffer, offset);
            return null;
        }

        // A recognised record type byte means the usual 5-byte header: type, version and the
        // 2-byte length at offset + 3.
        if (TlsUtils.isRecordType(buffer.byteAt(offset))) {

            int recLen = buffer.uint16At(offset + 3);

            if (avail < recLen + 5) {

                retainPending(buffer, offset);
                return null;
            }

            return new NtlmBuffer(buffer.array(), offset, recLen + 5);
        }

        // A client accepts only regular records; a server may still receive SSL 2.0 framing.
        if (this.client) {

            throw new FileException(276, "Unrecognized SSL packet data received.");
        }

        // The SSL 2.0 length comes from the first two bytes of the buffer with the top bit masked
        // off, and the record needs that many bytes plus its 2-byte header.
        int sslv2Len = buffer.uint16At(0) & 0x7fff;

        if (avail < sslv2Len + 2) {

            retainPending(buffer, offset);
            return null;
        }

        return new NtlmBuffer(buffer.array(), offset, sslv2Len + 2);
    }

    /**
     * Handles records one after another until the rest is incomplete. extractRecord then stores
     * that rest in pendingBuffer, or clears it when every byte was used.
     */
    private void processRecords(NtlmBuffer buffer)
        throws Exception
    {

        int offset = 0;
        boolean processing = true;

        while (processing) {

            NtlmBuffer packet = extractRecord(buffer, offset);

            if (packet != null && packet.length() != 0) {

                offset += packet.length();
                handleRecord(packet);
            }
            else {

                processing = false;
            }
        }
    }

    /**
     * Delivers one record's application data to the listener, which may accept only part. Held
     * data goes first; if it is still not fully taken, the new data is queued behind it. Example:
     * 10 held bytes of which 4 are accepted, plus 100 new bytes, leave 106 held.
     */
    private void handleApplicationData(NtlmBuffer buffer, int applicationDataLen)
        throws FileException
    {

        if (this.connectionListener != null) {

            int start = buffer.position();
            byte[] buf = buffer.array();

            if (this.pendingAppData != null) {

                int cp = deliverData(this.pendingAppData, 0, this.pendingAppData.length);

                if (cp < this.pendingAppData.length) {

                    NtlmBuffer pendingBuffer = new NtlmBuffer(this.pendingAppData.length - cp + applicationDataLen);
                    pendingBuffer.writeRange(this.pendingAppData, cp, this.pendingAppData.length - cp);
                    pendingBuffer.writeRange(buf, start, applicationDataLen);
                    this.pendingAppData = pendingBuffer.array();
                    return;
                }
            }

            int cp = deliverData(buf, start, applicationDataLen);

            if (cp < applicationDataLen) {

                this.pendingAppData = ByteArrays.slice(buf, start + cp, applicationDataLen - cp);
            }
            else {

                this.pendingAppData = null;
            }
        }
    }

    /**
     * Returns how many bytes the listener accepted; without a listener every byte counts as taken.
     */
    private int deliverData(byte[] buf, int offset, int len)
    {

        if (this.connectionListener != null) {

            return this.connectionListener.onDataReceived(buf, offset, len);
        }

        return len;
    }

    /**
     * One last attempt to hand over held data before a close; bytes the listener still refuses
     * stay held.
     */
    private void flushPendingData()
    {

        if (this.connectionListener != null && this.pendingAppData != null) {

            deliverData(this.pendingAppData, 0, this.pendingAppData.length);
        }
    }

    /**
     * Adds the alert bytes to the handshake transcript; nothing is sent.
     */
    private void sendAlertRecord(NtlmBuffer alert)
    {

        recordHandshake((byte)21, alert, 0, alert.length());
    }

    /**
     * close_notify (description 0) delivers held data, answers with a close_notify unless already
     * closed and moves to state 20. Other fatal alerts (level 2) are reported through handleError
     * without throwing; warnings are only logged.
     */
    private void handleAlert(NtlmBuffer buffer)
        throws Exception
    {

        byte level = buffer.readByte();
        byte description = buffer.readByte();
        String msg = TlsUtils.alertName(description, this.tls13Negotiated);

        // Under TLS 1.3 an alert with description 1 is also added to the transcript.
        if (this.tls13Negotiated && description == 1) {

            sendAlertRecord(buffer);
        }

        if (description == 0) {

            flushPendingData();
            logMessage("Received ALERT_CLOSE_NOTIFY, closing SSL connection");

            if (this.handshakeState != 20) {

                try {

                    sendAlertPair(1, 0);
                }
                catch (FileException e) {
                }
            }

            this.handshakeState = 20;
            return;
        }

        if (level == 2) {

            handleError(new FileException(286, "Received fatal alert: " + msg));
        }
        else {

            logMessage("Warning Alert: " + msg);
        }
    }

    /**
     * Switches the reading direction to the newly negotiated keys: writeState's read cipher is
     * adopted with its sequence number reset to 0, then the rest of writeState is copied in. If no
     * read state existed yet, writeState itself becomes the read state.
     */
    private void handleChangeCipherSpec()
        throws Exception
    {

        if (this.readState == null) {

            this.readState = this.writeState;
        }

        this.readState.readCipher = this.writeState.readCipher;
        this.readState.readCipher.resetSequence();

        logMessage("ChangeCipherSpec message received. Switching read context");
        this.readState.copyFrom(this.writeState);
        this.readState.prepare();
    }

    /**
     * Splits a handshake record into messages by each 24-bit length plus the 4-byte header.
     * Example: 100 bytes holding a 40-byte and a 60-byte message: the first is copied out and
     * handled, the second exactly fills the rest and is handled in place. A message longer than
     * what remains is held in pendingFragment.
     */
    private void reassembleHandshake(NtlmBuffer buffer, int applicationDataLen)
        throws Exception
    {

        int remaining = applicationDataLen;

        while (remaining > 0) {

            int start = buffer.position();
            int msgLen = buffer.uint24At(start + 1) + 4;

            if (msgLen == remaining) {

                handleHandshake(buffer);
                this.pendingFragment = null;
                remaining -= msgLen;
                continue;
            }

            if (msgLen < remaining) {

                handleHandshake(new NtlmBuffer(buffer.readBytes(msgLen)));
                this.pendingFragment = null;
                remaining -= msgLen;
                continue;
            }

            // incomplete message: keep it until the next record arrives
            this.pendingFragment = buffer.bytesFrom(start);
            remaining = 0;
        }
    }

    /**
     * Reads the 4-byte header and dispatches on the handshake type. Most messages are added to the
     * transcript before their handler runs; CertificateVerify and Finished are added after,
     * because checking them needs the transcript without themselves.
     */
    public void handleHandshake(NtlmBuffer handshake)
        throws Exception
    {

        int startIndex = handshake.position();
        byte type = handshake.readByte();
        int handshakeLen = handshake.readUInt24();
        int len = handshakeLen + 4;

        switch (type) {
            case 0:
                handleHelloRequest(handshake, handshakeLen);
                break;

            case 1:
                // A ClientHello starts a new transcript, except the second one after a TLS 1.3
                // retry, where the synthetic message_hash and the retry request must stay in
                // front.
                if (!this.tls13Negotiated || this.writeState == null || !this.writeState.helloRetried) {

                    this.handshakeMessages = new NtlmBuffer();
                }

                recordHandshake(type, handshake, startIndex, len);

                if (this.debug) {

                    dumpHex("ClientHello", handshake.bytesAt(startIndex, len));
                }

                handleClientHello(handshake, handshakeLen);
                break;

            case 2:
                if (this.debug) {

                    dumpHex("ServerHello", handshake.bytesAt(startIndex, len));
                }

                recordHandshake(type, handshake, startIndex, len);
                handleServerHello(handshake, handshakeLen);
                break;

            case 4:
                if (this.debug) {

                    dumpHex("NEW_SESSION_TICKET", handshake.bytesAt(startIndex, len));
                }

                // A ticket is never recorded in the transcript and is only checked for length; a
                // mismatch is a decode error (50).
                if (parseNewSessionTicket(handshake) != handshakeLen) {

                    throwAlert(50, "Invalid NEW_SESSION_TICKET length.");
                }

                break;

            case 6:
                if (this.debug) {

                    dumpHex("Tls_1_3_HELLO_RETRY_REQUEST", handshake.bytesAt(startIndex, len));
                }

                recordHandshake(type, handshake, startIndex, len);
                handleHelloRetryRequest(handshake, handshakeLen);
                break;

            case 8:
                if (this.debug) {

                    dumpHex("EncryptedExtensions", handshake.bytesAt(startIndex, len));
                }

                recordHandshake(type, handshake, startIndex, len);

                // parseExtensions returns the bytes it read, which must equal the message body
                // length.
                if (parseExtensions(handshake) != handshakeLen) {

                    throwAlert(50, "Invalid Encrypted Extensions length.");
                }

                break;

            case 11:
                if (this.debug) {

                    dumpHex("CERTIFICATE", handshake.bytesAt(startIndex, len));
                }

                recordHandshake(type, handshake, startIndex, len);
                handleCertificate(handshake, handshakeLen);
                break;

            case 12:
                recordHandshake(type, handshake, startIndex, len);
                handleServerKeyExchange(handshake, handshakeLen);
                break;

            case 13:
                recordHandshake(type, handshake, startIndex, len);

                if (this.tls13Negotiated) {

                    handleCertificateRequest(handshake, handshakeLen);
                    break;
                }

                handleCertificateRequestTls12(handshake, handshakeLen);
                break;

            case 14:
                recordHandshake(type, handshake, startIndex, len);
                handleServerHelloDone(handshakeLen);
                break;

            case 15:
                if (this.debug) {

                    dumpHex("CERTIFICATE_VERIFY", handshake.bytesAt(startIndex, len));
                }

                // The signature covers the transcript up to the previous message, so this message
                // is recorded only after it was checked.
                handleCertificateVerify(handshake, handshakeLen);
                recordHandshake(type, handshake, startIndex, len);
                break;

            case 16:
                recordHandshake(type, handshake, startIndex, len);
                handleClientKeyExchange(handshake, handshakeLen);
                // A server derives the record keys as soon as the client's key exchange has
                // produced the master secret.
                deriveKeyBlock(this.writeState);
                break;

            case 20:
                if (this.debug) {

                    dumpHex("FINISHED", handshake.bytesAt(startIndex, len));
                }

                // Verified first, since its expected value is computed without it; then recorded,
                // so this side's own Finished and the TLS 1.3 application secrets include it.
                handleFinished(handshake, handshakeLen);
                recordHandshake(type, handshake, startIndex, len);

                // A TLS 1.3 client derives application secrets from the transcript ending with the
                // server's Finished, sends its certificate messages if asked and its own Finished;
                // both sides then switch to the application keys.
                if (this.tls13Negotiated) {

                    if (this.writeState.isClient) {

                        deriveTls13Secrets(false);

                        if (this.writeState.certificateRequested) {

                            sendCertificate();
                            sendCertificateVerify();
                        }

                        sendFinished(this.writeState);
                    }

                    activateKeys(this.writeState);
                }
                else if ((this.client && this.sessionResumed) ||
                         (!this.client && !this.sessionResumed)) {

                    // In a pre-1.3 handshake the side that speaks last answers here with
                    // ChangeCipherSpec and Finished: the client when a session was resumed, the
                    // server in a full handshake.
                    sendChangeCipherSpec();
                    sendFinished(this.writeState);
                }

                finishHandshake();
                break;

            default:
                logMessage("Unexpected Handshake message: " + type);
                break;
        }
    }

    /**
     * Hashes the transcript, derives the client and server application traffic secrets and the
     * exporter secret from the master secret, then expands each traffic secret into a key and an
     * IV. The results are stored on readState and only used once activateKeys installs them;
     * isServer only selects which cipher supplies the hash and lengths.
     */
    private void deriveTls13Secrets(boolean isServer)
        throws Exception
    {

        byte[] hsMessages = getHandshakeMessages();
        dumpHex("data for h4, hsMessages", hsMessages);
        byte[] h4 = this.readState.transcriptHash(hsMessages);
        dumpHex("h4", h4);
        CipherSuite cipherSuite = this.readState.trafficCipher(isServer);

        this.clientTrafficSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), this.readState.masterSecret, TlsUtils.CLIENT_AP_TRAFFIC,
                                                            h4, TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ClientTrafficSecret", this.clientTrafficSecret);

        this.serverTrafficSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), this.readState.masterSecret, TlsUtils.SERVER_AP_TRAFFIC,
                                                            h4, TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ServerTrafficSecret", this.serverTrafficSecret);

        this.readState.exporterSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), this.readState.masterSecret, TlsUtils.EXPORTER_MASTER,
                                                                 h4, TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ExportSecret", this.readState.exporterSecret);

        this.readState.clientTrafficKey = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(), this.clientTrafficSecret,
                                                                  ByteArrays.toBytes("key"), Constants.EMPTY, cipherSuite.keyLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ClientTrafficKey", this.readState.clientTrafficKey);

        this.readState.clientTrafficIv = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(), this.clientTrafficSecret,
                                                                 ByteArrays.toBytes("iv"), Constants.EMPTY, cipherSuite.ivLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ClientTrafficIV", this.readState.clientTrafficIv);

        this.readState.serverTrafficKey = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(), this.serverTrafficSecret,
                                                                  ByteArrays.toBytes("key"), Constants.EMPTY, cipherSuite.keyLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ServerTrafficKey", this.readState.serverTrafficKey);

        this.readState.serverTrafficIv = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(), this.serverTrafficSecret,
                                                                 ByteArrays.toBytes("iv"), Constants.EMPTY, cipherSuite.ivLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("context.Tls13_ServerTrafficIV", this.readState.serverTrafficIv);
    }

    /**
     * A HelloRequest is only acted on after a completed handshake (state 10); during a handshake
     * it is ignored. With renegotiation disabled the server gets a warning no_renegotiation (100)
     * and nothing else happens.
     */
    private void handleHelloRequest(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("HelloRequest message received; server wants to renegotiate connection");

        if (this.handshakeState != 10) {

            return;
        }

        if (!isRenegotiationEnabled()) {

            logMessage("Renegotiate is disabled. Send NO_RENEGOTIATION alert message.");
            sendAlertPair(1, 100);
            return;
        }

        sendClientHello();
    }

    /**
     * Handles a retry request sent as handshake type 6, of which only one is allowed. After the
     * 2-byte field its extensions must fill the rest of the message, and key_share (51) must name
     * a group from the full built-in TLS 1.3 list. The group goes to retryGroup and a new
     * ClientHello offers a key share for it.
     */
    private void handleHelloRetryRequest(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        if (this.writeState.helloRetried) {

            throwAlert(10, "HELLO_RETRY_REQUEST can only be sent once.");
        }

        this.writeState.helloRetried = true;
        buffer.readShort();
        int val = 2;
        Vector extTypes = new Vector();
        Vector extData = new Vector();

        if (val + readExtensionVector(buffer, 2, 2, 2, extTypes, extData) != handshakeLen) {

            throwAlert(50, "Invalid length of HELLO_RETRY_REQUEST");
        }

        int groupId = 0;

        for (int i = 0; i < extTypes.size(); i++) {

            if (((Integer)extTypes.get(i)).intValue() == 51) {

                byte[] data = (byte[])extData.get(i);
                // The first two bytes of the key_share body form the group id, big-endian;
                // example: 0x00 0x1d gives 29.
                groupId = (data[0] & 0xff) << 8 | data[1] & 0xff;
                break;
            }
        }

        if (groupId == 0) {

            throwAlert(50, "Cannot find group id in HELLO_RETRY_REQUEST");
        }

        boolean found = false;
        // Checked against the complete built-in list, not the configured tls13SupportedGroups.
        String[] groups = ByteArrays.split("ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,ffdhe_2048,ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192",
                                           ",", true, false);

        for (int i = 0; i < groups.length; i++) {

            if (TlsUtils.groupId(groups[i]) == groupId) {

                found = true;
                break;
            }
        }

        if (!found) {

            throwAlert(50, "Cannot find a matching group id in HELLO_RETRY_REQUEST, the selected groupid is: " + groupId);
        }

        this.writeState.retryGroup = groupId;
        sendClientHello();
    }

    /**
     * Server side: reads the client's hello, settles version, signature scheme, cipher suite and
     * key exchange, and replies with the server's flight, or with a retry request when TLS 1.3
     * lacks a usable key share. A ClientHello after a completed handshake is a renegotiation and
     * is refused with a warning when renegotiation is off.
     */
    private void handleClientHello(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("ClientHello message received");

        if (this.handshakeState == 10 && !isRenegotiationEnabled()) {

            logMessage("Renegotiate is disabled. Send NO_RENEGOTIATION alert message.");
            sendAlertPair(1, 100);
            return;
        }

        // Only a server waiting for its first hello (2) or one that finished a handshake (10)
        // accepts it; anything else is a fatal unexpected_message.
        if (this.handshakeState != 10 && this.handshakeState != 2) {

            unexpectedMessage("ClientHello");
        }

        logMessage(describeEnabledVersions());

        // After a retry request the state from the first hello, with its retry flag, is kept.
        if (!this.tls13Negotiated || this.writeState == null || !this.writeState.helloRetried) {

            this.writeState = newConnectionState();
        }

        short peerVersion = buffer.readShort();
        this.writeState.clientVersion = peerVersion;
        // The legacy version field gives a first choice; a supported_versions extension further on
        // may replace it.
        short version = negotiateVersion(peerVersion);
        this.writeState.version = version;
        this.writeState.clientRandom = buffer.readBytes(32);
        byte[] sessionID = buffer.readBytes(buffer.readByte());
        // A session ID found in the server cache marks a resumption; without a cache nothing is
        // found.
        SessionEntry resumed = lookupSession(sessionID);

        if (resumed != null) {

            logMessage("Resuming previous SSL session.");
        }

        // The suite list length is in bytes and each suite takes 2, so 8 bytes mean 4 suites.
        int len = buffer.readShort() / 2;
        int[] offeredSuites = new int[len];

        for (int i = 0; i < len; i++) {

            offeredSuites[i] = buffer.readShort() & 0xffff;
        }

        logMessage(cipherSuitesString(offeredSuites));
        byte[] methods = buffer.readBytes(buffer.readByte());
        byte compressionMethod = -1;

        for (int i = 0; i < methods.length; i++) {

            if (methods[i] == 0) {

                compressionMethod = methods[i];
                break;
            }
        }

        // Only the null compression method (0) is supported; if the client did not offer it the
        // handshake fails with alert 40.
        if (compressionMethod != 0) {

            sendAlertPair(2, 40);
            throw new FileException(278, "Could not agree on a compression method");
        }

        Vector extTypes = new Vector();
        Vector extData = new Vector();
        // Whatever follows the compression methods is the extension block, which must be consumed
        // exactly.
        int extensionsLength = buffer.remaining();

        if (extensionsLength > 0 && readExtensionVector(buffer, 2, 2, 2, extTypes, extData) != extensionsLength) {

            throwAlert(50, "Invalid Extensions.");
        }

        Vector shareGroupIds = new Vector();
        Vector shareKeys = new Vector();
        Vector tls13Groups = new Vector();
        Vector ecGroups = new Vector();
        Vector peerSchemes = new Vector();

        for (int i = 0; i < extTypes.size(); i++) {

            int type = ((Integer)extTypes.get(i)).intValue();
            byte[] data = (byte[])extData.get(i);

            switch (type) {
                // supported_groups: keeps, in the client's order, the ids also in the local TLS
                // 1.3 list (tls13Groups) and those also in the pre-1.3 EC list (ecGroups).
                case 10: {

                    Vector groupList = new Vector();

                    if (readSizedIntVector(new NtlmBuffer(data), 2, 2, groupList) != data.length) {

                        throwAlert(50, "Invalid EXT_SUPPORTED_GROUPS");
                    }

                    String[] list = ByteArrays.split(this.tls13SupportedGroups, ",", true, false);
                    String[] localGroups = ByteArrays.split(this.supportedGroups, ",", true, false);

                    for (int j = 0; j < groupList.size(); j++) {

                        int id = ((Integer)groupList.get(j)).intValue();

                        for (int k = 0; k < list.length; k++) {

                            if (TlsUtils.groupId(list[k]) == id) {

                                tls13Groups.add(Integer.valueOf(id));
                                break;
                            }
                        }

                        for (int k = 0; k < localGroups.length; k++) {

                            if (TlsUtils.groupId(localGroups[k]) == id) {

                                ecGroups.add(Integer.valueOf(id));
                                break;
                            }
                        }
                    }

                    break;
                }

                case 13:
                    if (readSizedIntVector(new NtlmBuffer(data), 2, 2, peerSchemes) != data.length) {

                        throwAlert(50, "Invalid EXT_SIG_ALG");
                    }

                    break;

                // supported_versions: the first usable entry wins. Non-1.3 codes above 771 are
                // skipped; other codes, and TLS 1.3 ones while 1.3 is disabled, are clamped by
                // negotiateVersion, and an entry it rejects is skipped for the next one.
                case 43: {

                    Vector list = new Vector();
                    readSizedIntVector(new NtlmBuffer(data), 1, 2, list);

                    for (int j = 0; j < list.size(); j++) {

                        version = (short)(((Integer)list.get(j)).intValue() & 0xffff);

                        try {

                            if (!ConnectionState.isTls13Version(version) && version > 771) {

                                continue;
                            }

                            if (!ConnectionState.isTls13Version(version) || !isTls13Enabled()) {

                                version = negotiateVersion(version);
                            }

                            // Here a server decides on TLS 1.3, and the chosen version replaces
                            // the legacy one.
                            this.tls13Negotiated = ConnectionState.isTls13Version(version);
                            this.writeState.version = version;
                            break;
                        }
                        catch (Exception e) {

                            continue;
                        }
                    }

                    break;
                }

                // psk_key_exchange_modes: one count byte then that many mode bytes, with nothing
                // left over; the modes themselves are not used.
                case 45: {

                    NtlmBuffer modes = new NtlmBuffer(data);

                    for (int j = modes.readByte(); j > 0; j--) {

                        modes.readByte();
                    }

                    if (modes.remaining() != 0) {

                        throwAlert(50, "Invalid EXT_PSK_KEY_EXCHANGE_MODES");
                    }

                    break;
                }

                // key_share: group ids and public keys go to parallel vectors in the client's
                // order.
                case 51:
                    if (readExtensionVector(new NtlmBuffer(data), 2, 2, 2, shareGroupIds, shareKeys) != data.length) {

                        throwAlert(50, "Invalid EXT_KEY_SHARE");
                    }

                    break;

                default:
                    break;
            }
        }

        String s1 = "";
        String s2 = "";

        // Names of the recognised offered suites and signature schemes are joined with commas for
        // the connection-request listener; a scheme whose name is just its number is left out.
        for (int i = 0; i < offeredSuites.length; i++) {

            String cipherSuiteName = CipherSuite.suiteName(offeredSuites[i]);

            if (!cipherSuiteName.startsWith("Unknown")) {

                if (s1.length() > 0) {

                    s1 += ",";
                }

                s1 += cipherSuiteName;
            }
        }

        for (int i = 0; i < peerSchemes.size(); i++) {

            String signatureAlgorithmName = TlsUtils.signatureSchemeName(((Integer)peerSchemes.get(i)).intValue());

            if (!signatureAlgorithmName.equals("" + (Integer)peerSchemes.get(i))) {

                if (s2.length() > 0) {

                    s2 += ",";
                }

                s2 += signatureAlgorithmName;
            }
        }

        String host = ByteArrays.decodeSubject(this.certificate.subject());
        int[] id = new int[] {this.certificate.storeType()};
        String[] subject = new String[] {host};
        String[] attributes = new String[] {this.certificate.storeName()};
        String[] pem = new String[] {this.certificate.pem()};
        notifyConnectionRequest(s1, s2, id, subject, attributes, pem);

        // The listener's answer replaces the certificate only if all three strings came back
        // non-null and at least one field differs from the current certificate.
        if (subject[0] != null && attributes[0] != null &&
            pem[0] != null && (id[0] != this.certificate.storeType() ||
                               !subject[0].equals(host) ||
                               !attributes[0].equals(this.certificate.storeName()) ||
                               !pem[0].equals(this.certificate.pem()))) {

            this.certificate = new Context(id[0], subject[0], attributes[0], pem[0]);
            this.writeState.localCertificate = this.certificate;
            logMessage("The certificate is changed in the event SSLConnectionRequest.");
        }

        // Takes the first scheme in the client's list that the local certificate can sign with, so
        // the client's preference order decides.
        int selectedSigAlg = 0;

        if (peerSchemes.size() != 0) {

            Vector certSigAlgs = filterSignatureSchemes(this.certificate, this.tls13SignatureAlgorithms);

            for (int i = 0; i < peerSchemes.size(); i++) {

                int signatureScheme = ((Integer)peerSchemes.get(i)).intValue();

                for (int vi = 0; vi < certSigAlgs.size(); vi++) {

                    if (signatureScheme == ((Integer)certSigAlgs.get(vi)).intValue()) {

                        this.writeState.peerSignatureScheme = signatureScheme;
                        selectedSigAlg = signatureScheme;
                        break;
                    }
                }

                if (selectedSigAlg != 0) {

                    this.writeState.localSignatureScheme = selectedSigAlg;
                    break;
                }
            }

            if (this.debug) {

                debugLog("Selected Tls13_PeerSignatureScheme:" + TlsUtils.signatureSchemeName(this.writeState.peerSignatureScheme));
                debugLog("Selected Tls13_OurSignatureScheme:" + TlsUtils.signatureSchemeName(this.writeState.localSignatureScheme));
            }
        }

        // 12288 is 0x3000, the TLS 1.3 bits alone; in that configuration an older version is
        // refused.
        if (this.protocolFlags == 12288 && !this.tls13Negotiated) {

            sendAlertPair(2, 40);
            throw new FileException(278, "Could not agree on tls version. Only tls 1.3 is accepted.");
        }

        if (this.tls13Negotiated && selectedSigAlg == 0) {

            throwAlert(40, "Cannot find a matching signature scheme.");
        }

        // The group list passed depends on the version: common TLS 1.3 groups or common pre-1.3 EC
        // groups.
        CipherSuite suite = CipherSuite.select(offeredSuites, this.certificate,
                                               this.tls13Negotiated ? tls13Groups : ecGroups,
                                               this.hostnameRule, this.clientAuth, this.allowWeakDh, this.tls13Negotiated, selectClientVersion());

        if (suite == null) {

            sendAlertPair(2, 40);
            throw new FileException(278, "Could not agree on a cipher suite");
        }

        logMessage(tlsVersionName(version));
        logMessage("Selected Cipher Suite: " + suite);

        // When TLS 1.3 is enabled but an older version was picked, the end of the server random is
        // overwritten with the downgrade marker for TLS 1.2 or TLS 1.1, so a client that supports
        // TLS 1.3 can detect the downgrade.
        if (isTls13Enabled() && !ConnectionState.isTls13Version(version) && !this.tls13Negotiated) {

            byte[] downgradeProtection = null;

            if (version == 771) {

                downgradeProtection = TlsUtils.TLS12_DOWNGRADE;
            }
            else if (version == 770) {

                downgradeProtection = TlsUtils.TLS11_DOWNGRADE;
            }

            if (downgradeProtection != null) {

                System.arraycopy(downgradeProtection, 0, this.writeState.serverRandom,
                                 this.writeState.serverRandom.length - downgradeProtection.length,
                                 downgradeProtection.length);
            }
        }

        // Takes the first client key share whose group is in the common TLS 1.3 group list.
        if (this.tls13Negotiated) {

            byte[] selectedKeyShare = null;
            int selectedGroupId = 0;

            for (int i = 0; i < shareKeys.size(); i++) {

                int groupId = ((Integer)shareGroupIds.get(i)).intValue();

                for (int j = 0; j < tls13Groups.size(); j++) {

                    if (((Integer)tls13Groups.get(j)).intValue() == groupId) {

                        selectedKeyShare = (byte[])shareKeys.get(i);
                        selectedGroupId = groupId;
                        break;
                    }
                }

                if (selectedKeyShare != null) {

                    break;
                }
            }

            logMessage("Selected Group: " + TlsUtils.groupName(selectedGroupId));

            if (selectedKeyShare == null) {

                // No share fits but a common group exists and no retry happened yet: a retry
                // request naming the first common group is sent. The transcript is replaced by a
                // synthetic message_hash: type 254, a 3-byte length and the hash of ClientHello1;
                // with a 32-byte hash the header is FE 00 00 20.
                if (tls13Groups.size() > 0 && !this.writeState.helloRetried) {

                    this.writeState.sessionId = sessionID;
                    this.writeState.readCipher.setSuite(suite);
                    this.writeState.readCipher.setCompressionMethod(compressionMethod);
                    this.writeState.prepare();
                    // replace ClientHello1 by its synthetic message_hash
                    byte[] ch1 = this.writeState.transcriptHash(this.handshakeMessages.array());
                    this.handshakeMessages.clear();
                    this.handshakeMessages.writeUInt8(254);
                    this.handshakeMessages.writeBytes(new byte[2]);
                    this.handshakeMessages.writeUInt8(ch1.length);
                    this.handshakeMessages.writeBytes(ch1);
                    sendHelloRetryRequest(this.writeState, suite.id(), ((Integer)tls13Groups.get(0)).intValue());
                    return;
                }

                // No common group, or a second hello still without a usable share, ends the
                // handshake.
                throwAlert(50, "Invalid key share for DHE group.");
            }

            KeyExchange keyExchange;

            // The server creates its own key pair for the chosen group and takes the client's
            // share as the peer key; groups isEcGroup accepts use elliptic-curve exchange, others
            // finite-field Diffie-Hellman.
            if (isEcGroup(selectedGroupId)) {

                keyExchange = KeyExchange.newEcdh();
                EcKeyExchange ecKeyExchange = (EcKeyExchange)keyExchange;
                ecKeyExchange.setCurve(selectedGroupId, true);
                ecKeyExchange.generateKeys();
            }
            else {

                keyExchange = KeyExchange.newDhServer();
                keyExchange.init(false, selectedGroupId, true);
            }

            this.writeState.keyExchange = keyExchange;
            dumpHex("selectedKeyShare", selectedKeyShare);
            this.writeState.keyExchange.setPeerPublicKey(selectedKeyShare);
        }
        else if (suite.isEcdhe()) {

            int grp;

            if (suite.isEcdsaCertificate()) {

                grp = EcKeyExchange.groupForCurve(CertificateUtil.ecKeyInfo(this.certificate).curve);
            }
            else {

                grp = ((Integer)ecGroups.get(0)).intValue();
            }

            logMessage("Selected Group: " + TlsUtils.groupName(grp));
            KeyExchange keyExchange = KeyExchange.newEcdh();
            ((EcKeyExchange)keyExchange).setCurve(grp, false);
            this.writeState.keyExchange = keyExchange;
        }

        // A full pre-1.3 handshake gets a new random 32-byte session ID; a resumption or a TLS 1.3
        // handshake echoes the client's.
        if (!this.tls13Negotiated && resumed == null) {

            sessionID = generateRandomBytes();
        }

        this.writeState.sessionId = sessionID;
        this.writeState.readCipher.setSuite(suite);
        this.writeState.readCipher.setCompressionMethod(compressionMethod);
        this.writeState.writeCipher.setSuite(suite);
        this.writeState.writeCipher.setCompressionMethod(compressionMethod);
        this.writeState.prepare();
        sendServerFlight(resumed);
    }

    /**
     * Maps configured scheme names to codes and keeps those the certificate's key can sign with.
     * Key algorithm 1 keeps 1025, 1281, 1537 and 2052 to 2054 (rsa_pkcs1 and rsa_pss_rsae with
     * SHA-256/384/512); 3 keeps the one ECDSA code matching the key's curve value; 4 keeps 2055 or
     * 2056 (ed25519, ed448). A null certificate or any other key algorithm gives an empty list.
     */
    private static Vector filterSignatureSchemes(Context cert, String signatureSchemes)
    {

        String[] schemes = ByteArrays.split(signatureSchemes, ",", true, false);
        int[] schemeIDs = new int[schemes.length];

        for (int i = 0; i < schemes.length; i++) {

            schemeIDs[i] = TlsUtils.signatureSchemeId(schemes[i]);
        }

        Vector vector = new Vector();
        int certType = 0;

        if (cert != null) {

            certType = cert.keyAlgorithm();
        }

        if (certType == 1) {

            for (int i = 0; i < schemeIDs.length; i++) {

                int scheme = schemeIDs[i];

                if (scheme == 1025 || scheme == 1281 || scheme == 1537 ||
                    scheme == 2052 || scheme == 2053 || scheme == 2054) {

                    vector.add(Integer.valueOf(scheme));
                }
            }
        }
        else if (certType == 3) {

            int curveId = CertificateUtil.ecKeyInfo(cert).curve;

            for (int i = 0; i < schemeIDs.length; i++) {

                int scheme = schemeIDs[i];

                if (curveId == 0 && scheme == 1027) {

                    vector.add(Integer.valueOf(scheme));
                }
                else if (curveId == 1 && scheme == 1283) {

                    vector.add(Integer.valueOf(scheme));
                }
                else if (curveId == 2 && scheme == 1539) {

                    vector.add(Integer.valueOf(scheme));
                }
            }
        }
        else if (certType == 4) {

            int curveId = CertificateUtil.edKeyInfo(cert).curve;

            for (int i = 0; i < schemeIDs.length; i++) {

                int scheme = schemeIDs[i];

                if (curveId == 3 && scheme == 2055) {

                    vector.add(Integer.valueOf(scheme));
                }
                else if (curveId == 4 && scheme == 2056) {

                    vector.add(Integer.valueOf(scheme));
                }
            }
        }

        return vector;
    }

    /**
     * Builds the retry request as a ServerHello with the special retry random and legacy version
     * 771, echoing session ID, suite and compression. Its only extensions are key_share naming the
     * wanted group (2 bytes) and supported_versions with the chosen version.
     */
    private void sendHelloRetryRequest(ConnectionState state, int suite, int group)
        throws Exception
    {

        NtlmBuffer serverHello = newHandshakeRecord((byte)2);
        serverHello.writeUInt16(771);
        serverHello.writeBytes(TlsUtils.HELLO_RETRY_RANDOM);
        serverHello.writeUInt8(state.sessionId.length);
        serverHello.writeBytes(state.sessionId);
        serverHello.writeUInt16(suite);
        serverHello.writeUInt8(state.readCipher.compressionMethod());

        NtlmBuffer extBuf = new NtlmBuffer();
        extBuf.writeUInt16(51);
        extBuf.writeUInt16(2);
        extBuf.writeUInt16(group);
        extBuf.writeUInt16(43);
        extBuf.writeUInt16(2);
        extBuf.writeShort(state.version);
        serverHello.writeUInt16(extBuf.length());
        serverHello.writeBytes(extBuf.toByteArray());

        sendHandshake(serverHello);
        logMessage("HelloRetryRequest message sent");
        state.helloRetried = true;
    }

    /**
     * Reads the body of an SSL 2.0-framed ClientHello: version (below 768 refused), cipher spec
     * length at 3 bytes per spec, session ID length and challenge length, then 24-bit specs,
     * session ID and challenge. The challenge becomes the client random and a new session ID is
     * generated, since nothing is resumed here.
     */
    private void handleSslv2ClientHello(NtlmBuffer buffer)
        throws Exception
    {

        logMessage("ClientHello (SSL2) message received");
        short peerVersion = buffer.readShort();

        if (peerVersion < 768) {

            throw new FileException(278, "SSL2 not supported");
        }

        this.writeState = newConnectionState();
        this.writeState.clientVersion = peerVersion;
        short version = negotiateVersion(peerVersion);
        this.writeState.version = version;

        // Example: a cipher spec length of 30 means 10 three-byte specs.
        int len = buffer.readShort() / 3;
        short sessionIdLen = buffer.readShort();
        short challengeLen = buffer.readShort();
        int[] offeredSuites = new int[len];

        for (int i = 0; i < len; i++) {

            offeredSuites[i] = buffer.readUInt24();
        }

        logMessage(cipherSuitesString(offeredSuites));

        CipherSuite suite = CipherSuite.select(offeredSuites, this.certificate, null, this.hostnameRule,
                                               this.clientAuth, this.allowWeakDh, false,
                                               selectClientVersion());

        if (suite == null) {

            sendAlertPair(2, 40);
            throw new FileException(278, "Could not agree on a cipher suite");
        }

        logMessage(tlsVersionName(version));
        logMessage("Selected Cipher Suite: " + suite);

        buffer.readBytes(sessionIdLen);
        byte[] sessionID = generateRandomBytes();
        byte[] challenge = buffer.readBytes(challengeLen);

        // A challenge of 16 to 31 bytes is right-aligned in 32 bytes with leading zeros; a longer
        // one keeps its last 32 bytes. Example: 16 bytes become 16 zero bytes followed by the
        // challenge.
        if (challengeLen < 16) {

            throw new FileException(278, "SSL2 ClientHello challenge too short");
        }

        if (challengeLen >= 16 && challengeLen < 32) {

            byte[] tmp = new byte[32];
            System.arraycopy(challenge, 0, tmp, tmp.length - challengeLen, challengeLen);
            challenge = tmp;
        }
        else if (challengeLen > 32) {

            byte[] tmp = new byte[32];
            System.arraycopy(challenge, challenge.length - tmp.length, tmp, 0, tmp.length);
            challenge = tmp;
        }

        this.writeState.sessionId = sessionID;
        this.writeState.clientRandom = challenge;
        this.writeState.readCipher.setSuite(suite);
        this.writeState.writeCipher.setSuite(suite);
        this.writeState.readCipher.setCompressionMethod(0);
        this.writeState.writeCipher.setCompressionMethod(0);
        this.writeState.prepare();
        sendServerFlight((SessionEntry)null);
    }

    /**
     * The EncryptedExtensions body is always an empty list: just a 2-byte zero length.
     */
    private void sendEncryptedExtensions(ConnectionState state)
        throws Exception
    {

        NtlmBuffer message = newHandshakeRecord((byte)8);
        NtlmBuffer extBuf = new NtlmBuffer();
        message.writeUInt16(extBuf.length());
        message.writeBytes(extBuf.toByteArray());
        sendHandshake(message);
        logMessage("Encrypted Extensions message sent");
    }

    /**
     * Sends everything the server says after ClientHello. TLS 1.3: ServerHello, handshake key
     * derivation, EncryptedExtensions, optional CertificateRequest, Certificate,
     * CertificateVerify, Finished, then the application secrets. Pre-1.3 resumption:
     * ChangeCipherSpec and Finished from the cached master secret. Full pre-1.3: certificate, key
     * exchange, optional request and ServerHelloDone in one buffered write.
     */
    private void sendServerFlight(SessionEntry resumedSession)
        throws Exception
    {

        sendServerHello(this.writeState);

        if (this.tls13Negotiated) {

            deriveTls13HandshakeKeys();
            sendEncryptedExtensions(this.writeState);

            if (this.clientAuth && !this.writeState.readCipher.suite.isAnonymous()) {

                sendCertificateRequestTls12();
            }

            sendCertificate();
            sendCertificateVerify();
            sendFinished(this.writeState);
            deriveTls13Secrets(true);
            // With client authentication the client's Certificate comes next (state 3); otherwise
            // only its Finished (8).
            this.handshakeState = this.clientAuth && !this.writeState.readCipher.suite.isAnonymous() ? 3 : 8;
            return;
        }

        this.handshakeState = 8;

        if (this.readState == null) {

            this.readState = newConnectionState();
        }

        if (resumedSession != null) {

            this.writeState.masterSecret = resumedSession.masterSecret();
            this.sessionResumed = true;
            deriveKeyBlock(this.writeState);
            sendChangeCipherSpec();
            sendFinished(this.writeState);
        }
        else {

            // Buffering sends the whole flight in one write; the finally block flushes even when a
            // step throws.
            startBuffering();

            try {

                if (this.certificate != null && !this.writeState.readCipher.suite.isAnonymous()) {

                    sendCertificate();
                }

                sendServerKeyExchange();

                if (this.clientAuth && !this.writeState.readCipher.suite.isAnonymous()) {

                    sendCertificateRequestLegacy();
                }

                sendServerHelloDone();
            }
            finally {

                flushBuffering();
            }
        }
    }

    /**
     * TLS 1.3 key schedule up to the handshake keys. The early secret is extracted with a
     * hash-length key in place of a pre-shared key; derive-secret with the empty-input hash h0
     * gives the salt for extracting the Diffie-Hellman secret into the handshake secret. From the
     * transcript hash through ServerHello come both handshake traffic secrets, their keys, IVs and
     * finished keys, plus the master secret for later.
     */
    private void deriveTls13HandshakeKeys()
        throws Exception
    {

        this.writeState.preSharedKey = null;
        this.writeState.keyExchange.computeSharedSecret();
        byte[] dhSecret = this.writeState.keyExchange.sharedSecret();
        dumpHex("dhSecret", dhSecret);
        this.writeState.prepare();
        CipherSuite cipherSuite = this.writeState.readCipher.suite;
        byte[] earlyZeroKey = new byte[cipherSuite.macLength()];

        if (this.writeState.preSharedKey == null) {

            this.writeState.preSharedKey = earlyZeroKey;
        }

        dumpHex("PSK", this.writeState.preSharedKey);
        byte[] earlySecret = CipherSuite.hkdfExtract(cipherSuite.hkdfAlgorithm(), this.writeState.preSharedKey, earlyZeroKey);
        dumpHex("Tls13_EarlySecret", earlySecret);
        byte[] h0 = CryptoFactory.digest(cipherSuite.hashAlgorithm()).digest(Constants.EMPTY);
        dumpHex("h0", h0);

        byte[] preHandshakeSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), earlySecret,
                                                             TlsUtils.DERIVED, h0, TlsUtils.LABEL_PREFIX);
        dumpHex("preHandshakeSecret", preHandshakeSecret);
        byte[] handshakeSecret = CipherSuite.hkdfExtract(cipherSuite.hkdfAlgorithm(), preHandshakeSecret, dhSecret);
        dumpHex("Tls13_HandshakeSecret", handshakeSecret);

        if (this.debug) {

            dumpHex("h2 bytes:", this.handshakeMessages.toByteArray());
        }

        byte[] h2 = this.writeState.transcriptHash(this.handshakeMessages.toByteArray());
        dumpHex("h2", h2);

        this.clientHandshakeSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), handshakeSecret, TlsUtils.CLIENT_HS_TRAFFIC,
                                                              h2, TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ClientHandshakeTrafficSecret", this.clientHandshakeSecret);

        this.serverHandshakeSecret = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), handshakeSecret, TlsUtils.SERVER_HS_TRAFFIC,
                                                              h2, TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ServerHandshakeTrafficSecret", this.serverHandshakeSecret);

        byte[] client_handshake_key = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                              this.clientHandshakeSecret,
                                                              ByteArrays.toBytes("key"), Constants.EMPTY,
                                                              cipherSuite.keyLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ClientHandshakeKey", client_handshake_key);

        byte[] client_handshake_iv = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                             this.clientHandshakeSecret,
                                                             ByteArrays.toBytes("iv"), Constants.EMPTY,
                                                             cipherSuite.ivLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ClientHandshakeIV", client_handshake_iv);

        byte[] server_handshake_key = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                              this.serverHandshakeSecret,
                                                              ByteArrays.toBytes("key"), Constants.EMPTY,
                                                              cipherSuite.keyLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ServerHandshakeKey", server_handshake_key);

        byte[] server_handshake_iv = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                             this.serverHandshakeSecret,
                                                             ByteArrays.toBytes("iv"), Constants.EMPTY,
                                                             cipherSuite.ivLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("Tls13_ServerHandshakeIV", server_handshake_iv);

        byte[] t5 = CipherSuite.deriveSecret(cipherSuite.hkdfAlgorithm(), handshakeSecret, TlsUtils.DERIVED, h0, TlsUtils.LABEL_PREFIX);
        // The master secret comes from the handshake secret through another derive step and an
        // extract; deriveTls13Secrets uses it later.
        this.writeState.masterSecret = CipherSuite.hkdfExtract(cipherSuite.hkdfAlgorithm(), t5, earlyZeroKey);
        dumpHex("MasterSecret", this.writeState.masterSecret);

        this.writeState.setClientKeys(client_handshake_key, client_handshake_iv);
        this.writeState.setServerKeys(server_handshake_key, server_handshake_iv);

        byte[] client_finished_key = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                             this.clientHandshakeSecret,
                                                             TlsUtils.FINISHED, Constants.EMPTY,
                                                             cipherSuite.macLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("client_finished_key", client_finished_key);

        byte[] server_finished_key = CipherSuite.expandLabel(cipherSuite.hkdfAlgorithm(),
                                                             this.serverHandshakeSecret,
                                                             TlsUtils.FINISHED, Constants.EMPTY,
                                                             cipherSuite.macLength(), TlsUtils.LABEL_PREFIX);
        dumpHex("server_finished_key", server_finished_key);

        // The finished keys are installed as MAC keys, so computeFinishedVerify can MAC the
        // transcript hash; both sequence numbers restart at 0 for the handshake-key records.
        this.writeState.setMacKeys(client_finished_key, server_finished_key);
        this.writeState.setFixedIvs(client_handshake_iv, server_handshake_iv);
        this.writeState.readCipher.resetSequence();
        this.writeState.writeCipher.resetSequence();

        // The read state, which sendRecordBytes and handleRecord consult for record protection,
        // now carries the handshake keys.
        if (this.readState == null) {

            this.readState = this.writeState;
        }
        else {

            this.readState.copyFrom(this.writeState);
        }
    }

    /**
     * Client side: reads the server's hello, decides between TLS 1.3 and older, checks version and
     * suite against what was offered, and then derives TLS 1.3 handshake keys, answers a retry
     * request with a new ClientHello, or sets up a pre-1.3 handshake or resumption.
     */
    private void handleServerHello(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        boolean isHRR = false;
        logMessage("ServerHello message received");

        if (this.handshakeState != 0) {

            unexpectedMessage("ServerHello");
        }

        short major = buffer.readShort();

        if (!isVersionEnabled(major)) {

            throw new FileException(276,
                                    "Error during handshake: The client and server cannot communicate, because they do not possess a common algorithm.");
        }

        handshakeLen -= 2;
        this.writeState.serverRandom = buffer.readBytes(32);
        dumpHex("ServerRandom", this.writeState.serverRandom);

        // The special retry random marks this ServerHello as a retry request; a second one is
        // refused.
        if (ByteArrays.equal(this.writeState.serverRandom, TlsUtils.HELLO_RETRY_RANDOM)) {

            if (this.writeState.helloRetried) {

                throwAlert(10, "HELLO_RETRY_REQUEST can only be sent once.");
            }

            isHRR = true;
            this.writeState.helloRetried = true;
        }

        handshakeLen -= 32;
        this.writeState.version = major;

        // A legacy version of 771 may stand for TLS 1.3; the supported_versions extension is
        // looked up without moving the read position.
        if (major == 771) {

            int[] version = {major};

            if (parseServerHelloExtensionsForVersion(buffer, version)) {

                major = (short)(version[0] & 0xffff);
                this.writeState.version = major;
            }
        }

        this.tls13Negotiated = ConnectionState.isTls13Version(major);

        if (this.tls13Negotiated) {

            boolean ok = false;

            // The chosen version must be one this client listed in supported_versions.
            for (int i = 0; i < this.supportedVersions.size(); i++) {

                if (major == ((Integer)this.supportedVersions.get(i)).intValue()) {

                    ok = true;
                    break;
                }
            }

            if (!ok) {

                throwAlert(70, "Invalid version.");
            }

            this.writeState.sessionId = buffer.readBytes(buffer.readByte());
            int remaining = handshakeLen - (this.writeState.sessionId.length + 1);
            short cipher = buffer.readShort();
            remaining -= 2;
            ok = false;

            for (int i = 0; i < this.cipherSuites.length; i++) {

                if (cipher == this.cipherSuites[i]) {

                    ok = true;
                    break;
                }
            }

            if (!ok) {

                throwAlert(47, "Cipher suite invalid.");
            }

            this.writeState.readCipher.selectSuite(cipher);
            this.writeState.writeCipher.selectSuite(cipher);
            byte compressionMethod = buffer.readByte();
            remaining--;
            this.writeState.readCipher.setCompressionMethod(compressionMethod);
            this.writeState.writeCipher.setCompressionMethod(compressionMethod);

            if (remaining > 0) {

                int extensionsLen = buffer.readShort();
                byte[] pbk = null;
                short len;

                for (; extensionsLen > 0; extensionsLen -= 4 + len) {

                    short typeId = buffer.readShort();
                    len = buffer.readShort();

                    switch (typeId) {
                        // pre_shared_key is not supported and ends the handshake with alert 47.
                        case 41:
                            buffer.readShort();
                            throwAlert(47, "Unsupported EXT_PRE_SHARED_KEY.");
                            break;

                        case 44:
                            // A cookie is kept and echoed in the next ClientHello.
                            this.writeState.cookie = buffer.readBytes(buffer.readShort());
                            break;

                        case 51: {

                            // In a retry request key_share holds only the wanted group, which must
                            // be in the full built-in TLS 1.3 list.
                            if (isHRR) {

                                boolean found = false;
                                short groupId = buffer.readShort();
                                String[] groups = ByteArrays.split("ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,ffdhe_2048,ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192",
                                                                   ",", true, false);

                                for (int i = 0; i < groups.length; i++) {

                                    if (groupId == TlsUtils.groupId(groups[i])) {

                                        found = true;
                                        break;
                                    }
                                }

                                if (!found) {

                                    throwAlert(50, "Cannot find a matching group id in HELLO_RETRY_REQUEST, the selected groupid is: "
                                               + groupId);
                                }

                                this.writeState.retryGroup = groupId;
                                break;
                            }

                            // In a real ServerHello key_share carries the chosen group and the
                            // server's public key; the matching KeyExchange from this client's
                            // offered shares is used, and a second share is refused.
                            if (this.writeState.keyExchange != null) {

                                throwAlert(47, "The server sent more than one server_share entry.");
                            }

                            short groupId = buffer.readShort();
                            logMessage("Selected Group: " + TlsUtils.groupName(groupId));
                            pbk = buffer.readBytes(buffer.readShort());
                            dumpHex("group_key", pbk);

                            for (int j = 0; j < this.keyShares.size(); j++) {

                                KeyExchange share = (KeyExchange)this.keyShares.get(j);

                                if (share.groupId() == groupId) {

                                    this.writeState.keyExchange = share;
                                    break;
                                }
                            }

                            if (this.writeState.keyExchange == null) {

                                throwAlert(47, "No matching group found.");
                            }

                            break;
                        }

                        default:
                            buffer.readBytes(len);
                            break;
                    }
                }

                // With the server's public key set, the shared secret and handshake keys are
                // derived, so the encrypted messages that follow can be read.
                if (!isHRR) {

                    dumpHex("group_key", pbk);
                    this.writeState.keyExchange.setPeerPublicKey(pbk);
                    deriveTls13HandshakeKeys();
                }
            }

            // A retry restarts the hello: the session ID is cleared, and the transcript is rebuilt
            // as a message_hash entry over ClientHello1 followed by the retry request already
            // recorded, before a new ClientHello is sent.
            if (isHRR) {

                this.writeState.sessionId = null;
                this.writeState.prepare();
                // replace ClientHello1 by its synthetic message_hash, keep the retry request
                byte[] ch1 = this.handshakeMessages.array();
                int ch1Len = ch1.length - (buffer.length() - 4 - 1);
                byte[] ch1Hash = this.writeState.transcriptHash(this.handshakeMessages.bytesAt(0, ch1Len));
                this.handshakeMessages.clear();
                this.handshakeMessages.writeUInt8(254);
                this.handshakeMessages.writeBytes(new byte[2]);
                this.handshakeMessages.writeUInt8(ch1Hash.length);
                this.handshakeMessages.writeBytes(ch1Hash);
                this.handshakeMessages.writeRange(ch1, ch1Len, ch1.length - ch1Len);
                sendClientHello();
                return;
            }

            // State 30 waits for EncryptedExtensions.
            this.handshakeState = 30;
            return;
        }

        // 771 passes isVersionEnabled whenever TLS 1.3 is on, so a real TLS 1.2 choice still needs
        // TLS 1.2 enabled.
        if (major == 771 && !isTls12Enabled()) {

            throwAlert(70, "Invalid version.");
        }

        // A client with TLS 1.3 enabled that got an older version checks the end of the server
        // random: the TLS 1.2 marker for 771, the TLS 1.1 marker otherwise. The loop compares from
        // the last byte; j below 0 means every byte matched, and the handshake is aborted.
        if (isTls13Enabled()) {

            byte[] downgradeProtection;
            String errDesc;

            if (major == 771) {

                downgradeProtection = TlsUtils.TLS12_DOWNGRADE;
                errDesc = "tls 1.2 downgrade attack detected.";
            }
            else {

                downgradeProtection = TlsUtils.TLS11_DOWNGRADE;
                errDesc = "tls 1.1 downgrade attack detected.";
            }

            if (downgradeProtection != null) {

                int base = this.writeState.serverRandom.length - downgradeProtection.length;
                int j;

                for (j = downgradeProtection.length - 1; j >= 0 && downgradeProtection[j] == this.writeState.serverRandom[base + j]; j--) {
                }

                if (j < 0) {

                    throwAlert(47, errDesc);
                }
            }
        }

        byte[] sessionID = buffer.readBytes(buffer.readByte());
        handshakeLen = handshakeLen - (sessionID.length + 1);
        int cipher = buffer.readShort() & 0xffff;
        byte compressionMethod = buffer.readByte();
        handshakeLen -= 3;
        boolean offered = false;

        for (int i = 0; i < this.cipherSuites.length; i++) {

            if (cipher == this.cipherSuites[i]) {

                offered = true;
                break;
            }
        }

        if (!offered) {

            throwAlert(47, "Cipher suite invalid.");
        }

        this.writeState.sessionId = sessionID;
        this.writeState.readCipher.selectSuite(cipher);
        this.writeState.readCipher.setCompressionMethod(compressionMethod);
        this.writeState.writeCipher.selectSuite(cipher);
        this.writeState.writeCipher.setCompressionMethod(compressionMethod);
        this.writeState.prepare();

        if (handshakeLen > 0) {

            parseServerHelloExtensions(buffer, buffer.readShort());
        }

        logMessage(tlsVersionName(this.writeState.version));
        logMessage("Selected " + this.writeState.readCipher.suite + " cipher suite");
        this.handshakeState = 1;
        this.sessionResumed = false;

        // A non-empty session ID equal to the cached session's means the server resumed it: keys
        // come from the cached master secret set in newConnectionState, and state 8 awaits the
        // server's ChangeCipherSpec and Finished.
        if (this.session != null && sessionID.length > 0 && this.session.matchesId(sessionID)) {

            this.handshakeState = 8;
            deriveKeyBlock(this.writeState);

            if (this.readState == null) {

                this.readState = this.writeState;
            }
            else {

                this.readState.copyFrom(this.writeState);
            }

            this.sessionResumed = true;
            logMessage("Resuming previous SSL session.");
        }
    }

    /**
     * Reads pre-1.3 ServerHello extensions; only ALPN (16) is used and every other extension is
     * skipped by its length.
     */
    private void parseServerHelloExtensions(NtlmBuffer data, int totalLen)
    {

        short len;

        for (; totalLen > 0; totalLen -= 4 + len) {

            short typeId = data.readShort();
            len = data.readShort();

            switch (typeId) {
                case 16: {

                    byte sz;

                    for (int listLen = data.readShort(); listLen > 0; listLen -= sz + 1) {

                        sz = data.readByte();

                        if (this.negotiatedProtocol.length() > 0) {

                            this.negotiatedProtocol += ",";
                        }

                        this.negotiatedProtocol = ByteArrays.toText(data.readBytes(sz));
                    }

                    break;
                }

                default:
                    data.readBytes(len);
                    break;
            }
        }
    }

    // Looks ahead for the supported_versions extension without consuming the buffer
    private boolean parseServerHelloExtensionsForVersion(NtlmBuffer data, int[] outVersion)
    {

        int positionStart = data.position();

        try {

            // Skips session ID, 2-byte suite and compression byte to reach the extension block,
            // which exists only if more than 2 bytes remain.
            data.readBytes(data.readByte());
            data.readShort();
            data.readByte();

            if (data.remaining() > 2) {

                int stopAt = data.readShort() + data.position();

                while (data.position() < stopAt) {

                    short extensionId = data.readShort();
                    short versionLen = data.readShort();

                    if (extensionId == 43) {

                        // In a ServerHello the supported_versions body is one 2-byte version, read
                        // directly.
                        outVersion[0] = data.readShort();
                        return true;
                    }

                    data.readBytes(versionLen);
                }
            }

            return false;
        }
        catch (Exception e) {

            return false;
        }
        finally {

            // The read position is restored in every case, so the regular parse starts again at
            // the session ID.
            data.seek(positionStart);
        }
    }

    /**
     * Reads the peer's certificate list, takes the first entry as the peer certificate and
     * verifies the chain. Under TLS 1.3 the list has a request context in front and extensions
     * after each certificate. When the suite's key exchange code is 13 or 14, the peer
     * certificate's EC key becomes the peer key for the exchange.
     */
    private void handleCertificate(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("Certificate message received");

        // State rules: TLS 1.3 accepts states 3 or 31; a pre-1.3 client needs 1 and a server needs
        // 3.
        if (this.tls13Negotiated) {

            if (this.handshakeState != 3 && this.handshakeState != 31) {

                unexpectedMessage("Certificate");
            }
        }
        else if (this.client && this.handshakeState != 1 || !this.client && this.handshakeState != 3) {

            unexpectedMessage("Certificate");
        }

        int totalCertificateLen = 0;

        if (this.tls13Negotiated) {

            byte contextSize = buffer.readByte();
            totalCertificateLen++;
            buffer.readBytes(contextSize);
            totalCertificateLen += contextSize;
        }

        Vector vector = new Vector();
        int certificateListLength = buffer.readUInt24();
        totalCertificateLen += 3;
        int certListLen = 0;

        while (certListLen < certificateListLength) {

            int thisCertLen = buffer.readUInt24();
            certListLen += 3;

            // A zero-length entry is skipped; its 3 length bytes were already counted, so the loop
            // still advances.
            if (thisCertLen <= 0) {

                continue;
            }

            vector.add(buffer.readBytes(thisCertLen));
            certListLen += thisCertLen;

            if (this.tls13Negotiated) {

                short extListLength = buffer.readShort();
                certListLen += 2;

                if (extListLength > 0) {

                    int extDataLen = readExtensionVector(buffer, 2, 2, 2, new Vector(), new Vector());
                    certListLen += extDataLen;

                    if (extListLength != extDataLen) {

                        throwAlert(50, "Invalid contentLen");
                    }
                }
            }
        }

        if (vector.size() > 0) {

            this.writeState.peerCertificate = new Context((byte[])vector.get(0));
        }

        // A server that requires client authentication fails when the client sends an empty list.
        if (this.writeState.peerCertificate == null && !this.client && this.clientAuth) {

            throw new FileException(276, "Client did not send any certificates and SSLAuthenticateClients is true");
        }

        verifyCertificateChain(this.writeState.peerCertificate, vector);

        if (this.writeState.readCipher.suite.keyExchange() == 13 ||
            this.writeState.readCipher.suite.keyExchange() == 14) {

            KeyExchange keyExchange = KeyExchange.newEcdh();
            ((EcKeyExchange)keyExchange).usePeerKey(CertificateUtil.ecKeyInfo(this.writeState.peerCertificate));
            this.writeState.keyExchange = keyExchange;
        }

        // A pre-1.3 client stays in state 1 so ServerKeyExchange and the rest can follow; a server
        // or TLS 1.3 side moves to 4 for CertificateVerify.
        if (!this.client || this.tls13Negotiated) {

            this.handshakeState = 4;
        }
    }

    /**
     * Checks the peer's signature over the handshake so far; allowed only in state 4, and moves to
     * 8 so Finished comes next.
     */
    private void handleCertificateVerify(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("CertificateVerify message received");

        if (this.handshakeState != 4) {

            unexpectedMessage("CertificateVerify");
        }

        String hashAlgorithm = "";

        // TLS 1.2 and 1.3 start with a 2-byte scheme. TLS 1.2 maps its high byte to a hash through
        // hashName (1025 = 0x0401 gives SHA256); TLS 1.3 keeps the scheme and takes its hash
        // further on.
        if (this.writeState.isTls12() || this.writeState.isTls13()) {

            short scheme = buffer.readShort();

            if (this.writeState.isTls13()) {

                this.writeState.peerSignatureScheme = scheme;
            }
            else {

                hashAlgorithm = hashName((int)scheme);
            }

            if (this.debug) {

                debugLog("CertificateVerify SignatureScheme:" + TlsUtils.signatureSchemeName(scheme));
            }
        }

        byte[] signature = buffer.readBytes(buffer.readShort());
        dumpHex("signature", signature);
        byte[] hsMessages = getHandshakeMessages();
        dumpHex("data for h2 : hsMessages", hsMessages);
        boolean md5SHA1 = this.writeState.peerCertificate.keyAlgorithm() == 1;

        // No hash from the message (pre-1.2, TLS 1.3 until replaced below, or a code hashName does
        // not know): key algorithm 1 uses MD5SHA1, or SHA256/SHA384 when prfHashType is 1 or 2;
        // other keys use SHA1.
        if (hashAlgorithm.length() == 0) {

            hashAlgorithm = md5SHA1 ? "MD5SHA1" : "SHA1";

            if (md5SHA1 && this.writeState.prfHashType == 1) {

                hashAlgorithm = "SHA256";
            }

            if (md5SHA1 && this.writeState.prfHashType == 2) {

                hashAlgorithm = "SHA384";
            }
        }

        byte[] toVerify;

        // SSL 3.0 signs its MAC-style hash without a label; TLS 1.3 signs the scheme-specific
        // content from signatureContent; other versions sign a digest of the raw transcript.
        if (this.writeState.isSsl3()) {

            toVerify = computeSsl3Verify((byte[])null, this.writeState.masterSecret, hsMessages);
        }
        else {

            if (this.writeState.isTls13()) {

                hashAlgorithm = TlsUtils.signatureSchemeHash(this.writeState.peerSignatureScheme);
                toVerify = this.writeState.signatureContent(hsMessages, false);
            }
            else {

                toVerify = CryptoFactory.compatDigest(hashAlgorithm).digest(hsMessages);
            }

            dumpHex("toVerify", toVerify);
        }

        if (!this.writeState.verifySignature(toVerify, signature, hashAlgorithm)) {

            logMessage("Could not validate client certificate verify message");
            throw new FileException(276, "Could not verify certificate verify signature");
        }

        this.handshakeState = 8;
    }

    /**
     * Allowed only in state 1; dispatches on the suite's key exchange code. Codes 13 and 14 take
     * their key from the certificate, so a ServerKeyExchange for them is unexpected.
     */
    private void handleServerKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("ServerKeyExchange message received");

        if (this.handshakeState != 1) {

            unexpectedMessage("ServerKeyExchange");
        }

        switch (this.writeState.readCipher.suite.keyExchange()) {
            case 1:
            case 2:
                handleRsaServerKeyExchange(buffer, handshakeLen);
                break;

            case 11:
            case 12:
            case 15:
                handleEcdheServerKeyExchange(buffer, handshakeLen);
                break;

            case 13:
            case 14:
                unexpectedMessage("ServerKeyExchange");
                break;

            default:
                handleDheServerKeyExchange(buffer, handshakeLen);
                break;
        }
    }

    /**
     * TLS 1.3 CertificateRequest, accepted only after EncryptedExtensions (31). The request
     * context is saved to be echoed in the client's Certificate. For signature_algorithms (13) the
     * first peer scheme the local certificate supports becomes the local scheme, and no match ends
     * with alert 109. Unknown extensions are logged and skipped. Afterwards state 3 and
     * certificateRequested are set.
     */
    private void handleCertificateRequest(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("CertificateRequest message received");

        if (this.handshakeState != 31) {

            unexpectedMessage("CertificateRequest");
        }

        byte certificateRequestContextSize = buffer.readByte();
        handshakeLen--;
        this.writeState.certificateRequestContext = buffer.readBytes(certificateRequestContextSize);
        handshakeLen -= certificateRequestContextSize;
        NtlmBuffer extBuf = new NtlmBuffer();

        while (handshakeLen > 0) {

            // Each pass takes a 2-byte length and that many bytes, then reads the extension type
            // from their start; a length running past the message is rejected.
            short len = buffer.readShort();
            extBuf.load(buffer.readBytes(len));
            handshakeLen = handshakeLen - 2 - len;

            if (handshakeLen < 0) {

                throwAlert(40, "Failed to parse the extensions of CertificateRequest.");
                return;
            }

            short extType = extBuf.readShort();

            switch (extType) {
                case 13: {

                    // The inner length must equal what remains of this extension's bytes.
                    if (extBuf.readShort() != extBuf.remaining()) {

                        throwAlert(40, "Invalid signature schemes: bad length.");
                        return;
                    }

                    Vector sigAlgList = new Vector();
                    readSizedIntVector(extBuf, 2, 2, sigAlgList);
                    Vector certSigAlgs = filterSignatureSchemes(this.certificate, this.tls13SignatureAlgorithms);

                    if (certSigAlgs.size() == 0) {

                        throwAlert(40, "Invalid signature schemes: " + this.tls13SignatureAlgorithms);
                    }

                    int ourSignatureScheme = 0;

                    for (int i = 0; i < sigAlgList.size(); i++) {

                        int peerScheme = ((Integer)sigAlgList.get(i)).intValue();

                        for (int j = 0; j < certSigAlgs.size(); j++) {

                            if (peerScheme == ((Integer)certSigAlgs.get(j)).intValue()) {

                                ourSignatureScheme = peerScheme;
                                break;
                            }
                        }

                        if (ourSignatureScheme > 0) {

                            break;
                        }
                    }

                    if (ourSignatureScheme == 0) {

                        throwAlert(109, "No matching signature scheme.");
                    }

                    if (this.debug) {

                        debugLog("Selected Tls13_OurSignatureScheme:" + TlsUtils.signatureSchemeName(ourSignatureScheme));
                    }

                    this.writeState.localSignatureScheme = ourSignatureScheme;
                    continue;
                }

                default:
                    logMessage("Unknown extention \"" + extType + "\" in the CertificateRequest, ignore it.");
                    continue;
            }
        }

        this.handshakeState = 3;
        this.writeState.certificateRequested = true;
    }

    /**
     * Pre-1.3 CertificateRequest, allowed only in state 1: the certificate type list and one
     * 2-byte-length block are read and not used. certificateRequested makes the client send
     * Certificate and CertificateVerify after ServerHelloDone.
     */
    private void handleCertificateRequestTls12(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("CertificateRequest message received");

        if (this.handshakeState != 1) {

            unexpectedMessage("CertificateRequest");
        }

        int numTypes = buffer.readByte() & 0xffff;
        int[] certificateTypes = new int[numTypes];

        for (int i = 0; i < numTypes; i++) {

            certificateTypes[i] = buffer.readByte();
        }

        buffer.readBytes(buffer.readShort());
        this.writeState.certificateRequested = true;
    }

    /**
     * Reads named-curve ECDHE parameters (curve type 3, 2-byte curve id, point with a 1-byte
     * length) and, unless the suite is anonymous, checks the signature over both randoms and
     * exactly those parameter bytes.
     */
    private void handleEcdheServerKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        KeyExchange keyExchange = KeyExchange.newEcdh();
        int start = buffer.position();
        byte curveType = buffer.readByte();

        if (curveType == 3) {

            int curveId = buffer.readShort() & 0xffff;
            logMessage("Selected Group: " + TlsUtils.groupName(curveId));
            byte[] publicBytes = buffer.readBytes(buffer.readByte() & 0xff);
            EcKeyExchange ecKeyExchange = (EcKeyExchange)keyExchange;
            ecKeyExchange.setCurve(curveId, false);
            ecKeyExchange.setPeerPublicKey(publicBytes);
            byte[] data = buffer.bytesAt(start, buffer.position() - start);

            if (!this.writeState.readCipher.suite.isAnonymous()) {

                boolean pss = false;
                String hashAlgorithm = this.writeState.readCipher.suite.isRsaSigned() ? "MD5SHA1" : "SHA1";

                // TLS 1.2 adds a hash byte and a signature byte. Hash bytes 1 to 6 name MD5
                // through SHA512; otherwise the pair is read as one scheme, and the RSA-PSS codes
                // 2052 to 2054 and 2057 to 2059 select SHA256, SHA384 or SHA512 with PSS. Example:
                // 0x08 0x04 is scheme 2052, SHA256 with PSS.
                if (this.writeState.isTls12()) {

                    byte hashID = buffer.readByte();
                    int signatureScheme = hashID << 8 | buffer.readByte();

                    if (hashID == 1) {

                        hashAlgorithm = "MD5";
                    }
                    else if (hashID == 2) {

                        hashAlgorithm = "SHA1";
                    }
                    else if (hashID == 3) {

                        hashAlgorithm = "SHA224";
                    }
                    else if (hashID == 4) {

                        hashAlgorithm = "SHA256";
                    }
                    else if (hashID == 5) {

                        hashAlgorithm = "SHA384";
                    }
                    else if (hashID == 6) {

                        hashAlgorithm = "SHA512";
                    }
                    else if (signatureScheme == 2052 || signatureScheme == 2057) {

                        hashAlgorithm = "SHA256";
                        pss = true;
                    }
                    else if (signatureScheme == 2053 || signatureScheme == 2058) {

                        hashAlgorithm = "SHA384";
                        pss = true;
                    }
                    else if (signatureScheme == 2054 || signatureScheme == 2059) {

                        hashAlgorithm = "SHA512";
                        pss = true;
                    }
                    else {

                        logMessage("onServerECDHKeyExchange: Unknown hash algorithm value 0x" + ByteArrays.toHex(signatureScheme));
                    }
                }

                verifyKeyExchangeSignature(data, buffer, hashAlgorithm, pss);
            }

            this.writeState.keyExchange = keyExchange;
            return;
        }

        // Curve types other than 3 are not handled.
        throw new FileException("Unsupported curve type: " + curveType);
    }

    /**
     * Reads prime, generator and server public value, each with a 2-byte length. A prime under
     * 1024 bits is refused unless allowWeakDh is set: 128 bytes give 1024 bits and pass, 96 bytes
     * give 768 and fail. The signed data is exactly these three fields.
     */
    private void handleDheServerKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        KeyExchange keyExchange = KeyExchange.newDhClient();
        int start = buffer.position();
        keyExchange.setPrime(buffer.readBytes(buffer.readShort()));
        keyExchange.setGenerator(buffer.readBytes(buffer.readShort()));
        keyExchange.setPeerPublicKey(buffer.readBytes(buffer.readShort()));

        if (!this.allowWeakDh && keyExchange.prime().length * 8 < 1024) {

            sendAlertPair(2, 47);
            throw new FileException(286,
                                    "Received a weak ephemeral Diffie-Hellman key (less than 1024 bits) in Server Key Exchange handshake message.");
        }

        byte[] data = buffer.bytesAt(start, buffer.position() - start);

        if (!this.writeState.readCipher.suite.isAnonymous()) {

            String hashAlgorithm = this.writeState.readCipher.suite.isRsaSigned() ? "MD5SHA1" : "SHA1";

            // TLS 1.2: signed suites default to SHA256, or SHA384 with prfHashType 2; a known hash
            // in the scheme's high byte overrides that.
            if (this.writeState.isTls12()) {

                short signatureScheme = buffer.readShort();

                if (this.writeState.readCipher.suite.isRsaSigned()) {

                    hashAlgorithm = "SHA256";

                    if (this.writeState.prfHashType == 2) {

                        hashAlgorithm = "SHA384";
                    }
                }

                String schemeHash = hashName(signatureScheme);

                if (schemeHash.length() > 0) {

                    hashAlgorithm = schemeHash;
                }
                else {

                    logMessage("onServerDHKeyExchange: Unknown hash algorithm value 0x" + ByteArrays.toHex(signatureScheme));
                }
            }

            verifyKeyExchangeSignature(data, buffer, hashAlgorithm, false);
        }

        this.writeState.keyExchange = keyExchange;
    }

    /**
     * Reads the ephemeral RSA modulus and exponent, checks the signature over both randoms and
     * those bytes, and stores them as the key for encrypting the pre-master secret.
     */
    private void handleRsaServerKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        Result result = new Result();
        int start = buffer.position();
        result.modulus = buffer.readBytes(buffer.readShort());
        result.exponent = buffer.readBytes(buffer.readShort());
        byte[] data = buffer.bytesAt(start, buffer.position() - start);
        String hashAlgorithm = this.writeState.readCipher.suite.isRsaSigned() ? "MD5SHA1" : "SHA1";

        if (this.writeState.isTls12()) {

            short signatureScheme = buffer.readShort();

            if (this.writeState.readCipher.suite.isRsaSigned()) {

                hashAlgorithm = "SHA256";

                if (this.writeState.prfHashType == 2) {

                    hashAlgorithm = "SHA384";
                }
            }

            // Scheme codes 513, 1025 and 1537 (0x0201, 0x0401, 0x0601) select SHA1, SHA256 and
            // SHA512; other codes keep the suite default and are logged.
            if (signatureScheme == 513) {

                hashAlgorithm = "SHA1";
            }
            else if (signatureScheme == 1025) {

                hashAlgorithm = "SHA256";
            }
            else if (signatureScheme == 1537) {

                hashAlgorithm = "SHA512";
            }
            else {

                logMessage("onServerRSAKeyExchange: Unknown hash algorithm value 0x" + ByteArrays.toHex(signatureScheme));
            }
        }

        verifyKeyExchangeSignature(data, buffer, hashAlgorithm, false);
        this.writeState.setRsaKey(result);
    }

    /**
     * The client's whole answer goes out in one buffered write: Certificate if requested,
     * ClientKeyExchange, CertificateVerify if requested, ChangeCipherSpec and Finished. State 8
     * then awaits the server's Finished.
     */
    private void handleServerHelloDone(int handshakeLen)
        throws Exception
    {

        logMessage("ServerHelloDone message received");
        this.handshakeState = 8;

        startBuffering();

        try {

            if (this.writeState.certificateRequested) {

                sendCertificate();
            }

            sendClientKeyExchange();

            if (this.writeState.certificateRequested) {

                sendCertificateVerify();
            }

            sendChangeCipherSpec();
            sendFinished(this.writeState);
        }
        finally {

            flushBuffering();
        }
    }

    /**
     * Compares the peer's verify data with the value computed from readState, which by now holds
     * the peer's keys, using the peer's label. A mismatch sends fatal alert 40.
     */
    private void handleFinished(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        if (this.earlyDataEnabled) {

            handleChangeCipherSpec();
        }

        if (this.handshakeState != 8) {

            unexpectedMessage("Finished");
        }

        byte[] theirVerify = buffer.readBytes(handshakeLen);
        dumpHex("theirVerify", theirVerify);

        byte[] label = this.readState.finishedLabel(false);
        dumpHex("label", label);
        byte[] ourVerify = computeFinishedVerify(this.readState, label, false);
        dumpHex("ourVerify", ourVerify);

        if (!ByteArrays.equal(ourVerify, theirVerify)) {

            sendAlertPair(2, 40);
            throw new FileException(286, "Could not verify the Finished message received");
        }

        logMessage("Finished message received and verified successfully");
    }

    /**
     * Accepted in state 8, or 4 when the client sent a certificate first; dispatches on the
     * suite's key exchange code.
     */
    private void handleClientKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        if (this.handshakeState != 8 && this.handshakeState != 4) {

            unexpectedMessage("ClientKeyExchange");
        }

        switch (this.writeState.readCipher.suite.keyExchange()) {
            case 1:
            case 2:
                handleRsaClientKeyExchange(buffer, handshakeLen);
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                handleEcdhClientKeyExchange(buffer);
                break;

            default:
                handleDhClientKeyExchange(buffer, handshakeLen);
                break;
        }
    }

    /**
     * Decrypts the RSA-encrypted pre-master secret, which carries a 2-byte length under TLS but
     * fills the message under SSL 3.0. If its first two bytes are not the version the client
     * offered, a random 48-byte secret is used instead, so the mismatch only shows up as a
     * Finished failure.
     */
    private void handleRsaClientKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("ClientKeyExchange message with rsa encrypted pre-master-secret received");
        int encryptedLen = handshakeLen;

        if (this.writeState.isTls()) {

            encryptedLen = buffer.readShort();
        }

        byte[] encrypted = buffer.readBytes(encryptedLen);
        byte[] preMasterSecret = this.writeState.decryptPreMasterSecret(encrypted);
        short majorVersion = (short)(byte)(this.writeState.clientVersion >> 8);
        short minorVersion = (short)(byte)(this.writeState.clientVersion & 0xff);

        if (preMasterSecret[0] != majorVersion || preMasterSecret[1] != minorVersion) {

            preMasterSecret = CryptoFactory.randomBytes(48);
            logMessage("Failed to decrypt Client RSA pre-master-secret, generating new random one");
        }

        deriveMasterSecret(preMasterSecret);
        clearBytes(preMasterSecret);
    }

    /**
     * An empty public value would mean a fixed-DH client certificate, which is not supported;
     * otherwise the agreed key, as an unsigned value, becomes the pre-master secret.
     */
    private void handleDhClientKeyExchange(NtlmBuffer buffer, int handshakeLen)
        throws Exception
    {

        logMessage("ClientKeyExchange with client's diffie-hellman public key received");
        byte[] clientDHPublicKey = buffer.readBytes(buffer.readShort());

        if (clientDHPublicKey.length != 0) {

            this.writeState.keyExchange.setPeerPublicKey(clientDHPublicKey);
            byte[] key = this.writeState.keyExchange.agree();
            deriveMasterSecret(ConnectionState.toUnsigned(key));
            clearBytes(key);
            return;
        }

        if (this.writeState.peerCertificate == null) {

            throw new FileException(276, "Client has no certificate and didn't provide DH keys");
        }

        throw new FileException(278, "Certificates with Fixed Diffie-Hellman keys not supported at this time");
    }

    /**
     * Reads the client's point with a 1-byte length. For key exchange codes 13 and 14 the server's
     * private key comes from its certificate instead of an ephemeral pair.
     */
    private void handleEcdhClientKeyExchange(NtlmBuffer buffer)
        throws Exception
    {

        logMessage("ClientKeyExchange with client's Elliptic Curve Diffie-Hellman public key received");
        byte[] clientEcdhPublicKey = buffer.readBytes(buffer.readByte() & 0xff);

        if (clientEcdhPublicKey.length != 0) {

            this.writeState.keyExchange.setPeerPublicKey(clientEcdhPublicKey);

            if (this.writeState.readCipher.suite.keyExchange() == 14 ||
                this.writeState.readCipher.suite.keyExchange() == 13) {

                CertKeyInfo ci = CertificateUtil.ecKeyInfo(this.certificate);
                ((EcKeyExchange)this.writeState.keyExchange).useLocalKey(ci);
            }

            byte[] key = this.writeState.keyExchange.agree();
            deriveMasterSecret(key);
            clearBytes(key);
            return;
        }

        if (this.writeState.peerCertificate == null) {

            throw new FileException(276, "Client has no certificate and didn't provide ECDH keys");
        }

        throw new FileException(278, "Certificates with Fixed Elliptic Curve Diffie-Hellman keys not supported at this time");
    }

    /**
     * Logs the negotiated parameters, drops the transcript, enters state 10, clears the retry flag
     * for a later renegotiation and reports success through notifyFailure with null.
     */
    private void finishHandshake()
    {

        String s = "Negotiated SSL parameters:";

        s += " Protocol: ";

        switch (this.readState.version) {
            case 768:
                s += "SSL3";
                break;

            case 769:
                s += "TLS1";
                break;

            case 770:
                s += "TLS1.1";
                break;

            case 771:
                s += "TLS1.2";
                break;

            case 772:
                s += "TLS1.3";
                break;

            default:
                break;
        }

        CipherSuite suite = this.readState.readCipher.suite;
        s += " Cipher: " + suite.name();
        s += " Cipher strength: " + suite.keyLength() * 8;

        if (!suite.isAead()) {

            s += " Hash: " + suite.hashAlgorithm();
            s += " Hash Strength: " + ByteArrays.formatNumber((long)suite.macLength(), 4);
        }

        if (this.tls13Negotiated) {

            s += " Key exchange: " + TlsUtils.groupName(this.readState.keyExchange.groupId());
        }
        else {

            s += " Key exchange: " + suite.keyExchangeName();
        }

        s += " Key exchange strength: " + this.readState.keyExchangeStrength();

        if (this.tls13Negotiated) {

            s += " Local Signature scheme: " +
                 (this.readState.localSignatureScheme == 0 ? "None" : TlsUtils.signatureSchemeName(this.readState.localSignatureScheme));

            s += " Remote Signature scheme: " +
                 (this.readState.peerSignatureScheme == 0 ? "None" : TlsUtils.signatureSchemeName(this.readState.peerSignatureScheme));
        }

        logMessage(s);
        this.handshakeMessages = null;
        this.handshakeState = 10;
        this.readState.helloRetried = false;
        notifyFailure((FileException)null);
    }

    /**
     * Sends a fatal unexpected_message alert (10) and aborts with the message name.
     */
    private void unexpectedMessage(String name)
        throws Exception
    {

        sendAlertPair(2, 10);
        logMessage("Unexpected " + name + " message received from peer. Aborting.");
        throw new FileException(276, name);
    }

    /**
     * The SSL 2.0-framed hello is used only when SSL 3.0 is enabled and TLS 1.3 is not.
     */
    private void startConnection()
        throws Exception
    {

        if (isSsl3Enabled() && !isTls13Enabled()) {

            sendSslv2ClientHello();
        }
        else {

            sendClientHello();
        }
    }

    /**
     * Builds an SSL 2.0-framed ClientHello: 2-byte header, type 1, version, cipher spec length (3
     * bytes per suite), session ID length, challenge length 16, suites as 24-bit values, session
     * ID and a 16-byte challenge. Example: 10 suites and no session ID make a 55-byte body, so the
     * header is 0x8037.
     */
    private void sendSslv2ClientHello()
        throws Exception
    {

        this.handshakeState = 0;
        this.pendingFragment = null;
        this.handshakeMessages = new NtlmBuffer();
        this.writeState = newConnectionState();
        NtlmBuffer clientHelloBuffer = new NtlmBuffer();
        clientHelloBuffer.writeUInt16(0);
        clientHelloBuffer.writeByte((byte)1);
        this.writeState.clientVersion = selectClientVersion();
        clientHelloBuffer.writeShort(this.writeState.clientVersion);
        logMessage(describeEnabledVersions());

        int[] suites = CipherSuite.enabledSuites(this.hostnameRule, this.writeState.clientVersion,
                                                 this.allowWeakDh, this.protocolFlags);
        this.cipherSuites = suites;
        byte[] sessionID = this.writeState.sessionId;

        if (sessionID == null) {

            sessionID = Constants.EMPTY;
        }

        clientHelloBuffer.writeUInt16(suites.length * 3);
        clientHelloBuffer.writeUInt16(sessionID.length);
        clientHelloBuffer.writeUInt16(16);

        for (int i = 0; i < suites.length; i++) {

            clientHelloBuffer.writeUInt24(suites[i]);
        }

        logMessage(cipherSuitesString(suites));
        clientHelloBuffer.writeBytes(sessionID);

        // The first 16 random bytes are zeroed and the last 16 sent as challenge, so the client
        // random equals what a server builds by right-aligning a 16-byte challenge.
        for (int i = 0; i < 16; i++) {

            this.writeState.clientRandom[i] = 0;
        }

        clientHelloBuffer.writeRange(this.writeState.clientRandom, 16, 16);
        clientHelloBuffer.putUInt16(0, (long)(clientHelloBuffer.length() - 2 & 0x7fff | 0x8000));
        // The transcript receives the message without its 2-byte header, as the server records it.
        this.handshakeMessages.writeRange(clientHelloBuffer.array(), 2, clientHelloBuffer.length() - 2);
        writeRecord(clientHelloBuffer);
        logMessage("ClientHello (SSL2) message sent");
    }

    /**
     * Sends a ClientHello. A fresh transcript and state are made unless TLS 1.3 is enabled and
     * this is the hello after a retry, which must keep both.
     */
    private void sendClientHello()
        throws Exception
    {

        this.handshakeState = 0;
        this.pendingFragment = null;

        if (this.handshakeMessages == null || !isTls13Enabled() ||
            (this.writeState != null && !this.writeState.helloRetried)) {

            this.handshakeMessages = new NtlmBuffer();
            this.writeState = newConnectionState();
        }

        this.writeState.clientVersion = selectClientVersion();

        // Outside TLS 1.3 and retries, the state version starts as the offered version.
        if (!this.tls13Negotiated && !this.writeState.helloRetried) {

            this.writeState.version = this.writeState.clientVersion;
        }

        // With TLS 1.3 enabled the suite list is chosen for 772, so TLS 1.3 suites are included
        // while the legacy version field stays at most 771.
        this.cipherSuites = CipherSuite.enabledSuites(this.hostnameRule, isTls13Enabled() ? 772 : (int)this.writeState.clientVersion,
                                                      this.allowWeakDh, this.protocolFlags);

        logMessage(describeEnabledVersions());
        logMessage(cipherSuitesString(this.cipherSuites));
        NtlmBuffer buffer = buildClientHello();

        if (this.debug) {

            dumpHex("ClientHello", buffer.toByteArray());
        }

        sendHandshake(buffer);
        logMessage("ClientHello message sent");
    }

    /**
     * ClientHello body: version, 32-byte random, session ID (empty when none), 2-byte suite codes,
     * one compression method 0, then the 2-byte extension length and the extensions.
     */
    private NtlmBuffer buildClientHello()
        throws Exception
    {

        NtlmBuffer buffer = newHandshakeRecord((byte)1);
        buffer.writeShort(this.writeState.clientVersion);
        buffer.writeBytes(this.writeState.clientRandom);

        if (this.writeState.sessionId != null) {

            buffer.writeUInt8(this.writeState.sessionId.length);
            buffer.writeBytes(this.writeState.sessionId);
        }
        else {

            buffer.writeUInt8(0);
        }

        buffer.writeUInt16(this.cipherSuites.length * 2);

        for (int i = 0; i < this.cipherSuites.length; i++) {

            buffer.writeUInt16(this.cipherSuites[i]);
        }

        buffer.writeUInt8(1);
        buffer.writeUInt8(0);
        NtlmBuffer extBuf = buildExtensions();
        buffer.writeUInt16(extBuf.length());

        if (extBuf.length() > 0) {

            buffer.writeBytes(extBuf.toByteArray());
        }

        return buffer;
    }

    /**
     * Writes type, then total length, then an inner length of dataInfolen bytes (1, or 2 for any
     * other value), then the data. Example: versions 772 and 771 with a 1-byte inner length give
     * 00 2b 00 05 04 03 04 03 03.
     */
    private void writeExtension(NtlmBuffer buffer, int typeId, byte[] data, int dataInfolen)
    {

        buffer.writeUInt16(typeId);
        buffer.writeUInt16(data.length + dataInfolen);

        if (dataInfolen == 1) {

            buffer.writeUInt8(data.length);
        }
        else {

            buffer.writeUInt16(data.length);
        }

        buffer.writeBytes(data);
    }

    /**
     * With TLS 1.3 enabled the list starts with supported_versions, supported_groups, key_share,
     * an optional cookie and psk_key_exchange_modes. Then come server name, signature algorithms
     * (or EC groups and point formats below 1.3), ALPN, renegotiation_info below 1.3, extension
     * 65445 and the raw extra extensions.
     */
    private NtlmBuffer buildExtensions()
        throws CryptoException
    {

        NtlmBuffer extBuf = new NtlmBuffer();

        if (isTls13Enabled()) {

            // Versions are listed from highest to lowest and remembered in supportedVersions to
            // check the server's choice.
            NtlmBuffer versionBuf = new NtlmBuffer();
            this.supportedVersions.clear();
            versionBuf.writeUInt16(772);
            this.supportedVersions.add(Integer.valueOf(772));

            if (isTls12Enabled()) {

                versionBuf.writeUInt16(771);
                this.supportedVersions.add(Integer.valueOf(771));
            }

            if (isTls11Enabled()) {

                versionBuf.writeUInt16(770);
                this.supportedVersions.add(Integer.valueOf(770));
            }

            if (isTls10Enabled()) {

                versionBuf.writeUInt16(769);
                this.supportedVersions.add(Integer.valueOf(769));
            }

            if (isSsl3Enabled()) {

                versionBuf.writeUInt16(768);
                this.supportedVersions.add(Integer.valueOf(768));
            }

            writeExtension(extBuf, 43, versionBuf.toByteArray(), 1);

            NtlmBuffer groups = new NtlmBuffer();
            NtlmBuffer sharesBuf = new NtlmBuffer();
            String[] local_groups = ByteArrays.split(this.tls13SupportedGroups, ",", true, false);
            this.keyShares.clear();
            this.offeredGroupIds.clear();

            for (int i = 0; i < local_groups.length; i++) {

                String group = local_groups[i];
                int id = TlsUtils.groupId(group);
                this.offeredGroupIds.add(Integer.valueOf(id));
                groups.writeUInt16(id);
                // Every configured TLS 1.3 group is listed, but only those named in keyShareGroups
                // get a key share; after a retry only the requested group gets one and the loop
                // stops after it.
                boolean needgenerate = this.keyShareGroups.contains(group);

                if (this.writeState.helloRetried) {

                    needgenerate = id == this.writeState.retryGroup;
                }

                if (needgenerate) {

                    KeyExchange keyExchange;

                    if (isEcGroup(id)) {

                        keyExchange = KeyExchange.newEcdh();
                        EcKeyExchange ecKeyExchange = (EcKeyExchange)keyExchange;
                        ecKeyExchange.setCurve(id, true);
                        ecKeyExchange.generateKeys();
                    }
                    else {

                        keyExchange = KeyExchange.newDhClient();
                        keyExchange.init(false, id, true);
                    }

                    this.keyShares.add(keyExchange);
                    sharesBuf.writeUInt16(id);
                    byte[] pbk = keyExchange.encodedPublicKey();
                    sharesBuf.writeUInt16(pbk.length);
                    sharesBuf.writeBytes(pbk);
                    dumpHex("send keyshare pbk", pbk);

                    if (this.writeState.helloRetried) {

                        break;
                    }
                }
            }

            writeExtension(extBuf, 10, groups.toByteArray(), 2);
            writeExtension(extBuf, 51, sharesBuf.toByteArray(), 2);

            // The cookie from a retry request must be returned in the next hello.
            if (isTls13Enabled() && this.writeState.helloRetried && this.writeState.cookie != null) {

                writeExtension(extBuf, 44, this.writeState.cookie, 2);
            }

            new NtlmBuffer();
            NtlmBuffer pskModesBuf = new NtlmBuffer();
            // A PSK modes list with the single mode 1, psk_dhe_ke in the TLS 1.3 standard.
            pskModesBuf.writeUInt8(1);
            writeExtension(extBuf, 45, pskModesBuf.toByteArray(), 1);
        }

        // Server name is sent only for a name, not an IPv4 or IPv6 literal: extension 0, total
        // length, list length, name type 0 and a 2-byte name length. Example: a 10-character name
        // gives lengths 15 and 13.
        if (isHostname(this.serverName)) {

            byte[] name = ByteArrays.toAsciiBytes(this.serverName);
            extBuf.writeUInt16(0);
            extBuf.writeUInt16(name.length + 1 + 2 + 2);
            extBuf.writeUInt16(name.length + 1 + 2);
            extBuf.writeUInt8(0);
            extBuf.writeUInt16(name.length);
            extBuf.writeBytes(name);
        }

        // With TLS 1.3 enabled only the TLS 1.3 scheme codes are sent; otherwise EC groups and
        // point formats go out when an ECC suite is offered, plus hash-signature pairs when TLS
        // 1.2 is on.
        if (isTls13Enabled()) {

            NtlmBuffer signatureAlgorithmsBuf = new NtlmBuffer();
            String[] schemes = ByteArrays.split(this.tls13SignatureAlgorithms, ",", true, false);

            for (int i = 0; i < schemes.length; i++) {

                signatureAlgorithmsBuf.writeUInt16(TlsUtils.signatureSchemeId(schemes[i]));
            }

            writeExtension(extBuf, 13, signatureAlgorithmsBuf.toByteArray(), 2);
        }
        else {

            if (CipherSuite.hasEccSuite(this.cipherSuites)) {

                NtlmBuffer ecGroupsBuf = new NtlmBuffer();
                String[] ecGroups = ByteArrays.split(this.supportedGroups, ",", true, false);

                for (int i = 0; i < ecGroups.length; i++) {

                    ecGroupsBuf.writeUInt16(TlsUtils.groupId(ecGroups[i]));
                }

                writeExtension(extBuf, 10, ecGroupsBuf.toByteArray(), 2);
                ecGroupsBuf.clear();

                for (int i = 0; i < ecPointFormats.length; i++) {

                    ecGroupsBuf.writeUInt8(ecPointFormats[i]);
                }

                writeExtension(extBuf, 11, ecGroupsBuf.toByteArray(), 1);
            }

            if (isTls12Enabled() && !ByteArrays.isNullOrEmpty(this.signatureAlgorithms)) {

                byte[] signatures = parseSignatureAlgorithms(this.signatureAlgorithms);

                if (signatures.length > 0) {

                    extBuf.writeUInt16(13);
                    extBuf.writeUInt16(signatures.length + 2);
                    extBuf.writeUInt16(signatures.length);
                    extBuf.writeBytes(signatures);
                }
            }
        }

        // ALPN: names longer than 255 characters are left out; each kept name is a 1-byte length
        // and its bytes.
        if (!ByteArrays.isNullOrEmpty(this.applicationProtocols)) {

            String[] names = ByteArrays.tokenize(this.applicationProtocols, ",");

            if (names.length > 0) {

                NtlmBuffer nameBuf = new NtlmBuffer();

                for (int i = 0; i < names.length; i++) {

                    if (names[i].length() <= 255) {

                        nameBuf.writeByte((byte)(names[i].length() & 0xff));
                        nameBuf.writeBytes(ByteArrays.toBytes(names[i]));
                    }
                }

                byte[] data = nameBuf.toByteArray();
                extBuf.writeUInt16(16);
                extBuf.writeUInt16(data.length + 2);
                extBuf.writeUInt16(data.length);
                extBuf.writeBytes(data);
            }
        }

        // renegotiation_info carries the last sent verify data, which is empty on a first
        // handshake.
        if (this.renegotiationEnabled && !isTls13Enabled()) {

            writeExtension(extBuf, 65281, this.localVerifyData, 1);
        }

        if (this.earlyDataEnabled && this.earlyDataExtension != null) {

            extBuf.writeUInt16(65445);
            extBuf.writeUInt16(this.earlyDataExtension.length);
            extBuf.writeBytes(this.earlyDataExtension);
        }

        if (this.extraExtensions != null && this.extraExtensions.length > 0) {

            extBuf.writeBytes(this.extraExtensions);
        }

        return extBuf;
    }

    /**
     * Writes the server's hello: legacy version 771 under TLS 1.3, server random, session ID,
     * suite and compression. TLS 1.3 adds key_share (group and public key) and supported_versions;
     * older versions add ec_point_formats for an ECC suite. The extension block is written only
     * when non-empty.
     */
    private void sendServerHello(ConnectionState state)
        throws Exception
    {

        boolean tls13 = ConnectionState.isTls13Version(state.version);
        NtlmBuffer buffer = newHandshakeRecord((byte)2);

        if (tls13) {

            buffer.writeUInt16(771);
        }
        else {

            buffer.writeShort(state.version);
        }

        buffer.writeBytes(state.serverRandom);
        buffer.writeUInt8(state.sessionId.length);
        buffer.writeBytes(state.sessionId);

        int cipherSuite = state.readCipher.suite.id();
        buffer.writeUInt16(cipherSuite);

        NtlmBuffer extBuf = new NtlmBuffer();

        if (this.tls13Negotiated) {

            buffer.writeUInt8(state.readCipher.compressionMethod());
            extBuf.writeUInt16(51);
            NtlmBuffer buff = new NtlmBuffer();
            buff.writeUInt16(state.keyExchange.groupId());
            byte[] pbk = state.keyExchange.encodedPublicKey();
            buff.writeUInt16(pbk.length);
            buff.writeBytes(pbk);
            extBuf.writeUInt16(buff.length());
            extBuf.writeBytes(buff.toByteArray());
            buff.clear();
            buff.writeShort(state.version);
            extBuf.writeUInt16(43);
            extBuf.writeUInt16(buff.length());
            extBuf.writeBytes(buff.toByteArray());
        }
        else {

            buffer.writeUInt8(state.readCipher.compressionMethod());

            if (CipherSuite.isEccSuite(cipherSuite)) {

                NtlmBuffer ecBuf = new NtlmBuffer();

                for (int i = 0; i < TlsConnection.ecPointFormats.length; i++) {

                    ecBuf.writeUInt8(TlsConnection.ecPointFormats[i]);
                }

                writeExtension(extBuf, 11, ecBuf.toByteArray(), 1);
            }
        }

        int extBufLen = extBuf.length();

        if (extBufLen > 0) {

            buffer.writeUInt16(extBufLen);
            buffer.writeBytes(extBuf.toByteArray());
        }

        sendHandshake(buffer);

        if (this.debug) {

            dumpHex("ServerHello", buffer.toByteArray());
        }

        logMessage("ServerHello message sent");
    }

    /**
     * ServerHelloDone has an empty body.
     */
    private void sendServerHelloDone()
        throws Exception
    {

        sendHandshake(newHandshakeRecord((byte)14));
        logMessage("ServerHelloDone message sent");
    }

    /**
     * Pre-1.3 CertificateRequest: two certificate types, 1 and 2 (rsa_sign and dss_sign in the TLS
     * standard), TLS 1.2 hash-signature pairs, then known CA subjects. The subject list stops
     * before the message would pass 16384 bytes, its length is patched in afterwards, and state 3
     * awaits the client's Certificate.
     */
    private void sendCertificateRequestLegacy()
        throws Exception
    {

        NtlmBuffer buffer = newHandshakeRecord((byte)13);
        buffer.writeUInt8(2);
        buffer.writeUInt8(1);
        buffer.writeUInt8(2);

        if (this.writeState.isTls12()) {

            byte[] signatureAndHashAlgorithmList = parseSignatureAlgorithms("sha256-rsa,sha1-dsa");
            buffer.writeUInt16(signatureAndHashAlgorithmList.length);
            buffer.writeBytes(signatureAndHashAlgorithmList);
        }

        Vector list = new CaCertificates().subjects();
        int listLengthOffset = buffer.position();
        buffer.writeUInt16(0);
        int totalLength = 0;

        for (int i = 0; i < list.size(); i++) {

            byte[] subject = (byte[])list.get(i);

            if (buffer.position() + subject.length + 2 > 16384) {

                logMessage("CA certificates list exceeds 16K. The list will be truncated.");
                break;
            }

            buffer.writeUInt16(subject.length);
            buffer.writeBytes(subject);
            totalLength += subject.length + 2;
        }

        buffer.putUInt16(listLengthOffset, (long)totalLength);
        sendHandshake(buffer);
        this.handshakeState = 3;
        logMessage("CertificateRequest message sent");
    }

    /**
     * Builds the CertificateRequest of the server's TLS 1.3 flight: the request context (empty
     * when none) and one signature_algorithms extension listing the configured TLS 1.3 schemes.
     * Example: 11 schemes give an extension length of 24 and a list length of 22.
     */
    private void sendCertificateRequestTls12()
        throws Exception
    {

        NtlmBuffer buffer = newHandshakeRecord((byte)13);
        int len = this.writeState.certificateRequestContext != null ? this.writeState.certificateRequestContext.length : 0;
        buffer.writeUInt8(len);

        if (len > 0) {

            buffer.writeBytes(this.writeState.certificateRequestContext);
        }

        NtlmBuffer sigBuf = new NtlmBuffer();
        sigBuf.writeUInt16(13);
        String[] schemes = ByteArrays.split(this.tls13SignatureAlgorithms, ",", true, false);
        sigBuf.writeUInt16(schemes.length * 2 + 2);
        sigBuf.writeUInt16(schemes.length * 2);

        for (int i = 0; i < schemes.length; i++) {

            sigBuf.writeUInt16(TlsUtils.signatureSchemeId(schemes[i]));
        }

        buffer.writeUInt16(sigBuf.length());
        buffer.writeBytes(sigBuf.toByteArray());
        sendHandshake(buffer);
        logMessage("CertificateRequest message sent");
    }

    /**
     * Sends the 1-byte ChangeCipherSpec, saves the session (a client keeps it with the host name,
     * a server puts it in the cache) and switches the writing direction: the read state takes
     * writeState's write cipher with sequence 0, so later records use it.
     */
    private void sendChangeCipherSpec()
        throws Exception
    {

        NtlmBuffer buffer = new NtlmBuffer();
        buffer.writeUInt8(1);
        sendRecord((byte)20, this.writeState.version, buffer);

        if (this.client) {

            this.session = this.writeState.toSession();
            this.session.setHost(this.serverName);
        }
        else {

            storeSession(this.writeState.toSession());
        }

        // A server, or a client without a read state yet, makes writeState the active state.
        if (!this.client || this.readState == null) {

            this.readState = this.writeState;
        }

        this.readState.writeCipher = this.writeState.writeCipher;
        this.readState.writeCipher.resetSequence();
        logMessage("ChangeCipherSpec message sent. Switching write context");
    }

    /**
     * Computes this side's verify data with its own label, keeps it for renegotiation_info and
     * sends it as Finished.
     */
    private void sendFinished(ConnectionState state)
        throws Exception
    {

        byte[] label = state.finishedLabel(true);
        NtlmBuffer buffer = newHandshakeRecord((byte)20);
        this.localVerifyData = computeFinishedVerify(state, label, true);
        buffer.writeBytes(this.localVerifyData);
        sendHandshake(buffer);
        logMessage("Finished message sent");
    }

    /**
     * Switches a TLS 1.3 state from handshake keys to the application traffic keys and IVs stored
     * by deriveTls13Secrets, restarting both sequence numbers at 0.
     */
    private void activateKeys(ConnectionState state)
        throws Exception
    {

        state.readCipher.selectSuite(state.readCipher.suite.id());
        state.writeCipher.selectSuite(state.writeCipher.suite.id());
        state.setClientKeys(state.clientTrafficKey, state.clientTrafficIv);
        state.setServerKeys(state.serverTrafficKey, state.serverTrafficIv);
        state.setFixedIvs(state.clientTrafficIv, state.serverTrafficIv);
        state.readCipher.resetSequence();
        state.writeCipher.resetSequence();
    }

    /**
     * Sends a 2-byte alert (level, description) as record type 21, using writeState's version, or
     * readState's when there is no handshake state.
     */
    private void sendAlertPair(int level, int description)
        throws Exception
    {

        NtlmBuffer message = new NtlmBuffer(2);
        message.writeUInt8(level);
        message.writeUInt8(description);
        sendRecord((byte)21, this.writeState != null ? this.writeState.version : this.readState.version, message);
    }

    private byte[] getHandshakeMessages()
    {

        return this.handshakeMessages.toByteArray();
    }

    /**
     * Sends the local certificate chain. TLS 1.3 puts the request context in front and an empty
     * extension list after each certificate. Without a certificate an empty list is sent; if the
     * chain cannot be built only the certificate itself is sent.
     */
    private void sendCertificate()
        throws Exception
    {

        NtlmBuffer buffer = newHandshakeRecord((byte)11);

        if (this.tls13Negotiated) {

            buffer.writeUInt8(this.writeState.certificateRequestContext == null ? 0 : this.writeState.certificateRequestContext.length);

            if (this.writeState.certificateRequestContext != null) {

                buffer.writeBytes(this.writeState.certificateRequestContext);
            }
        }

        if (this.certificate == null) {

            buffer.writeUInt24(0);

            if (this.writeState.isClient && this.writeState.certificateRequested) {

                logMessage("Client certificate is not specified.");
            }
        }
        else {

            NtlmBuffer certificateListBuff = new NtlmBuffer();
            Context[] certificates;

            try {

                certificates = this.certificate.chain(this.certificateAlias);
            }
            catch (FileException e) {

                sendAlert(279, "Could not get certificate chain for our certificate");
                certificates = new Context[] {this.certificate};
            }

            // the last certificate of a longer chain (the root) is not sent
            for (int i = 0; certificates != null && i < certificates.length && (i != certificates.length - 1 || i <= 0); i++) {

                // Example: a chain of 3 sends entries 0 and 1; a chain of 1 sends its only entry.
                byte[] data = certificates[i].encoded();

                if (data != null && data.length > 0) {

                    certificateListBuff.writeUInt24(data.length);
                    certificateListBuff.writeBytes(data);

                    if (this.tls13Negotiated) {

                        certificateListBuff.writeUInt16(0);
                    }
                }
            }

            buffer.writeUInt24(certificateListBuff.length());
            buffer.writeRange(certificateListBuff.array(), 0, certificateListBuff.length());
        }

        sendHandshake(buffer);
        logMessage("Certificate sent to peer");
    }

    /**
     * Chooses the ServerKeyExchange form by key exchange code: 2 only when an ephemeral RSA key is
     * needed, 5 to 10 Diffie-Hellman, 11, 12 and 15 ECDHE; other codes send none.
     */
    private void sendServerKeyExchange()
        throws Exception
    {

        switch (this.writeState.readCipher.suite.keyExchange()) {
            case 2:
                if (this.writeState.needsEphemeralRsa()) {

                    sendRsaServerKeyExchange();
                }

                break;

            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                sendDhServerKeyExchange();
                break;

            case 11:
            case 12:
            case 15:
                sendEcdhServerKeyExchange();
                break;

            default:
                break;
        }
    }

    /**
     * Generates an ephemeral RSA key, sends modulus and exponent as unsigned values with 2-byte
     * lengths, and signs both randoms plus those bytes. TLS 1.2 adds the hash-signature pair:
     * sha256 or sha384 for an RSA-signed suite with prfHashType 1 or 2, sha1 otherwise.
     */
    private void sendRsaServerKeyExchange()
        throws Exception
    {

        Result ek = ConnectionState.generateRsaKey();
        byte[] modulus = ConnectionState.toUnsigned(ek.modulus);
        byte[] exponent = ConnectionState.toUnsigned(ek.exponent);
        this.writeState.setRsaKey(ek);

        NtlmBuffer paramBuffer = new NtlmBuffer(modulus.length + exponent.length + 4);
        paramBuffer.writeUInt16(modulus.length);
        paramBuffer.writeBytes(modulus);
        paramBuffer.writeUInt16(exponent.length);
        paramBuffer.writeBytes(exponent);

        byte[] params = paramBuffer.toByteArray();
        NtlmBuffer buffer = newHandshakeRecord((byte)12);
        buffer.writeBytes(params);
        boolean md5SHA1 = this.writeState.readCipher.suite.isRsaSigned();
        String hashAlgorithm = md5SHA1 ? "MD5SHA1" : "SHA1";

        if (this.writeState.isTls12()) {

            String hashName = "sha1";

            if (md5SHA1 && this.writeState.prfHashType == 1) {

                hashName = "sha256";
                hashAlgorithm = "SHA256";
            }

            if (md5SHA1 && this.writeState.prfHashType == 2) {

                hashName = "sha384";
                hashAlgorithm = "SHA384";
            }

            buffer.writeBytes(parseSignatureAlgorithms(hashName + (md5SHA1 ? "-rsa" : "-dsa")));
        }

        byte[] signature = signKeyExchange(params, hashAlgorithm);
        buffer.writeUInt16(signature.length);
        buffer.writeBytes(signature);
        sendHandshake(buffer);
        logMessage("ServerKeyExchange message with ephemeral RSA keys sent");
    }

    /**
     * Generates Diffie-Hellman parameters of dhKeySize, passing the suite's export flag, and sends
     * prime, generator and public value, each with a 2-byte length, signed unless the suite is
     * anonymous. The exchange object is kept so the client's value can be combined with it.
     */
    private void sendDhServerKeyExchange()
        throws Exception
    {

        KeyExchange dh = KeyExchange.newDhServer();
        dh.init(this.writeState.readCipher.suite.isExport(), this.dhKeySize, false);
        byte[] modulus = ConnectionState.toUnsigned(dh.prime());
        byte[] generator = dh.generator();
        byte[] publicKey = ConnectionState.toUnsigned(dh.publicKey());
        NtlmBuffer paramBuffer = new NtlmBuffer(modulus.length + generator.length + publicKey.length + 6);
        paramBuffer.writeUInt16(modulus.length);
        paramBuffer.writeBytes(modulus);
        paramBuffer.writeUInt16(generator.length);
        paramBuffer.writeBytes(generator);
        paramBuffer.writeUInt16(publicKey.length);
        paramBuffer.writeBytes(publicKey);

        byte[] params = paramBuffer.toByteArray();
        NtlmBuffer buffer = newHandshakeRecord((byte)12);
        buffer.writeBytes(params);

        if (!this.writeState.readCipher.suite.isAnonymous()) {

            boolean md5SHA1 = this.writeState.readCipher.suite.isRsaSigned();
            String hashAlgorithm = md5SHA1 ? "MD5SHA1" : "SHA1";

            if (this.writeState.isTls12()) {

                String hashName = "sha1";

                if (md5SHA1 && this.writeState.prfHashType == 1) {

                    hashName = "sha256";
                    hashAlgorithm = "SHA256";
                }

                if (md5SHA1 && this.writeState.prfHashType == 2) {

                    hashName = "sha384";
                    hashAlgorithm = "SHA384";
                }

                buffer.writeBytes(parseSignatureAlgorithms(hashName + (md5SHA1 ? "-rsa" : "-dsa")));
            }

            byte[] signature = signKeyExchange(params, hashAlgorithm);
            buffer.writeUInt16(signature.length);
            buffer.writeBytes(signature);
        }

        this.writeState.keyExchange = dh;
        sendHandshake(buffer);
        logMessage("ServerKeyExchange message with Diffie-Hellman keys sent");
    }

    /**
     * Generates the ECDHE pair for the curve chosen in handleClientHello and sends named-curve
     * parameters: type 3, curve id, 1-byte point length and point.
     */
    private void sendEcdhServerKeyExchange()
        throws Exception
    {

        EcKeyExchange ec = (EcKeyExchange)this.writeState.keyExchange;
        ec.generateKeys();
        byte[] publicBytes = ec.publicKey();
        NtlmBuffer paramBuffer = new NtlmBuffer();
        paramBuffer.writeUInt8(3);
        paramBuffer.writeUInt16(ec.curveId());
        paramBuffer.writeUInt8(publicBytes.length);
        paramBuffer.writeBytes(publicBytes);
        byte[] params = paramBuffer.toByteArray();
        NtlmBuffer buffer = newHandshakeRecord((byte)12);
        buffer.writeBytes(params);

        if (!this.writeState.readCipher.suite.isAnonymous()) {

            String hashAlgorithm = this.writeState.readCipher.suite.isRsaSigned() ? "MD5SHA1" : "SHA1";

            // The TLS 1.2 hash byte follows prfHashType (4 sha256, 5 sha384, else 2 sha1); the
            // signature byte is 3 (ecdsa) for key exchange code 11, else 1 (rsa).
            if (this.writeState.isTls12()) {

                int signatureHash;

                if (this.writeState.prfHashType == 1) {

                    signatureHash = 4;
                    hashAlgorithm = "sha256";
                }
                else if (this.writeState.prfHashType == 2) {

                    signatureHash = 5;
                    hashAlgorithm = "sha384";
                }
                else {

                    signatureHash = 2;
                    hashAlgorithm = "sha1";
                }

                int signatureAlgorithm;

                if (this.writeState.readCipher.suite.keyExchange() == 11) {

                    signatureAlgorithm = 3;
                }
                else {

                    signatureAlgorithm = 1;
                }

                buffer.writeUInt8(signatureHash);
                buffer.writeUInt8(signatureAlgorithm);
            }

            byte[] signature = signKeyExchange(params, hashAlgorithm);
            buffer.writeUInt16(signature.length);
            buffer.writeBytes(signature);
        }

        sendHandshake(buffer);
        logMessage("ServerKeyExchange message with Elliptic Curve Diffie-Hellman keys sent");
    }

    /**
     * Sends the client's key exchange in the form its suite needs, then derives the key block from
     * the resulting master secret.
     */
    private void sendClientKeyExchange()
        throws Exception
    {

        switch (this.writeState.writeCipher.suite.keyExchange()) {
            case 1:
            case 2:
                sendRsaClientKeyExchange();
                break;

            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                sendEcdhClientKeyExchange();
                break;

            default:
                sendDhClientKeyExchange();
                break;
        }

        deriveKeyBlock(this.writeState);
    }

    /**
     * A 48-byte random pre-master secret starts with the offered version so the server can check
     * it; it is encrypted with the server's key, and the local copy is zeroed after use.
     */
    private void sendRsaClientKeyExchange()
        throws Exception
    {

        byte[] preMasterSecret = CryptoFactory.randomBytes(48);
        preMasterSecret[0] = (byte)(this.writeState.clientVersion >> 8);
        preMasterSecret[1] = (byte)(this.writeState.clientVersion & 0xff);
        deriveMasterSecret(preMasterSecret);
        NtlmBuffer buffer = newHandshakeRecord((byte)16);
        this.writeState.encryptPreMasterSecret(preMasterSecret, buffer);
        sendHandshake(buffer);
        logMessage("ClientKeyExchange message with encrypted pre-master-secret sent");
        clearBytes(preMasterSecret);
    }

    /**
     * Generates the client pair, sends the public point with a 1-byte length and derives the
     * master secret from the agreed key.
     */
    private void sendEcdhClientKeyExchange()
        throws Exception
    {

        this.writeState.keyExchange.generateKeyPair();
        byte[] clientPublicKey = this.writeState.keyExchange.publicKey();
        int publicLen = clientPublicKey.length;
        NtlmBuffer buffer = newHandshakeRecord((byte)16);
        buffer.writeUInt8(publicLen);
        buffer.writeBytes(clientPublicKey);
        sendHandshake(buffer);
        logMessage("ClientKeyExchange message with Elliptic Curve Diffie-Hellman public key sent");
        byte[] shared = this.writeState.keyExchange.agree();
        deriveMasterSecret(shared);
        clearBytes(shared);
    }

    /**
     * Finite-field counterpart of the ECDH exchange, sending the public value with a 2-byte
     * length.
     */
    private void sendDhClientKeyExchange()
        throws Exception
    {

        this.writeState.keyExchange.generateKeyPair();
        byte[] clientPublicKey = this.writeState.keyExchange.encodedPublicKey();
        NtlmBuffer buffer = newHandshakeRecord((byte)16);

        // an odd length means a leading zero byte that is not sent
        if ((clientPublicKey.length & 1) != 0) {

            // Example: a 129-byte encoding is sent as 128 bytes starting at index 1.
            buffer.writeUInt16(clientPublicKey.length - 1);
            buffer.writeRange(clientPublicKey, 1, clientPublicKey.length - 1);
        }
        else {

            buffer.writeUInt16(clientPublicKey.length);
            buffer.writeBytes(clientPublicKey);
        }

        sendHandshake(buffer);
        logMessage("ClientKeyExchange message with Diffie-Hellman public key sent");
        byte[] key = this.writeState.keyExchange.agree();
        deriveMasterSecret(ConnectionState.toUnsigned(key));
        clearBytes(key);
    }

    /**
     * Signs the handshake so far with the local key; nothing is sent without a certificate. SSL
     * 3.0 signs its MAC-style hash, TLS 1.3 the scheme-specific content, others the transcript
     * hash (key algorithm 1) or a SHA1 digest. TLS 1.2 adds a hash-signature pair and TLS 1.3 the
     * chosen scheme.
     */
    private void sendCertificateVerify()
        throws Exception
    {

        if (this.certificate == null) {

            return;
        }

        NtlmBuffer buffer = newHandshakeRecord((byte)15);
        byte[] hsMessages = getHandshakeMessages();
        dumpHex("Calc certificate verify, hsMessages:", hsMessages);

        byte[] toVerify;

        if (this.writeState.isSsl3()) {

            toVerify = computeSsl3Verify((byte[])null, this.writeState.masterSecret, hsMessages);
        }
        else if (this.writeState.isTls13()) {

            toVerify = this.writeState.signatureContent(hsMessages, true);
        }
        else {

            toVerify = this.writeState.localCertificate.keyAlgorithm() == 1 ?
                       this.writeState.transcriptHash(hsMessages) :
                       CryptoFactory.compatDigest("SHA1").digest(hsMessages);
        }

        dumpHex("Calc certificate verify, toVerify:", toVerify);
        byte[] signature = this.writeState.sign(toVerify);
        dumpHex("Calc certificate verify, signature:", signature);

        if (this.writeState.isTls12()) {

            boolean md5SHA1 = this.writeState.localCertificate.keyAlgorithm() == 1;
            String hashName = "sha1";

            if (md5SHA1 && this.writeState.prfHashType == 1) {

                hashName = "sha256";
            }

            if (md5SHA1 && this.writeState.prfHashType == 2) {

                hashName = "sha384";
            }

            buffer.writeBytes(parseSignatureAlgorithms(hashName + (md5SHA1 ? "-rsa" : "-dsa")));
        }
        else if (this.writeState.isTls13()) {

            buffer.writeUInt16(this.writeState.localSignatureScheme);
        }

        buffer.writeUInt16(signature.length);
        buffer.writeBytes(signature);
        sendHandshake(buffer);
    }

    /**
     * Verify data for Finished. SSL 3.0: MD5 and SHA1 hashes over transcript, label and master
     * secret. TLS 1.3: MAC of the transcript hash with the finished key of the given direction.
     * Otherwise the PRF of master secret, label and transcript hash, cut to the suite's verify
     * data length.
     */
    private byte[] computeFinishedVerify(ConnectionState state, byte[] label, boolean isSending)
        throws Exception
    {

        byte[] masterSecret = state.masterSecret;
        byte[] hsMessages = getHandshakeMessages();
        dumpHex("masterSecret", masterSecret);
        dumpHex("data for hsMessages", hsMessages);

        if (state.isSsl3()) {

            return computeSsl3Verify(label, masterSecret, hsMessages);
        }

        if (state.isTls13()) {

            byte[] h3 = state.transcriptHash(hsMessages);
            dumpHex("hash", h3);
            CipherSuite cipherSuite = state.trafficCipher(isSending);
            dumpHex("cipher hmac base key", cipherSuite.macKey());
            return cipherSuite.mac(h3);
        }

        byte[] handshakeHash = state.transcriptHash(hsMessages);
        CipherSuite cipherSuite = state.writeCipher.suite;

        if (cipherSuite == null) {

            cipherSuite = state.readCipher.suite;
        }

        return this.readState.prf(masterSecret, label, handshakeHash, cipherSuite.verifyDataLength());
    }

    /**
     * Inner hash over transcript, label, master secret and pad 1, outer hash over master secret,
     * pad 2 and the inner hash, done once with MD5 and once with SHA1. The result is the 16-byte
     * MD5 part followed by the 20-byte SHA1 part, 36 bytes.
     */
    private byte[] computeSsl3Verify(byte[] label, byte[] masterSecret, byte[] handshakeMessages)
        throws Exception
    {

        Md5Digest md5 = Md5Digest.getInstance("MD5");
        Md5Digest sha = Md5Digest.getInstance("SHA1");
        NtlmBuffer handshakeBuffer = new NtlmBuffer();
        handshakeBuffer.writeBytes(handshakeMessages);

        if (label != null) {

            handshakeBuffer.writeBytes(label);
        }

        handshakeBuffer.writeBytes(masterSecret);
        byte[] handshakeMD5Hash = hmacDigestWithSeed(md5, masterSecret, CipherSuite.MD5_PAD2,
                                                     hmacDigest(md5, handshakeBuffer.toByteArray(), CipherSuite.MD5_PAD1));
        byte[] handshakeShaHash = hmacDigestWithSeed(sha, masterSecret, CipherSuite.SHA1_PAD2,
                                                     hmacDigest(sha, handshakeBuffer.toByteArray(), CipherSuite.SHA1_PAD1));
        return TlsUtils.concat(handshakeMD5Hash, handshakeShaHash);
    }

    /**
     * Stores a 48-byte master secret on writeState, derived with the TLS or the SSL 3.0 method
     * depending on the negotiated version.
     */
    private void deriveMasterSecret(byte[] preMasterSecret)
        throws Exception
    {

        dumpHex("pre-master-secret", preMasterSecret);
        this.writeState.masterSecret = this.writeState.isTls() ?
                                       deriveMasterSecretTls(preMasterSecret) :
                                       deriveMasterSecretSsl(preMasterSecret);
        dumpHex("master-secret", this.writeState.masterSecret);
        logMessage("Master Secret Key generated");
    }

    /**
     * TLS seed: the master-secret label, then client random, then server random.
     */
    private byte[] deriveMasterSecretTls(byte[] preMasterSecret)
        throws Exception
    {

        byte[] label = TlsUtils.MASTER_SECRET;
        byte[] clientRandom = this.writeState.clientRandom;
        dumpHex("client-random", clientRandom);
        byte[] serverRandom = this.writeState.serverRandom;
        dumpHex("server-random", serverRandom);
        byte[] seed = TlsUtils.concat3(label, clientRandom, serverRandom);
        return this.writeState.deriveKey(preMasterSecret, seed, 48);
    }

    /**
     * SSL 3.0 seed: client random then server random, with no label.
     */
    private byte[] deriveMasterSecretSsl(byte[] preMasterSecret)
        throws Exception
    {

        byte[] clientRandom = this.writeState.clientRandom;
        dumpHex("client-random", clientRandom);
        byte[] serverRandom = this.writeState.serverRandom;
        dumpHex("server-random", serverRandom);
        byte[] seed = TlsUtils.concat(clientRandom, serverRandom);
        return this.writeState.deriveKey(preMasterSecret, seed, 48);
    }

    /**
     * Resets the digest, absorbs secret, adds seed and finishes.
     */
    private byte[] hmacDigest(Md5Digest digest, byte[] secret, byte[] seed)
        throws CryptoException
    {

        digest.reset();
        digest.absorb(secret, 0, secret.length, secret, 0);
        digest.update(seed, 0, seed.length);
        return CryptoFactory.finish(digest);
    }

    /**
     * Same as hmacDigest with a second absorbed block between secret and seed.
     */
    private byte[] hmacDigestWithSeed(Md5Digest digest, byte[] secret, byte[] nextDigest, byte[] seed)
        throws CryptoException
    {

        digest.reset();
        digest.absorb(secret, 0, secret.length, secret, 0);
        digest.absorb(nextDigest, 0, nextDigest.length, nextDigest, 0);
        digest.update(seed, 0, seed.length);
        return CryptoFactory.finish(digest);
    }

    /**
     * Creates a handshake state: version 769 to start, the local certificate attached, and session
     * ID, peer certificate and master secret carried over from the active state during
     * renegotiation. A client's resumable, matching session replaces them. The random is 4 bytes
     * of Unix seconds plus 28 random bytes, stored as client or server random by role.
     */
    private ConnectionState newConnectionState()
        throws Exception
    {

        ConnectionState state = new ConnectionState();
        state.readCipher.setDefaultCiphersEnabled(this.defaultCiphersEnabled);
        state.writeCipher.setDefaultCiphersEnabled(this.defaultCiphersEnabled);
        state.isClient = this.client;
        state.version = 769;
        state.localCertificate = this.certificate;

        if (this.readState != null) {

            state.sessionId = this.readState.sessionId;
            state.peerCertificate = this.readState.peerCertificate;
            state.masterSecret = this.readState.masterSecret;
        }

        if (this.session != null && this.session.isResumable() && this.sessionResumeEnabled && this.session.matchesHost(this.serverName)) {

            state.sessionId = this.session.sessionId();
            state.masterSecret = this.session.masterSecret();
            logMessage("Resuming previous SSL session.");
        }

        NtlmBuffer randBuffer = new NtlmBuffer();
        randBuffer.writeUInt32(System.currentTimeMillis() / 1000L);
        randBuffer.writeRandom(28);

        if (this.client) {

            state.clientRandom = randBuffer.toByteArray();
        }
        else {

            state.serverRandom = randBuffer.toByteArray();
        }

        return state;
    }

    /**
     * Expands the master secret into record keys with seed server random then client random. AEAD
     * suites need 2 × (key length + 4) bytes: client key, server key, 4-byte client and server
     * fixed IVs; a 16-byte key needs 40 bytes. Other suites take MAC keys, keys and IVs from 256
     * bytes; export suites re-derive keys with their labels and IVs from an empty secret.
     */
    private void deriveKeyBlock(ConnectionState state)
        throws Exception
    {

        byte[] masterSecret = state.masterSecret;
        CipherSuite cipherSuite = state.readCipher.suite;
        byte[] labelBuf = state.isSsl3() ? Constants.EMPTY : TlsUtils.KEY_EXPANSION;
        byte[] seedBuf = TlsUtils.concat(state.serverRandom, state.clientRandom);

        if (cipherSuite.isAead()) {

            byte[] keyBlock = state.prf(masterSecret, labelBuf, seedBuf, 2 * (cipherSuite.keyLength() + 4));
            dumpHex("Key Block", keyBlock);
            NtlmBuffer keyBuffer = new NtlmBuffer(keyBlock);
            byte[] clientKey = keyBuffer.readBytes(cipherSuite.keyLength());
            byte[] serverKey = keyBuffer.readBytes(cipherSuite.keyLength());
            byte[] clientIV = keyBuffer.readBytes(4);
            byte[] serverIV = keyBuffer.readBytes(4);
            state.setClientKeys(clientKey, Constants.EMPTY);
            state.setServerKeys(serverKey, Constants.EMPTY);
            state.setFixedIvs(clientIV, serverIV);
        }
        else {

            byte[] keyBlock = state.prf(masterSecret, labelBuf, seedBuf, 256);
            dumpHex("Key Block", keyBlock);
            NtlmBuffer keyBuffer = new NtlmBuffer(keyBlock);
            byte[] clientMACKey = keyBuffer.readBytes(cipherSuite.macLength());
            dumpHex("Client MAC Key", clientMACKey);
            byte[] serverMACKey = keyBuffer.readBytes(cipherSuite.macLength());
            dumpHex("Server MAC Key", serverMACKey);
            byte[] clientKey = keyBuffer.readBytes(cipherSuite.keyLength());
            byte[] serverKey = keyBuffer.readBytes(cipherSuite.keyLength());

            if (cipherSuite.isExport()) {

                byte[] exportSeedBuf = TlsUtils.concat(state.clientRandom, state.serverRandom);
                clientKey = state.prf(clientKey, TlsUtils.CLIENT_WRITE_KEY, exportSeedBuf, cipherSuite.exportKeyLength());
                serverKey = state.prf(serverKey, TlsUtils.SERVER_WRITE_KEY, exportSeedBuf, cipherSuite.exportKeyLength());
                keyBuffer = new NtlmBuffer(state.prf(Constants.EMPTY, TlsUtils.IV_BLOCK, exportSeedBuf, 2 * cipherSuite.ivLength()));
            }

            byte[] clientIV = keyBuffer.readBytes(cipherSuite.ivLength());
            byte[] serverIV = keyBuffer.readBytes(cipherSuite.ivLength());
            dumpHex("Client Encryption Key", clientKey);
            dumpHex("Server Encryption Key", serverKey);
            dumpHex("Client IV", clientIV);
            dumpHex("server IV", serverIV);
            state.setMacKeys(clientMACKey, serverMACKey);
            state.setClientKeys(clientKey, clientIV);
            state.setServerKeys(serverKey, serverIV);
        }
    }

    /**
     * With TLS 1.3 enabled, 771 is accepted even when the TLS 1.2 bits are off, because a TLS 1.3
     * ServerHello carries 771 as its legacy version.
     */
    private boolean isVersionEnabled(short version)
    {

        if (version == 768 && isSsl3Enabled()) {

            return true;
        }

        if (version == 769 && isTls10Enabled()) {

            return true;
        }

        if (version == 770 && isTls11Enabled()) {

            return true;
        }

        if (version == 771 && isTls12Enabled()) {

            return true;
        }

        if (isTls13Enabled()) {

            return ConnectionState.isTls13Version(version) || version == 771;
        }

        return false;
    }

    /**
     * Converts each DER certificate to PEM (joined with CRLF for the listener) and runs chain
     * verification, passing the server name only for a client without the top verify flag and the
     * TLS 1.2 pairs only for a TLS 1.2 client. Status 280 aborts at once; other non-zero results
     * are logged and reported, but the listener may still accept. Rejection sends fatal alert 46.
     */
    private boolean verifyCertificateChain(Context cert, Vector srvCertChain)
        throws Exception
    {

        String[] details = new String[1];
        String[] context = new String[1];
        Vector encodedList = new Vector();
        String pemEncoded = "";

        for (int i = 0; i < srvCertChain.size(); i++) {

            if (pemEncoded.length() > 0) {

                pemEncoded += "\r\n";
            }

            encodedList.add(ByteArrays.toText(ByteArrays.toPem((byte[])srvCertChain.get(i), "CERTIFICATE")));
            pemEncoded += (String)encodedList.get(i);
        }

        int status = CertificateUtil.verifyChain(cert, encodedList, this.trustStore, this.crlUrl, this.verifyFlags,
                                                 this.client && (this.verifyFlags & 0x80000000) == 0 ? this.serverName : "",
                                                 this.client && this.writeState.isTls12() ? this.signatureAlgorithms : "",
                                                 details, context, this.crlCheck);

        if (this.crlCheck && status == 0) {

            logMessage("CRL check OK.");
        }

        // Extra details are reported to the connection listener without ending the handshake.
        if (!ByteArrays.isNullOrEmpty(details[0])) {

            sendAlert(280, details[0]);
        }

        if (status == 280) {

            logMessage(context[0]);
            throw new FileException(280, context[0]);
        }

        String peerRole = this.client ? "Server" : "Client";

        if (status != 0) {

            String s = "Error verifying " + peerRole + " certificate: " +
                       ByteArrays.formatHex(status, 4, true) + " " + context[0];
            logMessage(s);
            sendAlert(280, s);
        }

        boolean ok;

        if (this.client) {

            ok = notifyCertificateCheck(ByteArrays.toBytes(pemEncoded), cert, status, context[0]);
        }
        else {

            ok = notifyPeerCertificateCheck(ByteArrays.toBytes(pemEncoded), cert, status, context[0]);
        }

        if (!ok) {

            sendAlertPair(2, 46);
            logMessage(peerRole + " certificate validation failed. Aborting connection...");
            throw new FileException(280, peerRole + " certificate validation failed. Connection aborted.");
        }

        return ok;
    }

    /**
     * Appends the MAC for data using the write cipher of the active state.
     */
    private void appendRecordMac(byte[] data, NtlmBuffer buffer, long seqNum, byte contentType)
        throws CryptoException
    {

        buffer.writeBytes(computeRecordMac(this.readState.writeCipher, data, 0, data.length, seqNum, contentType));
    }

    /**
     * TLS versions use computeAeadMac; SSL 3.0 uses the pad-based computeCbcMac.
     */
    private byte[] computeRecordMac(CipherContext context, byte[] buf, int offset, int len, long seqNum, byte contentType)
        throws CryptoException
    {

        if (this.readState.isTls()) {

            return computeAeadMac(context, buf, offset, len, seqNum, contentType);
        }

        return computeCbcMac(context, buf, offset, len, seqNum, contentType);
    }

    /**
     * Puts sequence number (8 bytes), type (1), version (2) and length (2), 13 bytes in all,
     * before the data and MACs the whole with the suite's MAC.
     */
    private byte[] computeAeadMac(CipherContext context, byte[] buf, int offset, int len, long seqNum, byte contentType)
        throws CryptoException
    {

        NtlmBuffer buffer = new NtlmBuffer(13 + len);
        buffer.writeLong(seqNum);
        buffer.writeByte(contentType);
        buffer.writeShort(this.readState.version);
        buffer.writeUInt16(len);
        buffer.writeRange(buf, offset, len);
        return context.suite.mac(buffer.toByteArray());
    }

    /**
     * SSL 3.0 MAC: hash of MAC key, pad 1, sequence number, type, 2-byte length and data, then
     * hash of MAC key, pad 2 and that inner hash. No version is included.
     */
    private byte[] computeCbcMac(CipherContext context, byte[] buf, int offset, int len, long seqNum, byte contentType)
        throws CryptoException
    {

        CipherSuite cipherSuite = context.suite;
        byte[] macKey = cipherSuite.macKey();
        byte[] innerPad = cipherSuite.pad1();
        NtlmBuffer buffer = new NtlmBuffer(macKey.length + 8 + 1 + 2 + len + innerPad.length);
        buffer.writeBytes(macKey);
        buffer.writeBytes(innerPad);
        buffer.writeLong(seqNum);
        buffer.writeByte(contentType);
        buffer.writeUInt16(len);
        buffer.writeRange(buf, offset, len);
        String algorithm = cipherSuite.hashAlgorithm();
        byte[] innerHash = digest(algorithm, buffer.toByteArray());
        return digest(algorithm, TlsUtils.concat3(macKey, cipherSuite.pad2(), innerHash));
    }

    private static byte[] digest(String name, byte[] blob)
        throws CryptoException
    {

        return Md5Digest.getInstance(name).digest(blob);
    }

    /**
     * Hashes client random, server random and the parameter bytes with the chosen digest and
     * checks the signature with a 2-byte length that follows. Failure sends alert level 1,
     * description 40, and aborts.
     */
    private void verifyKeyExchangeSignature(byte[] data, NtlmBuffer buffer, String hashAlgorithm, boolean pss)
        throws Exception
    {

        byte[] random = TlsUtils.concat3(this.writeState.clientRandom, this.writeState.serverRandom, data);
        byte[] hashedData = selectProvider(hashAlgorithm).digest(random);
        byte[] signature = buffer.readBytes(buffer.readShort());

        if (!this.writeState.verifyHashSignature(hashedData, signature, hashAlgorithm, pss)) {

            sendAlertPair(1, 40);
            throw new FileException(276, "Failed to verify key exchange signature");
        }
    }

    /**
     * Hashes both randoms and the parameters as verifyKeyExchangeSignature expects on the other
     * side, and signs with the local key.
     */
    private byte[] signKeyExchange(byte[] data, String hashAlgorithm)
        throws Exception
    {

        byte[] random = TlsUtils.concat3(this.writeState.clientRandom, this.writeState.serverRandom, data);
        byte[] hashedData = selectProvider(hashAlgorithm).digest(random);
        return this.writeState.sign(hashedData);
    }

    /**
     * 32 random bytes, used as a new session ID.
     */
    private byte[] generateRandomBytes()
    {

        return CryptoFactory.randomBytes(32);
    }

    /**
     * Overwrites the caller's array in place with zeros.
     */
    private void clearBytes(byte[] keyData)
    {

        for (int i = 0; i < keyData.length; i++) {

            keyData[i] = 0;
        }
    }

    private void storeSession(SessionEntry entry)
    {

        if (this.sessionStore != null) {

            this.sessionStore.put(entry);
        }
    }

    private SessionEntry lookupSession(byte[] sessionID)
    {

        if (this.sessionStore != null) {

            return this.sessionStore.get(sessionID);
        }

        return null;
    }

    /**
     * Version for the legacy field: 771 whenever TLS 1.2 or 1.3 is on, since TLS 1.3 is offered
     * through supported_versions; otherwise the highest enabled older version. Nothing enabled
     * throws.
     */
    private short selectClientVersion()
    {

        if (!isTls12Enabled() && !isTls13Enabled()) {

            if (isTls11Enabled()) {

                return 770;
            }

            if (isTls10Enabled()) {

                return 769;
            }

            if (isSsl3Enabled()) {

                return 768;
            }

            throw new FileException(278, "No supported protocol versions enabled");
        }

        return 771;
    }

    /**
     * Lowest enabled version, 771 when only TLS 1.2 or 1.3 is on; nothing enabled throws.
     */
    private short lowestVersion()
    {

        if (isSsl3Enabled()) {

            return 768;
        }

        if (isTls10Enabled()) {

            return 769;
        }

        if (isTls11Enabled()) {

            return 770;
        }

        if (!isTls12Enabled() && !isTls13Enabled()) {

            throw new FileException(278, "No supported protocol versions enabled");
        }

        return 771;
    }

    private String versionName(short version)
    {

        switch (version) {
            case 768:
                return "SSL3.0";

            case 769:
                return "TLS1.0";

            case 770:
                return "TLS1.1";

            case 771:
                return "TLS1.2";

            case 772:
                return "TLS1.3";

            default:
                return "Unknown SSL/TLS version";
        }
    }

    /**
     * Lowers the client's version to the highest enabled one not above it, capped at 771. Example:
     * only TLS 1.0 enabled (0xc0) and a client at 771 step to 770, then 769, which is returned.
     * With only TLS 1.2 enabled a client at 769 is below the lowest version 771, so fatal alert 40
     * is sent and it fails.
     */
    private short negotiateVersion(short clientVersion)
        throws Exception
    {

        if (clientVersion < 768) {

            throw new FileException(278, "SSL 2.0 not supported");
        }

        if (clientVersion > 771) {

            clientVersion = 771;
        }

        if (clientVersion > 770 && !isTls12Enabled() && !isTls13Enabled()) {

            clientVersion = 770;
        }

        if (clientVersion > 769 && !isTls11Enabled() &&
            !isTls12Enabled() && !isTls13Enabled()) {

            clientVersion = 769;
        }

        if (clientVersion > 768 && !isTls10Enabled() &&
            !isTls11Enabled() && !isTls12Enabled() && !isTls13Enabled()) {

            clientVersion = 768;
        }

        if (clientVersion == 768 && !isSsl3Enabled()) {

            sendAlertPair(2, 40);
            throw new FileException(276,
                                    "Client wants SSL3 protocol and it's disabled, or both SSL3 and TLS1 are disabled");
        }

        if (clientVersion < lowestVersion()) {

            sendAlertPair(2, 40);
            throw new FileException(276, "Client wants " + versionName(clientVersion) +
                                    " protocol, but the lowest enabled protocol is " +
                                    versionName(lowestVersion()));
        }

        return clientVersion;
    }

    /**
     * False for empty input, IPv4 dotted quads and IPv6 in full eight-group lowercase form; any
     * text not matching these two patterns counts as a name.
     */
    static boolean isHostname(String value)
    {

        if (value == null || value.length() == 0) {

            return false;
        }

        String ipV4value = "(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
        String ipV6value = "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}";

        if (value.matches(ipV4value)) {

            return false;
        }

        if (value.matches(ipV6value)) {

            return false;
        }

        return true;
    }

    /**
     * Turns "hash-signature" pairs into 2-byte codes. Example: "sha256-rsa,sha1-dsa" gives 04 01
     * 02 02. Entries without exactly one dash or with unknown names are skipped, and "all" maps to
     * 255.
     */
    static byte[] parseSignatureAlgorithms(String value)
    {

        String[] list = ByteArrays.split(value, ",", true, true);
        ByteComparator lst = new ByteComparator();

        for (int i = 0; i < list.length; i++) {

            String[] parts = ByteArrays.split(list[i], "-", true, true);

            if (parts.length != 2) {

                continue;
            }

            int hash = -1;
            int signature = -1;
            String hashName = parts[0].trim().toLowerCase();
            String signatureName = parts[1].trim().toLowerCase();

            if (hashName.equals("none")) {

                hash = 0;
            }
            else if (hashName.equals("md5")) {

                hash = 1;
            }
            else if (hashName.equals("sha1")) {

                hash = 2;
            }
            else if (hashName.equals("sha224")) {

                hash = 3;
            }
            else if (hashName.equals("sha256")) {

                hash = 4;
            }
            else if (hashName.equals("sha384")) {

                hash = 5;
            }
            else if (hashName.equals("sha512")) {

                hash = 6;
            }
            else if (hashName.equals("all")) {

                hash = 255;
            }

            if (signatureName.equals("anonymous")) {

                signature = 0;
            }
            else if (signatureName.equals("rsa")) {

                signature = 1;
            }
            else if (signatureName.equals("dsa")) {

                signature = 2;
            }
            else if (signatureName.equals("ecdsa")) {

                signature = 3;
            }
            else if (signatureName.equals("all")) {

                signature = 255;
            }

            if (hash < 0 || signature < 0) {

                continue;
            }

            lst.append(new byte[] {(byte)hash, (byte)signature});
        }

        return lst.toByteArray();
    }

    /**
     * Hash name from the high byte of a TLS 1.2 scheme. Example: 1283 (0x0503) gives SHA384. 0,
     * 255 and unknown values give an empty string, which callers read as no hash.
     */
    static String hashName(int signatureAlgorithm)
    {

        int value = (signatureAlgorithm & 0xff00) >> 8;

        if (value == 0) {

            return "";
        }

        if (value == 1) {

            return "MD5";
        }

        if (value == 2) {

            return "SHA1";
        }

        if (value == 3) {

            return "SHA224";
        }

        if (value == 4) {

            return "SHA256";
        }

        if (value == 5) {

            return "SHA384";
        }

        if (value == 6) {

            return "SHA512";
        }

        if (value == 255) {

            return "";
        }

        return "";
    }

    /**
     * Lists one suite name per line for the log.
     */
    static String cipherSuitesString(int[] cipherSuites)
    {

        StringBuffer buffer = new StringBuffer();
        buffer.append("Cipher Suites:\r\n    ");

        for (int i = 0; i < cipherSuites.length; i++) {

            if (i > 0) {

                buffer.append(";\r\n    ");
            }

            buffer.append(CipherSuite.suiteName(cipherSuites[i]));
        }

        return buffer.toString();
    }

    /**
     * TLS 1.3 codes are recognised through ConnectionState.isTls13Version, so any code it accepts
     * prints as TLS1.3.
     */
    static String tlsVersionName(int version)
    {

        StringBuffer sb = new StringBuffer();
        sb.append("Selected TLS Version: ");

        switch (version) {
            case 768:
                sb.append("SSL3.0");
                break;

            case 769:
                sb.append("TLS1.0");
                break;

            case 770:
                sb.append("TLS1.1");
                break;

            case 771:
                sb.append("TLS1.2");
                break;

            default:
                if (ConnectionState.isTls13Version((short)(version & 0xffff))) {

                    sb.append("TLS1.3");
                    break;
                }

                sb.append("Unknown (" + version + ")");
                break;
        }

        return sb.toString();
    }

    String describeEnabledVersions()
    {

        StringBuffer sb = new StringBuffer();
        sb.append("Enabling TLS versions: ");

        if (isTls13Enabled()) {

            sb.append("TLS1.3 ");
        }

        if (isTls12Enabled()) {

            sb.append("TLS1.2 ");
        }

        if (isTls11Enabled()) {

            sb.append("TLS1.1 ");
        }

        if (isTls10Enabled()) {

            sb.append("TLS1.0 ");
        }

        if (isSsl3Enabled()) {

            sb.append("SSL3.0");
        }

        return sb.toString();
    }

    /**
     * Prefixes the text with == and logs it only in debug mode.
     */
    void debugLog(String msg)
    {

        if (!this.debug) {

            return;
        }

        logMessage("==" + msg);
    }

    /**
     * Formats 16 bytes per line: hex pairs, then printable ASCII (32 to 126) with dots elsewhere.
     * A short last line is padded with 3 spaces per missing byte so the text column stays aligned.
     * Callers call it freely, and this check keeps keys and secrets out of the log unless debug is
     * on.
     */
    void dumpHex(String hints, byte[] bytes)
    {

        if (!this.debug) {

            return;
        }

        String prefix = "==" + hints + "==(" + bytes.length + " bytes)\r\n";
        String HEX_STRING = "0123456789ABCDEF";
        String textBuf = "";

        for (int i = 0; i < bytes.length; i++) {

            prefix = prefix + HEX_STRING.charAt((bytes[i] & 0xff) >> 4) +
                     HEX_STRING.charAt(bytes[i] & 0xf) + " ";

            if (bytes[i] >= 32 && bytes[i] <= 126) {

                textBuf = textBuf + (char)bytes[i];
            }
            else {

                textBuf = textBuf + '.';
            }

            if ((i + 1) % 16 == 0) {

                prefix = prefix + "    " + textBuf + "\r\n";
                textBuf = "";
            }
        }

        if (textBuf.length() > 0) {

            for (int i = 0; i < 16 - textBuf.length(); i++) {

                prefix = prefix + "   ";
            }

            prefix = prefix + "    " + textBuf;
        }

        logMessage(prefix);
    }

    /**
     * Logs one record described by its content type and, for handshakes, the message type at byte
     * 5 right after the 5-byte header. The byte count shown is the decrypted length when one is
     * given.
     */
    void dumpRecord(NtlmBuffer record, NtlmBuffer decrypted, boolean isOutgoing)
    {

        if (!this.dumpPackets) {

            return;
        }

        byte[] data = record.toByteArray();
        byte[] decryptedData = decrypted != null ? decrypted.toByteArray() : Constants.EMPTY;

        LineBuffer buffer = new LineBuffer();
        LineBuffer desc = new LineBuffer();
        byte type = data[0];

        if (type == 22) {

            byte handshakeType = data[5];

            switch (handshakeType) {
                case 0:
                    desc.append("Handshake Protocol: Hello Request");
                    break;

                case 1:
                    desc.append("Handshake Protocol: Client Hello");
                    break;

                case 2:
                    desc.append("Handshake Protocol: Server Hello");
                    break;

                case 4:
                    desc.append("Handshake Protocol: New Session Ticket");
                    break;

                case 6:
                    desc.append("Handshake Protocol: Hello Retry Request");
                    break;

                case 8:
                    desc.append("Handshake Protocol: Encrypted Extensions");
                    break;

                case 11:
                    desc.append("Handshake Protocol: Certificate");
                    break;

                case 12:
                    desc.append("Handshake Protocol: Server Key Exchange");
                    break;

                case 13:
                    desc.append("Handshake Protocol: Certificate Request");
                    break;

                case 14:
                    desc.append("Handshake Protocol: Server Hello Done");
                    break;

                case 15:
                    desc.append("Handshake Protocol: Certificate Verify");
                    break;

                case 16:
                    desc.append("Handshake Protocol: Client Key Exchange");
                    break;

                case 20:
                    desc.append("Handshake Protocol: Finished");
                    break;

                default:
                    desc.append("Handshake Protocol: Unknown (%d)", new Object[] {Integer.valueOf(handshakeType)});
                    break;
            }
        }
        else if (type == 20) {

            desc.append("ChangeCipherSpecProtocol: ChangeCipherSpec");
        }
        else if (type == 21) {

            desc.append("Alert");
        }
        else if (type == 23) {

            desc.append("Application Data Protocol: Application Data");
        }
        else {

            desc.append("Unknown SSL Content Type (%d)", new Object[] {Integer.valueOf(type)});
        }

        buffer.append("[TLS] %s %s (%d bytes)\r\n", isOutgoing ? "Outgoing" : "Incoming", desc.text(),
                      Integer.valueOf(decryptedData.length > 0 ? decryptedData.length : data.length));

        if (decrypted != null) {

            buffer.appendHex(decryptedData);
            buffer.appendLine("\r\n-----Decrypted (%d bytes)-----\r\n", new Object[] {Integer.valueOf(data.length)});
        }

        buffer.appendHex(data);
        logMessage(buffer.text());
    }

    /**
     * TLS group codes 23, 24 and 25 (secp256r1, secp384r1, secp521r1), 29 (x25519) and 30 (x448)
     * use elliptic-curve exchange; other groups, such as the ffdhe ones, use finite-field
     * Diffie-Hellman.
     */
    public static boolean isEcGroup(int id)
    {

        return id == 23 || id == 24 || id == 25 || id == 29 || id == 30;
    }

    /**
     * Checks a TLS 1.2 pair list against the names parseSignatureAlgorithms knows. Null or blank
     * gives an empty string, a bad entry throws code 202, and otherwise the trimmed value is
     * returned.
     */
    public static String validateTls12SignatureAlgorithms(String value)
    {

        if (value == null) {

            return "";
        }

        value = value.trim();

        if (value.length() == 0) {

            return "";
        }

        String[] list = ByteArrays.split(value, ",", true, false);

        for (int i = 0; i < list.length; i++) {

            String[] two = ByteArrays.split(list[i], "-", true, false);

            if (two.length != 2) {

                throw new FileException(202, "Invalid TLS12SignatureAlgorithms value '" + list[i] + "'.");
            }

            String hashName = two[0].trim().toLowerCase();
            String signatureName = two[1].trim().toLowerCase();

            if (!(hashName.equals("none") ||
                  hashName.equals("md5") ||
                  hashName.equals("sha1") ||
                  hashName.equals("sha224") ||
                  hashName.equals("sha256") ||
                  hashName.equals("sha384") ||
                  hashName.equals("sha512") ||
                  hashName.equals("all")) ||
                !(signatureName.equals("anonymous") ||
                  signatureName.equals("rsa") ||
                  signatureName.equals("dsa") ||
                  signatureName.equals("ecdsa") ||
                  signatureName.equals("all"))) {

                throw new FileException(202, "Invalid TLS12SignatureAlgorithms value '" + list[i] + "'.");
            }
        }

        return value;
    }

    /**
     * Each entry is tested with String.contains against the built-in TLS 1.3 scheme list. Null or
     * blank gives an empty string and a failing entry throws code 202.
     */
    public static String validateTls13SignatureAlgorithms(String value)
    {

        if (value == null) {

            return "";
        }

        value = value.trim();

        if (value.length() == 0) {

            return "";
        }

        String[] list = ByteArrays.split(value, ",", true, false);

        for (int i = 0; i < list.length; i++) {

            if (!"rsa_pss_sha256,rsa_pss_sha384,rsa_pss_sha512,rsa_pkcs1_sha256,rsa_pkcs1_sha384,rsa_pkcs1_sha512,ecdsa_secp256r1_sha256,ecdsa_secp384r1_sha384,ecdsa_secp521r1_sha512,ed25519,ed448"
                    .contains(list[i])) {

                throw new FileException(202, "Invalid TLS13SignatureAlgorithms value '" + list[i] + "'.");
            }
        }

        return value;
    }

    /**
     * Checks groups against the built-in TLS 1.3 list or the pre-1.3 EC list, using contains. Null
     * or blank gives an empty string and a failing entry throws code 202.
     */
    public static String validateSupportedGroups(String value, boolean isTls13)
    {

        if (value == null) {

            return "";
        }

        value = value.trim();

        if (value.length() == 0) {

            return "";
        }

        String[] list = ByteArrays.split(value, ",", true, false);
        String validate = isTls13 ?
                          "ecdhe_x25519,ecdhe_x448,ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1,ffdhe_2048,ffdhe_3072,ffdhe_4096,ffdhe_6144,ffdhe_8192" :
                          "ecdhe_secp256r1,ecdhe_secp384r1,ecdhe_secp521r1";

        for (int i = 0; i < list.length; i++) {

            if (!validate.contains(list[i])) {

                throw new FileException(202, "Invalid TLSSupportedGroups value '" + list[i] + "'.");
            }
        }

        return value;
    }
}
