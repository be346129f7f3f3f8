/*
 * Runs the SSH binary packet layer on top of SshSessionBase: it exchanges version lines,
 * negotiates algorithms, derives Diffie-Hellman keys, applies a cipher, MAC and zlib compression
 * in each direction, and multiplexes channels. Outbound messages built with newMessage pass
 * through writePacket, where the sending flag lets one writer at a time compress, pad, MAC,
 * encrypt and write them. Inbound bytes go to dataReceived, whose inState machine reassembles,
 * decrypts and verifies each packet; handleMessage then dispatches it or queues it in
 * pendingPackets for nextPendingPacket and waitForPacket. kexState links both sides: ordinary
 * sends wait until it is 4 with no rekey pending, and NEWKEYS sets it to 4, activates keys and
 * replays queued packets. resetConnection clears crypto state, exchanges versions and blocks in
 * renegotiateKeys until keys are active.
 */
package DordeVik;

import java.math.BigInteger;
import java.net.Socket;
import java.security.interfaces.DSAParams;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses supply the Diffie-Hellman public value, version and KEXINIT storage hooks,
 * prepareExchangeHash, key activation for each direction, matchAlgorithm, writeLog and the channel
 * callbacks; framing, negotiation and channel bookkeeping are shared here.
 */
abstract class SshTransport extends SshSessionBase {

   // zlib stream header written before the first compressed payload
   private static final byte[] headerPrefix           = {120, (byte) 156};
   /**
    * Inbound messages for which handleMessage returned false, in arrival order; nextPendingPacket
    * pops from the head, and processPendingPackets retries the head after NEWKEYS, stopping at the
    * first one still unhandled.
    */
   private        Vector       pendingPackets         = new Vector();
   /**
    * When true, exchangeVersions throws on a peer version line that fails sshVersionPattern; when
    * false it only reports the error and carries on with the handshake.
    */
   protected      boolean      failOnBadVersion       = true;
   /**
    * exchangeVersions writes this value to the peer as the local identification line;
    * setRemoteVersion only accepts values that match sshVersionPattern.
    */
   protected      String       remoteVersion          = null;
   protected      String       keyExchangeAlgorithm   = "";
   protected      String       serverHostKeyAlgorithm = "";
   /**
    * Open channels keyed by the decimal string of their local id, for example "0"; reached through
    * the ChannelLock helpers and emptied by resetConnection.
    */
   protected      Hashtable    channels               = new Hashtable();
   /**
    * Starting point of the free-id search in openChannel and handleChannelOpen; it is left on the
    * id just handed out, so the next search probes forward from there.
    */
   protected      int          nextChannelId          = 0;
   /**
    * Local receive window given to channels this side opens and the level sendWindowAdjust refills
    * to; it also raises the inbound packet size limit in checkPacketLength.
    */
   private        int          maxWindowSize          = 1024 * 1024;
   /**
    * Largest amount of channel data sent in one packet, passed to chunkSize, and the local maximum
    * packet size advertised for channels this side opens.
    */
   private        int          maxPacketSize          = 32 * 1024;
   /**
    * Key exchange progress: sendAlgorithmNegotiation sets 0, reading the peer KEXINIT sets 1,
    * NEWKEYS is accepted only at 3 and sets 4. Ordinary sends wait for 4, and onDisconnected drops
    * it back to 0.
    */
   protected      int          kexState               = 0;
   /**
    * When true, the peer's NEWKEYS also activates the outbound keys; otherwise handleMessage
    * activates only the inbound side at that point.
    */
   protected      boolean      sendLocalKeysAfterRemoteKeys = false;
   /**
    * Set by readAlgorithmNegotiation when the peer says a guessed kex packet follows but the
    * negotiated kex or host key algorithm differs from the peer's first choice.
    */
   protected      boolean      algorithmMismatch            = false;
   /**
    * Bytes counted in bytesSinceRekey before dataReceived starts a new key exchange; 1 GiB by
    * default, and a value of zero or below turns this trigger off.
    */
   private        long         keyRenegotiationThreshold    = 1024 * 1024 * 1024;
   /**
    * Sum of packet lengths sent and received while kexState is 4; cleared when NEWKEYS completes
    * an exchange.
    */
   private        long         bytesSinceRekey              = 0;
   private        boolean      logDebug                     = false;
   private        boolean      puttyCompatible              = true;
   private        boolean      openSshCompatible            = true;
   /**
    * Preference lists with the most preferred entry first; the setters pass them through
    * PathSeparator filters, and resetConnection filters them again before each connection.
    */
   private        String[]     keyExchangeList              = PathSeparator.DEFAULT_KEX_ALGORITHMS;
   private        String[]     publicKeyAlgorithmList       = PathSeparator.DEFAULT_PUBLIC_KEY_ALGORITHMS;
   private        String[]     encryptionList               = PathSeparator.DEFAULT_ENCRYPTION_ALGORITHMS;
   private        String[]     macList                      = PathSeparator.DEFAULT_MAC_ALGORITHMS;
   private        String[]     compressionList              = PathSeparator.DEFAULT_COMPRESSION_ALGORITHMS;
   /**
    * Local key used by writeSignature and the host key blob methods; setSshCert refuses one
    * without a private key.
    */
   private        Context      sshCert                      = null;
   protected      BigInteger   dhPrime                      = null;
   protected      BigInteger   dhGenerator                  = null;
   protected      BigInteger   hostPublicValue              = null;
   protected      BigInteger   dhSharedKey                  = null;
   protected      BigInteger   sharedSecret                 = null;
   protected      BigInteger   dhPublicKeyValue             = null;
   protected      BigInteger   dhGroupOrder                 = null;
   /**
    * Group exchange sizes written into the exchange hash; when fixedGroupSize is true only
    * groupSize is hashed and the minimum and maximum are left out.
    */
   protected      int          groupSize                    = 0;
   protected      int          minGroupSize                 = 1024;
   protected      int          maxGroupSize                 = 8192;
   protected      boolean      fixedGroupSize               = false;
   /**
    * Digest tied to the negotiated kex (initDhGroup sets it for the fixed groups);
    * computeExchangeHash and deriveKey both hash with it.
    */
   protected      Md5Digest    exchangeDigest               = null;
   /**
    * exchangeHash is set by each computeExchangeHash call, while sessionId keeps the first hash of
    * the connection until resetConnection clears it, so keys from later rekeys still mix in the
    * original id.
    */
   protected      byte[]       exchangeHash                 = null;
   protected      byte[]       sessionId                    = null;
   protected      String       clientVersion                = "";
   protected      String       serverVersion                = "";
   protected      byte[]       clientKexInit                = null;
   protected      byte[]       serverKexInit                = null;
   /**
    * Bytes hashed as one string field right after the two KEXINIT payloads in computeExchangeHash;
    * supplied through setPacketBuffer.
    */
   protected      byte[]       packetBuffer                 = null;
   /**
    * sending is true while one thread is inside writePacket; other writers and flush wait on the
    * lock until it clears.
    */
   private        boolean      sending                      = false;
   /**
    * receiving is true while waitForPacket is pulling packets; flush waits until it clears.
    */
   private        boolean      receiving                    = false;
   protected      boolean      flushing                     = false;
   protected      String       clientEncryption             = null;
   protected      byte[]       encKeyClientToServer         = null;
   protected      byte[]       ivClientToServer             = null;
   protected      String       clientMac                    = null;
   protected      byte[]       macKeyClientToServer         = null;
   /**
    * Counter or nonce per direction: createCipher stores the IV here for counter and AEAD modes
    * and leaves it null for the others, and applyCipher advances it in place.
    */
   protected      byte[]       ivIn                         = null;
   protected      byte[]       ivOut                        = null;
   public         String       clientCompression            = null;
   protected      String       serverEncryption             = null;
   protected      byte[]       encKeyServerToClient         = null;
   protected      byte[]       ivServerToClient             = null;
   protected      String       serverMac                    = null;
   protected      byte[]       macKeyServerToClient         = null;
   protected      EcKeyData     hostKey                     = null;
   /**
    * ECDH public values hashed client first, then server, by computeExchangeHash for
    * elliptic-curve kex; empty until set.
    */
   protected      byte[]       ecdhClientValue              = EMPTY_BYTES;
   protected      byte[]       ecdhServerValue              = EMPTY_BYTES;
   public         String       serverCompression            = null;
   private        StreamCipher outCipher                    = null;
   /**
    * Cipher block sizes that drive padding and header reads; resetConnection sets 8 so the
    * unencrypted first packets are still padded to multiples of 8.
    */
   private        int          outBlockSize                 = 0;
   private        StreamCipher inCipher                     = null;
   private        int          inBlockSize                  = 0;
   /**
    * Reassembly buffer for the inbound packet in progress; starts at 64 KiB and is replaced by a
    * larger array when a packet's length exceeds it.
    */
   private        byte[]       inBuffer                     = new byte[65536];
   /**
    * Inbound framing state driven by dataReceived; 0 starts a new packet.
    */
   private        int          inState                      = 0;
   /**
    * Inbound packet size including its 4-byte length field but not the MAC; a length field of 20
    * gives 24.
    */
   private        int          inPacketLength               = 0;
   /**
    * inReadCount counts bytes copied into inBuffer for the current packet and inDecryptedCount how
    * many of them are plaintext; the gap is ciphertext waiting for a whole block.
    */
   private        int          inReadCount                  = 0;
   private        int          inDecryptedCount             = 0;
   private        MacInstance  outMac                       = null;
   private        MacInstance  inMac                        = null;
   private        boolean      outEncryptThenMac            = false;
   private        boolean      inEncryptThenMac             = false;
   /**
    * MAC lengths in bytes, appended to each outbound packet and expected after each inbound one;
    * zero when no MAC is active.
    */
   private        int          outMacLength                 = 0;
   private        int          inMacLength                  = 0;
   /**
    * Gathers the received MAC bytes across dataReceived calls, with inMacIndex counting how many
    * have arrived.
    */
   private        byte[]       inMacBuffer                  = EMPTY_BYTES;
   private        int          inMacIndex                   = 0;
   /**
    * Packet sequence numbers fed into every MAC and into the chacha nonce; only resetConnection
    * zeroes them, so they keep counting through rekeys and wrap as plain ints.
    */
   private        int          outSequence                  = 0;
   private        int          inSequence                   = 0;
   /**
    * Deflate state for outbound payloads, created when zlib is negotiated or by enableCompression;
    * outZlibStarted records whether the two-byte stream header has been written, since the stream
    * runs on across packets.
    */
   private        ZlibDeflater outZlib                      = null;
   private        byte[]       outZlibBuffer                = EMPTY_BYTES;
   private        boolean      outZlibStarted               = false;
   /**
    * Inflate state for inbound payloads; inZlibStarted makes dataReceived check the zlib header
    * only on the first compressed packet.
    */
   private        ZlibInflater inZlib                       = null;
   private        byte[]       inZlibBuffer                 = EMPTY_BYTES;
   private        boolean      inZlibStarted                = false;
   /**
    * When true, verifySignature uses the whole blob as the signature instead of parsing an
    * algorithm name and byte string out of it.
    */
   private        boolean      expectRawSignature           = false;
   /**
    * Passed to KeySizes.macKeyLength when deriving MAC keys, so it changes how many key bytes
    * deriveKey produces for them.
    */
   private        boolean      useBugCompatibleHmac         = false;
   /**
    * True from a threshold-triggered KEXINIT until the peer's KEXINIT arrives; while set,
    * writePacket holds ordinary sends and handleMessage declines everything but KEXINIT.
    */
   protected      boolean      rekeyPending                 = false;
   /**
    * Gates inbound channel opens and delayed compression at NEWKEYS; resetConnection clears it.
    */
   protected      boolean      channelsAllowed              = false;
   private        boolean      sendEofBeforeClose           = true;
   /**
    * When true, messages naming an unknown channel id are dropped instead of raising error 1023.
    */
   private        boolean      ignoreInvalidPackets         = false;
   /**
    * Keep-alive period in seconds, 0 turning keep-alives off; keepAliveCountMax is how many
    * unanswered ones are tolerated, 0 meaning no limit.
    */
   private        int          keepAliveInterval            = 0;
   private        int          keepAliveCountMax            = 5;
   /**
    * Time in milliseconds when the next keep-alive is due; every inbound message pushes it forward
    * and zeroes keepAliveCount.
    */
   protected      long         nextKeepAliveTime            = 0;
   protected      int          keepAliveCount               = 0;
   /**
    * Stops sendKeepAliveIfDue from running a second time while a keep-alive is being sent.
    */
   private        boolean      keepAliveInProgress          = false;
   /**
    * Upper bound for channel ids; the id searches wrap modulo this value.
    */
   private        int          maxChannelCount              = 1024;
   private        int          defaultChannelIdleTimeout    = 0;
   private        boolean      logChannelData               = true;
   private        boolean      logSftpFileData              = false;
   /**
    * Log verbosity: 1 logs info messages, above 1 adds a line per packet, and 3 adds packet hex
    * dumps.
    */
   private        int          logLevel                     = 1;
   /**
    * pendingOutput holds encrypted bytes a non-blocking socket write could not take, sent before
    * the next packet; pendingInput holds raw bytes received after auth success while delayed
    * compression is being switched on.
    */
   private        ByteComparator pendingOutput                = new ByteComparator();
   private        ByteComparator pendingInput                 = new ByteComparator();
   /**
    * Comma-separated masks a version line must match; see matchesPattern.
    */
   private        String       sshVersionPattern            = "*SSH-1.99-*,*SSH-2.0-*";


   public SshTransport(Object owner, Object handler) {
      this(owner, null, handler);
   }

   /**
    * State is reset before the initialize hook runs, so subclasses see default settings inside it.
    */
   public SshTransport(Object owner, Socket socket, Object handler) {
      super(owner, socket, handler);
      this.resetState();
      this.initialize();
   }

