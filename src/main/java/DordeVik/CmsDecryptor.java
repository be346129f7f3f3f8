package DordeVik;

import java.math.BigInteger;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Decrypts CMS enveloped data.
 *
 */
class CmsDecryptor implements DataSink {

  /**
   * The recipient to match to.
   */
 private Vector recipients = new Vector();

  /**
   * The content source of this action.
   */
  private ContentSource contentSource = null;

  /**
   * ContentInfo parser.
   */
  private ContentInfo parser = null;

  /**
   * The decipher engine
   */
  private StreamCipher decryptor = null;

  /**
   * A Hashtable of name aliases.
   */
  protected Hashtable dnNames = new Hashtable();

  /**
   * Length of the pending block.
   */
  private int blockLength = 0;

  /**
   * Pending encrypted block, held back for the next update or finish.
   */
  private byte[] pending = null;

  /**
   * Carry over buffer to be used on new update.
   */
  private byte[] carry = new byte[0];

  /**
   * Number of bytes held in the encrypted data buffer.
   */
  private int bufferLength = 0;

  /**
   * Encrypted data buffer.
   */
  private byte[] buffer = new byte[65536];

  /**
   * Stays true until the first chunk has been checked for Base64; set false early when PEM armor
   * already chose the decoder.
   */
  private boolean firstChunk = true;
  /**
   * Collects the first input until at least 512 bytes exist so Base64 detection sees enough data;
   * set to null once consumed.
   */
  private ByteSearch pemBuffer = new ByteSearch();
  private Base64Decoder base64Decoder = null;

  /**
   * PEM armor detector.
   */
  private ArmorDetector armorDetector = new ArmorDetector();

  /**
   * The content OID
   */
  private String contentOid;

  /**
   * The recipient serial number.
   */
  private String recipientSerial;

  /**
   * The key encryption algorithm of the matched recipient.
   */
  private String keyOid;

  /**
   * The recipient subject.
   */
  private String recipientSubject = "";

  /**
   * Indicates that this action should try to be lenient
   * if possible.
   */
  private boolean lenient = true;

  /**
   * Indicates that a fallback is used.
   */
  private boolean usedFallback = false;

  /**
   * If true, only RSAES-OAEP is accepted.
   */
  private boolean requireOaep = false;

  /**
   * Buffer that stores encrypted data to be decrypted.
   */
  private ByteSearch cipherBuffer = new ByteSearch();

  /**
   * The number of bits for the decrypted key
   */
  private int keyBits = 0;

  /**
   * Critical error listener.
   */
  private DecryptListener listener;

  /**
   * The logger.
   */
  private TraceWriter logger;

  /**
   * Constructor for the decryptor.
   */
  CmsDecryptor(DecryptListener listener,
               ContentSource contentSource,
               DigitalId digitalId,
               String recipientSerial,
               String recipientSubject) {
    // The digital ID is stored before validation, so the recipient list is filled even when the
    // constructor then throws.
    this.listener = listener;
    this.contentSource = contentSource;
    this.recipients.clear();
    this.recipients.add(digitalId);
    this.parser = new ContentInfo(this);

    this.recipientSerial = recipientSerial;
    this.recipientSubject = recipientSubject;

    // Lenient is switched on by default.
    this.lenient = true;
    this.usedFallback = false;

    // Initialize the lookup hash table for commonly used DN tags.
    Hashtables.put(dnNames, "1.2.840.113549.1.9.1", "E");
    // Maps attribute OIDs to short DN labels used when matchesIssuer builds the readable issuer
    // string; unknown OIDs are shown as the raw OID.
    Hashtables.put(dnNames, "2.5.4.3", "CN");
    Hashtables.put(dnNames, "2.5.4.6", "C");
    Hashtables.put(dnNames, "2.5.4.7", "L");
    Hashtables.put(dnNames, "2.5.4.8", "S");
    Hashtables.put(dnNames, "2.5.4.9", "STREET");
    Hashtables.put(dnNames, "2.5.4.10", "O");
    Hashtables.put(dnNames, "2.5.4.11", "OU");
    Hashtables.put(dnNames, "2.5.4.12", "T");
    Hashtables.put(dnNames, "2.5.4.17", "PostalCode");

    //If a digital ID is empty, there's no way to match this document.
    if (digitalId == null || !digitalId.isValid()) {
      // Thrown only after the fields above are set; a null or invalid ID is rejected outright.
      throw new FileException(222, "No digital id was specified.");
    }

    String digitalIdSerial = digitalId.getSerialNumber();
    // Fails only when all three sources of a serial or subject are empty; any one of them is
    // enough to continue.
    if (((recipientSerial == null) || (recipientSerial.length() == 0)) && ((recipientSubject == null) || (recipientSubject.length() == 0))
            && ((digitalIdSerial == null) || (digitalIdSerial.length() == 0))) {
    
      throw new FileException(201, "No recipient info could be matched with this certificate.  Please select another certificate or set the RecipientCert configuration.");
    }
  }

