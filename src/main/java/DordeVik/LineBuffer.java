package DordeVik;

/**
 * A builder of log text: formatted parts and hex dumps.
 */
class LineBuffer {
  private final StringBuilder text = new StringBuilder();

  public void append(String part) {
    text.append(part);
  }

  public void appendFormat(String format, Object[] args) {
    text.append(String.format(format, args));
  }

  /**
   * The bytes as hex, 16 to a line.
   */
  public void appendHex(byte[] data, int offset, int length) {
    for (int i = 0; i < length; i++) {
      if (i > 0)
        text.append(i % 16 == 0 ? "\r\n" : " ");
      text.append(ByteArrays.toHex(data[offset + i], 1, true));
    }
  }

  public String getText() {
    return text.toString();
  }
}
