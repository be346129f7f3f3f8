package DordeVik;

import java.util.Hashtable;

/**
 * The sessions that a TLS server keeps for its clients to resume, by session id. (The
 * settings helper SessionStore has the name that TlsConnection gave this type.)
 */
class SessionCache
{
    private final Hashtable sessions = new Hashtable();

    /**
     * The session with the id, or null.
     */
    SessionEntry get(byte[] sessionId)
    {
        return (SessionEntry)this.sessions.get(ByteArrays.toHex(sessionId));
    }

    void put(SessionEntry entry)
    {
        this.sessions.put(ByteArrays.toHex(entry.sessionId()), entry);
    }
}
