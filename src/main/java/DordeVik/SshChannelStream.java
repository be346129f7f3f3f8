/*
 * Holds the state of one SSH channel running a command: closed flag, exit status, an output
 * prefix, line separator and encoding. Incoming channel data and extended data are handed to the
 * owning session, and channel requests record the exit status or exit signal and decide whether a
 * reply is needed. reset returns the fields to defaults so the object can be reused, while
 * copyFrom copies only prefix, separator and encoding.
 */
package DordeVik;

import java.io.InputStream;

class SshChannelStream
        extends SshChannel {

    private boolean closed = false;
    private int exitStatus = 0;
    protected long position = 0;
    private String prefix = "";
    private String lineSeparator = "\n";
    private String exitSignal = "";

    protected String encoding = "";
    protected InputStream inputStream = null;


    public SshChannelStream(String endOfLine) {
        super(endOfLine);
    }


    @Override
    public void reset() {
        closed = false;
        exitStatus = 0;
        position = 0;
        // state is inherited from SshChannel and also goes back to 0.
        state = 0;
        prefix = "";
        lineSeparator = "\n";
        encoding = "";
        inputStream = null;

    }

    @Override
    public void copyFrom(SshChannel other) {

        // Casts other, so it must be an SshChannelStream; closed, exit status and position are not
        // copied.
        prefix = ((SshChannelStream) other).prefix;
        lineSeparator = ((SshChannelStream) other).lineSeparator;
        encoding = ((SshChannelStream) other).encoding;
    }



    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public void  setLineSeparator(String n) {
        lineSeparator = n;
    }

    public void setEncoding(String n) {
        encoding = n;
    }

    public boolean isClosed() {
        return closed;
    }

    public int getExitStatus() {
        return exitStatus;
    }

    public String getPrefix() {
        return prefix;
    }


    public String getLineSeparator() {
        return lineSeparator;
    }


    public String getEncoding() {
        return encoding;
    }

    public void setPrefix(String prefix) {
        // Ensure line separator sequence at the end of the prefix.
        if (!ByteUtils.isNullOrEmpty(prefix) && !prefix.endsWith(lineSeparator)) {
            prefix += lineSeparator;
        }

        this.prefix = prefix;

    }



    public void onStdout(byte[] byteStr) {

        if (session != null) {
            // Without a session the bytes are dropped.
            session.receiveExtendedData(channelId, this, byteStr);
        }
    }


    public void onStderr(byte[] byteStr) {

        if (session != null) {
            session.receiveData(channelId, this, byteStr);
        }
    }


    @Override
    public void close() {

        // Marked closed before the stream is closed and the channel released.
        closed = true;

        Streams.closeQuietly(stream);
        releaseChannel();
    }


    @Override
    public void onData(TarInput data) {

        onStderr(data.readBytes());
    }


    @Override
    public void onExtendedData(TarInput data) {

        int type = data.readInt();

        // Only type 1 is read and forwarded; any other type is reported to the session as error
        // 304 and its bytes are left unread.
        if (type == 1) {
            onStdout(data.readBytes());
        }
        else {
            session.reportError(channelId, 304, "Unexpected channel extended data type: " + type + ".");
        }
    }


    @Override
    public void onRequest(String name, TarInput data, boolean[] replyRequired) {

        if (name.equals("exit-status")) {
            exitStatus = data.readInt();
        } else if (name.equals("exit-signal")) {
            // Reads an exit-signal request in SSH order: signal name skipped, core-dump flag read
            // and dropped, error message kept, language tag skipped.
            data.skipString();
            data.readBoolean();
            exitSignal = data.readString("UTF8");
            data.skipString();
        } else if (session.ignoresKeepAlive() &&
                   name.equals("keepalive@openssh.com")) {
            // Keepalive requests get no reply only when the session ignores them; every other
            // request, including keepalive otherwise, is marked as needing a reply.
            replyRequired[0] = false;
            return;
        }

        replyRequired[0] = true;

    }


}