  /**
   * Extra IDs are only searched case by case in findRecipientIndex; the explicit serial and key id
   * matches always record the last ID in the list.
   */
  public void addRecipient(DigitalId digitalId) {
    recipients.add(digitalId);
  }

  public String getContentOid() {
    return contentOid;
  }

  public String getKeyOid() {
    return keyOid;
  }

  /**
   * Set lenient mode. Use a random key when decryption fails.
   */
  public void setLenient(boolean lenient) {
    // Resets the fallback flag so a previous random-key run does not suppress padding errors in
    // finish.
    this.lenient = lenient;
    this.usedFallback = false;
  }

  public boolean isUsedFallback() {
    return this.usedFallback;
  }

  /**
   * Sets whether only RSAES-OAEP is accepted.
   */
  public void setRequireOaep(boolean requireOaep) {
    this.requireOaep = requireOaep;
  }

  /**
   * Sets the Logger;
   * @param logger The new logger
   */
  public void setLogger(TraceWriter logger) {
    this.logger = logger;
  }

  /**
   * Gets the number of bits for the decrypted key.
   * @return The number of bits for the decrypted key
   */
  public int getKeyBits() {
    return this.keyBits;
  }

  /**
   * Parse data chunk by chunk.
   * @param buffer
   * @param offset
   * @param length
   * @return Number of bytes processed.
   */
  public int update(byte[] buffer, int offset, int length) {

    // Detect PEM armoring.
    if (this.armorDetector.detect(buffer, offset, length)) {
      // Once armor is detected, the detector's own buffer and window replace the caller's input
      // for the rest of this call.
      buffer = this.armorDetector.getData();
      offset = this.armorDetector.getOffset();
      length = this.armorDetector.getLength();
      // The detector may hold all bytes back, for example while waiting for more armor; nothing
      // was consumed then.
      if (length == 0) return 0;
      if (this.armorDetector.isPem()) {
        logIfEnabled(this.logger, 1, "INFO", "Input message PEM encoded");
      }
      if (this.base64Decoder == null) {
        if (this.armorDetector.isPem()) {
          // PEM armoring detected.
          this.firstChunk = false;
          this.base64Decoder = new Base64Decoder();
        }
      }
    }

    // If the first couple of bytes look like a base64 string, start decoding.
    if (this.firstChunk) {
      if (this.pemBuffer != null) {
        this.pemBuffer.append(buffer, offset, offset + length);
        // Returns 0 while under 512 bytes are buffered; the bytes are kept and finish flushes them
        // if the stream ends early.
        if (this.pemBuffer.size() < 512) return 0;
        buffer = this.pemBuffer.getBytes();
        offset = 0;
        length = buffer.length;
        // Dropping the buffer marks detection as done, so later chunks go straight through.
        this.pemBuffer = null;
      }
      // Base64 string detected
      if (Base64Detector.isBase64(buffer, offset, length)) {
        logIfEnabled(this.logger, 1, "INFO", "Input message Base64 encoded");
        this.base64Decoder = new Base64Decoder();
      }
      this.firstChunk = false;
    }

    // Decode base64 encoded data.
    if (this.base64Decoder != null) {
      // Decoded output becomes the new input; offset and length are reset to match it.
      buffer = this.base64Decoder.decode(buffer, offset, length);
      offset = 0;
      length = buffer.length;
    }

    // Prepend carry data to the buffer.
    byte[] tmp = new byte[this.carry.length + length];
    // Bytes the parser could not use last time go first, so a structure split across chunks is
    // parsed whole.
    System.arraycopy(this.carry, 0, tmp, 0, this.carry.length);
    System.arraycopy(buffer, offset, tmp, this.carry.length, length);

    // Parse data.
    int parsed = this.parser.parse(tmp, 0);

    // Store the carry over buffer
    this.carry = new byte[ tmp.length - parsed ];
    // Keeps the unparsed tail for the next update; when everything parsed the carry is empty.
    System.arraycopy( tmp, parsed, this.carry, 0, tmp.length - parsed);

    // Counts bytes parsed from carry plus decoded data, not raw input bytes, so it can differ from
    // length.
    return parsed;
  }

