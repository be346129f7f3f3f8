package DordeVik;

/**
 * Another name for DigestBase, whose subclasses give the size as digestBits and load their
 * initial hash value in resetState.
 */
public abstract class Sha512Base extends DigestBase {
  protected int digestBits;

  public void resetState() throws CryptoException2 {
    super.reset();
  }

  @Override
  public void reset() {
    resetState();
  }

  @Override
  public int getHashSize() {
    return digestBits;
  }
}
