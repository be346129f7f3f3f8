package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte array that bytes are appended to.
 */
class ByteComparator extends ByteArrayOutputStream {

    public void append(byte value) {
        write(value);
    }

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

    public void clear() {
        reset();
    }
}