  /**
   * Receive encrypted data
   * @param buffer
   * @param offset
   * @param length
   */
  @Override
  public void write(byte[] buffer, int offset, int length) {

    // If not set, initialize decipher engine.
    if (this.decryptor == null) initDecryptor();

    // Uses >=, so reaching exactly 65536 bytes already triggers decryption; larger writes are
    // decrypted in one pass without copying into the fixed buffer.
    if (this.bufferLength + length >= this.buffer.length) {
      // The buffer is full: decrypt the buffered data together with the new data.
      byte[] tmp = new byte[this.bufferLength + length];
      System.arraycopy(this.buffer, 0, tmp, 0, this.bufferLength);
      System.arraycopy(buffer, offset, tmp, this.bufferLength, length);
      // The buffered bytes and the new bytes go together so cipher blocks stay in stream order.
      decryptBlock(tmp, 0, tmp.length);
      this.bufferLength = 0;

    } else {
      // Buffer the data until the buffer fills up.
      System.arraycopy(buffer, offset, this.buffer, this.bufferLength, length);
      this.bufferLength += length;
    }
  }

  /**
   * Returns true when at least one issuer RDN has all its values found as substrings of
   * recipientIssuer. As a side effect it prepends each component to issuer[0], so the built name
   * ends up in reverse RDN order.
   */
  private static boolean matchesIssuer(String recipientIssuer,
                                       X509Cert cert,
                                       Hashtable dnNames,
                                       String[] issuer) {
    boolean match = false;
    Vector certRdnSeq = cert.issuer.components;
    for(int j = 0; j < certRdnSeq.size(); j++) {

      // Proceed to the Rdn sequence.
      Vector certRdns = ((RelativeDistinguishedName)certRdnSeq.get(j)).components;

      // An Rdn matches when it is not empty and all of its
      // values occur in the recipient issuer.
      boolean rdnMatch = (certRdns.size() > 0);

      // Match each Rdn component.
      for (int k = 0; k < certRdns.size(); k++) {
        // Grab the AttributeTypeValue elements.
        AttributeTypeValue cDn = (AttributeTypeValue)certRdns.get(k);
        String oid = cDn.type.value;
        String certIssuer = "";
        // Tag 30 is BMPString and tag 12 is UTF8String; other string types are read as ASCII.
        if (cDn.value.tag == 30) { // BMPString
          certIssuer = ByteArrays.decodeString(cDn.value.data, "UTF-16BE");
        } else if (cDn.value.tag == 12) { // UTF8String
          certIssuer = ByteArrays.utf8String(cDn.value.data);
        } else {
          certIssuer = ByteArrays.asciiString(cDn.value.data);
        }
        // A substring test, not an exact compare: the value "A" would match inside "CN=ABC".
        if (recipientIssuer.indexOf(certIssuer) == -1) rdnMatch = false;
        // Prepend the component to the issuer name.
        issuer[0] = ((Hashtables.get(dnNames, oid) != null) ? (String)Hashtables.get(dnNames, oid) : oid) + "=" + certIssuer + ((issuer[0].length() > 0) ? ", " + issuer[0] : issuer[0]);
      }
   
      // One matching RDN is enough for the whole issuer to match.
      match = match || rdnMatch;
    }
    return match;
  }

