package DordeVik;

import java.util.Arrays;

/**
 * A byte buffer for wire formats: writes append at the end, reads move a cursor from the start.
 * Numbers are big-endian.
 */
class NtlmBuffer
{
    private byte[] data;
    private int length;
    private int position = 0;

    NtlmBuffer() {
        data = new byte[64];
        length = 0;
    }

    /**
     * A buffer to read the given bytes from.
     */
    NtlmBuffer(byte[] data) {
        this.data = data;
        length = data.length;
    }

    public void writeRange(byte[] b, int offset, int count) {
        if (length + count > data.length) {
            data = Arrays.copyOf(data, Math.max(2 * data.length, length + count));
        }
        System.arraycopy(b, offset, data, length, count);
        length += count;
    }

    public void write(byte[] b) {
        writeRange(b, 0, b.length);
    }

    public void append(byte b) {
        writeRange(new byte[] { b }, 0, 1);
    }

    public void writeByte(int b) {
        append((byte)b);
    }

    public void writeInt(int v) {
        write(new byte[] { (byte)(v >>> 24), (byte)(v >>> 16), (byte)(v >>> 8), (byte)v });
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    public int getPosition() {
        return position;
    }

    /**
     * The byte at an absolute offset, leaving the cursor where it is.
     */
    public byte peek(int offset) {
        return data[offset];
    }

    public byte readByte() {
        return readBytes(1)[0];
    }

    public int readInt() {
        byte[] b = readBytes(4);
        return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
    }

    public byte[] readBytes(int count) {
        if (count < 0 || position + count > length) {
            throw new FileException(1, "Cannot read " + count + " bytes at offset " + position + " of " + length + ".");
        }
        position += count;
        return Arrays.copyOfRange(data, position - count, position);
    }

    public byte[] readRemaining() {
        return readBytes(length - position);
    }
}
