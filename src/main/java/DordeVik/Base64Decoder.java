package DordeVik;

import java.util.Base64;

/**
 * Decodes Base64 text that arrives in pieces: other characters, such as line breaks, are passed
 * over, and characters short of a group of four wait for the next piece.
 */
class Base64Decoder
{
  private final StringBuilder pending = new StringBuilder();

  public byte[] decode(byte[] buffer, int offset, int length)
  {
    for (int i = offset; i < offset + length; i++) {
      char c = (char)(buffer[i] & 0xFF);
      if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '+' || c == '/' || c == '=')
        pending.append(c);
    }
    int whole = pending.length() - pending.length() % 4;
    byte[] decoded = Base64.getDecoder().decode(pending.substring(0, whole));
    pending.delete(0, whole);
    return decoded;
  }
}
