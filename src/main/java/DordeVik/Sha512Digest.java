package DordeVik;

/**
 * SHA-384 digest.
 */
public class Sha512Digest extends DigestBase {

  /**
   * Create new instance.
   */
  public Sha512Digest() {
    // This class is named SHA-512 but outputs 384 bits; together with the initial state set in
    // reset it produces SHA-384.
    this.outputBits = 384;
    try {
      reset();
    } catch (Exception e) {
    }
  }

  /**
   * Create a copy of this digest.
   * @return new clone.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    Sha512Digest sha384 = new Sha512Digest();
    copyTo(sha384);
    return sha384;
  }

  /**
   * Resets the digest to it's initial state.
   */
  @Override
  public void reset() throws CryptoException {    

    super.reset();
    // These eight constants are the SHA-384 initial hash value; changing them changes every
    // digest.
    this.state[0] = 0xcbbb9d5dc1059ed8L;
    this.state[1] = 0x629a292a367cd507L;
    this.state[2] = 0x9159015a3070dd17L;
    this.state[3] = 0x152fecd8f70e5939L;
    this.state[4] = 0x67332667ffc00b31L;
    this.state[5] = 0x8eb44a8768581511L;
    this.state[6] = 0xdb0c2e0d64f98fa7L;
    this.state[7] = 0x47b5481dbefa4fa4L;

  }
}