  /**
   * Initialize ciphersuite.
   */
  private void initDecryptor() {
    logIfEnabled(this.logger, 1, "DECRYPT", "Initializing decryptor");
    // Filled from the configured serial or subject; if neither is set it stays empty and only the
    // recipient list can give a match.
    String recipIssuer = "";
    byte[] recipSn = null;
    byte[] recipKeyId = null;

    try {

      // The configured recipient serial takes priority over the subject, and both over the IDs in
      // the list.
      if ((recipientSerial != null) && (recipientSerial.length() > 0)) {

        DigitalId recipientId = new DigitalId(7, recipientSerial, "", "*");
        recipIssuer = recipientId.getIssuer();
        recipSn = ByteArrays.fromHex(recipientId.getSerialNumber());
        recipKeyId = recipientId.getKeyId();

      } else if ((recipientSubject != null) && (recipientSubject.length() > 0)) {

        DigitalId recipientId = new DigitalId(6, recipientSubject, "", "*");
        recipIssuer = recipientId.getIssuer();
        recipSn = ByteArrays.fromHex(recipientId.getSerialNumber());
        recipKeyId = recipientId.getKeyId();
      } else {
        boolean keyId = true;
        boolean sn = true;
        for(int i = 0; i < recipients.size(); i++) {
          DigitalId digitalId = ((DigitalId)recipients.get(i));
          // Each flag stays true only while every ID lacks that value; a single ID with a serial
          // or key id ends the check.
          if (sn) sn = ByteArrays.isEmpty(digitalId.getSerialNumber());
          if (keyId) keyId = ((digitalId.getKeyId() == null) || (digitalId.getKeyId().length == 0));
        }
        // Throws only when no ID has either a serial number or a key id.
        if (sn && keyId)
          throw new FileException(201, "No recipient info could be matched with this certificate.  Please select another certificate or set the RecipientCert configuration.");
      }

      EnvelopedData envelopedData = null;
      // The parser must already have built the ContentInfo before the first write, because the
      // recipient data comes from it.
      if (this.parser.contentParser.content instanceof EnvelopedData) {
        envelopedData = (EnvelopedData)this.parser.contentParser.content;
      } else {
        throw new FileException(193, "Data is not encrypted data!");
      }

      logRecipients(logger, envelopedData, "DECRYPT");

      // Check content encryption type
      // Only accept PKCS#7 Data content.
      if (!envelopedData.encryptedContentInfo.contentType.value.equals("1.2.840.113549.1.7.1"))
        throw new FileException(193, "Unrecognized encrypted content type.");
      // Stored even when the algorithm is then rejected, so getContentOid reports what the message
      // asked for.
      this.contentOid = envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.value;

      // Accept Triple DES, RC2, DES, RC4, and AES.
      if (!this.contentOid.equals("1.2.840.113549.3.7") &&
          !this.contentOid.equals("1.2.840.113549.3.2") &&
          !this.contentOid.equals("1.2.840.113549.3.4") &&
          !this.contentOid.equals("1.3.14.3.2.7") &&
          !this.contentOid.equals("2.16.840.1.101.3.4.1.2") &&
          !this.contentOid.equals("2.16.840.1.101.3.4.1.22") &&
          !this.contentOid.equals("2.16.840.1.101.3.4.1.42")) {
        throw new FileException(194, "Unrecognized encryption algorithm.");
      }

      // Verify the requirements.
      AbstractCodec alg = envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.parameters;
      byte[] initVector = null;

      // For these algorithms the parameters are the initialization vector.
      if (this.contentOid.equals("1.2.840.113549.3.7") ||
          this.contentOid.equals("1.3.14.3.2.7") ||
          this.contentOid.startsWith("2.16.840.1.101.3.4.1")) {

        byte[] key = alg.data;

        if (this.contentOid.equals("1.2.840.113549.3.7") ||
            this.contentOid.equals("1.3.14.3.2.7") ||
            this.contentOid.startsWith("2.16.840.1.101.3.4.1")) {
          // For 3DES, DES and AES the algorithm parameters are the raw IV bytes.
          initVector = key;
        }

      } else if (this.contentOid.equals("1.2.840.113549.3.2")) {

        // Decode the RC2 parameters to get the iv.
        byte[] extractedIv = alg.getEncoded();
        Rc2Parameters params = new Rc2Parameters();
        params.decode(extractedIv);
        initVector = params.cbcMode.data;

        // Deallocate parameters.
        params.release();
      }

      // Verify the length of the initialization vector.
      if (this.contentOid.startsWith("2.16.840.1.101.3.4.1") &&
          initVector.length != 16)
        throw new FileException(192, "Length of initialization vector must be 16.");
      // RC4 is a stream cipher with no IV, so it is the only algorithm exempt from an IV length
      // check; 3DES, DES and RC2 need 8 bytes and AES needs 16.
      if (!this.contentOid.equals("1.2.840.113549.3.4") &&
          !this.contentOid.startsWith("2.16.840.1.101.3.4.1") &&
          initVector.length != 8)
        throw new FileException(192, "Length of initialization vector must be 8.");

      // Key encrypted with our public key.
      if (envelopedData.recipientInfos.size() == 0)
        throw new FileException(192, "No RecipientInfos specified!");

      RecipientInfo recipientInfo = null;
      int recipientInfoIndex = -1;
      int digitalIdIndex = -1;
      String tmpError = "";
      for(int i = 0; i < envelopedData.recipientInfos.size(); i++) {
        boolean idMatch = false;
        boolean snMatch = false;
        boolean keyIdMatch = false;
        boolean issuerMatch = false;

        byte[] certSn = ((RecipientInfo)envelopedData.recipientInfos.get(i)).issuerAndSerial.serialNumber.data;
        byte[] certKeyId = ((RecipientInfo)envelopedData.recipientInfos.get(i)).subjectKeyId.data;

        // BigInteger with signum 1 reads the serial as unsigned and toByteArray gives its minimal
        // two's-complement form, so a serial with extra leading zero bytes compares equal.
        byte[] tmpCertSn = new BigInteger(1, certSn).toByteArray();

        String certSnString = ByteArrays.toHex(tmpCertSn).toUpperCase();
        // A one-element array so matchesIssuer can hand the built issuer name back to the caller.
        String certIssuer[] = new String[]{""};

        // Match with recipient ID.
        if ((recipSn != null) && CertificateUtil.serialEquals(tmpCertSn, recipSn)) {
          snMatch = true;
          issuerMatch = matchesIssuer(recipIssuer, ((RecipientInfo)envelopedData.recipientInfos.get(i)).issuerAndSerial, dnNames, certIssuer);
          recipientInfoIndex = i;
          // An explicit serial match is credited to the last added digital ID.
          digitalIdIndex = recipients.size() - 1;

        // No match in recipient id so we try now subject key identifier.
        } else if ((recipKeyId != null) &&
                   (recipKeyId.length > 0) &&
                   (bytesEqual(certKeyId, recipKeyId))) {
          keyIdMatch = true;
          recipientInfoIndex = i;
          digitalIdIndex = recipients.size() - 1;
        } else {

          // Look for a matching digital ID case by case.
          int foundIndex = findRecipientIndex(((RecipientInfo)envelopedData.recipientInfos.get(i)).issuerAndSerial, certKeyId, recipients, certIssuer);

          // If a key was found matching this recipient info.
          if (foundIndex >= 0) {
            digitalIdIndex = foundIndex;
            idMatch = true;
            recipientInfoIndex = i;
            recipIssuer = ((DigitalId)recipients.get(digitalIdIndex)).getIssuer();
            recipSn = ByteArrays.fromHex(((DigitalId)recipients.get(digitalIdIndex)).getSerialNumber());
          }
        }

        // Reported for every RecipientInfo looked at, up to and including the matched one.
        if (listener != null)
          listener.onRecipientInfo(certIssuer[0], certSnString, ByteArrays.toHex(certKeyId).toUpperCase(), contentOid);

        // If we were unable to match with a digital Id, look for
        // the correct digital ID case by case.
        if (!idMatch && !(snMatch || keyIdMatch)) {
          
          // Runs only when nothing above matched; the same lookup then fills certIssuer if it was
          // still empty.
          int foundIndex = findRecipientIndex(((RecipientInfo)envelopedData.recipientInfos.get(i)).issuerAndSerial, certKeyId, recipients, certIssuer);

          // If a key was found matching this recipient info.
          if (foundIndex >= 0) {
            digitalIdIndex = foundIndex;
            idMatch = true;
            recipientInfoIndex = i;
            recipIssuer = ((DigitalId)recipients.get(digitalIdIndex)).getIssuer();
            recipSn = ByteArrays.fromHex(((DigitalId)recipients.get(digitalIdIndex)).getSerialNumber());
          }
        }

        // The issuer name is built only on some paths; this fills it so the listener log and error
        // text show it.
        if (ByteArrays.isEmpty(certIssuer[0])) {
          // Try one more time.
          issuerMatch = matchesIssuer(recipIssuer, ((RecipientInfo)envelopedData.recipientInfos.get(i)).issuerAndSerial, dnNames, certIssuer);
        }

        // Match!
        if ((snMatch && issuerMatch) ||
            keyIdMatch || idMatch) {
          recipientInfo = (RecipientInfo)envelopedData.recipientInfos.get(i);
          break;
        }

        // Records each unmatched recipient so the error can list the certificates that would work.
        tmpError += "\r\nRecipient SerialNumber: " + certSnString + ";  ";
        tmpError += "Recipient Issuer: " + certIssuer[0] + "";
      }

      // No match! Just choose.
      if (recipientInfo == null && recipientInfoIndex != -1)
        recipientInfo = (RecipientInfo)envelopedData.recipientInfos.get(recipientInfoIndex);

      if (recipientInfo == null) {
        String error = "This certificate cannot be used to decrypt this message. The message can be decrypted with one of the following certificates:" + tmpError;
        if (listener != null)
          listener.onError(201, error);
        // The detailed recipient list goes only to the listener; the exception gives a short
        // message.
        throw new FileException(201, "This certificate cannot be used to decrypt this message. Check the error event for more detailed information.");
      }

      logIfEnabled(this.logger, 1, "DECRYPT", "RecipientInfo " + recipientInfoIndex + " Matched");
      logIfEnabled(this.logger, 1, "DECRYPT", "Matched Issuer      : " + CertificateUtil.formatDn(recipIssuer));
      logIfEnabled(this.logger, 1, "DECRYPT", "Matched SerialNumber: " + ByteArrays.toHex(recipSn));

      // Determine encryption algorithm.
      String encryptionName = CertificateUtil.oidName(contentOid);
      logIfEnabled(this.logger, 1, "DECRYPT", "Encryption algorithm: " + contentOid + " (" + encryptionName + ")");
      logIfEnabled(this.logger, 3, "DECRYPT", "EncryptedKey        : (" + recipientInfo.encryptedKey.data.length + " bytes) " + ByteArrays.toHex(recipientInfo.encryptedKey.data));

      // Unwrap key.
      byte[] wrappedKey = recipientInfo.encryptedKey.data;
      // digitalIdIndex is the last list index for explicit matches, otherwise the index found by
      // findRecipientIndex.
      DigitalId digitalId = (DigitalId)recipients.get(digitalIdIndex);
      AbstractCodec codecInfo = null;
      boolean oaep = false;

      // The key was wrapped with RSA PKCS#1 v1.5 or RSA OAEP.
      this.keyOid = AlgorithmNames.keyAlgorithmName(
              recipientInfo.keyEncryptionAlgorithm.algorithm.value);
      // Plain RSA means PKCS#1 v1.5 wrapping; the other accepted OID is RSAES-OAEP and brings its
      // own parameters.
      if (recipientInfo.keyEncryptionAlgorithm.algorithm.value.equals("1.2.840.113549.1.1.1")) {
        oaep = false;
      } else if (recipientInfo.keyEncryptionAlgorithm.algorithm.value.equals("1.2.840.113549.1.1.7")) { // OAEP parameters.
        oaep = true;
        codecInfo = recipientInfo.keyEncryptionAlgorithm.parameters;
      } else {
        throw new FileException(194,
                                "Unrecognized secret key encryption algorithm (OID: " + recipientInfo.keyEncryptionAlgorithm.algorithm.value + "). Please use RSA.");
      }

      Object key = null;
      // Type 3 IDs take their key from a keystore; all others load a private key directly.
      if (digitalId.getType() == 3)
        key = CertificateUtil.getKeystoreKey(digitalId);
      else
        key = CertificateUtil.getPrivateKey(digitalId);

      byte[] rsaOaepLabel = null;
      String rsaOaepHashAlgorithm = null;
      String rsaOaepMgf = null;

      if (oaep) {
        OaepParameters params = (OaepParameters)codecInfo;
        if (params != null) {
          if (params.hashAlgorithm != null)
            rsaOaepHashAlgorithm = AlgorithmNames.hashName(params.hashAlgorithm.algorithm.value);
          if (params.maskGenAlgorithm != null)
            rsaOaepMgf = AlgorithmNames.hashName(params.maskGenAlgorithm.digestAlgorithm.algorithm.value);
          if (params.sourceAlgorithm != null)
            if (params.sourceAlgorithm.parameters != null)
              if (params.sourceAlgorithm.parameters.data != null && params.sourceAlgorithm.parameters.data.length > 0)
                rsaOaepLabel = params.sourceAlgorithm.parameters.data;
        }
      } else if (this.requireOaep) {
        throw new FileException(192, "S/MIME message was not encrypted with RSAES-OAEP.");
      }

      // Decrypt key.
      byte[] keyToUse = null;
      try {
        keyToUse = CryptoFactory.unwrapKey(key, wrappedKey, oaep, rsaOaepLabel, rsaOaepHashAlgorithm, rsaOaepMgf);
        // Key size in bits, e.g. a 16-byte key gives 128.
        this.keyBits = keyToUse.length * 8;
        logIfEnabled(this.logger, 3, "DECRYPT", "Decrypted secret key: (" + keyToUse.length + " bytes)");
      } catch (Exception uncaughtError) {
        // In lenient mode, generate a random key of the needed length
        // in case the key unwrap operation failed.
        // The decryption will just result in a garbled message, but no
        // error will be reported.
        if (!oaep && this.lenient) {
          int keyBitLength =
                  AlgorithmNames.keyLength(this.contentOid);
          if (keyBitLength >= 0) {
            // keyLength gives bits, so a 192-bit key needs 24 random bytes.
            keyToUse = new byte[keyBitLength / 8];
            CryptoFactory.fillRandom(keyToUse);
            // Marks the fallback so finish does not report the padding error that random key will
            // cause.
            this.usedFallback = true;
          } else {
            // Unknown key length, throw the error as is.
            throw uncaughtError;
          }
        } else {
          // Non lenient mode, throw the error as is.
          throw uncaughtError;
        }
      }

      // Create the decryptor.
      CipherInstance engine = null;

      if (this.contentOid.equals("1.2.840.113549.3.7"))
        engine = CryptoFactory.getCipher("3des");
      else if (this.contentOid.equals("1.2.840.113549.3.2"))
        engine = CryptoFactory.getCipher("rc2");
      else if (this.contentOid.equals("1.3.14.3.2.7"))
        engine = CryptoFactory.getCipher("des");
      else if (this.contentOid.equals("1.2.840.113549.3.4"))
        engine = CryptoFactory.getCipher("rc4");
      else if (this.contentOid.startsWith("2.16.840.1.101.3.4.1"))
        engine = CryptoFactory.getCipher("aes");
      // Puts the cipher into decrypt mode before init.
      CryptoFactory.setMode(engine, 2);
      // The pending buffer below depends on the block size known after init.
      this.decryptor = engine.init(keyToUse, initVector);
      // Create a pending block buffer.
      this.pending = new byte[this.decryptor.getBlockSize()];

    } catch (Exception generalError) {
      String error = "Unable to decrypt message: " + FileException.describe(generalError);
      if (generalError instanceof FileException)
        error += " (Code " + ((FileException)generalError).getCode() + ")";
      // Every failure in setup, including FileException, is turned into CmsException 192 with the
      // original code added.
      throw new CmsException(192, error);
    }
  }

