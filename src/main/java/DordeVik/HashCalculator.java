package DordeVik;

/**
 * Another name for Md5Digest, for hashing a file piece by piece.
 */
class HashCalculator extends Md5Digest {
  HashCalculator(String algorithm) throws CryptoException2 {
    super(algorithm);
  }
}
