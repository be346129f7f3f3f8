package DordeVik;

/**
 * Another name for DigestBase, whose subclasses give the size as digestBits and load their
 * initial hash value in initState.
 */
public abstract class Hash64Base extends DigestBase {
  protected int digestBits;

  public void initState() throws CryptoException {
    super.reset();
  }

  @Override
  public void reset() {
    initState();
  }

  @Override
  public int getHashSize() {
    return digestBits;
  }
}
