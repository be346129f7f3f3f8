package DordeVik;

import java.util.Vector;

/**
 * The HPACK index space (RFC 7541, 2.3): the static table at indices 1 to 61, then the dynamic
 * table, newest entry first. An entry's size is its name and value length plus 32; the oldest
 * entries are dropped while the total is over the maximum size.
 */
class HeaderTable
{
    private static final String[] STATIC_TABLE = {
        ":authority", "", ":method", "GET", ":method", "POST", ":path", "/", ":path", "/index.html",
        ":scheme", "http", ":scheme", "https", ":status", "200", ":status", "204", ":status", "206",
        ":status", "304", ":status", "400", ":status", "404", ":status", "500", "accept-charset", "",
        "accept-encoding", "gzip, deflate", "accept-language", "", "accept-ranges", "", "accept", "",
        "access-control-allow-origin", "", "age", "", "allow", "", "authorization", "", "cache-control", "",
        "content-disposition", "", "content-encoding", "", "content-language", "", "content-length", "",
        "content-location", "", "content-range", "", "content-type", "", "cookie", "", "date", "", "etag", "",
        "expect", "", "expires", "", "from", "", "host", "", "if-match", "", "if-modified-since", "",
        "if-none-match", "", "if-range", "", "if-unmodified-since", "", "last-modified", "", "link", "",
        "location", "", "max-forwards", "", "proxy-authenticate", "", "proxy-authorization", "", "range", "",
        "referer", "", "refresh", "", "retry-after", "", "server", "", "set-cookie", "",
        "strict-transport-security", "", "transfer-encoding", "", "user-agent", "", "vary", "", "via", "",
        "www-authenticate", ""
    };
    private static final int STATIC_SIZE = STATIC_TABLE.length / 2;

    private Vector entries = new Vector();
    private int size = 0;
    private int maxSize = 4096;

    /**
     * The index of the entry with this name and value, or -1.
     */
    public int indexOf(HeaderField field) {
        for (int i = 1; i <= STATIC_SIZE + entries.size(); i++) {
            if (get(i).getName().equals(field.getName()) && get(i).getValue().equals(field.getValue())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index of the first entry with this name, or -1.
     */
    public int indexOfName(String name) {
        for (int i = 1; i <= STATIC_SIZE + entries.size(); i++) {
            if (get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public HeaderField get(int index) {
        if (index < 1 || index > STATIC_SIZE + entries.size()) {
            throw new FileException(1, "COMPRESSION_ERROR: header table index " + index + " is out of range");
        }
        if (index <= STATIC_SIZE) {
            return new HeaderField(STATIC_TABLE[2 * index - 2], STATIC_TABLE[2 * index - 1]);
        }
        return (HeaderField)entries.get(index - STATIC_SIZE - 1);
    }

    public void add(String name, String value) {
        entries.add(0, new HeaderField(name, value));
        size += name.length() + value.length() + 32;
        evict();
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        evict();
    }

    private void evict() {
        while (size > maxSize) {
            HeaderField oldest = (HeaderField)entries.remove(entries.size() - 1);
            size -= oldest.getName().length() + oldest.getValue().length() + 32;
        }
    }
}
