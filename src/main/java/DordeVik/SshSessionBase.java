package DordeVik;

/**
 * The base of the sessions over a TCP connection. A TlsConnection whose log listener is such a
 * session tells it, through onHandshakeFinished, when its handshake has ended; a subclass answers
 * the hook.
 */
abstract class SshSessionBase
{
    /**
     * The TLS handshake has ended: error is null when it succeeded.
     */
    protected void onHandshakeFinished(FileException error)
    {
    }
}
