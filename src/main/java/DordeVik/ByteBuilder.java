package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte array. ByteComparator and ByteSearch are other names for it.
 */
class ByteBuilder extends ByteArrayOutputStream
{
    public void append(byte b) {
        write(b);
    }

    public void append(byte[] data) {
        write(data, 0, data.length);
    }

    /**
     * Another name for toByteArray.
     */
    public byte[] getBytes() {
        return toByteArray();
    }

    /**
     * Empties the array.
     */
    public void clear() {
        reset();
    }
}
