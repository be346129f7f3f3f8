package DordeVik;

/**
 * Tells whether input is Base64 text.
 */
class Base64Detector
{
  /**
   * True when the bytes are Base64 characters and white space, with at least one of the first.
   */
  public static boolean isBase64(byte[] buffer, int offset, int length)
  {
    boolean any = false;
    for (int i = offset; i < offset + length; i++) {
      int c = buffer[i];
      boolean base64 = (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=';
      if (!base64 && c != ' ' && c != '\t' && c != '\r' && c != '\n')
        return false;
      any |= base64;
    }
    return any;
  }
}
