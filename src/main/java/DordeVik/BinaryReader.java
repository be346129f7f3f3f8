package DordeVik;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class BinaryReader {

    private ByteArrayInputStream stream;

    public BinaryReader(byte[] data) {
        this.stream = new ByteArrayInputStream(data);
    }

    public boolean hasMore() {
        return this.stream.available() > 0;
    }

    // Length-encoded integer: values up to 251 fit in one byte, 252/253/254 prefix a 2/3/8-byte value.
    public long readPackedLong() throws IOException {

        int length = this.readUnsignedByte();

        if (length <= 251) {
            return length;
        }

        if (length == 252) {
            return this.readUnsignedShort();
        }

        if (length == 253) {
            return this.readUnsignedMedium();
        }

        if (length == 254) {
            return this.readLong();
        }


        this.throwEndOfStream();
        return 0L;
    }

    public String readPrefixedString(int encoding) throws IOException {

        long length = this.readPackedLong();

        if ((int) length < 0) {
            return null;
        }

        byte[] data = this.readPrefixedBytes(length);

        try {
            return Decoder.decode(data, encoding);
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readPrefixedText(Charset2 charset) throws IOException {

        long length = this.readPackedLong();

        if ((int) length < 0) {
            return null;
        }

        byte[] data = this.readPrefixedBytes(length);

        try {
            return StringDecoder.decode(data, charset.getName());
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readFixedString(int encoding, int length) throws IOException {

        byte[] data = this.readBytes(length);

        try {
            return Decoder.decode(data, encoding);
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readRemainingString(int encoding) throws IOException {

        byte[] data = this.readAvailableBytes();

        try {
            return Decoder.decode(data, encoding);
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readFixedText(Charset2 charset, int length) throws IOException {

        byte[] data = this.readBytes(length);

        try {
            return StringDecoder.decode(data, charset.getName());
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readRemainingText(Charset2 charset) throws IOException {

        byte[] data = this.readAvailableBytes();

        try {
            return StringDecoder.decode(data, charset.getName());
        } catch (Exception e) {
            this.throwIOError(e);
            return null;
        }
    }

    public String readNullTerminatedText(Charset2 charset) throws IOException {
        return this.readTerminatedText(charset, true);
    }

    // Reads up to a terminator as wide as the charset's encoding of "\0".
    public String readTerminatedText(Charset2 charset, boolean ignoreExhaustion) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        String charsetName = null;
        int terminatorSize = 1;

        try {

            charsetName = (charset == null) ? "iso-8859-1" : charset.getName();
            terminatorSize = StringDecoder.encode("\u0000", charsetName).length;
        } catch (Exception e) {
            this.throwIOError(e);
        }

        while (ignoreExhaustion || this.hasMore()) {

            // The text is read a whole character unit at a time; a unit of zeros ends it.
            byte[] unit = this.readUnit(terminatorSize);

            if (unit == null) {
                break;
            }

            buffer.write(unit, 0, terminatorSize);
        }

        try {
            return StringDecoder.decode(buffer.toByteArray(), charsetName);
        } catch (Exception e) {
            this.throwIOError(e);
        }

        return "";
    }

    public String readTerminatedString(int encoding) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int terminatorSize = Decoder.encode(encoding).length;

        while (true) {

            byte[] unit = this.readUnit(terminatorSize);

            if (unit == null) {

                try {
                    return Decoder.decode(buffer.toByteArray(), encoding);
                } catch (Exception e) {
                    this.throwIOError(e);
                }

                return "";
            }

            buffer.write(unit, 0, terminatorSize);
        }
    }

    // Reads one character unit of size bytes; null when all of them are 0 (the terminator).
    private byte[] readUnit(int size) throws IOException {

        byte[] unit = new byte[size];
        boolean isTerminator = true;

        for (int i = 0; i < size; i++) {

            unit[i] = (byte) this.readUnsignedByte();
            isTerminator &= unit[i] == 0;
        }

        return isTerminator ? null : unit;
    }

    public String readToEnd(int encoding) throws IOException {

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        while (true) {

            int currentByte = this.stream.read();

            if (currentByte == -1) {

                try {
                    return Decoder.decode(buffer.toByteArray(), encoding);
                } catch (Exception e) {
                    this.throwIOError(e);
                }

                return "";
            }

            buffer.write((byte) currentByte);
        }
    }

    public float readFloat() throws IOException {
        return Float.intBitsToFloat(this.readInt());
    }

    public double readDouble() throws IOException {
        return Double.longBitsToDouble(this.readLong());
    }

    public int readUnsignedByte() throws IOException {

        int result = this.stream.read();

        if (result == -1) {
            this.throwEndOfStream();
        }

        return result;
    }

    public int readUnsignedShort() throws IOException {

        int byte0 = this.readUnsignedByte();

        return this.readUnsignedByte() << 8 | byte0;
    }

    public int readUnsignedMedium() throws IOException {

        int byte0 = this.readUnsignedByte();
        int byte1 = this.readUnsignedByte();
        int byte2 = this.readUnsignedByte();
        int result = byte2 << 16 | byte1 << 8 | byte0;

        return result;
    }

    public int readInt() throws IOException {

        int byte0 = this.readUnsignedByte();
        int byte1 = this.readUnsignedByte();
        int byte2 = this.readUnsignedByte();
        int byte3 = this.readUnsignedByte();

        return byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0;
    }

    public long readUnsignedInt() throws IOException {

        long byte0 = this.readUnsignedByte();
        long result = this.readUnsignedByte();
        long byte2 = this.readUnsignedByte();
        long byte3 = this.readUnsignedByte();

        result = byte3 << 24 | byte2 << 16 | result << 8 | byte0;

        return result;
    }

    public int readLittleEndian(int count) throws IOException {

        int result = 0;

        for (int i = 0; i < count; i++) {
            result |= this.readUnsignedByte() << 8 * i;
        }

        return result;
    }

    public long readLong() throws IOException {

        long byte0 = this.readUnsignedByte();
        long byte1 = this.readUnsignedByte();
        long byte2 = this.readUnsignedByte();
        long byte3 = this.readUnsignedByte();
        long byte4 = this.readUnsignedByte();
        long byte5 = this.readUnsignedByte();
        long byte6 = this.readUnsignedByte();
        long result = this.readUnsignedByte();
        result = result << 56 | byte6 << 48 | byte5 << 40 | byte4 << 32 | byte3 << 24 | byte2 << 16 | byte1 << 8 | byte0;

        return result;
    }

    public byte[] readBytes(int count) {

        byte[] dest = new byte[count];
        this.stream.read(dest, 0, count);

        return dest;
    }

    public void skipBytes(int count) {
        this.readBytes(count);
    }

    private byte[] readPrefixedBytes(long length) throws IOException {

        if (length < 0 || length > this.stream.available()) {
            this.throwEndOfStream();
        }

        return this.readBytes((int) length);
    }

    public byte[] readAvailableBytes() {
        return this.readBytes(this.stream.available());
    }

    private void throwEndOfStream() throws IOException {
        this.throwIOError((Exception) null);
    }

    private void throwIOError(Exception error) throws IOException {

        if (error != null) {

            String message = "";

            message = error.getMessage();
            throw new IOException(message);
        }

        throw new IOException(Messages.format("Cannot read bytes from the stream."));
    }
}
