package DordeVik;

/**
 * GSS-API channel bindings with no addresses, only application data, in the form whose MD5 hash
 * NTLM sends: the initiator and acceptor address types and lengths (all 0), then the length of
 * the application data and the data, little-endian.
 */
class ChannelBindings
{
    byte[] applicationData = new byte[0];

    public byte[] toByteArray() {
        NtlmBufferImpl buffer = new NtlmBufferImpl();
        for (int i = 0; i < 4; i++)
            buffer.writeInt(0);
        buffer.writeInt(applicationData.length);
        buffer.writeBytes(applicationData);
        return buffer.toByteArray();
    }
}