  private int findRecipientIndex(X509Cert recipientCert,
                                 byte[] certKeyId,
                                 Vector digitalIds,
                                 String[] issuer) {
    int recipientInfoIndex = -1;
    // With no IDs to look at there can be no match.
    if ((digitalIds == null) || (digitalIds.size() == 0)) return -1;
    // Normalized like the caller's serial so leading zero bytes do not block a match.
    byte[] tmpCertSn = new BigInteger(1, recipientCert.serialNumber.data).toByteArray();
    for(int j = 0; j < digitalIds.size(); j++) {
      DigitalId currentDigitalId = (DigitalId)digitalIds.get(j);
      String currentSerial = currentDigitalId.getSerialNumber();

      // Pads odd-length hex with a leading zero so it converts to whole bytes, e.g. "ABC" becomes
      // "0ABC".
      if (currentSerial != null && currentSerial.length() % 2 == 1) currentSerial = "0" + currentSerial;

      // Match by serial number and issuer.
      if (!ByteArrays.isEmpty(currentSerial)
          && CertificateUtil.serialEquals(tmpCertSn, ByteArrays.fromHex(currentSerial))
          && matchesIssuer(currentDigitalId.getIssuer(), recipientCert, dnNames, issuer)) {
        recipientInfoIndex = j;
        break;
      }

      // Otherwise match by subject key identifier.
      byte[] certKeyId2 = currentDigitalId.getKeyId();
      // Key id matching is tried only after the serial and issuer check fails for this ID.
      if ((certKeyId2 != null) && (certKeyId2.length > 0) && bytesEqual(certKeyId, certKeyId2)) {
        recipientInfoIndex = j;
        break;
      }
    }
    return recipientInfoIndex;
  }