   /**
    * Splits patterns on commas and tests each mask with FileMaskMatcher, returning true at the
    * first match: "SSH-2.0-server_1.0" fails "*SSH-1.99-*" and then matches "*SSH-2.0-*".
    */
   public static boolean matchesPattern(String value, String patterns) {
      String[] list = ByteArrays.splitList(patterns, ",", true);

      for(int i = 0; i < list.length; ++i) {
         if(FileMaskMatcher.matches(value, list[i])) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns every field listed here to its initial value and reapplies base session defaults: TCP
    * no-delay off, 64 KiB packet buffer, receiving disabled, TCP keep-alive on and a 60 second
    * timeout. logChannelData, logSftpFileData, sshVersionPattern and the two pending byte buffers
    * keep their values.
    */
   private void resetState() {
      this.pendingPackets          = new Vector();
      this.failOnBadVersion        = true;
      this.remoteVersion           = null;
      this.keyExchangeAlgorithm    = "";
      this.serverHostKeyAlgorithm  = "";
      this.channels                = new Hashtable();
      this.nextChannelId           = 0;
      this.maxWindowSize           = 1024 * 1024;
      this.maxPacketSize           = 32 * 1024;
      this.kexState                = 0;
      this.sendLocalKeysAfterRemoteKeys = false;
      this.algorithmMismatch       = false;
      this.keyRenegotiationThreshold  = 1024 * 1024 * 1024;
      this.bytesSinceRekey         = 0;
      this.logDebug                = false;
      this.puttyCompatible         = true;
      this.openSshCompatible       = true;
      this.keyExchangeList         = PathSeparator.DEFAULT_KEX_ALGORITHMS;
      this.publicKeyAlgorithmList  = PathSeparator.DEFAULT_PUBLIC_KEY_ALGORITHMS;
      this.encryptionList          = PathSeparator.DEFAULT_ENCRYPTION_ALGORITHMS;
      this.macList                 = PathSeparator.DEFAULT_MAC_ALGORITHMS;
      this.compressionList         = PathSeparator.DEFAULT_COMPRESSION_ALGORITHMS;
      this.sshCert                 = null;
      this.dhPrime                 = null;
      this.dhGenerator             = null;
      this.hostPublicValue         = null;
      this.dhSharedKey             = null;
      this.sharedSecret            = null;
      this.dhPublicKeyValue        = null;
      this.dhGroupOrder            = null;
      this.groupSize               = 0;
      this.minGroupSize            = 1024;
      this.maxGroupSize            = 8192;
      this.fixedGroupSize          = false;
      this.exchangeDigest          = null;
      this.exchangeHash            = null;
      this.sessionId               = null;
      this.clientVersion           = "";
      this.serverVersion           = "";
      this.clientKexInit           = null;
      this.serverKexInit           = null;
      this.packetBuffer            = null;
      this.sending                 = false;
      this.receiving               = false;
      this.flushing                = false;
      this.clientEncryption        = null;
      this.encKeyClientToServer    = null;
      this.ivClientToServer        = null;
      this.clientMac               = null;
      this.macKeyClientToServer    = null;
      this.ivIn                    = null;
      this.ivOut                   = null;
      this.clientCompression       = null;
      this.serverEncryption        = null;
      this.encKeyServerToClient    = null;
      this.ivServerToClient        = null;
      this.ecdhClientValue         = EMPTY_BYTES;
      this.ecdhServerValue         = EMPTY_BYTES;
      this.serverMac               = null;
      this.macKeyServerToClient    = null;
      this.serverCompression       = null;
      this.outCipher               = null;
      this.outBlockSize            = 0;
      this.inCipher                = null;
      this.inBlockSize             = 0;
      this.inBuffer                = new byte[65536];
      this.inState                 = 0;
      this.inPacketLength          = 0;
      this.inReadCount             = 0;
      this.inDecryptedCount        = 0;
      this.outMac                  = null;
      this.inMac                   = null;
      this.outEncryptThenMac       = false;
      this.inEncryptThenMac        = false;
      this.outMacLength            = 0;
      this.inMacLength             = 0;
      this.inMacBuffer             = EMPTY_BYTES;
      this.inMacIndex              = 0;
      this.outSequence             = 0;
      this.inSequence              = 0;
      this.outZlib                 = null;
      this.outZlibBuffer           = EMPTY_BYTES;
      this.outZlibStarted          = false;
      this.inZlib                  = null;
      this.inZlibBuffer            = EMPTY_BYTES;
      this.inZlibStarted           = false;
      this.expectRawSignature      = false;
      this.useBugCompatibleHmac    = false;
      this.rekeyPending            = false;
      this.sendEofBeforeClose      = true;
      this.ignoreInvalidPackets    = false;
      this.setTcpNoDelay(false);
      this.setPacketBufferSize(65536);
      this.setReceiveEnabled(false);
      this.setTcpKeepAlive(true);
      this.setTimeout(60);
      this.nextKeepAliveTime       = 0;
      this.keepAliveInterval       = 0;
      this.keepAliveCountMax       = 5;
      this.keepAliveCount          = 0;
      this.keepAliveInProgress     = false;
      this.maxChannelCount         = 1024;
      this.defaultChannelIdleTimeout = 0;
      this.logLevel                = 1;
      this.channelsAllowed         = false;
   }

   public int getKeepAliveInterval() {
      return this.keepAliveInterval;
   }

   public int getKeepAliveCountMax() {
      return this.keepAliveCountMax;
   }

   public String getHost() {
      return this.remoteHost();
   }

   public int getPort() {
      return this.remotePort();
   }

   @Override
   public int getLogLevel() {
      return this.logLevel;
   }

   public boolean isLogSftpFileData() {
      return this.logSftpFileData;
   }

   /**
    * Each getter joins the current list with commas, the same format the string setters split.
    */
   public String getEncryptionAlgorithms() {
      return ByteArrays.join(",", this.encryptionList);
   }

   public String getMacAlgorithms() {
      return ByteArrays.join(",", this.macList);
   }

   public String getKeyExchangeAlgorithms() {
      return ByteArrays.join(",", this.keyExchangeList);
   }

   public String getCompressionAlgorithms() {
      return ByteArrays.join(",", this.compressionList);
   }

   public String getPublicKeyAlgorithms() {
      return ByteArrays.join(",", this.publicKeyAlgorithmList);
   }

   /**
    * Returns the stored array itself, so callers should not change its entries.
    */
   public String[] getPublicKeyAlgorithmList() {
      return this.publicKeyAlgorithmList;
   }

   public Context getSshCert() {
      return this.sshCert;
   }

   public String getRemoteVersion() {
      return this.remoteVersion;
   }

   /**
    * The live table, not a snapshot; changes made through it affect channel lookups.
    */
   public Hashtable getChannels() {
      return this.channels;
   }

   public int getMaxPacketSize() {
      return this.maxPacketSize;
   }

   public int getMaxWindowSize() {
      return this.maxWindowSize;
   }

   public boolean isOpenSshCompatible() {
      return this.openSshCompatible;
   }

   public boolean isDisconnecting() {
      return this.sending;
   }

   public int getMaxChannelCount() {
      return this.maxChannelCount;
   }

   public int getDefaultChannelIdleTimeout() {
      return this.defaultChannelIdleTimeout;
   }

   public void setKeepAliveInterval(int v) {
      this.keepAliveInterval = v;
   }

   public void setLocalVersion(String value) {
      this.setRemoteHost(value);
   }

   public void setKeyRenegotiationThreshold(int value) {
      this.setKeyRenegotiationThresholdValue(value);
   }

   @Override
   public void setLogLevel(int value) {
      this.logLevel = value;
   }

   public void setLogChannelData(boolean v) {
      this.logChannelData = v;
   }

   /**
    * String setters split on commas and hand the array to the list setters, which keep only what
    * the PathSeparator filter returns.
    */
   public void setCompressionAlgorithms(String value) {
      this.setCompressionAlgorithmList(ByteArrays.splitList(value, ",", true));
   }

   public void setEncryptionAlgorithms(String value) {
      this.setEncryptionAlgorithmList(ByteArrays.splitList(value, ",", true));
   }

   public void setKeyExchangeAlgorithms(String value) {
      this.setKeyExchangeAlgorithmList(ByteArrays.splitList(value, ",", true));
   }

   public void setMacAlgorithms(String value) {
      this.setMacAlgorithmList(ByteArrays.splitList(value, ",", true));
   }

   public void setPublicKeyAlgorithms(String value) {
      this.setPublicKeyAlgorithmList(ByteArrays.splitList(value, ",", true));
   }

   public void setCompressionAlgorithmList(String[] list) {
      this.compressionList = PathSeparator.filterCompression(list);
   }

   public void setEncryptionAlgorithmList(String[] list) {
      this.encryptionList  = PathSeparator.filterEncryption(list);
   }

   public void setKeyExchangeAlgorithmList(String[] list) {
      this.keyExchangeList = PathSeparator.filterKeyExchange(list);
   }

   public void setMacAlgorithmList(String[] list) {
      this.macList = PathSeparator.filterMac(list);
   }

   public void setPublicKeyAlgorithmList(String[] list) {
      this.publicKeyAlgorithmList = PathSeparator.filterPublicKey(list);
   }

   /**
    * A null certificate is accepted and clears the key; a non-null one without a private key fails
    * with error 223.
    */
   public void setSshCert(Context cert) {
      if(cert != null && !cert.hasPrivateKey()) {
         throw new FileException(223, "SSHCert must have a private key.");
      } else {
         this.sshCert = cert;
      }
   }

   /**
    * Stores the identification line exchangeVersions sends after checking it against
    * sshVersionPattern; a mismatch throws 1002 and keeps the old value.
    */
   public void setRemoteVersion(String serverVersion) {
      if(!SshTransport.matchesPattern(serverVersion, this.sshVersionPattern)) {
         String message = "Unrecognized remote SSH version string format: " + serverVersion;
         throw new FileException(1002, message);
      } else {
         this.remoteVersion = serverVersion;
      }
   }

   public boolean isRekeyPending() {
      return this.rekeyPending;
   }

   /**
    * Runs the base reset first and then restores this class's defaults.
    */
   @Override
   public void reset() {
      super.reset();
      this.resetState();
   }

   /**
    * Runs on each base timer tick; only while keys are active and the socket is connected does it
    * send a due keep-alive and close channels whose idle deadline has passed.
    */
   @Override
   void checkTimeouts(int tick) throws FileException {
      super.checkTimeouts(tick);
      if(this.isSessionActive() && this.isConnected()) {
         if(this.getKeepAliveInterval() > 0) {
            synchronized(this.lock) {
               this.sendKeepAliveIfDue();
            }
         }

         synchronized(this.lock) {
            // Channels are collected first and closed after the scan, so the table is not walked
            // while closing runs; a failure closing one is reported and the others are still
            // closed.
            HashtableEnumerator channelNames = ChannelLock.keys(this.channels);
            Vector channelsToTimeOut = new Vector();
            long now = System.currentTimeMillis();

            while(channelNames.hasNext()) {
               SshChannel channel = (SshChannel)ChannelLock.get(this.channels, channelNames.next());
               // A channel counts only with a positive idle timeout and a deadline already set;
               // sending or receiving channel data moves the deadline forward.
               if(channel != null && channel.getIdleTimeout() > 0 && channel.getIdleDeadline() > 0L && now > channel.getIdleDeadline()) {
                  channelsToTimeOut.add(channel);
               }
            }

            for(int x = 0; x < channelsToTimeOut.size(); ++x) {
               try {
                  this.closeChannel((SshChannel)channelsToTimeOut.get(x));
               } catch(FileException ex) {
                  this.reportError(ex);
               }
            }
         }
      }

   }

   public void sendKeepAlive(boolean waitReply) {
      TarInput buffer = newMessage((byte)80);
      buffer.writeString("keepalive@openssh.com");
      buffer.writeBoolean(waitReply);
      this.sendPacket(buffer);
   }

   /**
    * Runs once the due time passes: the next due time is set first, then the attempt is counted.
    * With an interval of 30 and a maximum of 5, six due ticks with no inbound traffic between them
    * raise the count to 6, which exceeds 5, so error 1039 is fired and the connection closed
    * instead of sending.
    */
   private void sendKeepAliveIfDue() {
      if(!this.keepAliveInProgress && System.currentTimeMillis() > this.nextKeepAliveTime) {
         this.nextKeepAliveTime = System.currentTimeMillis() + (long)(this.getKeepAliveInterval() * 1000);
         this.keepAliveInProgress = true;
         ++this.keepAliveCount;

         try {
            if(this.getKeepAliveCountMax() > 0 && this.keepAliveCount > this.getKeepAliveCountMax()) {
               this.fireError(1039, "SSH keep alive limit reached.");
               this.closeConnection(false, false);
            } else {
               this.sendKeepAlive(true);
            }
         } catch(Exception ex) {
            // Failures become error events instead of exceptions, so the timer path never throws;
            // the finally clears the in-progress flag either way.
            this.fireError(FileException.codeOf(ex), FileException.describe(ex));
         } finally {
            this.keepAliveInProgress = false;
         }
      }

   }

   /**
    * Named property handler: for each known name a get returns the current value as text and a set
    * parses and stores the new one, returning an empty string. Names not handled here fall through
    * to the base class.
    */
   @Override
   protected String config(PropertyReader pr) throws FileException {
      // X reads and writes the stored DH exponent as hex; a set recomputes the local public value
      // through setPrivateExponent.
      if(pr.hasName("X")) {
         if(pr.isGet()) {
            return this.getPrivateExponentHex();
         }

         this.setPrivateExponentHex(pr.getString());
      } else if(pr.hasName("SendLocalKeysAfterRemoteKeys")) {
         if(pr.isGet()) {
            return this.isSendLocalKeys() + "";
         }

         this.setSendLocalKeys(pr.getBoolean());
      } else if(pr.hasName("FailOnBadSSHVersion")) {
         if(pr.isGet()) {
            return this.failOnBadVersion + "";
         }

         this.failOnBadVersion = pr.getBoolean();
      } else if(pr.hasName("SSHVersion")) {
         if(pr.isGet()) {
            return this.getRemoteVersion();
         }

         this.setRemoteVersion(pr.getString());
      } else if(pr.hasName("KeyRenegotiationThreshold")) {
         if(pr.isGet()) {
            return this.getKeyRenegotiationThreshold() + "";
         }

         this.setKeyRenegotiationThresholdValue(pr.getLong());
      } else if(pr.hasName("MaxWindowSize")) {
         if(pr.isGet()) {
            return this.maxWindowSize + "";
         }

         this.maxWindowSize = pr.getInt();
      } else if(pr.hasName("MaxPacketSize")) {
         if(pr.isGet()) {
            return this.maxPacketSize + "";
         }

         this.maxPacketSize = pr.getInt();
      } else if(pr.hasName("SSHKeyRenegotiate") && pr.isGet()) {
         this.renegotiateKeys();
      } else if(pr.hasName("SSHEncryptionAlgorithms")) {
         if(pr.isGet()) {
            return this.getEncryptionAlgorithms();
         }

         this.setEncryptionAlgorithms(pr.getString());
      } else if(pr.hasName("SSHMacAlgorithms")) {
         if(pr.isGet()) {
            return this.getMacAlgorithms();
         }

         this.setMacAlgorithms(pr.getString());
      } else if(pr.hasName("SSHCompressionAlgorithms")) {
         if(pr.isGet()) {
            return this.getCompressionAlgorithms();
         }

         this.setCompressionAlgorithms(pr.getString());
      } else if(pr.hasName("SSHKeyExchangeAlgorithms")) {
         if(pr.isGet()) {
            return this.getKeyExchangeAlgorithms();
         }

         this.setKeyExchangeAlgorithms(pr.getString());
      } else if(pr.hasName("SSHPublicKeyAlgorithms")) {
         if(pr.isGet()) {
            return this.getPublicKeyAlgorithms();
         }

         this.setPublicKeyAlgorithms(pr.getString());
      } else if(pr.hasName("PuttyCompatible")) {
         if(pr.isGet()) {
            return this.puttyCompatible + "";
         }

         this.puttyCompatible = pr.getBoolean();
      } else if(pr.hasName("OpenSSHCompatible")) {
         if(pr.isGet()) {
            return this.openSshCompatible + "";
         }

         this.openSshCompatible = pr.getBoolean();
      } else if(pr.hasName("LogSSHPackets")) {
         if(pr.isGet()) {
            return (this.logLevel > 1) + "";
         }

         if(pr.getBoolean()) {
            this.logLevel = 3;
         } else {
            this.logLevel = this.logLevel < 1?this.logLevel:1;
         }
      } else if(pr.hasName("LogSSHPacketsBytes")) {
         if(pr.isGet()) {
            return (this.logLevel > 2) + "";
         }

         if(pr.getBoolean()) {
            this.logLevel = 3;
         } else {
            this.logLevel = this.logLevel < 2?this.logLevel:2;
         }
      } else if(pr.hasName("LogSFTPPackets")) {
         if(pr.isGet()) {
            return (this.logLevel > 1) + "";
         }

         if(pr.getBoolean()) {
            this.logLevel = 3;
         } else {
            this.logLevel = this.logLevel < 1?this.logLevel:1;
         }
      } else if(pr.hasName("LogSFTPFileData")) {
         if(pr.isGet()) {
            return this.logSftpFileData + "";
         }

         this.logSftpFileData = pr.getBoolean();
      } else if(pr.hasName("LogDebug")) {
         if(pr.isGet()) {
            return this.logDebug + "";
         }

         this.logDebug = pr.getBoolean();
      } else if(pr.hasName("ExpectRawSignature")) {
         if(pr.isGet()) {
            return this.expectRawSignature + "";
         }

         this.expectRawSignature = pr.getBoolean();
      } else if(pr.hasName("UseBugCompatibleHMAC")) {
         if(pr.isGet()) {
            return this.useBugCompatibleHmac + "";
         }

         this.useBugCompatibleHmac = pr.getBoolean();
      } else if(pr.hasName("SSHHostIP") && pr.isGet()) {
         return this.getRemoteIp();
      } else if(pr.hasName("SendEOFBeforeCloseChannel")) {
         if(pr.isGet()) {
            return this.sendEofBeforeClose + "";
         }

         this.sendEofBeforeClose = pr.getBoolean();
      } else if(pr.hasName("IgnoreInvalidPackets")) {
         if(pr.isGet()) {
            return this.ignoreInvalidPackets + "";
         }

         this.ignoreInvalidPackets = pr.getBoolean();
      } else if(pr.hasName("SSHKeepAliveInterval")) {
         if(pr.isGet()) {
            return this.keepAliveInterval + "";
         }

         this.keepAliveInterval = pr.getInt();
      } else if(pr.hasName("SSHKeepAliveCountMax")) {
         if(pr.isGet()) {
            return this.keepAliveCountMax + "";
         }

         this.keepAliveCountMax = pr.getInt();
      } else if(pr.hasName("MaxChannelCount")) {
         if(pr.isGet()) {
            return this.maxChannelCount + "";
         }

         this.maxChannelCount = pr.getInt();
      } else if(pr.hasName("DefaultChannelIdleTimeout")) {
         if(pr.isGet()) {
            return this.defaultChannelIdleTimeout + "";
         }

         this.defaultChannelIdleTimeout = pr.getInt();
      } else if(pr.hasName("LogLevel")) {
         if(pr.isGet()) {
            return this.logLevel + "";
         }

         this.logLevel = pr.getInt();
      } else if(pr.hasName("AcceptData") && !ByteArrays.isNullOrEmpty(pr.getIndex())) {
         if(pr.isGet()) {
            return this.getChannel(pr.getIndex()).isAcceptData() + "";
         }

         this.getChannel(pr.getIndex()).setAcceptData(pr.getBoolean());
      } else {
         // SSHVersionPattern is stored as raw text without parsing and returns at once, because it
         // sits outside the else-if chain that ends in the shared return.
         if(pr.hasName("SSHVersionPattern")) {
            if(pr.isGet()) {
               return this.sshVersionPattern;
            }

            this.sshVersionPattern = pr.getRawString();
            return "";
         }

         return super.config(pr);
      }

      return "";
   }

   /**
    * A positive timeout picks the blocking send that waits for window space; a zero timeout picks
    * the non-blocking send, which throws code 135 when it cannot go on.
    */
   public void sendChannelData(String channelId, byte[] data) {
      SshChannel channel = this.getChannel(channelId);
      if(this.getTimeout() > 0) {
         this.writeChannelData(channel, data);
      } else {
         this.writeChannelDataNonBlocking(channel, data);
      }

   }

   public void closeChannelById(String channelId) {
      this.closeChannel(this.getChannel(channelId));
   }

   public byte[] readField(byte[] bytes, String fieldEncoding) {
      return SshRequestCodec.readField(bytes, fieldEncoding);
   }

   public String readFieldText(byte[] bytes, String fieldEncoding) {
      return SshRequestCodec.readFieldText(bytes, fieldEncoding);
   }

   public byte[] writeField(byte[] data, String fieldName, String text) {
      return SshRequestCodec.writeField(data, fieldName, text);
   }

   public String bytesToText(byte[] bytes) {
      return SshRequestCodec.bytesToText(bytes);
   }

   public byte[] textToBytes(String encodingName) {
      return SshRequestCodec.textToBytes(encodingName);
   }

   /**
    * An empty channelId sends the payload straight after the type byte; otherwise the channel's
    * remote id is written first, as channel messages carry it.
    */
   public void sendTypedPacket(String channelId, int messageType, byte[] payload) {
      TarInput buffer = newMessage((byte)messageType);
      if(!channelId.equals("")) {
         buffer.writeInt(this.getChannel(channelId).getRemoteId());
      }

      buffer.writeRaw(payload);
      this.sendPacket(buffer);
   }

   /**
    * Builds a buffer for one outbound message; writePacket treats its first five bytes as room for
    * the length and padding fields, with the message type at offset 5.
    */
   public static TarInput newMessage(byte code) {
      return SshRequestCodec.newMessage(code);
   }

   /**
    * Hook run at the end of construction, after resetState; empty here.
    */
   protected void initialize() {
   }

   /**
    * Sends one message after waiting for active keys and no pending rekey.
    */
   protected void sendPacket(TarInput buf) {
      this.sendPacketIgnoringKex(buf, false);
   }

   /**
    * ignoreKexState lets key exchange messages go out before the session is active or while a
    * rekey is pending.
    */
   protected void sendPacketIgnoringKex(TarInput buf, boolean ignoreKexState) {
      this.writePacket(buf, ignoreKexState, false);
   }

   protected boolean isSessionActive() {
      return this.kexState == 4;
   }

   /**
    * Frames, compresses, MACs, encrypts and writes one message. The sending flag, set under the
    * lock and cleared on every exit with waiters woken, keeps cipher state, MAC state and the
    * sequence number under one writer at a time.
    */
   protected void writePacket(TarInput outBuf, boolean ignoreKexState, boolean nonBlocking) {
      synchronized(this.lock) {
         // Other writers are waited out first and only then is key state checked, so no writer
         // starts mid-exchange unless told to ignore it.
         while(this.sending) {
            this.waitForEvent();
         }

         if(!ignoreKexState) {
            while(!this.isSessionActive() || this.rekeyPending) {
               // Non-blocking callers get 1133 instead of waiting, which
               // sendChannelDataNonBlocking turns into a would-block with the key-exchange flag.
               if(nonBlocking) {
                  throw new FileException(1133, "would block, reason: key reExchange");
               }

               this.waitForEvent();
            }
         }

         this.sending = true;
      }

      try {
         // Bytes left from an earlier would-block write must reach the socket before this packet,
         // or packets would arrive out of order against their sequence numbers.
         this.flushPendingOutput(nonBlocking);
      } catch (FileException ex) {
         this.sending = false;
         throw ex;
      }

      this.logPacket(outBuf, true);
      int payloadLength = outBuf.getLength();
      int packetLength;
      byte[] packet;
      try {
         // Only the message from offset 5 is compressed; the header prefix goes in once per
         // stream, and the buffer grows by 64 KiB whenever the deflater fills it, deflating until
         // the deflater needs more input, which means the whole payload was taken.
         if(this.outZlib != null) {
            int compressedLength = 0;
            if(!this.outZlibStarted) {
               System.arraycopy(headerPrefix, 0, this.outZlibBuffer, 0, headerPrefix.length);
               compressedLength += headerPrefix.length;
               this.outZlibStarted = true;
            }

            byte[] uncompressedPayload = outBuf.getBuffer();
            this.outZlib.setInput(uncompressedPayload, 5, payloadLength - 5);

            do {
               if(this.outZlibBuffer.length == compressedLength) {
                  byte[] grown = new byte[compressedLength + 65536];
                  System.arraycopy(this.outZlibBuffer, 0, grown, 0, compressedLength);
                  this.outZlibBuffer = grown;
               }

               this.outZlib.syncFlush();
               compressedLength += this.outZlib.deflate(this.outZlibBuffer, compressedLength, this.outZlibBuffer.length - compressedLength);
            } while(!this.outZlib.needsInput());

            // finishBlock adds its output after the deflated bytes, and the 5 keeps room for the
            // length and padding fields, so payloadLength stays comparable to the uncompressed
            // case.
            payloadLength = 5 + (compressedLength + this.outZlib.finishBlock(this.outZlibBuffer, compressedLength, this.outZlibBuffer.length - compressedLength));
         }

         if(this.isOutboundAead()) {
            // AEAD layout: 4-byte length, then padding byte, payload and padding rounded to the
            // block size, then a 16-byte tag. For payloadLength 15 (a 10-byte message) and block
            // 16: max(19,16)=19 rounds to 32, packetLength is 52, padding is 52-15-16=21, and the
            // length field holds 32.
            packetLength = 4 + ByteArrays.roundUp(Math.max(payloadLength + 4, 16), this.outBlockSize) + 16;
            int padding = packetLength - payloadLength - 16;
            packet = new byte[packetLength];
            ByteArrays.putNumber((long)(packetLength - 4 - 16), packet, 0, 4);
            packet[4] = (byte)padding;
            if(this.outZlib != null) {
               // Compressed bytes are copied from the deflater buffer; otherwise the payload comes
               // straight from outBuf.
               System.arraycopy(this.outZlibBuffer, 0, packet, 5, payloadLength - 5);
            } else {
               outBuf.copyTo(5, payloadLength - 5, packet, 5);
            }

            // Padding is filled with random bytes, then the whole packet, including the tag area,
            // is processed with the outbound nonce in one call.
            CryptoFactory.randomFill(packet, packetLength - padding - 16, padding);
            ((GcmCipher)this.outCipher).processWithNonce(this.ivOut, packet, 0, packet.length, packet, 0);
         } else {
            if(this.outEncryptThenMac) {
               // Encrypt-then-MAC leaves the length field in clear, so only packetLength-4 must be
               // a block multiple: payloadLength 15 with block 16 gives 16+4=20 and 5 padding
               // bytes. Otherwise the whole packet is rounded: with block 8, max(19,16)=19 becomes
               // 24 and padding is 9. Either way at least 4 padding bytes remain.
               packetLength = ByteArrays.roundUp(Math.max(payloadLength - 4 + 4, 12), this.outBlockSize) + 4;
            } else {
               packetLength = ByteArrays.roundUp(Math.max(payloadLength + 4, 16), this.outBlockSize);
            }

            int padding = packetLength - payloadLength;
            packet = new byte[packetLength + this.outMacLength];
            // The length field excludes itself, so 24 is written as 20; the MAC follows
            // packetLength and is not counted.
            ByteArrays.putNumber((long)(packetLength - 4), packet, 0, 4);
            packet[4] = (byte)padding;
            if(this.outZlib != null) {
               System.arraycopy(this.outZlibBuffer, 0, packet, 5, payloadLength - 5);
            } else {
               outBuf.copyTo(5, payloadLength - 5, packet, 5);
            }

            CryptoFactory.randomFill(packet, packetLength - padding, padding);
            // With encrypt-then-MAC the body after the length field is encrypted before the MAC,
            // so the MAC covers ciphertext; otherwise the MAC covers plaintext and the whole
            // packet is encrypted afterwards.
            if(this.outCipher != null && this.outEncryptThenMac) {
               this.applyCipher(this.outCipher, this.ivOut, packet, 4, packetLength - 4, packet, 4);
            }

            if(this.outMac != null) {
               this.outMac.reset();
               // The MAC input is the 4-byte sequence number followed by the packet up to
               // packetLength; only the first outMacLength bytes of the result are appended, which
               // shortens the tag for -96 MACs.
               byte[] sequence = ByteArrays.intToBytes(this.outSequence);
               this.outMac.update(sequence, 0, sequence.length, sequence, 0);
               this.outMac.update(packet, 0, packetLength, packet, 0);
               this.outMac.doFinal(new byte[0], 0, 0);
               System.arraycopy(CryptoFactory.macResult(this.outMac), 0, packet, packetLength, this.outMacLength);
            }

            if(this.outCipher != null && !this.outEncryptThenMac) {
               this.applyCipher(this.outCipher, this.ivOut, packet, 0, packetLength, packet, 0);
            }
         }
      } catch (Exception ex) {
         // Any framing or encryption failure closes the connection, then releases the sending flag
         // and wakes waiters even if closing throws, and is rethrown as 1014.
         String message = "Error encrypting packet: " + FileException.describe(ex);

         try {
            this.closeConnection(false, false);
         } finally {
            synchronized(this.lock) {
               this.sending = false;
               ChannelLock.wake(this.lock);
            }
         }

         throw new FileException(ex, 1014, message);
      }

      synchronized(this.lock) {
         // Code 135 means writeNonBlocking kept the unsent bytes in pendingOutput, so the packet
         // still counts as sent: the sequence number advances and only afterwards is the
         // would-block rethrown. Any other failure closes the connection and becomes error 1000.
         FileException wouldBlock = null;

         try {
            if(nonBlocking) {
               this.writeNonBlocking(packet, packetLength + this.outMacLength);
            } else {
               this.sendBytes(packet, 0, packetLength + this.outMacLength, 1);
            }
         } catch (Exception ex) {
            if(!(ex instanceof FileException) || ((FileException)ex).getCode() != 135) {
               try {
                  this.closeConnection(false, false);
               } finally {
                  this.sending = false;
               }

               String message = "Error sending packet: " + FileException.describe(ex);
               throw new FileException(ex, 1000, message);
            }

            wouldBlock = (FileException)ex;
         }

         // One increment per packet keeps this count in step with the peer's for MAC checks.
         ++this.outSequence;
         this.sending = false;
         // Only traffic under active keys counts toward the rekey threshold.
         if(this.kexState == 4) {
            this.bytesSinceRekey += (long)packetLength;
         }

         if(wouldBlock != null) {
            throw wouldBlock;
         } else {
            ChannelLock.wake(this.lock);
         }
      }
   }

   /**
    * Waits until no packet is being written or read before flushing the base stream; when another
    * flush has already set flushing, this one skips the wait.
    */
   @Override
   void flush() {
      if(this.isConnected()) {
         synchronized(this.lock) {
            if(!this.flushing) {
               this.flushing = true;

               while(this.sending || this.receiving) {
                  this.waitForEvent();
               }
            }

            super.flush();
            this.flushing = false;
            ChannelLock.wake(this.lock);
         }
      }

   }

   /**
    * Blocks until a queued inbound message exists, throwing 1001 if the connection drops while
    * waiting; the head is removed even when reading it fails.
    */
   protected TarInput nextPendingPacket() {
      TarInput packet;
      synchronized(this.lock) {
         while(this.pendingPackets.size() == 0) {
            this.waitForEvent();
            if(!this.isConnected()) {
               throw new FileException(1001, "Encountered error while waiting for packet: remote end disconnected.");
            }
         }

         try {
            packet = (TarInput)this.pendingPackets.elementAt(0);
         } finally {
            this.pendingPackets.removeElementAt(0);
         }
      }

      return packet;
   }

   /**
    * Sends a disconnect with the reason code, description and an empty language tag, logging it
    * first.
    */
   protected void sendDisconnect(int reasonCode, String description) {
      this.logInfo("Disconnecting: [" + reasonCode + "] " + description);
      TarInput message = newMessage((byte)1);
      message.writeInt(reasonCode);
      message.writeString(description);
      message.writeString("");
      this.sendPacket(message);
   }

   /**
    * Unless expectRawSignature is set, the blob is parsed as an algorithm name followed by the
    * signature bytes, and a non-empty expected name must match exactly or 1010 is thrown.
    */
   protected boolean verifySignature(Context certificate, String algorithmName, byte[] signatureBytes, byte[] dataToVerify) {
      TarInput signatureBlob = new TarInput(signatureBytes);
      byte[] signature;
      if(this.expectRawSignature) {
         signature = signatureBytes;
      } else {
         String foundAlgorithm = signatureBlob.readString();
         if(algorithmName.length() > 0 && !algorithmName.equals(foundAlgorithm)) {
            throw new FileException(1010, "Cannot verify signature: found public key algorithm \"" + foundAlgorithm + "\" while parsing signature blob; expected \"" + algorithmName + "\".");
         }

         signature = signatureBlob.readBytes();
      }

      Object keyObject = keyData(certificate, true);
      // SHA-1 is the default; rsa-sha2-256 and rsa-sha2-512 prefixes pick larger hashes, and EC
      // keys override the choice by curve.
      String hashAlgorithm = "SHA1";
      if(algorithmName.startsWith("rsa-sha2-256")) {
         hashAlgorithm = "SHA256";
      } else if(algorithmName.startsWith("rsa-sha2-512")) {
         hashAlgorithm = "SHA512";
      }
      if(keyObject instanceof EcKeyData) {
         EcKeyData ecKey = (EcKeyData)keyObject;
         // Curves 0, 1 and 2 pair with SHA-256, SHA-384 and SHA-512; Edwards keys pass no separate
         // hash.
         if(ecKey.curve == 0) {
            hashAlgorithm = "SHA256";
         } else if(ecKey.curve == 1) {
            hashAlgorithm = "SHA384";
         } else if(ecKey.curve == 2) {
            hashAlgorithm = "SHA512";
         }

         if(ecKey.isEdwards()) {
            hashAlgorithm = null;
         } else {
            // ECDSA blobs carry r and s as two length-prefixed integers; each is padded to the
            // curve's component length and the two are concatenated before verification.
            TarInput components = new TarInput(signature);
            ByteComparator rawSignature = new ByteComparator();
            rawSignature.writeBlock(EcKeyData.padTo(components.readBytes(), ecKey.componentLength()));
            rawSignature.writeBlock(EcKeyData.padTo(components.readBytes(), ecKey.componentLength()));
            signature = rawSignature.toByteArray();
         }
      }

      return CryptoFactory.verify(keyObject, signature, dataToVerify, hashAlgorithm);
   }

   /**
    * Drops the sign byte BigInteger adds when the top bit is set: 255 gives {0x00,0xFF} and
    * returns {0xFF}. Zero gives an empty array and null stays null.
    */
   private static byte[] toUnsignedBytes(BigInteger value) {
      if(value == null) {
         return null;
      } else {
         byte[] toB = value.toByteArray();
         if(toB[0] == 0) {
            toB = ByteArrays.copyRange(toB, 1, toB.length - 1);
         }

         return toB;
      }
   }

   /**
    * Turns a certificate's keys into plain byte form by key type: 1 yields an RSA Result, 3 and 4
    * go through CertificateUtil, and any other type is read as DSA. publicOnly skips the private
    * key; null comes back when neither key is present.
    */
   public static Object keyData(Context context, boolean publicOnly) {
      Result result;
      if(context.getKeyType() == 1) {
         RSAPrivateKey privateKey = null;
         if(!publicOnly) {
            privateKey = (RSAPrivateKey)context.getPrivateKey();
         }

         RSAPublicKey publicKey = (RSAPublicKey)context.getPublicKey();
         if(privateKey == null && publicKey == null) {
            return null;
         } else {
            result = new Result();
            if(publicKey != null) {
               result.modulus = toUnsignedBytes(publicKey.getModulus());
               result.exponent = toUnsignedBytes(publicKey.getPublicExponent());
            }

            // A private key overwrites the modulus; CRT keys also supply the public exponent and
            // the CRT parameters.
            if(privateKey != null) {
               result.modulus = toUnsignedBytes(privateKey.getModulus());
               result.privateExponent = toUnsignedBytes(privateKey.getPrivateExponent());
               if(privateKey instanceof RSAPrivateCrtKey) {
                  RSAPrivateCrtKey cert = (RSAPrivateCrtKey)privateKey;
                  result.exponent = toUnsignedBytes(cert.getPublicExponent());
                  result.primeP = toUnsignedBytes(cert.getPrimeP());
                  result.primeQ = toUnsignedBytes(cert.getPrimeQ());
                  result.primeExponentP = toUnsignedBytes(cert.getPrimeExponentP());
                  result.primeExponentQ = toUnsignedBytes(cert.getPrimeExponentQ());
                  result.crtCoefficient = toUnsignedBytes(cert.getCrtCoefficient());
               }
            }

            return result;
         }
      } else if(context.getKeyType() == 3) {
         ECPrivateKey ecPrivateKey = null;
         if(!publicOnly) {
            ecPrivateKey = (ECPrivateKey)context.getPrivateKey();
         }

         ECPublicKey ecPublicKey = (ECPublicKey)context.getPublicKey();
         if(ecPrivateKey == null && ecPublicKey == null) {
            return null;
         } else {
            return CertificateUtil.toEcKeyData(ecPrivateKey, ecPublicKey);
         }
      } else if(context.getKeyType() == 4) {
         EdPrivateKeyData edPrivateKey = null;
         if(!publicOnly) {
            edPrivateKey = (EdPrivateKeyData)context.getPrivateKey();
         }

         EdPublicKeyData edPublicKey = (EdPublicKeyData)context.getPublicKey();
         if(edPrivateKey == null && edPublicKey == null) {
            return null;
         } else {
            return CertificateUtil.toEdKeyData(edPrivateKey, edPublicKey);
         }
      } else {
         DSAPrivateKey privateKey = null;
         if(!publicOnly) {
            privateKey = (DSAPrivateKey)context.getPrivateKey();
         }

         DSAPublicKey publicKey = (DSAPublicKey)context.getPublicKey();
         if(privateKey == null && publicKey == null) {
            return null;
         } else {
            DsaKeyData key = new DsaKeyData();
            DSAParams p = null;
            if(publicKey != null) {
               key.y = toUnsignedBytes(publicKey.getY());
               p = publicKey.getParams();
            }

            // Domain parameters come from the public key when there is one, otherwise from the
            // private key.
            if(privateKey != null) {
               key.x = toUnsignedBytes(privateKey.getX());
               if(publicKey == null) {
                  p = privateKey.getParams();
               }
            }

            if(p != null) {
               key.p = toUnsignedBytes(p.getP());
               key.g = toUnsignedBytes(p.getG());
               key.q = toUnsignedBytes(p.getQ());
            }

            return key;
         }
      }
   }

   /**
    * Signs data with sshCert's private key and writes a length-prefixed blob holding the algorithm
    * name and the signature; signing failures become error 1013.
    */
   protected void writeSignature(TarInput out, byte[] data, String algorithm) {
      try {
         String hashAlgorithm = "SHA1";
         Object keyObject = keyData(this.sshCert, false);
         if(keyObject instanceof EcKeyData) {
            EcKeyData ecKey = (EcKeyData)keyObject;
            if(ecKey.curve == 0) {
               hashAlgorithm = "SHA256";
            } else if(ecKey.curve == 1) {
               hashAlgorithm = "SHA384";
            } else if(ecKey.curve == 2) {
               hashAlgorithm = "SHA512";
            } else if(ecKey.isEdwards()) {
               hashAlgorithm = null;
            }
         }

         // Certificate algorithm names sign under the plain key algorithm name; the rsa-sha2 forms
         // also switch the hash to match.
         if(algorithm.equals("ssh-rsa-cert-v01@openssh.com")) {
            algorithm = "ssh-rsa";
         } else if(algorithm.equals("rsa-sha2-256-cert-v01@openssh.com")) {
            hashAlgorithm = "SHA256";
            algorithm = "rsa-sha2-256";
         } else if(algorithm.equals("rsa-sha2-512-cert-v01@openssh.com")) {
            hashAlgorithm = "SHA512";
            algorithm = "rsa-sha2-512";
         }
         byte[] signature = CryptoFactory.sign(keyObject, data, hashAlgorithm);
         // ECDSA signing returns r and s concatenated at equal length; they are split in half and
         // re-encoded as two mpints, so a 64-byte result becomes two 32-byte halves.
         if(keyObject instanceof EcKeyData && !((EcKeyData)keyObject).isEdwards()) {
            TarInput components = new TarInput();
            int l = signature.length / 2;
            byte[] s1 = ByteArrays.copyRange(signature, 0, l);
            byte[] s2 = ByteArrays.copyRange(signature, l, l);
            components.writeBytes(CryptoFactory.toMpint(s1));
            components.writeBytes(CryptoFactory.toMpint(s2));
            signature = components.getBytes();
         }

         // The name in the blob is the given algorithm for RSA (ssh-rsa if empty), a fixed name
         // per EC curve number, and for other keys the given name with ssh-dss as fallback.
         String keyAlgorithm = "";
         if(keyObject instanceof Result) {
            if(!ByteArrays.isNullOrEmpty(algorithm)) {
               keyAlgorithm = algorithm;
            } else {
               keyAlgorithm = "ssh-rsa";
            }
         } else if(keyObject instanceof EcKeyData) {
            EcKeyData ecKey = (EcKeyData)keyObject;
            if(ecKey.curve == 0) {
               keyAlgorithm = "ecdsa-sha2-nistp256";
            } else if(ecKey.curve == 1) {
               keyAlgorithm = "ecdsa-sha2-nistp384";
            } else if(ecKey.curve == 2) {
               keyAlgorithm = "ecdsa-sha2-nistp521";
            } else if(ecKey.curve == 3) {
               keyAlgorithm = "ssh-ed25519";
            } else if(ecKey.curve == 4) {
               keyAlgorithm = "ssh-ed448";
            }
         } else if(!ByteArrays.isNullOrEmpty(algorithm)) {
            keyAlgorithm = algorithm;
         } else {
            keyAlgorithm = "ssh-dss";
         }

         // The outer length counts both strings and their 4-byte length prefixes: "ssh-rsa" (7)
         // with a 256-byte signature gives 7+256+8 = 271.
         out.writeInt(keyAlgorithm.length() + signature.length + 8);
         out.writeString(keyAlgorithm);
         out.writeBytes(signature);
      } catch (CryptoException ex) {
         String msg = "Cannot sign data: " + FileException.describe(ex);
         throw new FileException(1013, msg);
      }
   }

   /**
    * Sends one data message and charges its length to the remote window; a positive idle timeout
    * restarts the channel's deadline from now.
    */
   protected void sendChannelDataPacket(SshChannel channel, byte[] data, int offset, int length) {
      TarInput buffer = newMessage((byte)94);
      buffer.writeInt(channel.getRemoteId());
      buffer.writeBytesRange(data, offset, length);
      this.sendPacket(buffer);
      channel.consumeRemoteWindow(length);
      if(channel.getIdleTimeout() > 0) {
         channel.setIdleDeadline(System.currentTimeMillis() + (long)(channel.getIdleTimeout() * idleTimeoutUnit));
      }

   }

   /**
    * Sends length bytes in chunks sized by chunkSize against maxPacketSize, waiting whenever the
    * remote window is 0; if the connection drops or the channel closes during the wait, 1001 is
    * thrown with the rest unsent.
    */
   protected void sendChannelDataBlocking(SshChannel channel, byte[] data, int offset, int length) {
      int sent = 0;

      while(sent < length) {
         while(channel.getRemoteWindow() == 0L) {
            this.waitForEvent();
            if(!this.isConnected() || channel.isClosed()) {
               throw new FileException(1001, "Cannot send channel data: remote end disconnected before adjusting window.");
            }
         }

         synchronized(this.lock) {
            // Each chunk is sent and charged to the window under the lock, so the window count
            // matches what went out.
            int chunk = channel.chunkSize(length - sent, this.maxPacketSize);
            this.sendChannelDataPacket(channel, data, offset + sent, chunk);
            sent += chunk;
         }
      }

   }

   protected void writeChannelData(SshChannel channel, byte[] data) {
      this.sendChannelDataBlocking(channel, data, 0, data.length);
   }

   protected void writeChannelDataNonBlocking(SshChannel channel, byte[] data) {
      this.sendChannelDataNonBlocking(channel, data, 0, data.length);
   }

   /**
    * Sends what it can without waiting and throws code 135 when blocked, recording the reason in
    * the block flags: bit 1 for a zero remote window, bit 2 for a key exchange in progress, bit 4
    * when the socket would block. getBytesSent tracks progress from 0 at entry, so a caller can
    * see how far it got.
    */
   protected void sendChannelDataNonBlocking(SshChannel channel, byte[] data, int offset, int length) {
      channel.setBytesSent(0);
      if(!channel.canSend()) {
         throw new FileException(135, "The channel is blocked. Please try to send later.");
      } else {
         while(true) {
            while(channel.getBytesSent() < length) {
               if(this.isSessionActive()) {
                  if(channel.getRemoteWindow() == 0L) {
                     channel.setBlockFlags(channel.getBlockFlags() | 1);
                     throw new FileException(135, "The channel's remote window is 0. Please try to send later.");
                  }

                  int currSize = channel.chunkSize(length - channel.getBytesSent(), this.maxPacketSize);
                  TarInput buffer = newMessage((byte)94);
                  buffer.writeInt(channel.getRemoteId());
                  buffer.writeBytesRange(data, offset + channel.getBytesSent(), currSize);

                  try {
                     this.writePacket(buffer, false, true);
                  } catch (FileException ex) {
                     // On 135 the packet's bytes were kept in pendingOutput, so they are counted
                     // as sent before the 135 is rethrown below.
                     if(ex.getCode() == 135) {
                        channel.consumeRemoteWindow(currSize);
                        channel.setBytesSent(channel.getBytesSent() + currSize);
                        channel.setBlockFlags(channel.getBlockFlags() | 4);
                     } else {
                        // 1133 comes from writePacket during a key exchange and 1130 from
                        // flushPendingOutput; both reach the caller as 135 with the matching flag
                        // set.
                        if(ex.getCode() == 1133) {
                           channel.setBlockFlags(channel.getBlockFlags() | 2);
                           throw new FileException(135, "Operation would block");
                        }

                        if(ex.getCode() == 1130) {
                           channel.setBlockFlags(channel.getBlockFlags() | 4);
                           throw new FileException(135, "Operation would block.");
                        }
                     }

                     throw ex;
                  }

                  channel.consumeRemoteWindow(currSize);
                  channel.setBytesSent(channel.getBytesSent() + currSize);
               } else {
                  channel.setBlockFlags(channel.getBlockFlags() | 2);
                  throw new FileException(135, "The channel key-reexchange is started. Please try to send later.");
               }
            }

            return;
         }
      }
   }

   /**
    * Writes without blocking; on 135 every channel is marked socket-blocked and the bytes past
    * getBytesSent are kept in pendingOutput for the next write before the exception is rethrown.
    */
   protected void writeNonBlocking(byte[] data, int length) {
      try {
         this.sendNonBlocking(data, 0, length);
      } catch (FileException ex) {
         if(ex.getCode() == 135) {
            HashtableEnumerator names = ChannelLock.keys(this.channels);

            while(names.hasNext()) {
               SshChannel channel = (SshChannel)ChannelLock.get(this.channels, names.next());
               channel.setBlockFlags(channel.getBlockFlags() | 4);
            }

            // keep the unsent remainder for the next write
            this.pendingOutput.append(data, this.getBytesSent(), length - this.getBytesSent());
         }

         throw ex;
      }
   }

   /**
    * Pulls queued packets until one's type is in expectedTypes and returns it; packets of other
    * types go through handleMessage and are not queued again. An empty list returns the first
    * packet. receiving is cleared and waiters are woken on every exit.
    */
   protected TarInput waitForPacket(byte[] expectedTypes) {
      TarInput packet;
      this.receiving = true;
      packet = null;
      synchronized(this.lock) {
         try {
            while(this.receiving) {
               packet = this.nextPendingPacket();
               if(packet != null) {
                  // Stops at the first matching type, leaving receiving false so the outer loop
                  // ends.
                  for(int i = 0; i < expectedTypes.length && this.receiving; ++i) {
                     this.receiving = messageType(packet) != expectedTypes[i];
                  }

                  if(expectedTypes.length == 0) {
                     this.receiving = false;
                  }

                  if(this.receiving) {
                     this.handleMessage(packet);
                  }
               }
            }
         } finally {
            this.receiving = false;
            ChannelLock.wake(this.lock);
         }

      }
      return packet;
   }

   protected TarInput sendAndWait(TarInput buffer, byte expectedType) {
      return this.sendAndWaitAny(buffer, new byte[]{expectedType});
   }

   protected TarInput sendAndWaitAny(TarInput outBuf, byte[] expectedTypes) {
      TarInput result;
      synchronized(this.lock) {
         this.sendPacket(outBuf);
         result = this.waitForPacket(expectedTypes);
      }

      return result;
   }

   /**
    * Prepares a fresh connection: refilters the algorithm lists (using the FIPS kex filter when
    * useFips is set), clears ciphers, MACs, compression, sequence numbers, DH values, channels and
    * queued packets, and sets block size 8 for the unencrypted start. Then it runs
    * beforeHandshake, exchanges versions and blocks in renegotiateKeys until keys are active.
    */
   protected void resetConnection() {
      this.channelsAllowed = false;
      if(useFips) {
         this.keyExchangeList = PathSeparator.filterKeyExchangeFips(this.keyExchangeList);
         this.logInfo("Using FIPS compliant API (BCFIPS provider).");
      } else {
         this.keyExchangeList = PathSeparator.filterKeyExchange(this.keyExchangeList);
      }

      this.publicKeyAlgorithmList = PathSeparator.filterPublicKey(this.publicKeyAlgorithmList);
      this.encryptionList         = PathSeparator.filterEncryption(this.encryptionList);
      this.macList                = PathSeparator.filterMac(this.macList);
      this.compressionList        = PathSeparator.filterCompression(this.compressionList);
      this.outSequence            = 0;
      this.inSequence             = 0;
      this.outCipher              = null;
      this.inCipher               = null;
      this.outMac                 = null;
      this.inMac                  = null;
      this.outEncryptThenMac      = false;
      this.inEncryptThenMac       = false;
      this.outMacLength           = 0;
      this.inMacLength            = 0;
      this.inMacIndex             = 0;
      this.outZlibBuffer          = EMPTY_BYTES;
      this.inZlibBuffer           = EMPTY_BYTES;
      this.inMacBuffer            = EMPTY_BYTES;
      this.outZlib                = null;
      this.inZlib                 = null;
      this.outZlibStarted         = false;
      this.inZlibStarted          = false;
      this.inState                = 0;
      this.inPacketLength         = 0;
      this.inReadCount            = 0;
      this.inDecryptedCount       = 0;
      this.outBlockSize           = 8;
      this.inBlockSize            = 8;
      this.dhPrime                = null;
      this.dhGenerator            = null;
      this.hostPublicValue        = null;
      this.sharedSecret           = null;
      this.dhPublicKeyValue       = null;
      this.dhSharedKey            = null;
      this.exchangeDigest         = null;
      this.exchangeHash           = null;
      this.sessionId              = null;
      this.clientVersion          = "";
      this.serverVersion          = "";
      this.clientKexInit          = null;
      this.serverKexInit          = null;
      this.packetBuffer           = null;
      this.nextChannelId          = 0;
      this.channels.clear();
      this.pendingPackets.clear();
      this.beforeHandshake();
      this.exchangeVersions();
      this.renegotiateKeys();
   }

   /**
    * Sends the local line, then reads lines in single-line mode until one starts with "SSH-" or
    * the text read reaches 65536 characters. Earlier lines are joined with CRLF and handed to
    * onRemoteVersion together with the version line; stripVersionPrefix later trims them for the
    * exchange hash.
    */
   protected void exchangeVersions() {
      this.onLocalVersion(this.remoteVersion);
      this.logInfo("Sending local version: \"" + this.remoteVersion + "\".");
      this.writeLine(this.remoteVersion);
      this.setLineTerminator(LINE_BREAK);
      this.setSingleLineMode(true);
      String rv   = "";
      String line;
      String allLines;

      while(true) {
         line = this.readLine(1024);
         allLines = rv + line;
         // The 65536-character cap stops a peer that never sends an "SSH-" line from being
         // buffered without end.
         if(line.startsWith("SSH-") || allLines.length() >= 65536) {
            break;
         }

         rv = allLines + "\r\n";
      }

      // A version line outside sshVersionPattern throws 1002 when failOnBadVersion is set;
      // otherwise it is only reported.
      if(!SshTransport.matchesPattern(line, this.sshVersionPattern)) {
         String message = "Unrecognized remote SSH version string format: " + line;
         FileException ex = new FileException(1002, message);
         if(this.failOnBadVersion) {
            throw ex;
         }

         this.reportError(ex);
      }

      this.logInfo("Read remote version string: \"" + line + "\".");
      this.onRemoteVersion(allLines);
      // Single-line mode must end here, because dataReceived ignores all input while it is on.
      this.setSingleLineMode(false);
      this.setLineTerminator(EMPTY_BYTES);
   }

   /**
    * Builds KEXINIT: a 16-byte random cookie, the kex and host key lists, the encryption, MAC and
    * compression lists written twice (one per direction, same contents), two empty language lists,
    * a false guessed-packet flag and a final empty field.
    */
   protected void sendAlgorithmNegotiation() {
      this.logInfo("Preparing algorithm negotiation.");
      TarInput buffer = newMessage((byte)20);

      buffer.writeRandomBytes(16);

      buffer.writeString(ByteArrays.joinWith(this.keyExchangeList, ","));

      buffer.writeString(ByteArrays.joinWith(this.publicKeyAlgorithmList, ","));

      buffer.writeString(ByteArrays.joinWith(this.encryptionList, ","));
      buffer.writeString(ByteArrays.joinWith(this.encryptionList, ","));

      buffer.writeString(ByteArrays.joinWith(this.macList, ","));
      buffer.writeString(ByteArrays.joinWith(this.macList, ","));

      buffer.writeString(ByteArrays.joinWith(this.compressionList, ","));
      buffer.writeString(ByteArrays.joinWith(this.compressionList, ","));

      buffer.writeString("");
      buffer.writeString("");

      buffer.writeBoolean(false);
      buffer.writeBytes(EMPTY_BYTES);
      // The payload from offset 5, type byte included, is kept through setLocalKexInit for the
      // exchange hash; the state drops to 0 and the message goes out even while no keys are
      // active.
      byte[] outData = buffer.getBytesFrom(5);
      this.setLocalKexInit(outData);
      this.kexState = 0;
      this.logInfo("Sending local enabled algorithm list.");
      this.logAlgorithms(true, this.keyExchangeList, this.publicKeyAlgorithmList, this.encryptionList, this.macList, this.compressionList);
      this.sendPacketIgnoringKex(buffer, true);
   }

   /**
    * Receives generator^exponent mod prime from setPrivateExponent.
    */
   public abstract void setLocalPublicValue(BigInteger value);

   public abstract void onLocalVersion(String version);

   public abstract void onRemoteVersion(String version);

   /**
    * Receives the local KEXINIT payload starting at its type byte, for later hashing.
    */
   public abstract void setLocalKexInit(byte[] payload);

   /**
    * Receives the peer's whole KEXINIT message buffer.
    */
   public abstract void setRemoteKexInit(byte[] payload);

   /**
    * Runs at the start of computeExchangeHash, before any field is read.
    */
   public abstract void prepareExchangeHash();

   public void setPacketBuffer(byte[] packetBuffer) {
      this.packetBuffer = packetBuffer;
   }

   public BigInteger getSharedSecret() {
      return this.sharedSecret;
   }

   /**
    * Parses hex and recomputes the local public value; text that is not hex throws
    * NumberFormatException.
    */
   public void setPrivateExponentHex(String hostPrivateValue) {
      this.setPrivateExponent(new BigInteger(hostPrivateValue, 16));
   }

   public String getPrivateExponentHex() {
      return this.hostPublicValue != null?this.hostPublicValue.toString(16):"";
   }

   /**
    * Sets prime, generator and exchange digest for the fixed groups by kex name, then draws a
    * random exponent of keyBits/8 bytes, such as 256 bytes for the 2048-bit groups, and computes
    * the local public value from it.
    */
   public void initDhGroup() {
      int keyBits = 0;

      try {
         if(this.keyExchangeAlgorithm.equals(PathSeparator.kexDhGroup1Sha1)) {
            this.dhPrime         = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381FFFFFFFFFFFFFFFF", 16);
            this.dhGenerator     = new BigInteger("2", 10);
            keyBits              = 1024;
            this.exchangeDigest  = CryptoFactory.createDigest("SHA1");
         } else if(this.keyExchangeAlgorithm.equals(PathSeparator.kexDhGroup14Sha1)) {
            this.dhPrime         = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
            this.dhGenerator     = new BigInteger("2", 10);
            keyBits              = 2048;
            this.exchangeDigest  = CryptoFactory.createDigest("SHA1");
         } else if(this.keyExchangeAlgorithm.equals(PathSeparator.kexDhGroup14Sha256)) {
            this.dhPrime         = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
            this.dhGenerator     = new BigInteger("2", 10);
            keyBits              = 2048;
            this.exchangeDigest  = CryptoFactory.createDigest("SHA256");
         } else if(this.keyExchangeAlgorithm.equals(PathSeparator.kexDhGroup16Sha512)) {
            this.dhPrime         = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A92108011A723C12A787E6D788719A10BDBA5B2699C327186AF4E23C1A946834B6150BDA2583E9CA2AD44CE8DBBBC2DB04DE8EF92E8EFC141FBECAA6287C59474E6BC05D99B2964FA090C3A2233BA186515BE7ED1F612970CEE2D7AFB81BDD762170481CD0069127D5B05AA993B4EA988D8FDDC186FFB7DC90A6C08F4DF435C934063199FFFFFFFFFFFFFFFF", 16);
            this.dhGenerator     = new BigInteger("2", 10);
            keyBits              = 4096;
            this.exchangeDigest  = CryptoFactory.createDigest("SHA512");
         } else if(this.keyExchangeAlgorithm.equals(PathSeparator.kexDhGroup18Sha512)) {
            this.dhPrime         = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB0933D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A92108011A723C12A787E6D788719A10BDBA5B2699C327186AF4E23C1A946834B6150BDA2583E9CA2AD44CE8DBBBC2DB04DE8EF92E8EFC141FBECAA6287C59474E6BC05D99B2964FA090C3A2233BA186515BE7ED1F612970CEE2D7AFB81BDD762170481CD0069127D5B05AA993B4EA988D8FDDC186FFB7DC90A6C08F4DF435C93402849236C3FAB4D27C7026C1D4DCB2602646DEC9751E763DBA37BDF8FF9406AD9E530EE5DB382F413001AEB06A53ED9027D831179727B0865A8918DA3EDBEBCF9B14ED44CE6CBACED4BB1BDB7F1447E6CC254B332051512BD7AF426FB8F401378CD2BF5983CA01C64B92ECF032EA15D1721D03F482D7CE6E74FEF6D55E702F46980C82B5A84031900B1C9E59E7C97FBEC7E8F323A97A7E36CC88BE0F1D45B7FF585AC54BD407B22B4154AACC8F6D7EBF48E1D814CC5ED20F8037E0A79715EEF29BE32806A1D58BB7C5DA76F550AA3D8A1FBFF0EB19CCB1A313D55CDA56C9EC2EF29632387FE8D76E3C0468043E8F663F4860EE12BF2D5B0B7474D6E694F91E6DBE115974A3926F12FEE5E438777CB6A932DF8CD8BEC4D073B931BA3BC832B68D9DD300741FA7BF8AFC47ED2576F6936BA424663AAB639C5AE4F5683423B4742BF1C978238F16CBE39D652DE3FDB8BEFC848AD922222E04A4037C0713EB57A81A23F0C73473FC646CEA306B4BCBC8862F8385DDFA9D4B7FA2C087E879683303ED5BDD3A062B3CF5B3A278A66D2A13F83F44F82DDF310EE074AB6A364597E899A0255DC164F31CC50846851DF9AB48195DED7EA1B1D510BD7EE74D73FAF36BC31ECFA268359046F4EB879F924009438B481C6CD7889A002ED5EE382BC9190DA6FC026E479558E4475677E9AA9E3050E2765694DFC81F56E880B96E7160C980DD98EDD3DFFFFFFFFFFFFFFFFF", 16);
            this.dhGenerator     = new BigInteger("2", 10);
            keyBits              = 8192;
            this.exchangeDigest  = CryptoFactory.createDigest("SHA512");
         }
      } catch (CryptoException ex) {
         String message = "Cannot generate X: " + FileException.describe(ex);
         throw new FileException(1006, message);
      }

      this.setPrivateExponent(new BigInteger(CryptoFactory.randomBytes(keyBits / 8)));
   }

   /**
    * Stores the exponent and passes generator^exponent mod prime to setLocalPublicValue;
    * dhGenerator and dhPrime must be set before this is called.
    */
   public void setPrivateExponent(BigInteger hostPrivateValue) {
      this.hostPublicValue = hostPrivateValue;
      this.setLocalPublicValue(this.dhGenerator.modPow(this.hostPublicValue, this.dhPrime));
   }

   /**
    * Keeps the peer payload through setRemoteKexInit, skips the cookie, reads the eight name-lists
    * and picks one entry for each; an AEAD cipher fixes that direction's MAC to none without
    * negotiating. Any list with no common entry throws 1003.
    */
   protected void readAlgorithmNegotiation(TarInput message) {
      this.logInfo("Reading remote enabled algorithm list.");
      this.setRemoteKexInit(message.getBytes());
      message.skip(16);
      String[] remoteKex                 = ByteArrays.split(message.readString(), ",");
      String[] remoteHostKey             = ByteArrays.split(message.readString(), ",");
      String[] remoteEncryptionOut       = ByteArrays.split(message.readString(), ",");
      String[] remoteEncryptionIn        = ByteArrays.split(message.readString(), ",");
      String[] remoteMacOut              = ByteArrays.split(message.readString(), ",");
      String[] remoteMacIn               = ByteArrays.split(message.readString(), ",");
      String[] remoteCompressionOut      = ByteArrays.split(message.readString(), ",");
      String[] remoteCompressionIn       = ByteArrays.split(message.readString(), ",");
      this.logAlgorithms(false, remoteKex, remoteHostKey, remoteEncryptionOut, remoteMacOut, remoteCompressionOut);
      this.keyExchangeAlgorithm   = this.negotiateAlgorithm(this.keyExchangeList, remoteKex, "key exchange");
      this.serverHostKeyAlgorithm = this.negotiateAlgorithm(this.publicKeyAlgorithmList, remoteHostKey, "server host key");
      this.clientEncryption       = this.negotiateAlgorithm(this.encryptionList, remoteEncryptionOut, "client encryption");
      this.serverEncryption       = this.negotiateAlgorithm(this.encryptionList, remoteEncryptionIn, "server encryption");
      if(this.isAeadCipher(this.clientEncryption)) {
         this.clientMac = "none";
      } else {
         this.clientMac = this.negotiateAlgorithm(this.macList, remoteMacOut, "client MAC");
      }

      if(this.isAeadCipher(this.serverEncryption)) {
         this.serverMac = "none";
      } else {
         this.serverMac = this.negotiateAlgorithm(this.macList, remoteMacIn, "server MAC");
      }

      this.clientCompression = this.negotiateAlgorithm(this.compressionList, remoteCompressionOut, "client compression");
      this.serverCompression = this.negotiateAlgorithm(this.compressionList, remoteCompressionIn, "server compression");
      // The two language lists are read and dropped.
      message.readString();
      message.readString();
      this.algorithmMismatch = false;
      // When the peer says a guessed kex packet follows, a mismatch is flagged if the chosen kex
      // or host key algorithm differs from the peer's first entry.
      if(message.readBoolean() && (!ByteArrays.sameText(this.keyExchangeAlgorithm, remoteKex[0]) || !ByteArrays.sameText(this.serverHostKeyAlgorithm, remoteHostKey[0]))) {
         this.algorithmMismatch = true;
      }

      this.logInfo("Algorithm negotiation complete.");
   }

   public void setSendLocalKeys(boolean sendLocalKeysAfterRemoteKeys) {
      this.sendLocalKeysAfterRemoteKeys = sendLocalKeysAfterRemoteKeys;
   }

   public boolean isSendLocalKeys() {
      return this.sendLocalKeysAfterRemoteKeys;
   }

   public void setKeyRenegotiationThresholdValue(long threshold) {
      this.keyRenegotiationThreshold = threshold;
   }

   public long getKeyRenegotiationThreshold() {
      return this.keyRenegotiationThreshold;
   }

   /**
    * Sends KEXINIT, enables receiving and waits under the lock until kexState reaches 4, throwing
    * 1001 if the connection drops first.
    */
   protected void renegotiateKeys() {
      if(!this.isConnected()) {
         throw new FileException(1001, "Action impossible while not connected.");
      } else {
         synchronized(this.lock) {
            this.logInfo("Beginning key exchange.");
            this.sendAlgorithmNegotiation();
            this.setReceiveEnabled(true);

            while(this.kexState != 4) {
               if(!this.isConnected()) {
                  throw new FileException(1001, "Other end disconnected during key negotiation.");
               }

               this.waitForEvent();
            }

         }
      }
   }

   /**
    * Trims text before the first "SSH-", searched case-insensitively, so a banner line followed by
    * CRLF and "SSH-2.0-x" becomes "SSH-2.0-x"; a string starting with it or lacking it comes back
    * unchanged.
    */
   private String stripVersionPrefix(String version) {
      int index = version.toUpperCase().indexOf("SSH-");
      if(index > 0) {
         version = version.substring(index);
      }

      return version;
   }

   /**
    * Hashes both version lines, both KEXINIT payloads and packetBuffer, then fields that depend on
    * the kex family: group exchange adds sizes, prime, generator and three values, elliptic-curve
    * kex adds both points and the shared key, and fixed groups add three values. The peer must
    * hash the same fields in the same order for keys to agree.
    */
   protected void computeExchangeHash() {
      this.prepareExchangeHash();
      TarInput hashInput = new TarInput();
      hashInput.writeString(this.stripVersionPrefix(this.clientVersion));
      hashInput.writeString(this.stripVersionPrefix(this.serverVersion));
      hashInput.writeBytes(this.clientKexInit);
      hashInput.writeBytes(this.serverKexInit);
      hashInput.writeBytes(this.packetBuffer);
      if(PathSeparator.isGroupExchange(this.keyExchangeAlgorithm)) {
         if(!this.fixedGroupSize) {
            hashInput.writeInt(this.minGroupSize);
         }

         hashInput.writeInt(this.groupSize);
         if(!this.fixedGroupSize) {
            hashInput.writeInt(this.maxGroupSize);
         }

         // Prime and generator are hashed only for group exchange, where they were not fixed by
         // the algorithm name.
         hashInput.writeBytes(this.dhPrime.toByteArray());
         hashInput.writeBytes(this.dhGenerator.toByteArray());
         hashInput.writeBytes(this.sharedSecret.toByteArray());
         hashInput.writeBytes(this.dhPublicKeyValue.toByteArray());
         hashInput.writeBytes(this.dhSharedKey.toByteArray());
      } else if(PathSeparator.isEllipticCurve(this.keyExchangeAlgorithm)) {
         hashInput.writeBytes(this.ecdhClientValue);
         hashInput.writeBytes(this.ecdhServerValue);
         hashInput.writeBytes(this.dhSharedKey.toByteArray());
      } else {
         hashInput.writeBytes(this.sharedSecret.toByteArray());
         hashInput.writeBytes(this.dhPublicKeyValue.toByteArray());
         hashInput.writeBytes(this.dhSharedKey.toByteArray());
      }

      try {
         this.exchangeHash = this.exchangeDigest.digest(hashInput.getBytes());
      } catch (CryptoException ex) {
         String msg = "Failed to generate exchange hash: " + FileException.describe(ex);
         throw new FileException(1011, msg);
      }

      // Only the first exchange of a connection fixes the session id.
      if(this.sessionId == null) {
         this.sessionId = this.exchangeHash;
      }

   }

   /**
    * Computes the hash on first use; later calls return the stored value until computeExchangeHash
    * runs again.
    */
   public byte[] getExchangeHash() {
      if(this.exchangeHash == null) {
         this.computeExchangeHash();
      }

      return this.exchangeHash;
   }

   public byte[] getSessionId() {
      if(this.sessionId == null) {
         this.computeExchangeHash();
      }

      return this.sessionId;
   }

   /**
    * Derives six values with letters A to F: A, C and E give the client-to-server IV, key and MAC
    * key, B, D and F the server-to-client ones; MAC keys are skipped for AEAD ciphers.
    */
   protected void deriveKeys() {
      this.ivClientToServer     = this.deriveKey((char)65, KeySizes.ivLength(this.clientEncryption));
      this.encKeyClientToServer = this.deriveKey((char)67, KeySizes.keyLength(this.clientEncryption));
      if(!this.isAeadCipher(this.clientEncryption)) {
         this.macKeyClientToServer = this.deriveKey((char)69, KeySizes.macKeyLength(this.clientMac, this.useBugCompatibleHmac));
      }

      this.ivServerToClient     = this.deriveKey((char)66, KeySizes.ivLength(this.serverEncryption));
      this.encKeyServerToClient = this.deriveKey((char)68, KeySizes.keyLength(this.serverEncryption));
      if(!this.isAeadCipher(this.serverEncryption)) {
         this.macKeyServerToClient = this.deriveKey((char)70, KeySizes.macKeyLength(this.serverMac, this.useBugCompatibleHmac));
      }

   }

   /**
    * Key material is hash(K || H || letter || session id), extended with hash(K || H || key so
    * far) until long enough, where K is the shared value written as a length-prefixed integer.
    * With a 20-byte hash and length 32, the first round fills 20 bytes and the second adds 12 of
    * its 20.
    */
   public byte[] deriveKey(char letter, int length) throws FileException {
      try {
         byte[] key = new byte[length];
         byte[] an = this.getExchangeHash();
         byte[] sk = this.dhSharedKey.toByteArray();
         TarInput bp = new TarInput();
         bp.writeBytes(sk);
         bp.writeRaw(an);
         bp.writeByte((byte)letter);
         bp.writeRaw(this.sessionId);
         byte[] digest = this.exchangeDigest.digest(bp.getBytes());
         int temp = Math.min(digest.length, length);
         System.arraycopy(digest, 0, key, 0, temp);

         while(temp < key.length) {
            bp = new TarInput();
            bp.writeBytes(sk);
            bp.writeRaw(an);
            bp.writeRawRange(key, 0, temp);
            digest = this.exchangeDigest.digest(bp.getBytes());
            System.arraycopy(digest, 0, key, temp, Math.min(length - temp, digest.length));
            temp += digest.length;
         }

         return key;
      } catch (CryptoException ex) {
         String msg = "Failed to calculate key \'" + letter + "\': " + FileException.describe(ex);
         throw new FileException(1012, msg);
      }
   }

   protected abstract void activateOutboundKeys() throws FileException;

   /**
    * Builds the outbound cipher, MAC and compressor from the negotiated names and derived keys;
    * writePacket uses them from the next packet on.
    */
   protected void initOutboundKeys(String encAlgo, byte[] outKey, byte[] outIv, String macName, byte[] macKey, String compAlgo) throws FileException {
      try {
         this.ivOut = null;
         this.outCipher = this.createCipher(encAlgo, 1, outIv, outKey);
         this.outBlockSize = CryptoFactory.blockSize(this.outCipher);
         if(encAlgo.equals("arcfour128") || encAlgo.equals("arcfour256")) {
            // discard the first 1536 bytes of the arcfour keystream
            try {
               this.outCipher.process(new byte[1536], 0, 1536, new byte[1536], 0);
            } catch (Exception ignored) {
               ;
            }
         }

         if(macName.equals("none")) {
            this.outMac = null;
            this.outMacLength = 0;
         } else {
            String[] macParts = ByteArrays.split(macName, "-");
            String macAlgorithm = ByteArrays.joinRange("", macParts, 0, 2);
            if(macAlgorithm.equals("hmacsha2")) {
               if(macParts.length >= 3 && !macParts[2].equals("256")) {
                  macAlgorithm = "hmacsha" + macParts[2];
               } else {
                  macAlgorithm = "hmacsha256";
               }
            }

            this.outEncryptThenMac = macParts[macParts.length - 1].equals("etm@openssh.com");
            this.outMac = null;
            // Under the FIPS provider a failed first attempt is swallowed; the call below tries
            // again and lets its error surface.
            if(CryptoProvider.getProvider() instanceof FipsProvider) {
               try {
                  this.outMac = CryptoFactory.createMac(macAlgorithm);
               } catch (Exception ignored) {
                  ;
               }
            }

            if(this.outMac == null) {
               this.outMac = CryptoFactory.createMac(macAlgorithm);
            }

            CryptoFactory.initMac(this.outMac, macKey);
            // macLength is taken in bits and divided by 8 afterwards; a -96 name fixes 96 bits,
            // which is 12 bytes.
            this.outMacLength = CryptoFactory.macLength(this.outMac);
            if(macName.indexOf("-96") > -1) {
               this.outMacLength = 96;
            }

            this.outMacLength /= 8;
         }

         if(compAlgo.equals("zlib")) {
            this.outZlib = new ZlibDeflater();
            this.outZlibBuffer = new byte[65536];
         } else {
            this.outZlib = null;
            this.outZlibBuffer = null;
         }

         this.outZlibStarted = false;
      } catch (CryptoException ex) {
         String message = "Error calculating encryption keyset: " + FileException.describe(ex);
         throw new FileException(1006, message);
      }
   }

   /**
    * mode 0 builds the inbound side and any other value the outbound. AES-GCM and
    * chacha20-poly1305 return a GcmCipher and are refused in FIPS mode; -ctr names create the base
    * cipher with no IV and keep the IV in ivIn or ivOut as the counter for applyCipher; other
    * names create the cipher with the IV and leave ivIn or ivOut null.
    */
   protected StreamCipher createCipher(String encAlgo, int mode, byte[] iv, byte[] encKey) throws CryptoException {
      CipherSpecBase cipherInstance = null;
      byte[] ivCopy = iv;
      boolean isCtr = false;
      if(encAlgo.endsWith("-gcm@openssh.com") && encAlgo.startsWith("aes")) {
         if(useFips) {
            throw new FileException(702, "Could not create symmetric algorithm: " + encAlgo + ". Not supported in FIPS mode.");
         } else {
            if(mode == 0) {
               this.ivIn = iv.clone();
            } else {
               this.ivOut = iv.clone();
            }

            return new GcmCipher(encKey, ivCopy, 128, mode != 0, false);
         }
      } else if(encAlgo.toLowerCase().equals("chacha20-poly1305@openssh.com")) {
         if(useFips) {
            throw new FileException(702, "Could not create symmetric algorithm: " + encAlgo + ". Not supported in FIPS mode.");
         } else {
            if(mode == 0) {
               // The chacha nonce starts from the current sequence number as 8 bytes.
               this.ivIn = ByteArrays.longToBytes((long)(this.inSequence & ~0));
            } else {
               this.ivOut = ByteArrays.longToBytes((long)(this.outSequence & ~0));
            }

            return new GcmCipher(encKey, ivCopy, 128, mode != 0, true);
         }
      } else {
         if(encAlgo.endsWith("-ctr")) {
            String baseAlgo = encAlgo.substring(0, encAlgo.length() - 4);
            if(cipherInstance == null) {
               cipherInstance = CryptoFactory.createCipherInstance(baseAlgo);
            }

            CryptoFactory.setCipherMode(cipherInstance, 2);
            ivCopy = null;
            isCtr = true;
         } else {
            if(cipherInstance == null) {
               cipherInstance = CryptoFactory.createCipherInstance(encAlgo);
            }

            CryptoFactory.setCipherMode(cipherInstance, 1);
         }

         CryptoFactory.setPadding(cipherInstance, 1);
         // Counter mode only ever encrypts counter blocks, so the inbound side also gets an
         // encryptor.
         if(mode == 0) {
            if(isCtr) {
               this.ivIn = iv.clone();
               return cipherInstance.createEncryptor(encKey, ivCopy);
            } else {
               this.ivIn = null;
               return cipherInstance.createDecryptor(encKey, ivCopy);
            }
         } else {
            if(isCtr) {
               this.ivOut = iv.clone();
            } else {
               this.ivOut = null;
            }

            return cipherInstance.createEncryptor(encKey, ivCopy);
         }
      }
   }

   protected abstract void activateInboundKeys() throws FileException;

   /**
    * Mirror of initOutboundKeys for received packets; inMacBuffer is sized to the MAC length so
    * dataReceived can collect the trailing MAC.
    */
   protected void initInboundKeys(String encAlgo, byte[] inKey, byte[] inIv, String macName, byte[] macKey, String compAlgo) throws FileException {
      try {
         this.ivIn = null;
         this.inCipher = this.createCipher(encAlgo, 0, inIv, inKey);
         this.inBlockSize = CryptoFactory.blockSize(this.inCipher);
         if(encAlgo.equals("arcfour128") || encAlgo.equals("arcfour256")) {
            // discard the first 1536 bytes of the arcfour keystream
            try {
               this.inCipher.process(new byte[1536], 0, 1536, new byte[1536], 0);
            } catch (Exception ignored) {
               ;
            }
         }

         if(macName.equals("none")) {
            this.inMac = null;
            this.inMacLength = 0;
         } else {
            String[] macParts = ByteArrays.split(macName, "-");
            String macAlgorithm = ByteArrays.joinRange("", macParts, 0, 2);
            if(macAlgorithm.equals("hmacsha2")) {
               if(macParts.length >= 3 && !macParts[2].equals("256")) {
                  macAlgorithm = "hmacsha" + macParts[2];
               } else {
                  macAlgorithm = "hmacsha256";
               }
            }

            this.inEncryptThenMac = macParts[macParts.length - 1].equals("etm@openssh.com");
            this.inMac = null;
            if(CryptoProvider.getProvider() instanceof FipsProvider) {
               try {
                  this.inMac = CryptoFactory.createMac(macAlgorithm);
               } catch (Exception ignored) {
                  ;
               }
            }

            if(this.inMac == null) {
               this.inMac = CryptoFactory.createMac(macAlgorithm);
            }

            CryptoFactory.initMac(this.inMac, macKey);
            this.inMacLength = CryptoFactory.macLength(this.inMac);
            if(macName.indexOf("-96") > -1) {
               this.inMacLength = 96;
            }

            this.inMacLength /= 8;
         }

         this.inMacBuffer = new byte[this.inMacLength];
         if(compAlgo.equals("zlib")) {
            this.inZlib = new ZlibInflater();
            this.inZlibBuffer = new byte[65536];
         } else {
            this.inZlib = null;
            this.inZlibBuffer = null;
         }

         this.inZlibStarted = false;
      } catch (CryptoException ex) {
         String message = "Error calculating decryption keyset: " + FileException.describe(ex);
         throw new FileException(1006, message);
      }
   }

   /**
    * With a counter, data is XORed with encrypted counter blocks: len 32 and a 16-byte counter use
    * 2 blocks and advance it by 2. A partial last block still uses up a whole counter value, so
    * callers pass block multiples. Without a counter the cipher processes the data directly.
    */
   protected int applyCipher(StreamCipher cipher, byte[] counter, byte[] in, int offset, int len, byte[] out, int outOffset) throws Exception {
      if(counter != null) {
         // counter mode: encrypt successive counter blocks and XOR them with the data
         int blocks = (len + counter.length - 1) / counter.length;
         byte[] keystream = new byte[blocks * counter.length];

         for(int block = 0; block < blocks; ++block) {
            System.arraycopy(counter, 0, keystream, block * counter.length, counter.length);
            incrementCounter(counter);
         }

         cipher.process(keystream, 0, keystream.length, keystream, 0);

         for(int i = 0; i < len; ++i) {
            out[outOffset + i] = (byte)(keystream[i] ^ in[offset + i]);
         }

         return len;
      } else {
         return cipher.process(in, offset, len, out, outOffset);
      }
   }

   /**
    * Big-endian increment with carry: {0x00,0xFF} becomes {0x01,0x00}, and all 0xFF bytes wrap to
    * zeros.
    */
   public static void incrementCounter(byte[] counter) {
      for(int i = counter.length - 1; i >= 0; --i) {
         if((counter[i] & 255) != 255) {
            ++counter[i];
            break;
         }

         counter[i] = 0;
      }

   }

   /**
    * Key type of sshCert, or 0 when there is none or it has no private key.
    */
   protected int getHostKeyType() {
      return this.sshCert != null && this.sshCert.hasPrivateKey()?this.sshCert.getKeyType():0;
   }

   /**
    * Writes the public key in wire form: the name, then fields as length-prefixed big integers,
    * with a sign byte restored where the top bit is set. Edwards keys write their raw public bytes
    * after the name; ECDSA keys write the name, the curve name and the encoded point.
    */
   protected byte[] buildPublicKeyBlob(Context key) {
      TarInput blob = new TarInput();
      Object keyObj = keyData(key, true);
      if(keyObj instanceof Result) {
         Result keyRes = (Result)keyObj;
         blob.writeString("ssh-rsa");
         blob.writeBytes((new BigInteger(1, keyRes.exponent)).toByteArray());
         blob.writeBytes((new BigInteger(1, keyRes.modulus)).toByteArray());
      } else if(keyObj instanceof EcKeyData) {
         if(((EcKeyData)keyObj).isEdwards()) {
            EcKeyData edKey = (EcKeyData)keyObj;
            blob.writeString(edKey.curve == 3?"ssh-ed25519":"ssh-ed448");
            blob.writeBytes(edKey.publicKey);
         } else {
            EcKeyData ecKey = (EcKeyData)keyObj;
            String curveName = EcCurves.curveName(ecKey.curve);
            blob.writeString("ecdsa-sha2-" + curveName);
            blob.writeString(curveName);
            blob.writeBytes(ecKey.encodePoint(false));
         }
      } else {
         DsaKeyData dsaKey = (DsaKeyData)keyObj;
         blob.writeString("ssh-dss");
         blob.writeBytes((new BigInteger(1, dsaKey.p)).toByteArray());
         blob.writeBytes((new BigInteger(1, dsaKey.q)).toByteArray());
         blob.writeBytes((new BigInteger(1, dsaKey.g)).toByteArray());
         blob.writeBytes((new BigInteger(1, dsaKey.y)).toByteArray());
      }

      return blob.getBytes();
   }

   /**
    * ssh-rsa, ssh-dss and keys of type 3 or 4 get a blob built here; any other algorithm uses the
    * certificate's own blob.
    */
   protected byte[] getHostKeyBlob(String algorithm) {
      if(!ByteArrays.sameText("ssh-rsa", algorithm) && !ByteArrays.sameText("ssh-dss", algorithm) && this.getHostKeyType() != 3 && this.getHostKeyType() != 4) {
         return this.getSshCert().getPublicKeyBlob();
      } else {
         return this.buildPublicKeyBlob(this.sshCert);
      }
   }

   public SshChannel openChannelWithPorts(String type, int localPort, String host, int remotePort) {
      SshChannel channel = this.openDirectTcpipChannel();
      this.configureChannel(channel, type, localPort, host, remotePort);
      return channel;
   }

   public void configureChannel(SshChannel channel, String type, int localPort, String host, int remotePort) {
      this.sendChannelOpen(channel, new Object[]{type, new Integer(localPort), host, new Integer(remotePort)});
   }

   protected SshChannel openChannelOf(String type) {
      return this.openChannelWithArgs(type, (Object[])null);
   }

   protected SshChannel openChannelWithArgs(String type, Object[] args) {
      SshChannel channel = this.openChannel(type);
      this.sendChannelOpen(channel, args);
      return channel;
   }

   /**
    * Sends a channel open with type, local id, window and maximum packet, plus the host and port
    * fields from args for the two tcpip types, then waits for confirmation (91) or failure (92).
    * Confirmation stores the peer's id, window and maximum packet and announces the channel;
    * failure removes it and throws 1020.
    */
   public void sendChannelOpen(SshChannel channel, Object[] args) {
      if(!this.isConnected()) {
         throw new FileException(1001, "Action impossible while not connected.");
      } else {
         String channelType = channel.getType();
         TarInput request = newMessage((byte)90);
         request.writeString(channelType);
         request.writeInt(channel.getLocalId());
         request.writeInt(channel.getLocalWindow());
         request.writeInt(channel.getLocalMaxPacket());
         // args must hold String, Integer, String, Integer in that order here, or the casts fail.
         if(channelType.equalsIgnoreCase("direct-tcpip") || channelType.equalsIgnoreCase("forwarded-tcpip")) {
            request.writeString((String)args[0]);
            request.writeInt(((Integer)args[1]).intValue());
            request.writeString((String)args[2]);
            request.writeInt(((Integer)args[3]).intValue());
         }

         // wait for SSH_MSG_CHANNEL_OPEN_CONFIRMATION or SSH_MSG_CHANNEL_OPEN_FAILURE
         TarInput reply = this.sendAndWaitAny(request, new byte[]{91, 92});
         SshChannel opened;
         switch(messageType(reply)) {
         case 91:
            // The first field is this side's id; with ignoreInvalidPackets an unknown id makes the
            // call return without error.
            opened = this.getChannelFromMessage(reply, false);
            if(opened == null) {
               return;
            }

            opened.initRemote(reply.readInt(), reply.readUnsigned(4), reply.readInt());
            this.logInfo("Successfully opened \"" + opened.getType() + "\" channel [" + opened.getId() + "].");
            this.onChannelOpened(opened);
            this.onChannelReadyToSend(opened);
            break;
         case 92:
            opened = this.getChannelFromMessage(reply, false);
            if(opened == null) {
               return;
            }

            this.channels.remove(opened.getId());
            throw new FileException(1020, "Could not open channel.");
         }

      }
   }

   public SshChannel openDirectTcpipChannel() {
      return this.openChannel("direct-tcpip");
   }

   /**
    * Probes from nextChannelId for a free id, wrapping at getMaxChannelCount: with 1024 and id
    * 1023 taken, 0 is tried next. Coming full circle throws 1020. The new channel gets
    * maxWindowSize and maxPacketSize and is stored before any open message is sent.
    */
   public SshChannel openChannel(String type) {
      int chanID = this.nextChannelId;

      while(ChannelLock.get(this.channels, chanID + "") != null) {
         chanID = (chanID + 1) % this.getMaxChannelCount();
         if(chanID == this.nextChannelId) {
            throw new FileException(1020, "No channels available.");
         }
      }

      this.nextChannelId = chanID;
      this.logInfo("Attempting to open \"" + type + "\" channel [" + chanID + "].");
      SshChannel chan = this.createChannel(this, type, chanID + "");
      chan.initLocal(chanID, this.maxWindowSize, this.maxPacketSize);
      ChannelLock.put(this.channels, chanID + "", chan);
      return chan;
   }

   /**
    * Handles a peer's channel open: picks an id as openChannel does, reads type, peer id, window
    * and maximum packet, and hands the remaining bytes to onChannelOpenRequest, which accepts by
    * setting accepted[0]. Rejection answers with reason code 2; acceptance creates the channel
    * with a 1 MiB window and 16384-byte packets and confirms it.
    */
   protected void handleChannelOpen(TarInput msg) {
      int chanID = this.nextChannelId;

      while(ChannelLock.get(this.channels, chanID + "") != null) {
         chanID = (chanID + 1) % this.getMaxChannelCount();
         if(chanID == this.nextChannelId) {
            throw new FileException(1020, "No channels available.");
         }
      }

      this.nextChannelId = chanID;
      String tmp            = msg.readString();
      int clientChanId      = msg.readInt();
      long clientWindowSize = (long)msg.readInt();
      int clientPacketSize  = msg.readInt();
      byte[] extraData      = msg.slice(msg.getPosition(), msg.getLength() - msg.getPosition());
      boolean[] accepted    = new boolean[]{false};
      this.onChannelOpenRequest(chanID + "", tmp, extraData, accepted);
      TarInput bf;
      if(!accepted[0]) {
         bf = newMessage((byte)92);
         bf.writeInt(clientChanId);
         bf.writeInt(2);
         bf.writeString("Connection denied by software.");
         bf.writeString("");
      } else {
         SshChannel channel = this.createChannel(this, tmp, chanID + "");
         // The peer's id, window and packet size are taken straight from its request.
         channel.initLocal(this.nextChannelId, 1024 * 1024, 16384);
         channel.initRemote(clientChanId, clientWindowSize, clientPacketSize);
         ChannelLock.put(this.channels, chanID + "", channel);
         bf = newMessage((byte)91);
         bf.writeInt(channel.getRemoteId());
         bf.writeInt(channel.getLocalId());
         bf.writeInt(channel.getLocalWindow());
         bf.writeInt(channel.getLocalMaxPacket());
         this.onChannelOpened(channel);
      }

      this.sendPacket(bf);
   }

   /**
    * Factory hook so subclasses can supply their own channel class.
    */
   protected SshChannel createChannel(SshTransport link, String chanType, String chanID) {
      return new SshChannel(link, chanType, "" + chanID);
   }

   protected SshChannel getChannel(String channelId) {
      if(!this.channels.containsKey(channelId)) {
         throw new FileException(1021, "Invalid channel id.");
      } else {
         return (SshChannel)ChannelLock.get(this.channels, channelId);
      }
   }

   /**
    * Reads the recipient id that starts every channel message. With adjustWindow the message
    * length is charged to the local window, and once it reaches 0 or below a window adjust goes
    * out, unless a rekey is pending, keys are inactive or the channel is not accepting data;
    * NEWKEYS later refills those held back.
    */
   protected SshChannel getChannelFromMessage(TarInput msgData, boolean adjustWindow) {
      String channelKey = msgData.readInt() + "";
      if(!this.channels.containsKey(channelKey)) {
         if(this.ignoreInvalidPackets) {
            return null;
         } else {
            throw new FileException(1023, "Received channel message with an invalid channel id.");
         }
      } else {
         SshChannel channel = (SshChannel)ChannelLock.get(this.channels, channelKey);
         if(adjustWindow) {
            channel.consumeLocalWindow(msgData.getLength());
            if(channel.getLocalWindow() <= 0 && !this.rekeyPending && this.isSessionActive() && channel.isAcceptData()) {
               this.sendWindowAdjust(channel);
            }
         }

         return channel;
      }
   }

   /**
    * Refills the local window to maxWindowSize: a window of -100 with a 1048576 maximum sends
    * 1048676.
    */
   protected void sendWindowAdjust(SshChannel channel) {
      int bytesToAdd = this.maxWindowSize - channel.getLocalWindow();
      TarInput buf = newMessage((byte)93);
      buf.writeInt(channel.getRemoteId());
      buf.writeInt(bytesToAdd);
      this.sendPacket(buf);
      channel.addLocalWindow(bytesToAdd);
   }

   /**
    * Sends EOF first when sendEofBeforeClose is set.
    */
   public void closeChannel(SshChannel channel) {
      if(this.sendEofBeforeClose) {
         channel.sendEof();
      }

      channel.close();
   }

   /**
    * Blocks until the service accept message arrives.
    */
   protected void requestService(String serviceName) {
      this.logInfo("Requesting service: \"" + serviceName + "\".");
      TarInput request = newMessage((byte)5);
      request.writeString(serviceName);
      this.sendAndWait(request, (byte)6);
      this.logInfo("Service request \"" + serviceName + "\" accepted.");
   }

   /**
    * Wraps matchAlgorithm, turning a null result into error 1003 that lists what the peer offered.
    */
   private String negotiateAlgorithm(String[] localList, String[] remoteList, String type) {
      String selectedAlgo = this.matchAlgorithm(localList, remoteList);
      if(selectedAlgo == null) {
         String errMsg = "Could not negotiate " + type + " algorithm. Remote host supports the following algorithms: \"" + ByteArrays.joinWith(remoteList, ",") + "\".";
         throw new FileException(1003, errMsg);
      } else {
         this.logInfo("Selected " + type + " algorithm: \"" + selectedAlgo + "\".");
         return selectedAlgo;
      }
   }

   /**
    * Returns the chosen algorithm or null; negotiateAlgorithm turns null into error 1003.
    */
   protected abstract String matchAlgorithm(String[] localList, String[] remoteList);

   /**
    * Returns the first entry of primary that sameText finds anywhere in secondary, so primary's
    * order decides: {a,b} against {b,a} gives a. Null when nothing is shared.
    */
   protected static String findCommonAlgorithm(String[] primary, String[] secondary) {
      for(int i = 0; i < primary.length; ++i) {
         for(int j = 0; j < secondary.length; ++j) {
            if(ByteArrays.sameText(primary[i], secondary[j])) {
               return primary[i];
            }
         }
      }

      return null;
   }

   /**
    * Type byte at offset 0 of an inbound message buffer.
    */
   public static int messageType(TarInput buffer) {
      return buffer.byteAt(0);
   }

   /**
    * Grows the remote window, sends channel data buffered while it was full, and in non-blocking
    * mode clears the zero-window bit and reports the channel ready if nothing else blocks it.
    */
   protected void adjustWindow(SshChannel channel, int bytesToAdd) {
      channel.addRemoteWindow(bytesToAdd);
      this.flushChannelBuffer(channel);
      if(channel.getRemoteWindow() > 0L && this.getTimeout() == 0) {
         channel.setBlockFlags(channel.getBlockFlags() & -2);
         if(channel.canSend()) {
            this.onChannelReadyToSend(channel);
         }
      }

   }

   /**
    * Sends pending data from the front in chunks and keeps the rest as the new pending data; stops
    * early when chunkSize returns 0 or less.
    */
   private void flushChannelBuffer(SshChannel channel) {
      int length = channel.getPendingData().length;

      while(length > 0) {
         int chunk = channel.chunkSize(length, this.maxPacketSize);
         if(chunk <= 0) {
            return;
         }

         this.sendChannelDataPacket(channel, channel.getPendingData(), 0, chunk);
         if(length > chunk) {
            channel.setPendingData(channel.getPendingData(), chunk, length - chunk);
            length = channel.getPendingData().length;
            continue;
         }

         channel.setPendingData(EMPTY_BYTES, 0, 0);
         length = 0;
      }

   }

   /**
    * Blocking mode writes all leftover bytes and then clears the buffer. Non-blocking mode clears
    * first and lets writeNonBlocking put back what the socket refuses, then reports 1130 instead
    * of 135.
    */
   private void flushPendingOutput(boolean nonBlocking) {
      if(this.pendingOutput.size() > 0) {
         if(nonBlocking) {
            try {
               byte[] e = this.pendingOutput.toByteArray();
               this.pendingOutput.clear();
               this.writeNonBlocking(e, e.length);
            } catch (FileException ex) {
               if(ex.getCode() == 135) {
                  throw new FileException(1130, "operation would block");
               }

               throw ex;
            }
         } else {
            this.sendBuffered(this.pendingOutput.toByteArray(), 1);
            this.pendingOutput.clear();
         }
      }

   }

   /**
    * Once leftover output is flushed, clears one block reason on every channel (1 clears the
    * would-block bit 4, 2 clears the key-exchange bit 2) and notifies channels that can send. A
    * socket still blocked returns quietly.
    */
   void unblockChannels(int flagToRemove) {
      try {
         this.flushPendingOutput(true);
      } catch (FileException ex) {
         if(ex.getCode() == 135 || ex.getCode() == 1130) {
            return;
         }

         throw ex;
      }

      HashtableEnumerator names = ChannelLock.keys(this.channels);

      while(names.hasNext()) {
         SshChannel channel = (SshChannel)ChannelLock.get(this.channels, names.next());
         if(flagToRemove == 1) {
            channel.setBlockFlags(channel.getBlockFlags() & -5);
         } else if(flagToRemove == 2) {
            channel.setBlockFlags(channel.getBlockFlags() & -3);
         }

         if(channel.canSend()) {
            this.onChannelReadyToSend(channel);
         }
      }

   }

   /**
    * Handles a message when it can and returns true; false tells dataReceived to queue it in
    * pendingPackets. Any inbound message resets the keep-alive timer and count. While rekeyPending
    * is set only KEXINIT is handled, and it moves the state back to 0.
    */
   protected boolean handleMessage(TarInput inBuf) {
      SshChannel channel = null;
      this.nextKeepAliveTime = System.currentTimeMillis() + (long)(this.getKeepAliveInterval() * 1000);
      this.keepAliveCount = 0;
      if(this.rekeyPending && messageType(inBuf) == 20) {
         this.kexState     = 0;
         this.rekeyPending = false;
      } else if(this.rekeyPending) {
         return false;
      }

      switch(messageType(inBuf)) {
      // Disconnect: logs the reason and closes; the language tag is read and dropped.
      case 1: {
         // SSH_MSG_DISCONNECT
         int reasonCode = inBuf.readInt();
         String message = inBuf.readString();
         inBuf.readString();
         this.logInfo("Disconnected: [" + reasonCode + "] " + message);
         this.closeConnection(false, false);
         break;
      }
      case 2:
         // SSH_MSG_IGNORE
         break;
      // A KEXINIT while the session is active means the peer starts a rekey, so ours is sent
      // first; at any state other than 0 or 4 it is protocol error 13003.
      case 20:
         // SSH_MSG_KEXINIT
         if(this.kexState == 4) {
            this.logInfo("Server requested renegotiation of SSH session keys. Beginning key exchange.");
            this.sendAlgorithmNegotiation();
         } else if(this.kexState != 0) {
            throw new FileException(13003, "Received unexpected message SSH_MSG_KEXINIT during kex exchange.");
         }

         this.readAlgorithmNegotiation(inBuf);
         this.kexState = 1;
         break;
      // NEWKEYS is accepted only at state 3. It activates inbound keys (and outbound ones when
      // configured), starts delayed compression after auth, marks the session active, clears the
      // byte counter, unblocks key-exchange-blocked channels, refills exhausted windows and
      // replays queued packets, in that order.
      case 21: {
         // SSH_MSG_NEWKEYS
         if(this.kexState != 3) {
            throw new FileException(13003, "Received unexpected message SSH_MSG_NEWKEYS.");
         }

         this.activateInboundKeys();
         if(this.sendLocalKeysAfterRemoteKeys) {
            this.activateOutboundKeys();
         }

         this.logInfo("Key exchange complete.");
         if(this.channelsAllowed && this.serverCompression.equals("zlib@openssh.com")) {
            this.enableCompression();
         }

         this.kexState = 4;
         this.bytesSinceRekey = 0L;
         this.unblockChannels(2);
         // Windows held back while the rekey ran are refilled here.
         HashtableEnumerator openChannels = ChannelLock.iterate(this.channels.values());

         while(openChannels.hasNext()) {
            SshChannel openChannel = (SshChannel)openChannels.next();
            if(openChannel.getLocalWindow() <= 0) {
               this.sendWindowAdjust(openChannel);
            }
         }

         this.processPendingPackets();
         break;
      }
      case 80: {
         // SSH_MSG_GLOBAL_REQUEST
         int position           = inBuf.getPosition();
         String requestName     = inBuf.readString();
         boolean wantReply      = inBuf.readBoolean();
         if(ByteArrays.sameText(requestName, "keepalive@openssh.com")) {
            if(wantReply) {
               this.sendPacket(newMessage((byte)82));
            }
            break;
         }

         inBuf.setPosition(position);
         return false;
      }
      // Channel opens are declined until channelsAllowed is set. After handling, the channel under
      // nextChannelId, the id just picked, gets the default idle timeout and is reported ready.
      case 90:
         // SSH_MSG_CHANNEL_OPEN
         if(!this.channelsAllowed) {
            return false;
         }

         this.handleChannelOpen(inBuf);

         try {
            channel = this.getChannel(this.nextChannelId + "");
            if(this.getDefaultChannelIdleTimeout() > 0) {
               channel.setIdleTimeout(this.getDefaultChannelIdleTimeout());
               channel.setIdleDeadline(System.currentTimeMillis() + (long)(channel.getIdleTimeout() * idleTimeoutUnit));
            }
         } catch (FileException ex) {
            this.reportError(ex);
         }

         if(channel != null) {
            this.onChannelReadyToSend(channel);
         }
         break;
      case 93:
         // SSH_MSG_CHANNEL_WINDOW_ADJUST
         channel = this.getChannelFromMessage(inBuf, false);
         // The byte count for the window follows the recipient id.
         if(channel != null) {
            this.adjustWindow(channel, inBuf.readInt());
         }
         break;
      // Data is deferred until keys are active. Otherwise it goes, in order of preference, to the
      // channel's own buffer, its packet queue, or onChannelData.
      case 94:
         // SSH_MSG_CHANNEL_DATA
         if(this.kexState != 4) {
            return false;
         }

         channel = this.getChannelFromMessage(inBuf, true);
         if(channel != null) {
            if(channel.getIdleTimeout() > 0) {
               channel.setIdleDeadline(System.currentTimeMillis() + (long)(channel.getIdleTimeout() * idleTimeoutUnit));
            }

            if(channel.getBufferSize() > 0) {
               channel.bufferData(inBuf.readBytes());
            } else if(channel.queuePackets) {
               channel.queuePacket(inBuf);
            } else {
               this.onChannelData(channel, inBuf);
            }
         }
         break;
      case 95:
         // SSH_MSG_CHANNEL_EXTENDED_DATA
         channel = this.getChannelFromMessage(inBuf, true);
         // Extended data is charged against the local window just like plain data.
         if(channel != null) {
            this.onChannelExtendedData(channel, inBuf);
         }
         break;
      case 96:
         // SSH_MSG_CHANNEL_EOF
         channel = this.getChannelFromMessage(inBuf, false);
         if(channel == null) {
            break;
         }

         this.logInfo("Reached end of data channel [" + channel.getId() + "].");
         this.onChannelEof(channel);
         break;
      // Close: the channel is closed from this side too, removed under its local id and reported.
      case 97:
         // SSH_MSG_CHANNEL_CLOSE
         channel = this.getChannelFromMessage(inBuf, false);
         if(channel == null) {
            break;
         }

         this.closeChannel(channel);
         this.channels.remove("" + channel.getLocalId());
         this.logInfo("SSH channel [" + channel.getId() + "] closed.");
         this.onChannelClosed(channel);
         break;
      case 98: {
         // SSH_MSG_CHANNEL_REQUEST
         channel = this.getChannelFromMessage(inBuf, false);
         if(channel == null) {
            break;
         }

         String requestType  = inBuf.readString();
         boolean wantReply   = inBuf.readBoolean();
         boolean[] handleRes = new boolean[]{false};
         boolean isKeepAlive = requestType.equalsIgnoreCase("keepalive@openssh.com");
         if(this.puttyCompatible && requestType.equalsIgnoreCase("winadj@putty.projects.tartarus.org")) {
            this.keyRenegotiationThreshold = 0L;
         } else if(isKeepAlive) {
            handleRes[0] = true;
         } else {
            this.onChannelRequest(channel, requestType, inBuf, handleRes);
         }

         if(wantReply) {
            TarInput reply;
            if(handleRes[0]) {
               reply = newMessage((byte)99);
            } else {
               reply = newMessage((byte)100);
            }

            reply.writeInt(channel.getRemoteId());
            channel.sendReply(reply);
         }

         if(handleRes[0] && !isKeepAlive) {
            this.onChannelRequested(channel, requestType, inBuf);
         }
         break;
      }
      // Unknown types are left for the caller to queue.
      default:
         return false;
      }

      return true;
   }

   /**
    * Replays queued messages in order after NEWKEYS; each handled one and each 82 reply is
    * removed, while the first one still unhandled stays at the head for nextPendingPacket. A
    * message whose handling throws is removed as well.
    */
   private void processPendingPackets() {
      synchronized(this.lock) {
         while(this.pendingPackets.size() > 0) {
            boolean handled = true;
            try {
               TarInput pp = (TarInput)this.pendingPackets.elementAt(0);
               // SSH_MSG_REQUEST_FAILURE replies are dropped as well
               if(this.handleMessage(pp) || messageType(pp) == 82) {
                  continue;
               }
               handled = false;
            } finally {
               if(handled) {
                  this.pendingPackets.removeElementAt(0);
               }
            }

            return;
         }
      }
   }

   /**
    * Starts delayed compression in both directions with fresh streams, replays the bytes held in
    * pendingInput through dataReceived so they are inflated, and turns receiving back on.
    */
   protected void enableCompression() {
      this.inZlib = new ZlibInflater();
      this.inZlibBuffer = new byte[65536];
      this.inZlibStarted = false;
      this.outZlib = new ZlibDeflater();
      this.outZlibBuffer = new byte[65536];
      this.outZlibStarted = false;
      if(this.pendingInput.size() > 0) {
         this.dataReceived(this.pendingInput.toByteArray(), false);
         this.pendingInput.clear();
      }

      this.setReceiveEnabled(true);
   }

   /**
    * Appends raw bytes to inBuffer and decrypts what it can: AEAD decrypts everything new in one
    * call, other ciphers only whole blocks, leaving a partial block for the next call. With 20
    * undecrypted bytes and 16-byte blocks, 16 are decrypted and 4 wait.
    */
   private void processInput(byte[] srcBuf, int offset, int length) throws Exception {
      try {
         System.arraycopy(srcBuf, offset, this.inBuffer, this.inReadCount, length);
      } catch (Exception ex) {
         String err = "Packet processing failed: " + FileException.describe(ex);
         throw new FileException(ex, 1015, err);
      }

      this.inReadCount = this.inReadCount + length;
      if(this.isInboundAead()) {
         this.inDecryptedCount = this.inDecryptedCount + ((GcmCipher)this.inCipher).processWithNonce(this.ivIn, this.inBuffer, this.inDecryptedCount, this.inReadCount - this.inDecryptedCount, this.inBuffer, this.inDecryptedCount);
         return;
      }

      if(this.inCipher != null) {
         int blockBytes = (this.inReadCount - this.inDecryptedCount) / this.inBlockSize * this.inBlockSize;
         if(blockBytes > 0) {
            try {
               this.inDecryptedCount = this.inDecryptedCount + this.applyCipher(this.inCipher, this.ivIn, this.inBuffer, this.inDecryptedCount, blockBytes, this.inBuffer, this.inDecryptedCount);
            } catch (Exception ex) {
               String err1 = "Packet decryption failed: " + FileException.describe(ex);
               throw new FileException(1015, err1);
            }
         }
      }

   }

   /**
    * Feeds received bytes through a resumable state machine, so a packet may arrive in any number
    * of pieces; each complete packet is verified, decompressed and dispatched before the loop
    * moves on to the remaining bytes. Errors are reported, not thrown.
    */
   @Override
   public void dataReceived(byte[] receivedBuffer, boolean isLast) {
      try {
         if(this.logDebug) {
            this.debug("Received " + receivedBuffer.length + " bytes:\r\n" + this.hexDump(receivedBuffer));
            this.debug("Parameters:\r\n  SingleLineMode:  " + this.isSingleLineMode() + "\r\n" + "  ProcessState:    " + this.inState + "\r\n" + "  InRead:          " + this.inReadCount + "\r\n" + "  InDecrypted:     " + this.inDecryptedCount + "\r\n" + "  InPacketLength:  " + this.inPacketLength + "\r\n" + "  BlockSize:       " + this.inBlockSize + "\r\n" + "  InMacLength:     " + this.inMacLength + "\r\n" + "  InMacIndex:      " + this.inMacIndex + "\r\n");
         }

         // Version lines are read in single-line mode; packet parsing starts only once it ends.
         if(this.isSingleLineMode()) {
            return;
         }

         int byteInSize = receivedBuffer.length;
         int dataOffset = 0;

         // inState: 0 = new packet, 1 = header, 2 = body, 3 = MAC, 4 = encrypt-then-MAC length
         while(byteInSize > 0) {
            switch(this.inState) {
            // State 0 resets the counters; with encrypt-then-MAC the MAC starts with the sequence
            // number and state 4 reads the clear length, otherwise state 1 reads the first block.
            case 0:
               this.inMacIndex = 0;
               this.inDecryptedCount = 0;
               this.inReadCount = 0;
               this.inPacketLength = 0;
               if(this.inEncryptThenMac) {
                  this.inMac.reset();
                  byte[] sequence = ByteArrays.intToBytes(this.inSequence);
                  this.inMac.update(sequence, 0, sequence.length, sequence, 0);
                  this.inState = 4;
                  continue;
               }

               this.inState = 1;
               continue;
            case 1: {
               // The length needs the first cipher block decrypted, or just 4 bytes under AEAD,
               // where the cipher decodes it.
               int headerSize = this.isInboundAead()?4:this.inBlockSize;
               int count = Math.min(byteInSize, headerSize - this.inReadCount);
               this.processInput(receivedBuffer, dataOffset, count);
               dataOffset += count;
               byteInSize -= count;
               if(this.inReadCount < headerSize) {
                  continue;
               }

               if(this.isInboundAead()) {
                  this.inPacketLength = ((GcmCipher)this.inCipher).readPacketLength();
               } else {
                  this.inPacketLength = ByteArrays.readInt(this.inBuffer, 0) + 4;
               }

               // Lengths below 5 or above max(maxWindowSize, 65536)+64, which is 1048640 with the
               // defaults, are rejected before any buffer is sized from them.
               this.checkPacketLength(this.inPacketLength);

               if(this.logDebug) {
                  this.debug("Header Read(" + this.inReadCount + ") bytes, Decrypted(" + this.inDecryptedCount + ") bytes:\r\n" + this.hexDumpRange(this.inBuffer, 0, this.inReadCount) + "\r\nPacket Length: " + this.inPacketLength);
               }

               if(this.inPacketLength > this.inBuffer.length) {
                  byte[] grown = new byte[this.inPacketLength];
                  System.arraycopy(this.inBuffer, 0, grown, 0, this.inReadCount);
                  this.inBuffer = grown;
               }

               this.inState = 2;
            }
            // falls through to read the packet body
            case 2: {
               // Copies up to the packet end; with encrypt-then-MAC the ciphertext goes into the
               // MAC before processInput decrypts it.
               int count = Math.min(byteInSize, this.inPacketLength - this.inReadCount);
               if(this.inEncryptThenMac) {
                  this.inMac.update(receivedBuffer, dataOffset, count, receivedBuffer, dataOffset);
               }

               this.processInput(receivedBuffer, dataOffset, count);
               dataOffset += count;
               byteInSize -= count;
               if(this.logDebug) {
                  this.debug("Body Read(" + this.inReadCount + ") bytes, Decrypted(" + this.inDecryptedCount + ") bytes:\r\n" + this.hexDumpRange(this.inBuffer, 0, this.inReadCount));
               }

               if(this.inReadCount < this.inPacketLength) {
                  continue;
               }

               // On later calls state 3 reaches the default branch, so MAC collection resumes
               // where it stopped.
               this.inState = 3;
               break;
            }
            case 4: {
               // The 4 clear length bytes are MACed and copied into inBuffer in one step and count
               // as decrypted because they are never encrypted; then a buffer of exactly the
               // packet size replaces inBuffer.
               int count = Math.min(4 - this.inReadCount, byteInSize);
               this.inMac.update(receivedBuffer, dataOffset, count, this.inBuffer, this.inReadCount);
               this.inReadCount += count;
               this.inDecryptedCount += count;
               byteInSize -= count;
               dataOffset += count;
               if(this.inReadCount < 4) {
                  continue;
               }

               this.inPacketLength = ByteArrays.readInt(this.inBuffer, 0) + 4;
               this.checkPacketLength(this.inPacketLength);
               if(this.logDebug) {
                  this.debug("ETM Header Read(" + this.inReadCount + ") bytes, Packet Length: " + this.inPacketLength);
               }

               byte[] grown = new byte[this.inPacketLength];
               System.arraycopy(this.inBuffer, 0, grown, 0, 4);
               this.inBuffer = grown;
               this.inState = 2;
               continue;
            }
            default:
               break;
            }

            // Collects MAC bytes; if the input runs out first, the loop ends and the next call
            // continues in state 3.
            if(this.inMacLength > 0) {
               int count = Math.min(byteInSize, this.inMacLength - this.inMacIndex);
               System.arraycopy(receivedBuffer, dataOffset, this.inMacBuffer, this.inMacIndex, count);
               this.inMacIndex += count;
               dataOffset += count;
               byteInSize -= count;
            }

            if(this.inMacIndex < this.inMacLength) {
               continue;
            }

            // Without encrypt-then-MAC the MAC is computed now over the sequence number and the
            // decrypted packet; either way every one of the inMacLength bytes must match or 1015
            // is thrown.
            if(this.inMac != null) {
               if(!this.inEncryptThenMac) {
                  this.inMac.reset();
                  byte[] sequence = ByteArrays.intToBytes(this.inSequence);
                  this.inMac.update(sequence, 0, sequence.length, sequence, 0);
                  this.inMac.update(this.inBuffer, 0, this.inPacketLength, this.inBuffer, 0);
               }

               this.inMac.doFinal(EMPTY_BYTES, 0, 0);
               byte[] hmac = CryptoFactory.macResult(this.inMac);

               for(int i = 0; i < this.inMacLength; ++i) {
                  if(hmac[i] != this.inMacBuffer[i]) {
                     String message = "SSH packet verification failed: HMAC mismatch (sequence number " + this.inSequence + ").";
                     throw new FileException(1015, message);
                  }
               }
            }

            // The sequence number advances only after verification. The message runs from byte 5
            // up to the padding, less the 16-byte tag under AEAD: packet length 24 with padding 9
            // leaves 10 bytes.
            ++this.inSequence;
            byte[] recordData = ByteArrays.copyRange(this.inBuffer, 5, this.inPacketLength - 5 - (this.inBuffer[4] & 255) - (this.isInboundAead()?16:0));
            int position      = 0;
            if(this.inZlib != null) {
               if(!this.inZlibStarted) {
                  // validate the zlib stream header (CMF and FLG bytes)
                  String error = null;
                  // The first compressed packet must open with a zlib header: method 8 in the low
                  // nibble of CMF, CMF at most 127, no preset dictionary flag, and the 16-bit
                  // header divisible by 31.
                  int cmf = recordData[position++] & 255;
                  int flg = recordData[position++] & 255;
                  if((cmf & 15) != 8) {
                     error = "Unsupported compression algorithm, or stream is not in zlib format.";
                  } else if(cmf > 127) {
                     error = "Unsupported LZ77 window size.";
                  } else if((flg & 32) == 32) {
                     error = "Dictionaries are not supported.";
                  } else if(((cmf << 8) + flg) % 31 != 0) {
                     error = "FCHECK value is incorrect.";
                  }

                  if(error != null) {
                     throw new FileException(1016, error);
                  }

                  this.inZlibStarted = true;
               }

               // Inflates until no input remains, growing the output by 64 KiB when it fills.
               this.inZlib.setInput(recordData, position, recordData.length - position);
               int inflated = 0;

               do {
                  if(this.inZlibBuffer.length == inflated) {
                     byte[] grown = new byte[inflated + 65536];
                     System.arraycopy(this.inZlibBuffer, 0, grown, 0, inflated);
                     this.inZlibBuffer = grown;
                  }

                  inflated += this.inZlib.inflate(this.inZlibBuffer, inflated, this.inZlibBuffer.length - inflated);
               } while(this.inZlib.remaining() > 0);

               recordData = ByteArrays.copyRange(this.inZlibBuffer, 0, inflated);
            }

            // State returns to 0 before dispatch, so the next packet starts cleanly even if
            // handling throws.
            this.inState = 0;
            TarInput inBuf = new TarInput(recordData);
            inBuf.skipMessageType();
            this.logPacket(inBuf, false);
            // Unhandled messages are queued, then any waiter is woken.
            if(!this.handleMessage(inBuf)) {
               this.pendingPackets.addElement(inBuf);
            }

            ChannelLock.wake(this.lock);
            // delayed compression starts after SSH_MSG_USERAUTH_SUCCESS; keep the rest for later
            if(this.pendingPackets.size() > 0 && this.serverCompression.equals("zlib@openssh.com") && messageType(inBuf) == 52) {
               // After auth success with delayed compression, the rest of this input is parked in
               // pendingInput and receiving stops, so nothing later is parsed before
               // enableCompression sets up the inflater.
               if(byteInSize > 0) {
                  this.pendingInput.appendRange(receivedBuffer, dataOffset, receivedBuffer.length);
               }

               this.setReceiveEnabled(false);
               return;
            }

            // Inbound packets add to the same counter as outbound ones; crossing the threshold
            // sends KEXINIT and sets rekeyPending unless one is already pending or a writer is
            // busy.
            if(this.kexState == 4) {
               this.bytesSinceRekey = this.bytesSinceRekey + (long)this.inPacketLength;
               if(this.bytesSinceRekey >= this.keyRenegotiationThreshold && this.keyRenegotiationThreshold > 0L && !this.rekeyPending && !this.sending) {
                  this.logInfo("Key renegotiation threshold exceeded. Beginning key renegotiation.");
                  this.sendAlgorithmNegotiation();
                  this.rekeyPending = true;
                  this.kexState     = 4;
               }
            }
         }

      } catch (Exception ex) {
         this.reportError(ex instanceof FileException?ex:new FileException(ex));
      }
   }

   /**
    * The floor of 5 covers the length field and the padding byte.
    */
   private void checkPacketLength(int length) {
      int limit = Math.max(this.maxWindowSize, 65536) + 64;
      if(length < 5 || length > limit) {
         throw new FileException(1015, "Invalid SSH packet length: " + length + ".");
      }
   }

   private boolean isOutboundAead() {
      return this.outCipher instanceof GcmCipher;
   }

   private boolean isInboundAead() {
      return this.inCipher instanceof GcmCipher;
   }

   /**
    * Names whose integrity comes from the cipher itself, so no separate MAC is negotiated or keyed
    * for them.
    */
   private boolean isAeadCipher(String encAlgo) {
      return encAlgo.equals("aes128-gcm@openssh.com")
              || encAlgo.equals("aes256-gcm@openssh.com")
              || encAlgo.equals("chacha20-poly1305@openssh.com");
   }

   /**
    * Returns a copy of a user auth request with the password bytes replaced by '*'; requests with
    * no method field or a method other than password come back unchanged, and the logged packet
    * itself is never altered.
    */
   private byte[] sanitizeDebugPacket(byte[] input, int offset) {
      byte[] copy = new byte[input.length];
      System.arraycopy(input, 0, copy, 0, copy.length);
      TarInput bp = new TarInput(copy);
      bp.skip(offset);
      bp.skipMessageType();
      bp.readString();                /* user name */
      bp.readString();                /* service name */
      if(bp.remaining() == 0) {
         return input;
      } else if(!bp.readString().equals("password")) {
         return input;      /* return unchanged */
      } else {
         bp.readBoolean();             /* change-password flag */
         int passwordLength = bp.readInt();  /* password length */

         for(int i = 0; i < passwordLength; ++i) {
            copy[bp.getPosition() + i] = 42;
         }

         return copy;
      }
   }

   /**
    * Packet lines appear above level 1; level 3 adds the bytes.
    */
   private void logPacket(TarInput packet, boolean bSend) {
      if(this.logLevel > 1) {
         this.fireLog(this.logLevel, this.formatPacket(packet, bSend, this.logLevel == 3), "Info");
      }

   }

   private void logAlgorithms(boolean local, String[] kex, String[] hostKey, String[] encryption, String[] mac, String[] compression) {
      if(this.logLevel >= 2) {
         String text = local?"Local Key Exchange Algorithms: ":"Remote Key Exchange Algorithms: ";
         text = text + "\r\n    Key exchange algorithms: \r\n        " + ByteArrays.joinWith(kex, ",\r\n        ");
         text = text + "\r\n    Server host key algorithms: \r\n        " + ByteArrays.joinWith(hostKey, ",\r\n        ");
         text = text + "\r\n    Encryption algorithms: \r\n        " + ByteArrays.joinWith(encryption, ",\r\n        ");
         text = text + "\r\n    MAC algorithms: \r\n        " + ByteArrays.joinWith(mac, ",\r\n        ");
         this.log(2, text + "\r\n    Compression algorithms: \r\n        " + ByteArrays.joinWith(compression, ",\r\n        "));
      }

   }

   /**
    * Outbound buffers keep their type at offset 5, inbound ones at 0. Spacing after the number
    * lines up the names: type 5 gets two spaces, 94 one and 100 none.
    */
   private String formatPacket(TarInput packet, boolean outgoing, boolean includeBytes) {
      LineBuffer text = new LineBuffer();
      int typeOffset = outgoing?5:0;
      byte[] data = packet.getBuffer();
      // SSH_MSG_USERAUTH_REQUEST == 50
      if(this.isMaskPasswords() && data[typeOffset] == 50) {
         data = this.sanitizeDebugPacket(data, typeOffset);
      }
      String typeName = "Unknown";
      switch(data[typeOffset]) {
      case 1:
         typeName = "SSH_MSG_DISCONNECT";
         break;
      case 2:
         typeName = "SSH_MSG_IGNORE";
         break;
      case 3:
         typeName = "SSH_MSG_UNIMPLEMENTED";
         break;
      case 4:
         typeName = "SSH_MSG_DEBUG";
         break;
      case 5:
         typeName = "SSH_MSG_SERVICE_REQUEST";
         break;
      case 6:
         typeName = "SSH_MSG_SERVICE_ACCEPT";
         break;
      case 20:
         typeName = "SSH_MSG_KEXINIT";
         break;
      case 21:
         typeName = "SSH_MSG_NEWKEYS";
         break;
      case 30:
         typeName = "SSH_MSG_KEXDH_INIT";
         break;
      case 31:
         typeName = "SSH_MSG_KEXDH_REPLY";
         break;
      case 32:
         typeName = "SSH_MSG_KEX_DH_GEX_INIT";
         break;
      case 33:
         typeName = "SSH_MSG_KEX_DH_GEX_REPLY";
         break;
      case 34:
         typeName = "SSH_MSG_KEX_DH_GEX_REQUEST";
         break;
      case 50:
         typeName = "SSH_MSG_USERAUTH_REQUEST";
         break;
      case 51:
         typeName = "SSH_MSG_USERAUTH_FAILURE";
         break;
      case 52:
         typeName = "SSH_MSG_USERAUTH_SUCCESS";
         break;
      case 53:
         typeName = "SSH_MSG_USERAUTH_BANNER";
         break;
      case 60:
         typeName = "SSH_MSG_USERAUTH_PK_OK (or SSH_MSG_USERAUTH_INFO_REQUEST)";
         break;
      case 61:
         typeName = "SSH_MSG_USERAUTH_INFO_RESPONSE";
         break;
      case 63:
         typeName = "SSH_MSG_USERAUTH_GSSAPI_EXCHANGE_COMPLETE";
         break;
      case 64:
         typeName = "SSH_MSG_USERAUTH_GSSAPI_ERROR";
         break;
      case 65:
         typeName = "SSH_MSG_USERAUTH_GSSAPI_ERRTOK";
         break;
      case 66:
         typeName = "SSH_MSG_USERAUTH_GSSAPI_MIC";
         break;
      case 80:
         typeName = "SSH_MSG_GLOBAL_REQUEST";
         break;
      case 81:
         typeName = "SSH_MSG_REQUEST_SUCCESS";
         break;
      case 82:
         typeName = "SSH_MSG_REQUEST_FAILURE";
         break;
      case 90:
         typeName = "SSH_MSG_CHANNEL_OPEN";
         break;
      case 91:
         typeName = "SSH_MSG_CHANNEL_OPEN_CONFIRMATION";
         break;
      case 92:
         typeName = "SSH_MSG_CHANNEL_OPEN_FAILURE";
         break;
      case 93:
         typeName = "SSH_MSG_CHANNEL_WINDOW_ADJUST";
         break;
      case 94:
         typeName = "SSH_MSG_CHANNEL_DATA";
         break;
      case 95:
         typeName = "SSH_MSG_CHANNEL_EXTENDED_DATA";
         break;
      case 96:
         typeName = "SSH_MSG_CHANNEL_EOF";
         break;
      case 97:
         typeName = "SSH_MSG_CHANNEL_CLOSE";
         break;
      case 98:
         typeName = "SSH_MSG_CHANNEL_REQUEST";
         break;
      case 99:
         typeName = "SSH_MSG_CHANNEL_SUCCESS";
         break;
      case 100:
         typeName = "SSH_MSG_CHANNEL_FAILURE";
         break;
      default:
         break;
      }

      // Channel data bytes are never dumped while logChannelData is off.
      if(data[typeOffset] == 94 && !this.logChannelData) {
         includeBytes = false;
      }

      String padding = data[typeOffset] >= 100?"":(data[typeOffset] >= 10?" ":"  ");
      text.appendFormat("[SSH] %s packet type (%d)%s%s.", new Object[]{outgoing?"Outgoing":"Incoming", Byte.valueOf(data[typeOffset]), padding, typeName});
      if(includeBytes) {
         text.append("\r\n");
         text.appendHex(data, typeOffset, data.length - typeOffset);
      }

      return text.getText();
   }

   /**
    * Adds a CRLF if missing and writes only when LogDebug is on.
    */
   protected void debug(String message) {
      if(this.logDebug) {
         if(!message.endsWith("\r\n")) {
            message = message + "\r\n";
         }

         this.writeLog("[Debug] " + message);
      }

   }

   private String hexDump(byte[] data) {
      return this.hexDumpRange(data, 0, data.length);
   }

   /**
    * Sixteen bytes per line, each as hex followed by a space.
    */
   private String hexDumpRange(byte[] data, int offset, int length) {
      StringBuffer buffer = new StringBuffer();
      int index = offset;
      int end = Math.min(data.length, offset + length);

      while(index < end) {
         for(int column = 0; column < 16 && index < data.length; ++column, ++index) {
            buffer.append(ByteArrays.toHex(data[index], 1, true));
            buffer.append(" ");
         }

         buffer.append("\r\n");
      }

      return buffer.toString();
   }

   public void logInfo(String message) {
      this.log(1, message);
   }

   /**
    * Fires a log event only up to logLevel but always passes the text to writeLog.
    */
   public void log(int level, String message) {
      this.logAtLevel(level, message, "Info");
      this.writeLog(message);
   }

   public void logAtLevel(int level, String message, String category) {
      if(level <= this.logLevel) {
         this.fireLog(level, message, category);
      }

   }

   /**
    * Matches the two x509v3 names ignoring case; null or empty gives false.
    */
   protected static boolean isX509Algorithm(String algorithm) {
      if(ByteArrays.isNullOrEmpty(algorithm)) {
         return false;
      } else {
         return algorithm.equalsIgnoreCase("x509v3-sign-rsa") || algorithm.equalsIgnoreCase("x509v3-sign-dss");
      }
   }

   /**
    * A disconnect drops kexState to 0 and clears the keep-alive count.
    */
   @Override
   public void onDisconnected(int code, String description) {
      super.onDisconnected(code, description);
      this.keepAliveCount = 0;
      this.kexState       = 0;
   }

   @Override
   public void onConnected(int code, String description) {
      super.onConnected(code, description);
      this.keepAliveCount = 0;
   }

   /**
    * The socket can take data again, so channels blocked on a would-block write are released.
    */
   @Override
   public void onReadyToSend() {
      this.unblockChannels(1);
   }


   /**
    * Optional hooks; the defaults ignore the event.
    */
   protected void onChannelEof(SshChannel channel) {
   }

   protected void onChannelExtendedData(SshChannel channel, TarInput data) {
   }

   /**
    * Called after the peer closes a channel and it has been removed from the table.
    */
   protected abstract void onChannelClosed(SshChannel channel);

   /**
    * Called for channel data that neither a channel buffer nor a packet queue took.
    */
   protected abstract void onChannelData(SshChannel channel, TarInput data);

   /**
    * Set accepted[0] to true to accept; data holds the type-specific fields after the common ones.
    */
   protected abstract void onChannelOpenRequest(String channelId, String channelType, byte[] data, boolean[] accepted);

   protected abstract void onChannelOpened(SshChannel channel);

   /**
    * Set handled[0] to report success; it picks the success or failure reply when one is wanted.
    */
   protected abstract void onChannelRequest(SshChannel channel, String requestType, TarInput msgData, boolean[] handled);

   protected abstract void onChannelRequested(SshChannel channel, String requestType, TarInput data);

   protected abstract void writeLog(String message);

   protected void onChannelReadyToSend(SshChannel channel) {
   }
}
