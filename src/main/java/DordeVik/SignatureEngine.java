package DordeVik;

import java.security.GeneralSecurityException;
import java.security.Signature;

/**
 * Hashes and signs, or hashes and verifies, in one pass on the JDK's engine (such as
 * "SHA256withDSA"), with the key a DsaEngine holds. Signatures are DER.
 */
class SignatureEngine {
  private final DsaEngine owner;
  private Signature signature;

  SignatureEngine(DsaEngine owner) {
    this.owner = owner;
  }

  /**
   * Starts a pass with the digest of the given name, for signing or for verifying; the last two
   * arguments choose options that DSA does not have.
   */
  void initialize(String hashName, boolean sign, boolean option, int count) throws CryptoException {
    try {
      signature = Signature.getInstance(hashName + "withDSA");
      if (sign)
        signature.initSign(CryptoFactory.privateKey(owner.getKey()));
      else
        signature.initVerify(CryptoFactory.publicKey(owner.getKey()));
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(106, "Cannot start " + hashName + " with DSA: " + ex.getMessage());
    }
  }

  void update(byte[] data, int offset, int length) throws CryptoException {
    try {
      signature.update(data, offset, length);
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(106, ex.getMessage());
    }
  }

  byte[] sign() throws CryptoException {
    try {
      return signature.sign();
    } catch (GeneralSecurityException ex) {
      throw new CryptoException(106, ex.getMessage());
    }
  }

  boolean verify(byte[] signatureBytes) throws CryptoException {
    try {
      return signature.verify(signatureBytes);
    } catch (GeneralSecurityException ex) {
      return false;
    }
  }
}
