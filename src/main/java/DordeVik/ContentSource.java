package DordeVik;

/**
 * Receives the plaintext that a decryptor gives out; last is true with the final part.
 */
interface ContentSource
{
  void deliver(byte[] buffer, int offset, int length, boolean last);
}
