package DordeVik;

/**
 * A DSA key as the unsigned big-endian bytes of its numbers: the prime p, the subprime q, the
 * base g, the public value y and the private value x (null for a public key).
 */
public class DsaKeyData {
  public byte[] p;
  public byte[] q;
  public byte[] g;
  public byte[] y;
  public byte[] x;
}
