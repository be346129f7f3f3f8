package DordeVik;

/**
 * The transport and the events of a TlsConnection, which does no socket I/O itself: write sends
 * the bytes of its records, onDataReceived takes the application data it decrypted (and gives
 * how many bytes it took; the rest comes again with the next record), onDataSent tells of data
 * sent, onError of an error, handshakeEnded of the end of a handshake, whether it succeeded or
 * failed, setConnected of the connection going on in plain after close_notify, and
 * waitForHandshake waits while a handshake runs before application data is sent. (The SSH
 * session's listener has the name that TlsConnection gave this type, ConnectionListener.)
 */
interface TlsListener
{
    void write(byte[] data, int offset, int length, int writeMode, int total);

    int onDataReceived(byte[] data, int offset, int length);

    void onDataSent(byte[] data);

    void onError(FileException error);

    void handshakeEnded();

    void setConnected(boolean connected);

    void waitForHandshake();
}
