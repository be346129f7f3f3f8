package DordeVik;

/**
 * An HTTP/2 frame (RFC 7540, 4.1): a 9-octet header of payload length (24 bits), type, flags and
 * stream identifier (31 bits), then the payload.
 */
abstract class Http2Frame
{
    private int type = 0;
    private int flags = 0;
    private int streamId = 0;
    private byte[] payload = new byte[0];

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStreamId() {
        return streamId;
    }

    public void setStreamId(int streamId) {
        this.streamId = streamId;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * The payload length.
     */
    public int getLength() {
        return payload.length;
    }

    public byte[] encodeFrame() {
        NtlmBuffer frame = new NtlmBuffer();
        frame.writeByte(payload.length >>> 16);
        frame.writeByte(payload.length >>> 8);
        frame.writeByte(payload.length);
        frame.writeByte(type);
        frame.writeByte(flags);
        frame.writeInt(streamId & 0x7FFFFFFF);
        frame.write(payload);
        return frame.toByteArray();
    }

    public void decodeFrame(byte[] data) {
        NtlmBuffer frame = new NtlmBuffer(data);
        int length = (frame.readByte() & 0xFF) << 16 | (frame.readByte() & 0xFF) << 8 | (frame.readByte() & 0xFF);
        type = frame.readByte() & 0xFF;
        flags = frame.readByte() & 0xFF;
        streamId = frame.readInt() & 0x7FFFFFFF;
        payload = frame.readBytes(length);
    }
}
