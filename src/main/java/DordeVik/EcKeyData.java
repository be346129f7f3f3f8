package DordeVik;

import java.util.Arrays;

/**
 * An elliptic curve key: the curve (0 P-256, 1 P-384, 2 P-521, 3 Ed25519, 4 Ed448), the public
 * key (the uncompressed point 04 || X || Y on the NIST curves, the raw key on the Edwards ones)
 * and the private key (the scalar, or the raw Edwards key; null for a public key).
 */
public class EcKeyData {
  public int curve;
  public byte[] publicKey;
  public byte[] privateKey;

  public boolean isEdwards() {
    return curve == 3 || curve == 4;
  }

  /**
   * The length in bytes of one coordinate, and of each half of a signature.
   */
  public int componentLength() {
    switch (curve) {
    case 0: return 32;
    case 1: return 48;
    case 2: return 66;
    case 3: return 32;
    default: return 57;
    }
  }

  /**
   * The public point, uncompressed or compressed (02 or 03 || X).
   */
  public byte[] encodePoint(boolean compressed) {
    if (!compressed || isEdwards())
      return publicKey.clone();
    byte[] point = Arrays.copyOf(publicKey, 1 + componentLength());
    point[0] = (byte) (2 + (publicKey[publicKey.length - 1] & 1));
    return point;
  }

  /**
   * The unsigned value in exactly length bytes: leading zeros are added or dropped.
   */
  public static byte[] padTo(byte[] value, int length) {
    int start = 0;
    while (value.length - start > length && value[start] == 0)
      start++;
    byte[] padded = new byte[length];
    int count = value.length - start;
    System.arraycopy(value, start, padded, length - count, count);
    return padded;
  }
}
