package DordeVik;

/**
 * The DSA key a signer holds, with the format a caller asks for it in.
 */
public class KeyData {
  private DsaKeyData key = null;
  private int format = 0;

  public void setKey(DsaKeyData key) {
    this.key = key;
  }

  /**
   * Copies the numbers of the held key into the target.
   */
  public void copyTo(DsaKeyData target) {
    target.p = key.p;
    target.q = key.q;
    target.g = key.g;
    target.y = key.y;
    target.x = key.x;
  }

  public boolean isEmpty() {
    return key == null;
  }

  public void clear() {
    key = null;
  }

  public int getFormat() {
    return format;
  }

  public void setFormat(int format) {
    this.format = format;
  }

  /**
   * The subprime q, whose length is the size a DSA hash is cut to.
   */
  public byte[] getKeyBytes() {
    return key.q;
  }
}
