package DordeVik;

/**
 * Another name for ByteBuilder, with the searches in byte arrays.
 */
class ByteComparator extends ByteBuilder
{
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
