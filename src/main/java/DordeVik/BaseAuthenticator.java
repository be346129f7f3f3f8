package DordeVik;

/**
 * The base of the codecs that read and write authentication and request messages.
 */
class BaseAuthenticator {
    /**
     * What a field reader gives when it reads nothing.
     */
    static final byte[] DEFAULT_BYTES = new byte[0];
}
