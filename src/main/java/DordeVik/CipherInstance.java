package DordeVik;

/**
 * A cipher that CryptoFactory gives by name: its algorithm, the key and the direction (opMode 1
 * encrypts, 2 decrypts) that init makes a transform for.
 */
class CipherInstance
{
  final CipherSpecBase algorithm;
  int opMode = 1;
  byte[] key;

  CipherInstance(CipherSpecBase algorithm)
  {
    this.algorithm = algorithm;
  }

  /**
   * A transform in the cipher's direction with this key and IV (null where the mode takes none).
   */
  public StreamCipher init(byte[] key, byte[] iv) throws CryptoException
  {
    this.key = key;
    return opMode == 2 ? algorithm.createDecryptor(key, iv) : algorithm.createEncryptor(key, iv);
  }

  /**
   * An encrypting transform with the key given to CryptoFactory.init and no IV.
   */
  public StreamCipher encryptor() throws CryptoException
  {
    return algorithm.createEncryptor(key, null);
  }

  public StreamCipher decryptor() throws CryptoException
  {
    return algorithm.createDecryptor(key, null);
  }
}
