package DordeVik;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The SSH wire buffer: the data types of RFC 4251 over a growable byte array, big-endian. Writes
 * append at the end; reads move a cursor from the start. A "string" is a uint32 length and that
 * many bytes, so writeBytes and readBytes() carry strings, while the Raw members carry bare bytes.
 * Outgoing SSH packets keep five bytes for the length and the padding length before the message
 * type, outgoing SFTP packets four; a received packet starts with its type at 0. Several callers
 * name the same operation differently, so most members have a second name. KeyInputStream is
 * another name for this class.
 */
public class TarInput {
    private byte[] data;
    private int length;
    private int position = 0;

    public TarInput() {
        data = new byte[256];
        length = 0;
    }

    /**
     * A buffer to read the given bytes from; they are not copied.
     */
    public TarInput(byte[] bytes) {
        data = bytes;
        length = bytes.length;
    }

    /**
     * A buffer to read a copy of the given range from, so the source may be used again.
     */
    public TarInput(byte[] bytes, int offset, int count) {
        data = Arrays.copyOfRange(bytes, offset, offset + count);
        length = count;
    }

    private void ensure(int count) {
        if (length + count > data.length) {
            data = Arrays.copyOf(data, Math.max(2 * data.length, length + count));
        }
    }

    private void checkRead(int count) {
        if (count < 0 || position + count > length) {
            throw new FileException(1015, "Cannot read " + count + " bytes at offset " + position + " of " + length + ".");
        }
    }

    // ---- writing

    public void writeRawRange(byte[] bytes, int offset, int count) {
        ensure(count);
        System.arraycopy(bytes, offset, data, length, count);
        length += count;
    }

    public void writeRaw(byte[] bytes) {
        writeRawRange(bytes, 0, bytes.length);
    }

    public void writeByte(int value) {
        ensure(1);
        data[length++] = (byte)value;
    }

    public void writeUInt8(int value) {
        writeByte(value);
    }

    /**
     * One byte, as the callers that write a small count or a file type name it.
     */
    public void writeSmallInt(int value) {
        writeByte(value);
    }

    public void writeFileType(int type) {
        writeByte(type);
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    public void writeShort(int value) {
        writeByte(value >>> 8);
        writeByte(value);
    }

    public void writeInt(int value) {
        ensure(4);
        ByteArrays.putLong(value, data, length, 4);
        length += 4;
    }

    public void writeLong(long value) {
        ensure(8);
        ByteArrays.putLong(value, data, length, 8);
        length += 8;
    }

    public void writeRandomBytes(int count) {
        writeRaw(CryptoFactory.randomBytes(count));
    }

    /**
     * A string of the given bytes.
     */
    public void writeBytesRange(byte[] bytes, int offset, int count) {
        writeInt(count);
        writeRawRange(bytes, offset, count);
    }

    public void writeBytes(byte[] bytes) {
        writeBytesRange(bytes, 0, bytes.length);
    }

    public void writeByteString(byte[] bytes) {
        writeBytes(bytes);
    }

    public void writeByteString(byte[] bytes, int offset, int count) {
        writeBytesRange(bytes, offset, count);
    }

    public void writeData(byte[] bytes) {
        writeBytes(bytes);
    }

    public void writeData(byte[] bytes, int offset, int count) {
        writeBytesRange(bytes, offset, count);
    }

    /**
     * A string of the text in UTF-8.
     */
    public void writeString(String text) {
        writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A string of the text in the named charset (such as "UTF8" or "US-ASCII").
     */
    public void writeString(String text, String charset) {
        writeBytes(text.getBytes(Charset.forName(charset)));
    }

    public void writeText(String text) {
        writeString(text);
    }

    public void writeText(String text, String charset) {
        writeString(text, charset);
    }

    public void writeEncodedString(String text, String charset) {
        writeString(text, charset);
    }

    // ---- reading

    public byte readByte() {
        checkRead(1);
        return data[position++];
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public int readShort() {
        checkRead(2);
        position += 2;
        return (int)ByteArrays.getLong(data, position - 2, 2);
    }

    public int readInt() {
        return (int)readUnsigned(4);
    }

    public long readLong() {
        return readUnsigned(8);
    }

    /**
     * A big-endian number of count bytes (up to 8), without sign.
     */
    public long readUnsigned(int count) {
        checkRead(count);
        position += count;
        return ByteArrays.getLong(data, position - count, count);
    }

    /**
     * Count bare bytes.
     */
    public byte[] readRaw(int count) {
        checkRead(count);
        position += count;
        return Arrays.copyOfRange(data, position - count, position);
    }

    public byte[] readBytes(int count) {
        return readRaw(count);
    }

    public void readInto(byte[] target, int offset, int count) {
        checkRead(count);
        System.arraycopy(data, position, target, offset, count);
        position += count;
    }

    /**
     * The bytes of a string.
     */
    public byte[] readBytes() {
        return readRaw(readInt());
    }

    public byte[] readByteString() {
        return readBytes();
    }

    public String readString() {
        return new String(readBytes(), StandardCharsets.UTF_8);
    }

    public String readString(String charset) {
        return new String(readBytes(), Charset.forName(charset));
    }

    public String readText() {
        return readString();
    }

    public String readText(String charset) {
        return readString(charset);
    }

    public String readEncodedString(String charset) {
        return readString(charset);
    }

    public void skip(int count) {
        checkRead(count);
        position += count;
    }

    public void skipString() {
        skip(readInt());
    }

    public void skipMessageType() {
        skip(1);
    }

    // ---- absolute access

    public byte byteAt(int index) {
        return data[index];
    }

    public byte getByteAt(int index) {
        return byteAt(index);
    }

    public byte getByte(int index) {
        return byteAt(index);
    }

    public int intAt(int index) {
        return (int)ByteArrays.getLong(data, index, 4);
    }

    public int getIntAt(int index) {
        return intAt(index);
    }

    /**
     * Overwrites the four bytes at index with the low 32 bits of the value.
     */
    public void putInt(int index, long value) {
        ByteArrays.putLong(value, data, index, 4);
    }

    public void setIntAt(int index, long value) {
        putInt(index, value);
    }

    public byte[] bytesAt(int index, int count) {
        return Arrays.copyOfRange(data, index, index + count);
    }

    public byte[] slice(int index, int count) {
        return bytesAt(index, count);
    }

    public void copyTo(int index, int count, byte[] target, int targetOffset) {
        System.arraycopy(data, index, target, targetOffset, count);
    }

    // ---- cursor and size

    public int getPosition() {
        return position;
    }

    public int position() {
        return position;
    }

    public void setPosition(int index) {
        position = index;
    }

    public void rewind() {
        position = 0;
    }

    public int remaining() {
        return length - position;
    }

    public int length() {
        return length;
    }

    public int getLength() {
        return length;
    }

    // ---- export

    public byte[] toByteArray() {
        return Arrays.copyOf(data, length);
    }

    public byte[] getBytes() {
        return toByteArray();
    }

    public byte[] toByteArrayFrom(int index) {
        return Arrays.copyOfRange(data, index, length);
    }

    public byte[] getBytesFrom(int index) {
        return toByteArrayFrom(index);
    }

    /**
     * The backing array, cut to the length first, so it holds exactly the bytes written.
     */
    public byte[] getBuffer() {
        if (data.length != length) {
            data = Arrays.copyOf(data, length);
        }
        return data;
    }

    public byte[] buffer() {
        return getBuffer();
    }
}
