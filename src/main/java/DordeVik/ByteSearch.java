package DordeVik;

/**
 * Another name for ByteComparator, whose append takes the bytes from start up to end.
 */
class ByteSearch extends ByteComparator
{
    public void append(byte[] data, int start, int end) {
        write(data, start, end - start);
    }
}
