package DordeVik;

import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The HTTP/2 connection state that header blocks use: the header fields to send next, the HPACK
 * tables of each direction, the names never to index, and the decoder's table size. The
 * connection is its own session.
 */
class Http2Connection
{
    private static final Logger logger = Logger.getLogger(Http2Connection.class.getName());

    /**
     * The header fields (HeaderField) of the next HEADERS frame to send.
     */
    Vector headers = new Vector();
    private HeaderTable encoderTable = new HeaderTable();
    private HeaderTable decoderTable = new HeaderTable();
    private String neverIndexedHeaders = "";
    private int headerTableSize = 4096;

    public Http2Connection getSession() {
        return this;
    }

    public HeaderTable getEncoderTable() {
        return encoderTable;
    }

    public HeaderTable getDecoderTable() {
        return decoderTable;
    }

    /**
     * Comma-separated names of the headers that are sent without indexing, such as authorization.
     */
    public String getNeverIndexedHeaders() {
        return neverIndexedHeaders;
    }

    public void setNeverIndexedHeaders(String names) {
        neverIndexedHeaders = names;
    }

    /**
     * The largest size of the table that decodes received header blocks.
     */
    public int getHeaderTableSize() {
        return headerTableSize;
    }

    public void setHeaderTableSize(int size) {
        headerTableSize = size;
    }

    public void log(String message, String level) {
        logger.log("Info".equalsIgnoreCase(level) ? Level.INFO : Level.FINE, message);
    }
}
