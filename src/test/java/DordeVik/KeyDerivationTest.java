package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import org.junit.jupiter.api.Test;

class KeyDerivationTest {
  static final HexFormat HEX = HexFormat.of();

  static byte[] labelAndSeed(String seed) {
    byte[] label = "test label".getBytes(StandardCharsets.US_ASCII);
    byte[] s = HEX.parseHex(seed);
    byte[] all = Arrays.copyOf(label, label.length + s.length);
    System.arraycopy(s, 0, all, label.length, s.length);
    return all;
  }

  /**
   * The TLS 1.2 PRF test vectors published on the IETF TLS list (SHA-256 and SHA-384).
   */
  @Test
  void tls12PrfMatchesPublishedVectors() throws Exception {
    assertArrayEquals(HEX.parseHex("e3f229ba727be17b8d122620557cd453c2aab21d07c3d495329b52d4e61edb5a"
        + "6b301791e90d35c9c9a46b4e14baf9af0fa022f7077def17abfd3797c0564bab4fbc91666e9def9b97fce34f79"
        + "6789baa48082d122ee42c5a72e5a5110fff70187347b66"),
        KeyDerivation.deriveKeyWithArcFour(HEX.parseHex("9bbe436ba940f017b17652849a71db35"),
            labelAndSeed("a0ba9f936cda311827a6f796ffd5198c"), 100));
    assertArrayEquals(HEX.parseHex("7b0c18e9ced410ed1804f2cfa34a336a1c14dffb4900bb5fd7942107e81c83cd"
        + "e9ca0faa60be9fe34f82b1233c9146a0e534cb400fed2700884f9dc236f80edd8bfa961144c9e8d792eca722a7"
        + "b32fc3d416d473ebc2c5fd4abfdad05d9184259b5bf8cd4d90fa0d31e2dec479e4f1a26066f2eea9a69236a3e5"
        + "2655c9e9aee691c8f3a26854308d5eaa3be85e0990703d73e56f"),
        KeyDerivation.deriveKeyWithAltCipher(HEX.parseHex("b80b733d6ceefcdc71566ea48e5567df"),
            labelAndSeed("cd665cf6a8447dd6ff8b27555edb7465"), 148));
  }

  /**
   * The TLS 1.0 PRF with a secret of odd length, whose halves share a byte, and the SSL 3.0 key
   * block; the expected bytes come from Python's hmac and hashlib.
   */
  @Test
  void tls10PrfAndSsl3KeyBlock() throws Exception {
    assertArrayEquals(HEX.parseHex("d15d261f27f994096fbb4709ff20d231799dce32219baafb6883af51983e132f9c83dfee54eba38e"),
        KeyDerivation.deriveKeyXorHalves(HEX.parseHex("9bbe436ba940f017b17652849a71db35aa"),
            labelAndSeed("a0ba9f936cda311827a6f796ffd5198c"), 40));
    byte[] master = new byte[48];
    byte[] randoms = new byte[64];
    for (int i = 0; i < 64; i++) {
      randoms[i] = (byte)(100 + i);
      if (i < 48)
        master[i] = (byte)i;
    }
    assertArrayEquals(HEX.parseHex("1d951449ec9a55924fd25a084453fa6ca42dda4dd43958a820699ee5b6cc833f3dd559abf64d2a61"),
        KeyDerivation.deriveKeyPkcs12(master, randoms, 40));
  }

  /**
   * RFC 6070's PBKDF2-HMAC-SHA1 vector, and the keys of a 256-bit key split from the JDK's
   * PBKDF2 at 1000 iterations; a new salt derives new keys.
   */
  @Test
  void keyMaterialSplitsPbkdf2Output() throws Exception {
    assertArrayEquals(HEX.parseHex("ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957"),
        new KeyGenerator("password".getBytes(), "salt".getBytes(), 2).getBytes(20));
    KeyMaterial keys = new KeyMaterial();
    KeyParams params = new KeyParams(32, 16);
    for (int round = 0; round < 2; round++) {
      keys.deriveKeysWithSalt("secret".getBytes(), params);
      byte[] expected = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
          .generateSecret(new PBEKeySpec("secret".toCharArray(), keys.getSalt(), 1000, 66 * 8)).getEncoded();
      assertArrayEquals(Arrays.copyOfRange(expected, 0, 32), keys.getEncKey());
      assertArrayEquals(Arrays.copyOfRange(expected, 32, 64), keys.getMacKey());
      assertArrayEquals(Arrays.copyOfRange(expected, 64, 66), keys.getCheckValue());
    }
  }
}
