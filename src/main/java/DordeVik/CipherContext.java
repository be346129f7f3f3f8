package DordeVik;

/**
 * One direction of a TLS connection: its cipher suite with the keys, the compression method and
 * the record sequence number. Records are protected from the first resetSequence on, which a
 * ChangeCipherSpec (or the TLS 1.3 key schedule) calls when it switches the direction to the
 * suite's keys.
 */
class CipherContext
{
    CipherSuite suite = null;
    boolean active = false;
    private long sequence = 0;
    private int compressionMethod = 0;
    private boolean defaultCiphersEnabled = true;

    /**
     * Takes a suite of the same id, which holds the keys of this direction only.
     */
    void setSuite(CipherSuite suite)
    {
        selectSuite(suite.id());
    }

    void selectSuite(int id)
    {
        CipherSuite selected = CipherSuite.forId(id);

        if (selected == null) {

            throw new FileException(278, "Unsupported cipher suite: " + CipherSuite.suiteName(id));
        }

        this.suite = selected;
    }

    void setCompressionMethod(int method)
    {
        this.compressionMethod = method;
    }

    int compressionMethod()
    {
        return this.compressionMethod;
    }

    long nextSequenceNumber()
    {
        return this.sequence++;
    }

    /**
     * Starts the sequence numbers again, and the protection of the records.
     */
    void resetSequence()
    {
        this.sequence = 0;
        this.active = true;
    }

    /**
     * The fixed part of the AEAD nonce: the implicit IV.
     */
    byte[] fixedIv()
    {
        return this.suite.salt();
    }

    void setDefaultCiphersEnabled(boolean enabled)
    {
        this.defaultCiphersEnabled = enabled;
    }
}
