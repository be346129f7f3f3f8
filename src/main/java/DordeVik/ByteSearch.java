package DordeVik;

/**
 * Another name for TextBuffer, for bytes that are compared.
 */
class ByteSearch extends TextBuffer {

  public void setBytes(byte[] bytes) {
    set(bytes);
  }

  public byte byteAt(int index) {
    return toByteArray()[index];
  }

  public static boolean bytesEqual(byte[] a, byte[] b) {
    return ByteArrays.bytesEqual(a, b);
  }
}
