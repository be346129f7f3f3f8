package DordeVik;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.XECPublicKey;

/**
 * One side of an ECDH or X25519 key agreement: the curve (0 P-256, 1 P-384, 2 P-521, 5 X25519)
 * and its public value, as the encoded point on the NIST curves or as the 32 raw bytes of X25519
 * (publicBytes). CryptoFactory makes our own side with its key pair, or reads the peer's.
 */
class KexParams extends CryptoCommand {
  int curve;
  byte[] publicBytes;
  KeyPair keyPair;
  private byte[] encodedPoint;

  /**
   * Takes the peer's uncompressed point 04 || X || Y.
   */
  void setEncodedPoint(byte[] point) {
    encodedPoint = point.clone();
  }

  /**
   * The public point, uncompressed (04 || X || Y); the compressed form is not used by SSH.
   */
  byte[] getEncodedPoint(boolean compressed) {
    return encodedPoint.clone();
  }

  /**
   * Fills the public value from the key pair.
   */
  void setKeyPair(KeyPair pair) {
    keyPair = pair;
    if (curve == 5) {
      byte[] u = ((XECPublicKey) pair.getPublic()).getU().toByteArray();
      publicBytes = new byte[32];
      for (int i = 0; i < 32 && i < u.length; i++)
        publicBytes[i] = u[u.length - 1 - i];
    } else {
      ECPublicKey key = (ECPublicKey) pair.getPublic();
      int size = (key.getParams().getCurve().getField().getFieldSize() + 7) / 8;
      byte[] point = new byte[1 + 2 * size];
      point[0] = 4;
      System.arraycopy(EcKeyData.padTo(key.getW().getAffineX().toByteArray(), size), 0, point, 1, size);
      System.arraycopy(EcKeyData.padTo(key.getW().getAffineY().toByteArray(), size), 0, point, 1 + size, size);
      encodedPoint = point;
    }
  }

  /**
   * The X25519 u-coordinate of publicBytes (little-endian, top bit cleared).
   */
  BigInteger uCoordinate() {
    byte[] big = new byte[32];
    for (int i = 0; i < 32; i++)
      big[i] = publicBytes[31 - i];
    big[0] &= 0x7F;
    return new BigInteger(1, big);
  }
}
