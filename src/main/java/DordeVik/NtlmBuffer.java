package DordeVik;

import java.util.Arrays;

/**
 * A byte buffer for wire formats, with one cursor for reads and writes as the TLS records use
 * it: a new buffer is written from the start, rewind goes back to read what was written, and a
 * buffer of given bytes is read from the start. The "At" members read at an absolute offset and
 * leave the cursor where it is. Numbers are big-endian.
 */
class NtlmBuffer
{
    private byte[] data;
    private int length;
    private int position = 0;

    NtlmBuffer() {
        this(64);
    }

    /**
     * An empty buffer with room for capacity bytes.
     */
    NtlmBuffer(int capacity) {
        data = new byte[capacity];
        length = 0;
    }

    /**
     * A buffer to read the given bytes from.
     */
    NtlmBuffer(byte[] data) {
        this.data = data;
        length = data.length;
    }

    /**
     * A buffer to read a copy of the given range from.
     */
    NtlmBuffer(byte[] data, int offset, int count) {
        this(Arrays.copyOfRange(data, offset, offset + count));
    }

    public void writeRange(byte[] b, int offset, int count) {
        if (position + count > data.length) {
            data = Arrays.copyOf(data, Math.max(2 * data.length, position + count));
        }
        System.arraycopy(b, offset, data, position, count);
        position += count;
        length = Math.max(length, position);
    }

    public void write(byte[] b) {
        writeRange(b, 0, b.length);
    }

    /**
     * Another name for write.
     */
    public void writeBytes(byte[] b) {
        write(b);
    }

    public void append(byte b) {
        writeRange(new byte[] { b }, 0, 1);
    }

    public void writeByte(int b) {
        append((byte)b);
    }

    public void writeUInt8(int b) {
        writeByte(b);
    }

    public void writeShort(int v) {
        write(new byte[] { (byte)(v >>> 8), (byte)v });
    }

    public void writeUInt16(int v) {
        writeShort(v);
    }

    public void writeUInt24(int v) {
        write(new byte[] { (byte)(v >>> 16), (byte)(v >>> 8), (byte)v });
    }

    public void writeInt(int v) {
        write(new byte[] { (byte)(v >>> 24), (byte)(v >>> 16), (byte)(v >>> 8), (byte)v });
    }

    public void writeUInt32(long v) {
        writeInt((int)v);
    }

    public void writeLong(long v) {
        writeInt((int)(v >>> 32));
        writeInt((int)v);
    }

    /**
     * Count bytes from a secure random source.
     */
    public void writeRandom(int count) {
        write(CryptoFactory.randomBytes(count));
    }

    /**
     * Writes a 16-bit number at an absolute offset, leaving the cursor where it is.
     */
    public void putUInt16(int offset, long v) {
        data[offset] = (byte)(v >>> 8);
        data[offset + 1] = (byte)v;
    }

    public void putUInt24(int offset, int v) {
        data[offset] = (byte)(v >>> 16);
        putUInt16(offset + 1, v);
    }

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    /**
     * The bytes written, in an array of exactly their length.
     */
    public byte[] array() {
        if (data.length != length) {
            data = toByteArray();
        }
        return data;
    }

    public int length() {
        return length;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Another name for getPosition.
     */
    public int position() {
        return position;
    }

    public void seek(int offset) {
        position = offset;
    }

    public void skip(int count) {
        readBytes(count);
    }

    public void rewind() {
        position = 0;
    }

    public int remaining() {
        return length - position;
    }

    public void clear() {
        length = 0;
        position = 0;
    }

    /**
     * Makes the buffer one to read the given bytes from.
     */
    public void load(byte[] bytes) {
        data = bytes;
        length = bytes.length;
        position = 0;
    }

    /**
     * The byte at an absolute offset, leaving the cursor where it is.
     */
    public byte peek(int offset) {
        return data[offset];
    }

    /**
     * Another name for peek.
     */
    public byte byteAt(int offset) {
        return peek(offset);
    }

    public int uint16At(int offset) {
        return (data[offset] & 0xFF) << 8 | (data[offset + 1] & 0xFF);
    }

    public int uint24At(int offset) {
        return (data[offset] & 0xFF) << 16 | uint16At(offset + 1);
    }

    public byte[] bytesAt(int offset, int count) {
        return Arrays.copyOfRange(data, offset, offset + count);
    }

    public byte[] bytesFrom(int offset) {
        return bytesAt(offset, length - offset);
    }

    public byte readByte() {
        return readBytes(1)[0];
    }

    public short readShort() {
        byte[] b = readBytes(2);
        return (short)((b[0] & 0xFF) << 8 | (b[1] & 0xFF));
    }

    public int readUInt24() {
        byte[] b = readBytes(3);
        return (b[0] & 0xFF) << 16 | (b[1] & 0xFF) << 8 | (b[2] & 0xFF);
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
