package DordeVik;

/**
 * Finds PEM armor at the start of input that arrives in pieces. Input that begins with
 * "-----BEGIN" is PEM: detect gives out its body, the lines between the BEGIN line and the END
 * line, holding back a line that is not complete yet. Other input is passed on as it is. detect
 * returns true when getData, getOffset and getLength give the bytes to use instead of the piece;
 * getRemaining gives what is held back when the input ends.
 */
class ArmorDetector
{
  private static final byte[] BEGIN = ByteArrays.toAsciiBytes("-----BEGIN");
  private static final byte[] END = ByteArrays.toAsciiBytes("-----END");
  private static final int UNDECIDED = 0;
  private static final int PLAIN = 1;
  private static final int PEM = 2;
  private static final int DONE = 3;
  private static final int FLUSH = 4;

  private int state = UNDECIDED;
  private ByteSearch held = new ByteSearch();
  private boolean pem;
  private byte[] data = Constants.EMPTY_BYTES;

  public boolean detect(byte[] buffer, int offset, int length)
  {
    if (state == PLAIN)
      return false;
    if (state == DONE) {
      data = Constants.EMPTY_BYTES;
      return true;
    }
    held.append(buffer, offset, offset + length);
    byte[] all = held.getBytes();
    if (state == UNDECIDED) {
      int start = 0;
      while (start < all.length && Character.isWhitespace(all[start]))
        start++;
      int known = Math.min(all.length - start, BEGIN.length);
      if (!ByteComparator.regionMatches(all, start, BEGIN, 0, known)) {
        state = PLAIN;
        held.clear();
        data = all;
        return true;
      }
      int lineEnd = start;
      while (lineEnd < all.length && all[lineEnd] != '\n')
        lineEnd++;
      if (known < BEGIN.length || lineEnd == all.length) {
        data = Constants.EMPTY_BYTES;
        return true;
      }
      state = PEM;
      pem = true;
      all = ByteArrays.subArray(all, lineEnd + 1, all.length - lineEnd - 1);
    }
    int give = ByteComparator.indexOf(all, END);
    if (give >= 0)
      state = DONE;
    else if (state == FLUSH)
      give = all.length;
    else
      for (give = all.length; give > 0 && all[give - 1] != '\n'; give--)
        ;
    data = ByteArrays.subArray(all, 0, give);
    held.clear();
    if (state != DONE)
      held.append(all, give, all.length);
    return true;
  }

  public byte[] getData()
  {
    return data;
  }

  public int getOffset()
  {
    return 0;
  }

  public int getLength()
  {
    return data.length;
  }

  public boolean isPem()
  {
    return pem;
  }

  /**
   * The bytes held back, or null; detect gives out the rest of the input as it comes afterwards.
   */
  public byte[] getRemaining()
  {
    if (held.size() == 0)
      return null;
    byte[] rest = held.getBytes();
    held.clear();
    state = state == UNDECIDED ? PLAIN : FLUSH;
    return rest;
  }
}