  /**
   * Logs the recipient infos of the enveloped data.
   * @param logger The logger
   * @param envelopedData The enveloped data
   * @param module The logging module
   */
  public static void logRecipients(TraceWriter logger, EnvelopedData envelopedData, String module) {
    // Skips all the string building unless level 2 or higher logging is on.
    if (logger == null || logger.getLevel() < 2 || !logger.isEnabled()) return;
    logIfEnabled(logger, 2, module, "RecipientInfo count: " + envelopedData.recipientInfos.size());
    for(int i = 0; i < envelopedData.recipientInfos.size(); i++) {
      RecipientInfo info = (RecipientInfo)envelopedData.recipientInfos.get(i);
      logIfEnabled(logger, 2, module, "-----BEGIN RecipientInfo " + i + "-----");
      logIfEnabled(logger, 2, module, "CMSVersion      : " + info.version.value);
      // A RecipientInfo names its recipient either by subject key id or by issuer and serial; a
      // non-empty key id is shown instead.
      if (info.subjectKeyId.data.length > 0) {
        logIfEnabled(logger, 2, module, "SubjectKeyIdentifier   : " + ByteArrays.toHex(info.subjectKeyId.data));
      } else {
        logIfEnabled(logger, 2, module, "Issuer          : " + CertificateUtil.nameToString(info.issuerAndSerial.issuer));
        logIfEnabled(logger, 2, module, "SerialNumber    : " + ByteArrays.toHex(info.issuerAndSerial.serialNumber.data));
      }
      logIfEnabled(logger, 2, module, "KeyEncryptionAlg: " + info.keyEncryptionAlgorithm.algorithm.value + " (" + CertificateUtil.oidName(info.keyEncryptionAlgorithm.algorithm.value) + ")");
      logIfEnabled(logger, 3, module, "EncryptedKey    : (" + info.encryptedKey.data.length + " bytes) " + ByteArrays.toHex(info.encryptedKey.data));
      logIfEnabled(logger, 2, module, "-----END RecipientInfo " + i + "-----");
    }
    logIfEnabled(logger, 2, module, "ContentEncryptionAlg: " + envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.value + " (" + CertificateUtil.oidName(envelopedData.encryptedContentInfo.contentEncryptionAlgorithm.algorithm.value) + ") ");
  }

