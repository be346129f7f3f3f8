package DordeVik;

import java.security.PrivateKey;

/**
 * An Ed25519 private key as its raw 32 bytes (the seed).
 */
public class EdPrivateKeyData implements PrivateKey {
  final byte[] key;

  public EdPrivateKeyData(byte[] key) {
    this.key = key.clone();
  }

  public String getAlgorithm() {
    return "Ed25519";
  }

  public String getFormat() {
    return "RAW";
  }

  public byte[] getEncoded() {
    return key.clone();
  }
}
