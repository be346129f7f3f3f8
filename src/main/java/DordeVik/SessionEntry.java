package DordeVik;

import java.util.Arrays;

/**
 * A TLS session that a later connection may resume by its id: the session id and the master
 * secret, with the host the client connected to.
 */
class SessionEntry
{
    private final byte[] sessionId;
    private final byte[] masterSecret;
    private String host = null;

    SessionEntry(byte[] sessionId, byte[] masterSecret)
    {
        this.sessionId = sessionId;
        this.masterSecret = masterSecret;
    }

    byte[] sessionId()
    {
        return this.sessionId;
    }

    byte[] masterSecret()
    {
        return this.masterSecret;
    }

    /**
     * True when there is an id to offer and a secret to resume with.
     */
    boolean isResumable()
    {
        return this.sessionId != null && this.sessionId.length > 0 && this.masterSecret != null;
    }

    boolean matchesId(byte[] id)
    {
        return Arrays.equals(this.sessionId, id);
    }

    /**
     * True for the host of the session, ignoring case; no host matches no host.
     */
    boolean matchesHost(String host)
    {
        return this.host == null ? host == null : this.host.equalsIgnoreCase(host);
    }

    void setHost(String host)
    {
        this.host = host;
    }
}
