package DordeVik;

/**
 * An attribute-value pair of NTLM target information: a 16-bit type and a value, each with its
 * 16-bit length, little-endian. Type 0 ends a list.
 */
class AvPair
{
    int type;
    byte[] value;

    public AvPair() {
        this(0, new byte[0]);
    }

    public AvPair(int type, byte[] value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Reads the pair at the buffer's cursor.
     */
    public AvPair(NtlmBufferImpl buffer) {
        type = buffer.readShort() & 0xFFFF;
        value = buffer.readBytes(buffer.readShort() & 0xFFFF);
    }

    public byte[] encode() {
        NtlmBufferImpl buffer = new NtlmBufferImpl();
        buffer.writeShort(type);
        buffer.writeShort(value.length);
        buffer.writeBytes(value);
        return buffer.toByteArray();
    }
}
