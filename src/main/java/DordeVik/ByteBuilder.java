package DordeVik;

import java.io.ByteArrayOutputStream;

/**
 * A growable byte array.
 */
class ByteBuilder extends ByteArrayOutputStream
{
    public void append(byte b) {
        write(b);
    }
}
