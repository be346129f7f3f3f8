package DordeVik;

/**
 * The base of the authentication token generators and of the codecs that read and write
 * request messages.
 */
class BaseAuthenticator
{
    /**
     * The token that says there is nothing to send; what a field reader gives when it reads
     * nothing.
     */
    protected static final byte[] emptyToken = new byte[0];
}
