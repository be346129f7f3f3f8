package DordeVik;

/**
 * Receives the content bytes that a PKCS #7 content parser streams out as they arrive, such as the
 * encrypted content of enveloped data.
 */
interface ParseContext
{
  void write(byte[] buffer, int offset, int length);
}
