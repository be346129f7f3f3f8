package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Random;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

class CipherTest {
  static final BouncyCastleProvider BC = new BouncyCastleProvider();
  /** Name for CryptoAlgorithm.create, then for the reference Cipher. */
  static final String[][] BLOCK_CIPHERS = { { "AES", "AES" }, { "DES", "DES" }, { "3DES", "DESede" },
      { "CAST5", "CAST5" }, { "BLOWFISH", "Blowfish" }, { "TWOFISH", "Twofish" }, { "IDEA", "IDEA" } };
  /** Mode code, feedback size in bits (0: the block), name of the reference mode. */
  static final Object[][] MODES = { { 2, 0, "ECB" }, { 1, 0, "CBC" }, { 3, 0, "OFB" }, { 3, 8, "OFB8" },
      { 4, 0, "CFB" }, { 4, 8, "CFB8" }, { 5, 0, "CTS" } };

  /**
   * The JDK's cipher where it has the algorithm; Bouncy Castle's for CAST5, Twofish and IDEA.
   */
  static Cipher reference(String transformation, int mode, byte[] key, byte[] iv) throws Exception {
    Cipher cipher;
    try {
      cipher = Cipher.getInstance(transformation);
    } catch (NoSuchAlgorithmException e) {
      cipher = Cipher.getInstance(transformation, BC);
    }
    SecretKeySpec keySpec = new SecretKeySpec(key, transformation.split("/")[0]);
    if (transformation.contains("ECB") || iv == null)
      cipher.init(mode, keySpec);
    else
      cipher.init(mode, keySpec, new IvParameterSpec(iv));
    return cipher;
  }

  /**
   * Every block cipher in every mode with every padding: the reference cipher decrypts the
   * ciphertext to the plaintext and its padding (padding codes None 1, PKCS7 2, Zeros 3, ANSIX923
   * 4, ISO10126 5), and the algorithm's own decryptor gives the plaintext back.
   */
  @Test
  void blockCiphersMatchTheReferenceInEveryModeAndPadding() throws Exception {
    Random random = new Random(3);
    for (String[] names : BLOCK_CIPHERS) {
      for (Object[] mode : MODES) {
        int feedbackBits = (Integer)mode[1];
        if (names[0].equals("IDEA") && feedbackBits == 8)
          continue;
        boolean padded = (Integer)mode[0] <= 2;
        for (int padding = padded ? 1 : 2; padding <= (padded ? 5 : 2); padding++) {
          CipherSpecBase algorithm = (CipherSpecBase)CryptoAlgorithm.create(names[0]);
          int blockBytes = algorithm.getBlockSize() / 8;
          algorithm.setMode((Integer)mode[0]);
          algorithm.paddingMode = padding;
          algorithm.generateKey();
          algorithm.generateIv();
          if (feedbackBits != 0)
            algorithm.setFeedbackSize(feedbackBits);
          byte[] plain = new byte[padding == 1 ? 4 * blockBytes : 3 * blockBytes + 5];
          random.nextBytes(plain);
          String what = names[0] + " " + mode[2] + " padding " + padding;

          byte[] encrypted = algorithm.createEncryptor().transformFinal(plain, 0, plain.length);
          byte[] iv = (Integer)mode[0] == 2 ? null : algorithm.getIv();
          byte[] opened = reference(names[1] + "/" + mode[2] + "/NoPadding", Cipher.DECRYPT_MODE, algorithm.getKey(), iv).doFinal(encrypted);
          assertArrayEquals(plain, Arrays.copyOf(opened, plain.length), what);
          if (padded && padding > 1) {
            int padLength = blockBytes - plain.length % blockBytes;
            assertEquals(plain.length + padLength, opened.length, what);
            assertEquals(padding == 3 ? 0 : padLength, opened[opened.length - 1], what);
            for (int i = plain.length; i < opened.length - 1 && padding != 5; i++)
              assertEquals(padding == 2 ? padLength : 0, opened[i], what);
          }
          byte[] decrypted = algorithm.createDecryptor().transformFinal(encrypted, 0, encrypted.length);
          assertArrayEquals(padding == 3 ? opened : plain, decrypted, what);
        }
      }
    }
  }

  @Test
  void rc4MatchesTheJdk() throws Exception {
    CryptoAlgorithm rc4 = CryptoAlgorithm.create("RC4");
    byte[] plain = new byte[100];
    new Random(4).nextBytes(plain);
    byte[] encrypted = rc4.createEncryptor().transformFinal(plain, 0, plain.length);
    assertArrayEquals(reference("ARCFOUR", Cipher.ENCRYPT_MODE, rc4.getKey(), null).doFinal(plain), encrypted);
    assertArrayEquals(plain, rc4.createDecryptor().transformFinal(encrypted, 0, encrypted.length));
  }

  @Test
  void sizesAndNamesAreChecked() throws Exception {
    CryptoAlgorithm aes = CryptoAlgorithm.create("AES");
    assertThrows(CryptoException2.class, () -> aes.setKey(new byte[20]));
    aes.setKey(new byte[24]);
    assertEquals(192, aes.getKeySize());
    assertThrows(CryptoException2.class, () -> CryptoAlgorithm.create("CAST5").setKey(new byte[4]));
    assertThrows(CryptoException2.class, () -> CryptoAlgorithm.create("Rijndael"));
    CryptoAlgorithm fallback = CryptoAlgorithm.createDefault();
    byte[] sealed = fallback.createEncryptor().transformFinal(new byte[16], 0, 16);
    assertArrayEquals(new byte[16], fallback.createDecryptor().transformFinal(sealed, 0, sealed.length));
    CipherSpecBase des = (CipherSpecBase)CryptoAlgorithm.create("DES");
    des.paddingMode = 1;
    assertThrows(Exception.class, () -> des.createEncryptor().transformFinal(new byte[9], 0, 9));
    des.paddingMode = 2;
    des.setMode(5);
    assertThrows(Exception.class, () -> des.createEncryptor().transformFinal(new byte[8], 0, 8));
    des.setMode(1);
    byte[] encrypted = des.createEncryptor().transformFinal(new byte[8], 0, 8);
    des.setKey(new byte[8]);
    assertThrows(CryptoException.class, () -> des.createDecryptor().transformFinal(encrypted, 0, encrypted.length));
  }
}