  /**
   * Unpad and flush decrypted data.
   */
  public void finish() {

    // Process any data left in the armor detector.
    byte[] endData = this.armorDetector.getRemaining();

    if (endData != null) {
      // Armor data held back during streaming must be parsed before the cipher is finished.
      update(endData, 0, endData.length);
    }

    // Flush out any pending data
    if (this.firstChunk && this.pemBuffer != null && this.pemBuffer.size() > 0) {
      // Input under 512 bytes never passed the Base64 detection threshold; clearing the buffer
      // first lets update detect and parse it now.
      byte[] tmp = this.pemBuffer.getBytes();
      this.pemBuffer = null;
      update(tmp, 0, tmp.length);
    }

    // Empty out pending buffer.
    if (this.bufferLength > 0) decryptBlock(this.buffer, 0, this.bufferLength);

    // Check that we received all the data from the parser.
    if (!this.parser.decoded) throw new CmsException(447, "No more data.");

    // Handle decryption padding.
    byte[] lastBlock = Constants.EMPTY_BYTES;
    try {
      // The held-back last block carries the padding; doFinal removes it.
      lastBlock = this.decryptor.doFinal(this.pending, 0, this.blockLength);
    } catch (Exception e) {
      // If there is a padding error, throw it, unless a fallback
      // key is used.
      if (!this.usedFallback) {
        // A padding error is swallowed only after a fallback key, leaving lastBlock empty.
        throw new CmsException(192,
            "Could not decode message.");
      }
     
    }

    // Save the newly decrypted block.
    this.contentSource.deliver(lastBlock, 0, lastBlock.length, true);
  }

