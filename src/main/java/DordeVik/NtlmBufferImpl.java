package DordeVik;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The buffer of NTLM messages: little-endian numbers, raw bytes and NUL-terminated ASCII
 * strings are written at its end and read from a cursor; putShort and putInt fill in fields
 * that were written before.
 */
class NtlmBufferImpl
{
    private byte[] data;
    private int size;
    private int position;

    public NtlmBufferImpl() {
        data = new byte[64];
    }

    public NtlmBufferImpl(byte[] data) {
        this.data = data.clone();
        size = data.length;
    }

    public void writeByte(int value) {
        if (size == data.length)
            data = Arrays.copyOf(data, 2 * size + 16);
        data[size++] = (byte) value;
    }

    public void writeUnsignedByte(int value) {
        writeByte(value);
    }

    public void writeShort(int value) {
        writeByte(value);
        writeByte(value >> 8);
    }

    public void writeInt(int value) {
        writeShort(value);
        writeShort(value >> 16);
    }

    public void writeLong(long value) {
        writeInt((int) value);
        writeInt((int) (value >> 32));
    }

    public void writeBytes(byte[] value) {
        for (byte b : value)
            writeByte(b);
    }

    /**
     * Writes the ASCII characters and a NUL.
     */
    public void writeString(String value) {
        writeBytes(value.getBytes(StandardCharsets.US_ASCII));
        writeByte(0);
    }

    public void putShort(int offset, int value) {
        data[offset] = (byte) value;
        data[offset + 1] = (byte) (value >> 8);
    }

    public void putInt(int offset, int value) {
        putShort(offset, value);
        putShort(offset + 2, value >> 16);
    }

    /**
     * The length bytes at offset, whatever the cursor.
     */
    public byte[] readAt(int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > size)
            throw new FileException(0, "The NTLM message is shorter than its fields say.");
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    public byte[] readBytes(int length) {
        byte[] value = readAt(position, length);
        position += length;
        return value;
    }

    public byte readByte() {
        return readBytes(1)[0];
    }

    public short readShort() {
        byte[] b = readBytes(2);
        return (short) ((b[0] & 0xFF) | (b[1] & 0xFF) << 8);
    }

    public int readInt() {
        return (readShort() & 0xFFFF) | readShort() << 16;
    }

    public long readLong() {
        return (readInt() & 0xFFFFFFFFL) | (long) readInt() << 32;
    }

    /**
     * Reads ASCII characters up to a NUL, which it passes.
     */
    public String readString() {
        StringBuilder value = new StringBuilder();
        for (byte b = readByte(); b != 0; b = readByte())
            value.append((char) (b & 0xFF));
        return value.toString();
    }

    public int position() {
        return position;
    }

    public int remaining() {
        return size - position;
    }

    public int size() {
        return size;
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, size);
    }

    /**
     * Another name for toByteArray.
     */
    public byte[] toTrimmedByteArray() {
        return toByteArray();
    }
}
