package DordeVik;

import java.security.PublicKey;
import java.util.Arrays;

/**
 * An Ed25519 public key as its raw 32 bytes.
 */
public class EdPublicKeyData implements PublicKey {
  final byte[] key;

  public EdPublicKeyData(byte[] key) {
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

  @Override
  public boolean equals(Object other) {
    return other instanceof EdPublicKeyData && Arrays.equals(key, ((EdPublicKeyData) other).key);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(key);
  }
}
