package DordeVik;

/**
 * Names of the algorithm OIDs that CMS messages use, with the key length of each content cipher.
 */
class AlgorithmNames
{
  // OID, name, key bits of a content cipher (-1 for the others)
  private static final Object[][] ALGORITHMS = {
    { "1.2.840.113549.1.1.1", "RSA", -1 },
    { "1.2.840.113549.1.1.7", "RSAES-OAEP", -1 },
    { "1.2.840.113549.3.7", "3DES", 192 },
    { "1.3.14.3.2.7", "DES", 64 },
    { "1.2.840.113549.3.2", "RC2", 128 },
    { "1.2.840.113549.3.4", "RC4", 128 },
    { "2.16.840.1.101.3.4.1.2", "AES128", 128 },
    { "2.16.840.1.101.3.4.1.22", "AES192", 192 },
    { "2.16.840.1.101.3.4.1.42", "AES256", 256 },
    { "1.3.14.3.2.26", "SHA-1", -1 },
    { "2.16.840.1.101.3.4.2.1", "SHA-256", -1 },
    { "2.16.840.1.101.3.4.2.2", "SHA-384", -1 },
    { "2.16.840.1.101.3.4.2.3", "SHA-512", -1 },
    { "2.16.840.1.101.3.4.2.4", "SHA-224", -1 },
    { "1.2.840.113549.2.5", "MD5", -1 },
  };

  private static Object[] find(String oid)
  {
    for (int i = 0; i < ALGORITHMS.length; i++)
      if (ALGORITHMS[i][0].equals(oid))
        return ALGORITHMS[i];
    return null;
  }

  /**
   * The name of an algorithm, or the OID itself when it is not known.
   */
  public static String keyAlgorithmName(String oid)
  {
    Object[] algorithm = find(oid);
    return algorithm == null ? oid : (String)algorithm[1];
  }

  /**
   * The JDK name of a digest algorithm, such as "SHA-256".
   */
  public static String hashName(String oid)
  {
    return keyAlgorithmName(oid);
  }

  /**
   * The key length in bits of a content cipher, or -1 when it is not known.
   */
  public static int keyLength(String oid)
  {
    Object[] algorithm = find(oid);
    return algorithm == null ? -1 : (Integer)algorithm[2];
  }
}