  /**
   * Decrypt data.
   * @param data
   * @param offset
   * @param length
   */
  private void decryptBlock(byte[] data, int offset, int length) {

    // Clear the cipher buffer. It will contain encrypted data to be decrypted.
    this.cipherBuffer.clear();

    // Append the pending data block and the new data buffer.
    this.cipherBuffer.append(this.pending, 0, this.blockLength);
    // ByteSearch.append takes an end index, not a length, so offset + length is passed.
    this.cipherBuffer.append(data, offset, offset + length);

    // Hold back the last (possibly padded) block; it is decrypted
    // on the next call or on finish.
    this.blockLength = this.cipherBuffer.size() % this.decryptor.getBlockSize();
    // An exact multiple of the block size still holds back one full block, e.g. 32 bytes with
    // 16-byte blocks gives 16 pending, so doFinal always has the padded block.
    this.blockLength = (this.blockLength > 0 ?
                        this.blockLength : this.decryptor.getBlockSize());

    // Extract the last block, to be used on next update or finish.
    int offs = this.cipherBuffer.size() - this.blockLength;
    // Copied before update so the pending buffer can be refilled for the next call.
    System.arraycopy(this.cipherBuffer.getBytes(), offs, this.pending, 0, this.blockLength);

    // Process all blocks.
    byte[] tmp = new byte[offs];
    int len = 0;
    try {
      // Only whole blocks before the held-back one are decrypted; len can be less than offs.
      len = this.decryptor.update(this.cipherBuffer.getBytes(), 0, offs, tmp, 0);
    } catch (Exception e) {
      // This shouldn't occur!
      throw new CmsException(220, "Unknown crypto error: " + FileException.describe(e));
    }

    // Save the newly decrypted block.
    this.contentSource.deliver(tmp, 0, len, false);
  }

  /**
   * Check if two sequences of bytes are the same.
   * @param b1
   * @param b2
   * @return true if sequences are the same, otherwise false.
   */
  public static boolean bytesEqual(byte[] b1, byte[] b2) {
    // Test if sequences are equal.
    if (b1 == null && b2 == null) return true;
    // Two null arrays count as equal; a null and a non-null do not.
    if (b1 == null || b2 == null) return false;
    if (b1.length != b2.length) return false;
    for (int i = 0; i < b1.length; i++) {
      if (b1[i] != b2[i]) return false;
    }
    return true;
  }

  private static void logIfEnabled(TraceWriter writer,
                                   int level,
                                   String module,
                                   String message) {
    // Logs only when a writer exists, is enabled, and its level is at least the message level.
    if ((writer == null) || (writer.getLevel() < level) || !writer.isEnabled()) return;
    // The module name is passed last, after the message.
    writer.log(level, message, module);
  }
}
