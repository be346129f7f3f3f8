package DordeVik;

/**
 * A DSA key as unsigned big-endian numbers: the parameters p, q and g, the public y and, for a
 * private key, x.
 */
class DsaKeyData
{
  byte[] p;
  byte[] q;
  byte[] g;
  byte[] y;
  byte[] x;
}
