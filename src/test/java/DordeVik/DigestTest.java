package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.security.MessageDigest;
import java.util.Random;
import org.junit.jupiter.api.Test;

class DigestTest {

  static byte[] hash(Digest digest, byte[] input) {
    digest.initialize();
    digest.transformBlock(input, 0, input.length / 3, null, 0);
    digest.transformFinalBlock(input, input.length / 3, input.length - input.length / 3);
    return DigestUtils.getHash(digest);
  }

  /**
   * Lengths on both sides of the point where the length field no longer fits the last block.
   */
  @Test
  void digestsMatchTheJdk() throws Exception {
    Object[][] cases = { { new Sha512Digest(), "SHA-384" }, { new Sha512_224Digest(), "SHA-512/224" },
        { new SeededHash64(), "SHA-512/256" }, { new Sha3256Digest(), "SHA3-256" } };
    for (Object[] c : cases) {
      for (int length : new int[] { 0, 111, 112, 135, 136, 300 }) {
        byte[] input = new byte[length];
        new Random(length).nextBytes(input);
        assertArrayEquals(MessageDigest.getInstance((String)c[1]).digest(input), hash((Digest)c[0], input), c[1] + " " + length);
      }
    }
  }

  @Test
  void aCloneGoesOnFromTheSameState() throws Exception {
    byte[] input = new byte[200];
    new Random(1).nextBytes(input);
    Digest[] digests = { new Sha512Digest(), new Sha512_224Digest(), new SeededHash64(), new Sha3256Digest() };
    for (Digest digest : digests) {
      digest.initialize();
      digest.transformBlock(input, 0, 150, null, 0);
      Digest copy = (Digest)digest.clone();
      digest.transformFinalBlock(input, 150, 50);
      copy.transformFinalBlock(input, 150, 50);
      assertArrayEquals(DigestUtils.getHash(digest), DigestUtils.getHash(copy));
    }
  }
}
