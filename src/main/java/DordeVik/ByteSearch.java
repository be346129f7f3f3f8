package DordeVik;

/**
 * Another name for ByteComparator, whose append takes the bytes from start up to end, for bytes
 * that are compared.
 */
class ByteSearch extends ByteComparator
{
    public void append(byte[] data, int start, int end) {
        appendRange(data, start, end);
    }

    public void setBytes(byte[] bytes) {
        reset();
        writeBlock(bytes);
    }

    public int length() {
        return size();
    }

    public byte byteAt(int index) {
        return buf[index];
    }

    public static boolean bytesEqual(byte[] a, byte[] b) {
        return ByteArrays.bytesEqual(a, b);
    }
}
