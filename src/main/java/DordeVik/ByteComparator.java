package DordeVik;

/**
 * Another name for ByteBuilder, with the appends of the SSH code and the searches in byte arrays.
 */
class ByteComparator extends ByteBuilder
{
    public void append(byte[] data, int offset, int count) {
        write(data, offset, count);
    }

    /**
     * Appends the bytes from start up to end.
     */
    public void appendRange(byte[] data, int start, int end) {
        write(data, start, end - start);
    }

    public void writeBlock(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * The index of the first occurrence of pattern in data, or -1.
     */
    public static int indexOf(byte[] data, byte[] pattern) {
        for (int i = 0; i + pattern.length <= data.length; i++)
            if (regionMatches(data, i, pattern, 0, pattern.length))
                return i;
        return -1;
    }

    /**
     * True when length bytes of a at aOffset equal those of b at bOffset; false where either
     * array is too short.
     */
    public static boolean regionMatches(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        if (aOffset + length > a.length || bOffset + length > b.length)
            return false;
        for (int i = 0; i < length; i++)
            if (a[aOffset + i] != b[bOffset + i])
                return false;
        return true;
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        return regionMatches(data, 0, prefix, 0, prefix.length);
    }
}
