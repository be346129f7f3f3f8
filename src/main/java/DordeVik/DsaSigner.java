/*
 * Signs and verifies data with DSA. It either hashes the input and signs the hash or, when useFips
 * is set, streams the input through the engine's SignatureEngine. Input comes from a caller
 * stream, a file path or a byte buffer, opened by openInput and closed by closeInput when this
 * object owns it; setting an input clears any preset hash, and setting a hash clears all inputs.
 * Signing keys come from keyData or keyCertificate and verifying keys from signerKeyData or
 * signerCertificate, while progress and errors go to an optional ProgressListener.
 */
package DordeVik;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DsaSigner extends Constants {
  private DsaEngine signer;
  private KeyData keyData = new KeyData();
  private KeyData signerKeyData = new KeyData();
  private TextBuffer signatureData = new TextBuffer();
  private TextBuffer hashData = new TextBuffer();
  private int hashAlgorithm;
  private boolean base64Encoded;
  private Context keyCertificate = null;
  private Context signerCertificate = null;
  private ProgressListener progressListener = null;
  protected InputStream inputStream = null;
  protected TextBuffer inputFile = new TextBuffer();
  protected ByteStore inputBuffer = new ByteStore();
  /**
   * The estimated input size from available(), or -1 when that call fails; it is used only for
   * percentages.
   */
  private long totalBytes;
  private long processedBytes;
  private int keySize;
  private int hashSignatureFormat;
  
  /**
   * Tells closeInput whether to close the current stream. It is true for streams opened here, and
   * for a caller's stream only when closeStreamAfterProcessing is set.
   */
  private boolean ownsInputStream = false;
  private boolean closeStreamAfterProcessing;

  /**
   * A listener that is not a ProgressListener is ignored, so progress and error reports then have
   * no receiver.
   */
  public DsaSigner(Object listener, Object owner) {
    super(owner);
    
    if (listener instanceof ProgressListener) {  
      progressListener = (ProgressListener)listener;
    }

    keySize = 1024;
    hashSignatureFormat = 0;
    closeStreamAfterProcessing = true;

    // The engine must exist before clearState runs, because clearState resets it.
    signer = new DsaEngine(CryptoHelper.getAlgorithm("dsa"), keySize);

    clearState();
  }

	public byte[] getHashValue() {
		return hashData.toByteArray();
	}

	/**
	 * Dropping all inputs makes prepareHash use this hash as given instead of computing one.
	 */
	public void setHashValue(byte[] hash) {
    inputStream = null;
    inputBuffer.clear();
    inputFile.clear();
		hashData.set(hash);
	}

	public byte[] getSignatureValue() {
		return signatureData.toByteArray();
	}

	public void setSignatureValue(byte[] signature) {
		signatureData.set(signature);
	}

	public int getHashAlgorithm() {
		return hashAlgorithm;
	}

	public void setHashAlgorithm(int hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	public byte[] getInputBuffer() {
		return inputBuffer.toByteArray();
	}

	/**
	 * Clearing the hash makes the next sign or verify hash this buffer.
	 */
	public void setInputBuffer(byte[] buffer) {
		hashData.clear();
		inputBuffer.set(buffer);
	}

	public String getInputFilePath() {
		return inputFile.getText();
	}

	public void setInputFilePath(String path) {
		hashData.clear();
		inputFile.set(path);
	}

	public boolean isBase64Encoded() {
		return base64Encoded;
	}

	public void setBase64Encoded(boolean value) {
		base64Encoded = value;
	}

  public KeyData getKeyData() {
    return keyData;
  }

  public void setKeyData(KeyData value) {
    keyData = value;
  }

  public KeyData getSignerKeyData() {
    return signerKeyData;
  }

  public void setSignerKeyData(KeyData value) {
    signerKeyData = value;
  }

	public void setKeyCertificate(Context keyCertificate) {
		this.keyCertificate = keyCertificate;
	}

	public Context getKeyCertificate() {
		return keyCertificate;
	}

	public void setSignerCertificate(Context signerCertificate) {
		this.signerCertificate = signerCertificate;
	}

	public Context getSignerCertificate() {
		return signerCertificate;
	}

	/**
	 * Each handled name answers a query with its current value as text and otherwise stores the
	 * new value; any other name goes to the superclass.
	 */
	@Override
	protected String configure(PropertyReader prop) throws FileException {
    if (prop.is("ExchangeAlgorithm")) {
      if (prop.isQuery())
        return "";
    }
    else if (prop.is("KeySize")) {
      if (prop.isQuery())
        return "" + keySize;

      keySize = prop.getInt();
    }
    else if (prop.is("SignatureAlgorithm")) {
      if (prop.isQuery())
        return "http://www.w3.org/2000/09/xmldsig#dsa-sha1";
    }
    else if (prop.is("CloseInputStreamAfterProcessing")) {
      if (prop.isQuery()) {
        return "" + closeStreamAfterProcessing;
      }
      
      closeStreamAfterProcessing = prop.getBoolean();
    }
    else if (prop.is("KeyFormat")) {
      if (prop.isQuery())
        return "" + keyData.getFormat();

      keyData.setFormat(prop.getInt());
      // The same format is applied to both the signing and the verifying key data.
      signerKeyData.setFormat(prop.getInt());
    }
    else if (prop.is("UseFIPSCompliantAPI")) {
      if (prop.isQuery())
        return super.configure(prop);
        
      // The engine is rebuilt only when the flag actually changes; keys are loaded into it again
      // from keyData or signerKeyData on the next operation.
      if (useFips != prop.getBoolean()) {
        super.configure(prop);
        signer = new DsaEngine(CryptoHelper.getAlgorithm("dsa"), keySize);
      }
    }
    else if (prop.is("HashSignatureFormat")) {
      if (prop.isQuery())
        return "" + hashSignatureFormat;

      hashSignatureFormat = prop.getInt();
    }
    else
      return super.configure(prop);

    return "";
  }
  
	/**
	 * The new key pair is stored in keyData, so a later sign uses it instead of any certificate.
	 */
	public void generateKey() {
    try {
      setKeySize(keySize);
  		signer.reset();
  		DsaKeyData key = signer.generateKeyPair(true, false);
  		keyData.setKey(key);
    }
    catch (CryptoException ex) {
      throw new FileException(ex);
    }
	}

	public void reset() {
		clearState();
	}

	/**
	 * With useFips the input is streamed through the signature engine. Otherwise a hash is
	 * prepared first and then signed, so a preset HashValue only counts on that second path.
	 */
	public void sign() {
    if (useFips)
	    performOperation(true);
	  else {
  		prepareHash();
  		signHash();
    }
	}

	public boolean verify() {
    if (useFips)
	    return performOperation(false);
	  else {
  		prepareHash();
  		return verifyHash();
    }
	}
	
  public void setInputStream(InputStream value) {
    hashData.clear();
    inputStream = value;
  }
  
	/**
	 * The input is closed before the stream reference is dropped, so an owned stream is not left
	 * open by a reset.
	 */
	protected void clearState() throws FileException {
		signer.reset();
		keyData.clear();
		signerKeyData.clear();
		hashData.clear();
    signatureData.clear();
		inputBuffer.clear();
		inputFile.clear();
    closeInput();
    inputStream = null;
		hashAlgorithm = 2;
	  totalBytes = 0;
    processedBytes = 0;
		base64Encoded = false;
	}

  /**
   * Key data takes precedence: the certificate's public key is used only when keyData is empty.
   * Afterwards keySize is refreshed from the engine, so it reflects the loaded key rather than the
   * configured value.
   */
  private void loadSigningKey() {
    boolean haveCertificate = (keyCertificate != null);

    // if no certificate and no key data than we have a problem
    if (keyData.isEmpty() && !haveCertificate)
      throw new FileException(102, "No Key specified.");

    DsaKeyData key = new DsaKeyData();
    
    if (haveCertificate && keyData.isEmpty()) {
      key = loadCertificateKey(keyCertificate);
    }
    else
      keyData.copyTo(key);

    try {
      signer.setKey(key);
    } 
    catch (CryptoException ex) {
      throw new FileException(ex);
    }
        
    keySize = signer.getKeySize();
  }

  /**
   * Works like loadSigningKey for verification, using signerKeyData or signerCertificate.
   */
  private void loadVerifyKey() {
    boolean haveCertificate = (signerCertificate != null);

    // if no certificate and no key data than we have a problem
    if (signerKeyData.isEmpty() && !haveCertificate)
      throw new FileException(102, "No SignerKey specified.");

    DsaKeyData key = new DsaKeyData();

    if (haveCertificate && signerKeyData.isEmpty()) {
      key = loadCertificateKey(signerCertificate);
    }
    else
      signerKeyData.copyTo(key);

    try {
      signer.setKey(key);
    } 
    catch (CryptoException ex) {
      throw new FileException(ex);
    }
    
    keySize = signer.getKeySize();
  }  
  
	/**
	 * When any input is set, the hash is recomputed from it and, if base64Encoded, stored as
	 * base64 text, which signHash and verifyHash decode again. With no input, a hash must already
	 * be present or error 113 is raised.
	 */
	private void prepareHash() {
		boolean haveInput = (inputFile.length() > 0) || (inputBuffer.length() > 0) || (inputStream != null);

		if (!haveInput) {
			if (hashData.length() <= 0)
				throw new FileException(113, "Input data or HashValue must be specified.");
		}
		else {
			computeHash(hashData);
			if (base64Encoded) {
				TextBuffer value = new TextBuffer();
				CryptoHelper.encodeBase64(hashData.toByteArray(), hashData.length(), value);
				hashData.set(value.toByteArray(), value.length());
			}
		}
	}

	/**
	 * Streams the whole input through the SignatureEngine in 256 KiB reads. When signing it stores
	 * the signature, as base64 text if requested, and always returns false. When verifying it
	 * returns the engine's verdict on the stored signature, decoding it from base64 first if
	 * needed.
	 */
	private boolean performOperation(boolean sign) {
		SignatureEngine enc = (SignatureEngine)signer.getSignatureEngine();
		String hash = CryptoHelper.getHashName(hashAlgorithm);
		byte[] inbuf = new byte[262144];
    
    if (sign) {
      // If we are signing we need to make sure we have a key and have a signature buffer prepared
      // We won't be verifying a signature.
  		loadSigningKey();
      signatureData.clear();
    }
    else {
      // If we are verifying we need to make sure we have a key and a signature initialized to verify against 
      // We won't be generating a signature.
      loadVerifyKey();
      if (signatureData.length() <= 0)
        throw new FileException(124, "Signature must be specified.");      
    }

    boolean haveFile = inputFile.length() > 0;
    boolean haveBuffer = inputBuffer.length() > 0;
    boolean haveStream = (inputStream != null);

    if (!haveFile && !haveBuffer && !haveStream)
      throw new FileException(113, "Input data must be specified.");

    // openInput prefers the caller's stream, then the file, then the buffer.
    openInput();

		try {
			enc.initialize(hash, sign, false, -1);

			int len;

			// Reading stops at the first read that returns 0 or less.
			do {
				len = inputStream.read(inbuf);
	
				if (len > 0)
					enc.update(inbuf, 0, len);
			} while (len > 0);

			if (sign) {
        if (base64Encoded) {
          signatureData.set(ByteArrays.encodeBase64(enc.sign()));
  				return false;
        }
        else {
  				signatureData.set(enc.sign());
  				return false;
        }
			}
			else if (base64Encoded)
  			return enc.verify(ByteArrays.decodeBase64(signatureData.getText()));
			else
        return enc.verify(signatureData.toByteArray());
		}
		catch (CryptoException e) {
			throw new FileException(e);
		}
    catch (IOException e) {
      throw new FileException(104, "An I/O exception has occurred: " + FileException.messageOf(e));
    }
    finally {
      // This runs on success and on failure, so an owned stream is closed even when the engine
      // throws.
      closeInput();
    }
	}

	/**
	 * Leading zero bytes of the exported key are skipped to get its effective length. A shorter
	 * hash fails with error 106, and a longer one is cut with slice(0, keyLen). Example: 21 key
	 * bytes with one leading zero give keyLen 20, so a 32-byte hash is cut to 20 bytes, while a
	 * 16-byte hash fails with the message asking for a 160 bit or larger hash.
	 */
	private void checkHashSize(TextBuffer hash, int hashLen) {
		// compares the hash length with the length of the key, ignoring leading zero bytes
		KeyData keyData = new KeyData();
		try {
			keyData.setKey(signer.exportKey(false));
		}
		catch (CryptoException ex) { throw new FileException(ex); }

		byte[] key = keyData.getKeyBytes();
		int keyLen = key.length;
		int keyOffset = 0;

		for (; keyLen > 0 && key[keyOffset] == 0; keyLen--, keyOffset++);

		if (keyLen > hashLen) {
			TextBuffer error = new TextBuffer();
			error.set("Incorrect hash size for DSA.  Requires a ");
			error.append(keyLen * 8);
			error.append(" bit or larger hash.");
			throw new FileException(106, error.getText());
		}

		else if (keyLen < hashLen)
			hash.slice(0, keyLen);
	}

	private void setKeySize(int value) {
	  signer.setKeySize(value);
	}

	/**
	 * Any failure here is reported as error 121, including a public key that is not DSA key data.
	 */
	private DsaKeyData loadCertificateKey(Context certificate) {
    try {
			DsaKeyData keyData = (DsaKeyData)CertificateUtil.getPublicKey(certificate);
      CryptoFactory.checkKey(keyData);
			return keyData;
		}
		catch (Exception e) {
      throw new FileException(121, "The specified certificate is not suitable for this operation.");
		}
	}
	
  /**
   * Resets the progress counters before each pass. totalBytes comes from available(), which may be
   * only an estimate; if it throws, -1 turns percentages off.
   */
  private void openInput() {
    processedBytes = 0;
    totalBytes = 0;
    ownsInputStream = false;

    if (inputStream == null) {
      ownsInputStream = true;
  	  if (inputFile.length() > 0) {
        try {
          inputStream = new FileInputStream(inputFile.getText());
        }
        catch (FileNotFoundException ex) {
          throw new FileException(305, "An I/O exception has occurred: " + FileException.messageOf(ex));
        }
      }
      else
        inputStream = new ByteArrayInputStream(inputBuffer.toByteArray());
    }
    else
      ownsInputStream = closeStreamAfterProcessing;
      
    try {
      totalBytes = inputStream.available();
    }
    catch (Exception ex) {
      totalBytes = -1;
    }
  }

  /**
   * Only an owned stream is closed and forgotten, so a caller's stream that is not owned stays
   * referenced and open. A failure to close surfaces as error 304.
   */
  private void closeInput() {
    try {
      if (ownsInputStream && inputStream != null) {
        inputStream.close();
        inputStream = null;      
      }
    }
    catch (IOException ex) {
      throw new FileException(304, "Error writing data.");
    }
  }
  
  /**
   * Feeds the input to the digest in 256 KiB chunks and reports progress after each read. A final
   * zero-length call with the finish flag set then writes the result into hashValue.
   */
  private void computeHash(TextBuffer hashValue) {
		String hashName = CryptoHelper.getHashName(hashAlgorithm);
		byte[] buffer = new byte[262144];
    int bytesRead = 0;

    openInput();

		try {
			Md5Digest hash = CryptoFactory.createHash(hashName);
			do {
        bytesRead = inputStream.read(buffer);
				if (bytesRead > 0) 
				  CryptoHelper.updateHash(hash, buffer, bytesRead, false, hashValue);
				// This is also called for the final read of 0 or -1, which updateProgress ignores.
				updateProgress(bytesRead);
			} while (bytesRead > 0);
			CryptoHelper.updateHash(hash, emptyBuffer, 0, true, hashValue);
		}
		catch (IOException ex) {
			throw new FileException(104, "An I/O exception has occurred: " + FileException.messageOf(ex));
		}
		catch (CryptoException ex) {
			throw new FileException(106, FileException.messageOf(ex));
		}
    finally {
      closeInput();
    }
	}
	
	/**
	 * The hash is decoded from base64 when needed, then checked against the loaded key by
	 * checkHashSize, which trims or rejects it, and then signed. In base64 mode the signature is
	 * encoded again.
	 */
	private void signHash() {
		String hashName = CryptoHelper.getHashName(hashAlgorithm);
		TextBuffer tmpHash = new TextBuffer();

		// The key has to be loaded before checkHashSize, which exports it from the engine.
		loadSigningKey();

		if (base64Encoded)
			CryptoHelper.decodeBase64(hashData.getText(), tmpHash);
		else
			tmpHash.set(hashData.toByteArray(), hashData.length());

    signatureData.clear();

		checkHashSize(tmpHash, tmpHash.length());

		try {
			if (base64Encoded) {
				TextBuffer tmp = new TextBuffer();
        tmp.set(signer.signHash(tmpHash.toByteArray(), hashName, hashSignatureFormat));
			  CryptoHelper.encodeBase64(tmp.toByteArray(), tmp.length(), signatureData);
			}
			else
			  signatureData.set(signer.signHash(tmpHash.toByteArray(), hashName, hashSignatureFormat));
		}
		catch (CryptoException ex) {
			throw new FileException(ex);
		}
	}

	/**
	 * Decodes the hash and signature as signHash does and checks the hash size, then lets the
	 * engine compare them.
	 */
	private boolean verifyHash() {
		String hashName = CryptoHelper.getHashName(hashAlgorithm);
		TextBuffer tmpHash = new TextBuffer();
		TextBuffer tmpSig = new TextBuffer();

		loadVerifyKey();

		if (signatureData.length() <= 0)
			throw new FileException(124, "HashSignature must be specified.");

		if (base64Encoded) {
			CryptoHelper.decodeBase64(hashData.getText(), tmpHash);
			CryptoHelper.decodeBase64(signatureData.getText(), tmpSig);
		}
		else {
			tmpHash.set(hashData.toByteArray(), hashData.length());
			tmpSig.set(signatureData.toByteArray(), signatureData.length());
		}

		checkHashSize(tmpHash, tmpHash.length());

		try {
		  return signer.verifyHash(tmpHash.toByteArray(), hashName, tmpSig.toByteArray());
		}
		catch (CryptoException ex) {
			throw new FileException(ex);
		}
	}
	
  /**
   * Adds up processed bytes and gives a percentage only when the total is known. Example: with
   * totalBytes 1000, 250 bytes give 25, and a total of 0 or -1 gives -1. The value is capped at
   * 100 because the total from available() can be lower than the bytes actually read.
   */
  public void updateProgress(long bytesProcessed) {
    if (bytesProcessed <= 0)
      return;

    processedBytes += bytesProcessed;

    int completion = -1;

    if (totalBytes > 0) {
      completion = (int)(100 * processedBytes / totalBytes);
    
      if (completion > 100)
        completion = 100;
    }
    
    reportProgress(processedBytes, completion);
  }

  @Override
  public void reportError(int errorCode, String errorMessage) {
    if (progressListener != null) {
      progressListener.onError(errorCode, errorMessage);
    }
  }

  public void reportProgress(long bytesProcessed, int percentComplete) {
    if (progressListener != null) {
      progressListener.onProgress(bytesProcessed, percentComplete);
    }
  }
}
