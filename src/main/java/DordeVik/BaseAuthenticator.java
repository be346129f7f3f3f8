package DordeVik;

/**
 * The base of the authentication token generators.
 */
class BaseAuthenticator
{
    /**
     * The token that says there is nothing to send.
     */
    protected byte[] emptyToken = new byte[0];
}
