package DordeVik;

/**
 * The sizes in bytes of a derived key and of its salt.
 */
public class KeyParams {
  private final int keyLength;
  private final int saltLength;

  public KeyParams(int keyLength, int saltLength) {
    this.keyLength = keyLength;
    this.saltLength = saltLength;
  }

  public int getKeyLength() {
    return keyLength;
  }

  public int getSaltLength() {
    return saltLength;
  }
}
