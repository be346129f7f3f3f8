/*
 * Drives an SFTP session over an SSH "session" channel: public methods set a target path or file
 * and call performAction with a numeric action code, which marks the client busy, builds SFTP
 * request packets and blocks in sendAndReceive until the matching reply is queued. Incoming
 * channel bytes are reassembled in onChannelData into reply bodies held in packetQueue, which
 * receivePacket takes from the head and checks against the expected request id, packet type and
 * accepted status. Transfers run either one request at a time or as pipelined per-file state
 * machines, for a single file or for queued (remote, local) pairs, and report to a
 * FileTransferObserver. When usesDelegate is set, most operations go to an SftpSessionChannel
 * instead, whose events return through the TransferListener methods. The flags currentAction,
 * interrupted and writeInProgress change under the inherited lock, which is also what waiting
 * threads are woken on.
 */
package DordeVik;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Inherited members supply the connection, channel table, lock object, logging and the
 * processEvents pump used by every wait loop here; the TransferListener methods near the end
 * receive events from a delegate SftpSessionChannel and pass them on to the observer.
 */
public class SftpClient extends SftpHost implements TransferListener {
    /**
     * Set during connect to the lower of protocolVersion and the server's version; many packet
     * layouts below branch on it, such as long names in listings at 3 and below and an extra flags
     * word or file type at 4 and above.
     */
    public int negotiatedVersion = 0;
    /**
     * Version offered in SSH_FXP_INIT and the upper bound for negotiatedVersion; it is also handed
     * to a delegate as its maximum version.
     */
    private int protocolVersion = 3;
    /**
     * Only 0 or 1 are accepted by setTransferMode; 1 turns on line-ending conversion between
     * localEol and serverEol in all four transfer loops when the two byte sequences differ.
     */
    private int transferMode = 0;
    /**
     * True while sendRequest is writing one packet; any other caller of sendRequest pumps events
     * until it is cleared, so packets are never interleaved on the channel.
     */
    private boolean writeInProgress = false;
    private boolean awaitingResponse = false;
    /**
     * Set by stop and cleared when performAction starts a new action; the pipelined loops wind
     * their transfers down when they see it, and checkInterrupt turns it into error 301.
     */
    private boolean interrupted = false;
    /**
     * Status code of the last SSH_FXP_STATUS reply read by receivePacket; sendAndReceive resets it
     * to 0 first, and callers that accept a non-zero status test it right after the call.
     */
    private int lastStatus = 0;
    private int lastResponseId = 0;
    /**
     * Action code being run by performAction, 0 when idle; besides the busy check, openRemoteFile
     * and the transfer loops branch on it (3 download, 4 resume upload, 5 upload, 8 listing, 14
     * create).
     */
    private int currentAction = 0;
    /**
     * Channel carrying SFTP packets on the non-delegate path, opened by action 1; onChannelData
     * only reassembles data arriving on this channel.
     */
    private SshChannel sessionChannel = null;
    private boolean resolvePaths = true;
    private String remotePath = "";
    private String remoteFile = "";
    private String targetPath = "";
    private String localFile = "";
    private boolean ignoreFileMaskCasing = true;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Offset for the next single download or upload; the transfer code sets it back to 0 once the
     * transfer has used it, so it applies to one transfer only.
     */
    private long startByte = 0;
    /**
     * Copied into each transfer's dataLimit; a positive value makes the download loops cut the
     * data off once that many bytes have been transferred.
     */
    private long transferredDataLimit = 0;
    /**
     * Chunk size for READ and WRITE requests, kept within 4096..131072 by setMaxFileData.
     */
    private int maxFileData = 0;
    /**
     * headerBuffer, headerCount, bodyLength, bodyBuffer and bodyCount hold the partly received
     * packet that onChannelData is putting together across separate channel data events.
     */
    private byte[] headerBuffer = null;
    private int headerCount = 0;
    private int bodyLength = 0;
    private byte[] bodyBuffer = null;
    private int bodyCount = 0;
    /**
     * Complete reply bodies, each already read past its type byte, waiting to be taken by
     * receivePacket; new ones are placed with Util.insertSorted.
     */
    private Vector packetQueue = new Vector();
    /**
     * 0 while the 4-byte length header is being collected, 1 while the body is being collected.
     */
    private int receiveState = 0;
    /**
     * Id of the most recent request sent; sendRequest increments it before writing it into the
     * packet, so the first request after a reset carries id 1.
     */
    private int requestId = 0;
    /**
     * Handle of the open directory during a listing, EMPTY_HANDLE when none is open; closeHandle
     * skips that value.
     */
    private byte[] directoryHandle = EMPTY_HANDLE;
    /**
     * Cached attributes of remoteFile; cleared when the remote file or GetSymLinkAttrs changes,
     * refilled lazily by getFileAttributes and after action 12.
     */
    private TarEntry fileAttributes = null;
    private String fileTimeFormat = "";
    /**
     * Entries collected by the last listing; cleared by listing and by a directory change.
     */
    private Vector directoryEntries = new Vector();
    private boolean resumeTransfers = false;
    private boolean allowBackslashInName = false;
    private boolean asyncTransfer = true;
    private boolean preserveFileTime = false;
    private int maxOutstandingPackets = 8;
    private FileTransferObserver observer = null;
    private byte[] serverEol = Constants.REMOTE_NEWLINE;
    private byte[] localEol = Constants.LOCAL_NEWLINE;
    private boolean realTimeUpload = false;
    private boolean checkInterruptFlag = true;
    private int realTimeUploadAgeLimit = 1;
    /**
     * Flat list of queued transfers in which each pair is a remote name followed by a local name,
     * in the order queueTransfer adds them; the transfer loops always remove two elements
     * together.
     */
    private Vector pendingTransfers = new Vector();
    private int simultaneousTransferLimit = 5;
    /**
     * Only the values 2 and 3 make canonicalizePath append a control byte to the REALPATH request.
     */
    private int realPathControlFlag = 1;
    private int channelTimeout = 2000;
    /**
     * Names dropped by addDirectoryEntry; set from a comma-separated property value.
     */
    private String[] ignoreEntries = new String[0];
    private String fileMaskDelimiter = "";
    private String excludeFileMask = "";
    private String sftpServerExec = "";
    private long freeSpace = 0L;
    private long totalSpace = 0L;
    /**
     * Delegate created by openSessionChannel; also updated by setResumeTransfers and checked
     * before clearing its cached attributes after each action.
     */
    private SftpSessionChannel sessionDelegate = null;
    private boolean ignoreActionError = false;
    private boolean getSymLinkAttrs = false;
    private boolean autoReconnect = true;
    private boolean normalizeRemotePath = true;
    /**
     * When true, the public operations call sessionDelegate instead of running an action on this
     * object.
     */
    private boolean usesDelegate = false;
    /**
     * Error raised by the action now running; performAction rethrows it from its finally block
     * unless ignoreActionError is set.
     */
    private CryptoException lastError = null;
    /**
     * Attributes of the entry readDirectory is processing, non-null only while that entry is
     * passed to addDirectoryEntry; the Attr* properties read it.
     */
    private TarEntry currentFileAttributes = null;

    /**
     * A host that is a FileTransferObserver becomes the event target; resetState then sets
     * defaults and allocates the header and body buffers that onChannelData writes into.
     */
    public SftpClient(Object host, Object logWriter) {
        super(host, logWriter);
        if (host instanceof FileTransferObserver) {
            this.observer = (FileTransferObserver) host;
        }
        resetState();
        setInteractive(false);
    }

    /**
     * Restores defaults for a fresh session and closes any stream still set through
     * setOutputStream or setInputStream. Fields not listed here, such as excludeFileMask,
     * sftpServerExec, getSymLinkAttrs, normalizeRemotePath, autoReconnect, ignoreActionError,
     * sessionDelegate and observer, keep their values across a reset.
     */
    private void resetState() {
        this.negotiatedVersion = 0;
        this.protocolVersion = 3;
        this.transferMode = 0;
        this.writeInProgress = false;
        this.awaitingResponse = false;
        this.interrupted = false;
        this.lastStatus = 0;
        this.lastResponseId = 0;
        this.currentAction = 0;
        this.sessionChannel = null;
        this.resolvePaths = true;
        this.remotePath = "";
        this.remoteFile = "";
        this.targetPath = "";
        this.localFile = "";
        this.ignoreFileMaskCasing = true;
        this.startByte = 0;
        this.transferredDataLimit = 0;
        this.maxFileData = 0;
        this.freeSpace = 0;
        this.totalSpace = 0;
        this.headerBuffer = null;
        this.headerCount = 0;
        this.bodyLength = 0;
        this.bodyBuffer = null;
        this.bodyCount = 0;
        this.packetQueue = new Vector();
        this.receiveState = 0;
        this.requestId = 0;
        this.directoryHandle = EMPTY_HANDLE;
        this.fileAttributes = null;
        this.fileTimeFormat = "";
        this.directoryEntries = new Vector();
        this.resumeTransfers = false;
        this.allowBackslashInName = false;
        this.asyncTransfer = true;
        this.preserveFileTime = false;
        this.maxOutstandingPackets = 8;
        this.serverEol = Constants.REMOTE_NEWLINE;
        this.localEol = Constants.LOCAL_NEWLINE;
        this.realTimeUpload = false;
        this.checkInterruptFlag = true;
        this.realTimeUploadAgeLimit = 1;
        this.pendingTransfers = new Vector();
        this.simultaneousTransferLimit = 5;
        this.realPathControlFlag = 1;
        this.ignoreEntries = new String[0];
        this.fileMaskDelimiter = "";
        // Close errors are ignored; the reference is dropped either way so the stream is not
        // reused.
        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
            }
            this.outputStream = null;
        }
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e2) {
            }
            this.inputStream = null;
        }
        // Sized for the 4-byte length that starts every SFTP packet.
        this.headerBuffer = new byte[4];
        setAutoFlush(true);
        setAutoAck(true);
        // Besides setting the chunk size, this allocates bodyBuffer, so the receive path has a
        // buffer of at least 32768 bytes after every reset.
        setMaxFileData(32768);
        setCharset("UTF8");
    }

    /**
     * A new owner replaces the observer only when it implements FileTransferObserver; otherwise
     * the earlier observer stays in place.
     */
    @Override
    public void setOwner(Object owner) {
        if (owner instanceof FileTransferObserver) {
            this.observer = (FileTransferObserver) owner;
        }
        super.setOwner(owner);
    }

    public void startAction(int action) {
        performAction(action);
    }

    public void setTargetPath(String path) {
        this.targetPath = path;
    }

    public Vector getDirectoryEntries() {
        return this.directoryEntries;
    }

    /**
     * True only when no action is running, since performAction restores currentAction when it
     * finishes.
     */
    public boolean isIdle() {
        return this.currentAction == 0;
    }

    public void setIgnoreFileMaskCasing(boolean val) {
        this.ignoreFileMaskCasing = val;
    }

    public boolean isIgnoreFileMaskCasing() {
        return this.ignoreFileMaskCasing;
    }

    /**
     * Clamps the chunk size to 4096..131072 and reallocates the receive body buffer with 256 bytes
     * of room for packet fields, never below 32768. For example 1000 becomes 4096 with a
     * 32768-byte buffer, and 200000 becomes 131072 with a 131328-byte buffer. Call it only between
     * packets, since replacing bodyBuffer discards the bytes of a packet still being reassembled.
     */
    public void setMaxFileData(int v) {
        this.maxFileData = Math.max(4096, Math.min(v, 131072));
        this.bodyBuffer = new byte[Math.max(this.maxFileData + 256, 32768)];
    }

    public int getMaxFileData() {
        return this.maxFileData;
    }

    /**
     * Line endings are stored as raw bytes; the LocalEOL and ServerEOL properties read and write
     * them in escaped text form through ByteUtils.
     */
    private String getLocalEol() {
        return ByteUtils.escape(this.localEol);
    }

    private void setLocalEol(String v) {
        this.localEol = ByteUtils.unescape(v);
    }

    private String getServerEol() {
        return ByteUtils.escape(this.serverEol);
    }

    private void setServerEol(String v) {
        this.serverEol = ByteUtils.unescape(v);
    }

    /**
     * Any value other than 0 or 1 is rejected with code 202 and the old mode is kept.
     */
    public void setTransferMode(int mode) {
        if (mode != 0 && mode != 1) {
            throw new CryptoException(202, "TransferMode must be either tmBinary or tmASCII.");
        }
        this.transferMode = mode;
    }

    public int getTransferMode() {
        return this.transferMode;
    }

    /**
     * The same flag is pushed to an existing delegate as its overwrite setting; a delegate created
     * later gets it in openSessionChannel.
     */
    public void setResumeTransfers(boolean v) {
        this.resumeTransfers = v;
        if (this.sessionDelegate != null) {
            this.sessionDelegate.setOverwrite(v);
        }
    }

    public boolean isResumeTransfers() {
        return this.resumeTransfers;
    }

    public void setLocalFile(String s) {
        this.localFile = s;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    /**
     * Stores the name on the delegate when one is in use, otherwise locally; either way the cached
     * attributes are dropped so getFileAttributes fetches those of the new file.
     */
    public void setRemoteFile(String file) {
        if (this.usesDelegate) {
            this.sessionDelegate.setRemoteName(file);
        } else {
            this.remoteFile = file;
        }
        this.fileAttributes = null;
    }

    /**
     * With a delegate the name comes from it, so the local remoteFile field may differ from what
     * is returned.
     */
    public String getRemoteFile() {
        if (this.usesDelegate) {
            return this.sessionDelegate.getRemoteName();
        }
        return this.remoteFile;
    }

    public long getStartByte() {
        return this.startByte;
    }

    public void setStartByte(long v) {
        this.startByte = v;
    }

    public long getTransferredDataLimit() {
        return this.transferredDataLimit;
    }

    public void setTransferredDataLimit(long v) {
        this.transferredDataLimit = v;
    }

    /**
     * Without a delegate, action 11 joins the path to remotePath and resolves it while the lock is
     * held, so no other thread sees targetPath change in between.
     */
    public void changeDirectory(String path) {
        if (this.usesDelegate) {
            this.sessionDelegate.setRemoteDirectory(path);
            return;
        }
        synchronized (this.lock) {
            setTargetPath(path);
            performAction(11);
        }
    }

    /**
     * Read under the lock because action 11 replaces remotePath.
     */
    public String getRemotePath() {
        if (this.usesDelegate) {
            return this.sessionDelegate.getRemoteDirectory();
        }
        String path;
        synchronized (this.lock) {
            path = this.remotePath;
        }
        return path;
    }

    public void setResolvePaths(boolean v) {
        this.resolvePaths = v;
    }

    public boolean isResolvePaths() {
        return this.resolvePaths;
    }

    /**
     * The inherited reset runs first, then this class's state is restored and its streams closed.
     */
    @Override
    public void reset() {
        super.reset();
        resetState();
    }

    /**
     * Starts action 5 on localFile or inputStream and remoteFile, or on the queued pairs when
     * there are any; asyncTransfer picks between the pipelined and the one-request-at-a-time
     * upload.
     */
    public void upload() {
        performAction(5);
    }

    /**
     * Action 14 opens the path and closes the handle at once, so nothing is written.
     */
    public void createRemoteFile(String file) {
        if (this.usesDelegate) {
            this.sessionDelegate.setRemoteName(file);
            this.sessionDelegate.openFile(false);
            return;
        }
        setTargetPath(file);
        performAction(14);
    }

    /**
     * targetPath is cleared again at the end of the action by performAction.
     */
    public void deleteRemoteFile(String file) {
        if (this.usesDelegate) {
            this.sessionDelegate.setRemoteName(file);
            this.sessionDelegate.deleteFile(false);
            return;
        }
        setTargetPath(file);
        performAction(6);
    }

    public void download() {
        performAction(3);
    }

    /**
     * Action 0 does not take the busy path: performAction hands it straight to stop, so it can be
     * called while another action is running.
     */
    @Override
    public void interrupt() throws CryptoException {
        performAction(0);
    }

    /**
     * Lists remotePath, filtered by remoteFile and excludeFileMask; results go to directoryEntries
     * and the observer.
     */
    public void listDirectory() {
        if (this.usesDelegate) {
            this.sessionDelegate.listDirectory(false);
            return;
        }
        performAction(8);
    }

    /**
     * With a delegate the connection is opened directly, any previous delegate is dropped and a
     * new SftpSessionChannel is created and its remote directory reset; otherwise action 1 opens
     * the connection and negotiates SFTP on this object.
     */
    @Override
    protected void openConnection() {
        if (this.usesDelegate) {
            super.openConnection();
            prepareAction();
            this.sessionDelegate = null;
            openSessionChannel();
            this.sessionDelegate.setRemoteDirectory("");
            return;
        }
        performAction(1);
    }

    @Override
    public void disconnect() {
        performAction(26);
    }

    public void makeDirectory(String dir) {
        if (this.usesDelegate) {
            this.sessionDelegate.makeDirectory(dir, false);
            return;
        }
        setTargetPath(dir);
        performAction(9);
    }

    public void removeDirectory(String dir) {
        if (this.usesDelegate) {
            this.sessionDelegate.removeDirectory(dir, false);
            return;
        }
        setTargetPath(dir);
        performAction(10);
    }

    /**
     * The current remoteFile, relative to remotePath, is renamed to remoteTo.
     */
    public void renameRemoteFile(String remoteTo) {
        if (this.usesDelegate) {
            this.sessionDelegate.renameFile(remoteTo, false);
            return;
        }
        setTargetPath(remoteTo);
        performAction(7);
    }

    /**
     * When set, a single download writes here instead of opening localFile; it is closed by
     * resetState.
     */
    public void setOutputStream(OutputStream out) {
        this.outputStream = out;
    }

    /**
     * Action 4 opens the remote file straight away and counts startByte as already sent, while
     * action 5 first asks for the remote file's attributes.
     */
    public void resumeUpload() {
        performAction(4);
    }

    /**
     * When set, a single upload reads from this stream instead of localFile; startByte is skipped
     * on it before the first read.
     */
    public void setInputStream(InputStream in) {
        this.inputStream = in;
    }

    /**
     * Action 12 sends fileAttributes to remoteFile and then reads the attributes back into the
     * cache.
     */
    public void updateFileProperties() {
        if (this.usesDelegate) {
            this.sessionDelegate.setFileAttributes(this.fileAttributes, false);
            return;
        }
        startAction(12);
    }

    /**
     * Remote is stored before local, matching the order the transfer loops read pairs in; nothing
     * is checked until a download or upload action runs.
     */
    public void queueTransfer(String local, String remote) {
        synchronized (this.lock) {
            this.pendingTransfers.add(remote);
            this.pendingTransfers.add(local);
        }
    }

    /**
     * Pairs already moved into an active transfer are not affected.
     */
    public void clearTransferQueue() {
        synchronized (this.lock) {
            this.pendingTransfers.clear();
        }
    }

    /**
     * Each recognised name answers a query with its current value as text and applies a set
     * through the matching setter or field, returning an empty string. A name that matches in the
     * wrong mode, such as a set of NegotiatedProtocolVersion, falls through the whole chain and
     * reaches super.handleProperty, as unknown names do.
     */
    @Override
    protected String handleProperty(PropertyReader pr) {
        if (pr.matches("FileTimeFormat")) {
            if (pr.isQuery()) {
                return this.fileTimeFormat;
            }
            this.fileTimeFormat = pr.stringValue();
        } else if (pr.matches("TransferMode")) {
            if (pr.isQuery()) {
                return "" + getTransferMode();
            }
            setTransferMode(pr.intValue());
        } else if (pr.matches("DisableRealPath")) {
            if (pr.isQuery()) {
                return "" + (!isResolvePaths());
            }
            setResolvePaths(!pr.booleanValue());
        } else if (pr.matches("MaxFileData")) {
            if (pr.isQuery()) {
                return "" + getMaxFileData();
            }
            setMaxFileData(pr.intValue());
        } else if (pr.matches("ProtocolVersion")) {
            if (pr.isQuery()) {
                return "" + this.protocolVersion;
            }
            this.protocolVersion = pr.intValue();
        } else if (pr.matches("IgnoreFileMaskCasing")) {
            if (pr.isQuery()) {
                return "" + isIgnoreFileMaskCasing();
            }
            setIgnoreFileMaskCasing(pr.booleanValue());
        } else if (pr.matches("StartByte")) {
            if (pr.isQuery()) {
                return "" + getStartByte();
            }
            setStartByte(pr.longValue());
        } else if (pr.matches("TransferredDataLimit")) {
            if (pr.isQuery()) {
                return "" + getTransferredDataLimit();
            }
            setTransferredDataLimit(pr.longValue());
        } else if (pr.matches("ResetRemotePath")) {
            if (pr.isQuery()) {
                return this.remotePath;
            }
            setRemotePath(pr.stringValue());
        } else if (pr.matches("LocalEOL")) {
            if (pr.isQuery()) {
                return "" + getLocalEol();
            }
            setLocalEol(pr.stringValue());
        } else if (pr.matches("ServerEOL")) {
            if (pr.isQuery()) {
                return "" + getServerEol();
            }
            setServerEol(pr.stringValue());
        } else if (pr.matches("RealTimeUpload")) {
            if (pr.isQuery()) {
                return "" + this.realTimeUpload;
            }
            this.realTimeUpload = pr.booleanValue();
        } else if (pr.matches("CheckInterrupt")) {
            if (pr.isQuery()) {
                return "" + this.checkInterruptFlag;
            }
            this.checkInterruptFlag = pr.booleanValue();
        } else if (pr.matches("RealTimeUploadAgeLimit")) {
            if (pr.isQuery()) {
                return "" + this.realTimeUploadAgeLimit;
            }
            this.realTimeUploadAgeLimit = pr.intValue();
        } else if (pr.matches("IgnoreEntries")) {
            if (pr.isQuery()) {
                return ByteUtils.joinList(this.ignoreEntries, ",");
            }
            // The comma-separated value becomes the list that addDirectoryEntry checks each name
            // against.
            this.ignoreEntries = ByteUtils.splitList(pr.stringValue(), ",", true, false);
        } else if (pr.matches("SimultaneousTransferLimit")) {
            if (pr.isQuery()) {
                return "" + this.simultaneousTransferLimit;
            }
            this.simultaneousTransferLimit = pr.intValue();
        } else if (pr.matches("NegotiatedProtocolVersion") && pr.isQuery()) {
            return "" + this.negotiatedVersion;
        } else {
            if (pr.matches("RealPathControlFlag")) {
                if (pr.isQuery()) {
                    return "" + this.realPathControlFlag;
                }
                this.realPathControlFlag = pr.intValue();
            } else if (pr.matches("AllowBackslashInName")) {
                if (pr.isQuery()) {
                    return "" + this.allowBackslashInName;
                }
                this.allowBackslashInName = pr.booleanValue();
            } else if (pr.matches("ReadLink") && !pr.isQuery()) {
                return readLink(pr.stringValue());
            } else {
                if (pr.matches("SendSFTPPacket") && !pr.isQuery()) {
                    return sendSftpPacket(pr.stringValue());
                }
                if (pr.matches("AsyncTransfer")) {
                    if (pr.isQuery()) {
                        return "" + this.asyncTransfer;
                    }
                    this.asyncTransfer = pr.booleanValue();
                } else if (pr.matches("PreserveFileTime")) {
                    if (pr.isQuery()) {
                        return "" + this.preserveFileTime;
                    }
                    this.preserveFileTime = pr.booleanValue();
                } else if (pr.matches("MaxOutstandingPackets")) {
                    if (pr.isQuery()) {
                        return "" + this.maxOutstandingPackets;
                    }
                    this.maxOutstandingPackets = pr.intValue();
                } else if (pr.matches("FileMaskDelimiter")) {
                    if (pr.isQuery()) {
                        return this.fileMaskDelimiter;
                    }
                    this.fileMaskDelimiter = pr.rawStringValue();
                } else if (pr.matches("ExcludeFileMask")) {
                    if (pr.isQuery()) {
                        return this.excludeFileMask;
                    }
                    this.excludeFileMask = pr.rawStringValue();
                } else if (pr.matches("CheckFileHash") && pr.isQuery()) {
                    performAction(15);
                } else if (pr.matches("FreeSpace") && pr.isQuery()) {
                    return "" + this.freeSpace;
                } else {
                    if (pr.matches("TotalSpace") && pr.isQuery()) {
                        return "" + this.totalSpace;
                    }
                    if (pr.matches("GetSpaceInfo") && pr.isQuery()) {
                        if (this.usesDelegate) {
                            this.sessionDelegate.querySpace(false);
                            this.freeSpace = this.sessionDelegate.getFreeSpace();
                            this.totalSpace = this.sessionDelegate.getTotalSpace();
                        } else {
                            performAction(16);
                        }
                    } else if (pr.matches("GetSymLinkAttrs")) {
                        if (pr.isQuery()) {
                            return "" + this.getSymLinkAttrs;
                        }
                        // Switching between LSTAT and STAT drops the cached attributes so they are
                        // fetched again the new way.
                        if (this.getSymLinkAttrs != pr.booleanValue()) {
                            this.getSymLinkAttrs = pr.booleanValue();
                            this.fileAttributes = null;
                        }
                    } else if (pr.matches("NormalizeRemotePath")) {
                        if (pr.isQuery()) {
                            return "" + this.normalizeRemotePath;
                        }
                        this.normalizeRemotePath = pr.booleanValue();
                    } else if (pr.matches("AttrAccessTime") && pr.isQuery()) {
                        return this.currentFileAttributes == null ? "" : Util.formatDate(this.currentFileAttributes.accessTime, this.fileTimeFormat, "MM/dd/yyyy HH:mm:ss");
                    } else {
                        if (pr.matches("AttrCreationTime") && pr.isQuery()) {
                            return this.currentFileAttributes == null ? "" : Util.formatDate(this.currentFileAttributes.creationTime, this.fileTimeFormat, "MM/dd/yyyy HH:mm:ss");
                        }
                        if (pr.matches("AttrFileType") && pr.isQuery()) {
                            // AttrFileType, AttrLinkCount and AttrPermission are taken from the
                            // version, reserved and mode fields of the entry.
                            return this.currentFileAttributes == null ? "-1" : "" + this.currentFileAttributes.version;
                        } else if (pr.matches("AttrGroupId") && pr.isQuery()) {
                            return this.currentFileAttributes == null ? "" : this.currentFileAttributes.groupName;
                        } else if (pr.matches("AttrLinkCount") && pr.isQuery()) {
                            return this.currentFileAttributes == null ? "-1" : "" + this.currentFileAttributes.reserved;
                        } else if (pr.matches("AttrOwnerId") && pr.isQuery()) {
                            return this.currentFileAttributes == null ? "" : this.currentFileAttributes.userName;
                        } else if (pr.matches("AttrPermission") && pr.isQuery()) {
                            return this.currentFileAttributes == null ? "-1" : "" + this.currentFileAttributes.mode;
                        } else if (!pr.matches("SftpServerExec")) {
                            return super.handleProperty(pr);
                        } else {
                            if (pr.isQuery()) {
                                return this.sftpServerExec;
                            }
                            this.sftpServerExec = pr.stringValue();
                        }
                    }
                }
            }
        }
        return "";
    }

    /**
     * Builds one log line: direction, the numeric type padded so names line up, the SSH_FXP name,
     * request id and size, then selected fields for OPEN, READ, WRITE, LSTAT, STAT, HANDLE and
     * DATA, and optionally a hex dump. Fields are read from a copy, so the caller's buffer is not
     * advanced.
     */
    public static String formatPacket(TarInput buffer, boolean outgoing, boolean detail, boolean showData) {
        StringBuffer msg = new StringBuffer();
        StringBuffer str = new StringBuffer();
        msg.append("[SFTP] ");
        msg.append(outgoing ? "Outgoing" : "Incoming");
        msg.append(" packet type ");
        // outgoing packets still carry the 4-byte length prefix
        int sequence = outgoing ? 4 : 0;
        String s = "------";
        // The type byte is read unsigned so the extended types keep values above 127.
        int pc = buffer.byteAt(sequence) & 255;
        msg.append("(" + pc + ")");
        // Padding keeps the name column aligned: type 5 gets "  : ", type 12 " : " and type 101 ":
        // ".
        msg.append(pc >= 100 ? ": " : pc >= 10 ? " : " : "  : ");
        // Switching on the byte cast maps types 200 and 201 to -56 and -55 (200 - 256 = -56).
        switch ((byte) pc) {
            case -56:
                s = "SSH_FXP_EXTENDED";
                break;
            case -55:
                s = "SSH_FXP_EXTENDED_REPLY";
                break;
            case 1:
                s = "SSH_FXP_INIT";
                break;
            case 2:
                s = "SSH_FXP_VERSION";
                break;
            case 3:
                s = "SSH_FXP_OPEN";
                break;
            case 4:
                s = "SSH_FXP_CLOSE";
                break;
            case 5:
                s = "SSH_FXP_READ";
                break;
            case 6:
                s = "SSH_FXP_WRITE";
                break;
            case 7:
                s = "SSH_FXP_LSTAT";
                break;
            case 8:
                s = "SSH_FXP_FSTAT";
                break;
            case 9:
                s = "SSH_FXP_SETSTAT";
                break;
            case 10:
                s = "SSH_FXP_FSETSTAT";
                break;
            case 11:
                s = "SSH_FXP_OPENDIR";
                break;
            case 12:
                s = "SSH_FXP_READDIR";
                break;
            case 13:
                s = "SSH_FXP_REMOVE";
                break;
            case 14:
                s = "SSH_FXP_MKDIR";
                break;
            case 15:
                s = "SSH_FXP_RMDIR";
                break;
            case 16:
                s = "SSH_FXP_REALPATH";
                break;
            case 17:
                s = "SSH_FXP_STAT";
                break;
            case 18:
                s = "SSH_FXP_RENAME";
                break;
            case 19:
                s = "SSH_FXP_READLINK";
                break;
            case 20:
                s = "SSH_FXP_SYMLINK";
                break;
            case 101:
                s = "SSH_FXP_STATUS";
                break;
            case 102:
                s = "SSH_FXP_HANDLE";
                break;
            case 103:
                s = "SSH_FXP_DATA";
                break;
            case 104:
                s = "SSH_FXP_NAME";
                break;
            case 105:
                s = "SSH_FXP_ATTRS";
                break;
            default:
                break;
        }
        msg.append(s);
        // The copy is moved past the length prefix so the reads below start at the type byte.
        TarInput baseBuffer = new TarInput(buffer.toByteArray());
        baseBuffer.readRaw(sequence);
        // INIT and VERSION carry no request id, so no id is printed for them.
        if (buffer.byteAt(sequence) != 1 && buffer.byteAt(sequence) != 2) {
            msg.append(", RequestId: " + buffer.intAt(sequence + 1));
        }
        // The size excludes the 4-byte length prefix of outgoing packets.
        msg.append(", Size: " + (buffer.length() - sequence));
        long offset = 0;
        long length = 0;
        byte[] handle = EMPTY_HANDLE;
        // Each case first skips the type byte and request id, then reads only the fields that
        // follow them for that packet type.
        switch (buffer.byteAt(sequence)) {
            case 3:
                baseBuffer.readByte();
                baseBuffer.readInt();
                msg.append(" (Path=" + baseBuffer.readString("UTF8") + ")");
                break;
            case 5:
                baseBuffer.readByte();
                baseBuffer.readInt();
                handle = baseBuffer.readBytes();
                offset = baseBuffer.readLong();
                // The 32-bit length is masked into a long so values above 2147483647 print as
                // unsigned.
                length = baseBuffer.readInt() & 0xffffffffL;
                msg.append(" (Offset=" + offset + " Len=" + length + " Handle=" + ByteUtils.toHex(handle) + ")");
                break;
            case 6:
                baseBuffer.readByte();
                baseBuffer.readInt();
                handle = baseBuffer.readBytes();
                offset = baseBuffer.readLong();
                length = baseBuffer.readInt() & 0xffffffffL;
                msg.append(" (Offset=" + offset + " Len=" + length + " Handle=" + ByteUtils.toHex(handle) + ")");
                // WRITE payloads are hex-dumped only when showData is true.
                if (!showData) {
                    detail = false;
                }
                break;
            case 7:
                baseBuffer.readByte();
                baseBuffer.readInt();
                msg.append(" (Path=" + baseBuffer.readString("UTF8") + ")");
                break;
            case 17:
                baseBuffer.readByte();
                baseBuffer.readInt();
                msg.append(" (Path=" + baseBuffer.readString("UTF8") + ")");
                break;
            case 102:
                baseBuffer.readByte();
                baseBuffer.readInt();
                handle = baseBuffer.readBytes();
                msg.append(" (Handle=" + ByteUtils.toHex(handle) + ")");
                break;
            case 103:
                baseBuffer.readByte();
                baseBuffer.readInt();
                msg.append(" (Len=" + baseBuffer.readInt() + ")");
                // DATA payloads follow the same rule as WRITE payloads.
                if (!showData) {
                    detail = false;
                }
                break;
            default:
                break;
        }
        if (detail) {
            TextBuffer obuf = new TextBuffer();
            obuf.setLineBreak("\r\n");
            obuf.appendHexDump(buffer.bytesAt(sequence, buffer.length() - sequence));
            msg.append(obuf.getText());
        }
        return msg.toString();
    }

    /**
     * Levels above 1 log a summary of each packet sent and received; above 2 a hex dump is added,
     * with WRITE and DATA payloads only when isLogSftpFileData is true.
     */
    public void logPacket(TarInput buffer, boolean outgoing) {
        if (getLogLevel() > 1) {
            logAtLevel(getLogLevel(), formatPacket(buffer, outgoing, getLogLevel() > 2, isLogSftpFileData()), "Info");
        }
    }

    private void setRemotePath(String path) {
        this.remotePath = path;
    }

    /**
     * Download, resume upload and listing (actions 3, 4 and 8) are the actions that stop
     * interrupts gently rather than by shutting down.
     */
    private boolean isTransferActive() {
        boolean active;
        synchronized (this.lock) {
            active = this.currentAction == 3 || this.currentAction == 4 || this.currentAction == 8;
        }
        return active;
    }

    /**
     * For actions other than 3, 4 and 8, stopping shuts the connection down at once. During those
     * actions it only sets interrupted and wakes the lock, letting the running loop close its
     * files; a caller on a thread other than the event thread then pumps events until
     * currentAction changes. A second call while the flag is still set returns at once.
     */
    @Override
    void stop() {
        if (!isConnected()) {
            return;
        }
        boolean callsSuperStop = !isTransferActive();
        synchronized (this.lock) {
            if (this.interrupted) {
                return;
            }
            this.interrupted = true;
            ChannelLock.wake(this.lock);
        }
        if (callsSuperStop) {
            super.stop();
            shutdown(false, false);
            return;
        }
        // On the event thread the method returns at once instead of waiting.
        if (ChannelLock.currentThread() != getEventThread()) {
            int initialAction = this.currentAction;
            // The wait ends when performAction's finally block restores the previous action.
            while (this.currentAction == initialAction) {
                processEvents();
            }
        }
    }

    /**
     * Creates the delegate once; later calls return while one exists. The new channel is stored in
     * the channel table under its number and given the current transfer settings before initialize
     * starts it, so later setting changes reach it only through setters that forward to the
     * delegate.
     */
    private void openSessionChannel() {
        synchronized (this) {
            if (this.sessionDelegate != null) {
                return;
            }
            // Free channel numbers are found by scanning round from nextChannelId. If the scan
            // comes back to where it started, every slot is taken. With max 4 and slots 2 and 3
            // used, starting at 2 gives 0.
            int sessionScanIdx = this.nextChannelId;
            while (ChannelLock.lookup(this.channels, "" + sessionScanIdx) != null) {
                sessionScanIdx = (sessionScanIdx + 1) % getMaxChannelCount();
                if (sessionScanIdx == this.nextChannelId) {
                    throw new CryptoException(1020, "No channels available.");
                }
            }
            // The slot found is remembered as the next starting point of the scan.
            this.nextChannelId = sessionScanIdx;
            debug("Attempting to open \"session\" channel [" + sessionScanIdx + "].");
            this.sessionDelegate = new SftpSessionChannel(this, "session", "" + sessionScanIdx);
            this.sessionDelegate.initLocal(sessionScanIdx, getMaxWindowSize(), getMaxPacketSize());
            ChannelLock.store(this.channels, "" + sessionScanIdx, this.sessionDelegate);
            this.sessionDelegate.setOverwrite(this.resumeTransfers);
            this.sessionDelegate.setTransferMode(this.transferMode);
            this.sessionDelegate.setRelativeToHome(this.allowBackslashInName);
            this.sessionDelegate.setPacketSize(this.maxFileData);
            this.sessionDelegate.setLocalNewline(this.localEol);
            this.sessionDelegate.setMaxVersion(this.protocolVersion);
            this.sessionDelegate.setCacheCleanupInterval(this.channelTimeout);
            this.sessionDelegate.setExecCommand(this.sftpServerExec);
            this.sessionDelegate.initialize(this);
            return;
        }
    }

    /**
     * Runs one numbered action synchronously. Under the lock it rejects a second action while one
     * is running (code 143), reconnects through action 1 first when the connection is down and
     * autoReconnect is set, and records the action. The switch then does the work; the finally
     * block restores currentAction, clears targetPath and rethrows any CryptoException unless
     * ignoreActionError is set.
     */
    private void performAction(int action) {
        // Read before locking and restored at the end; it is 0 in the usual case because a busy
        // client throws below.
        int prevAction = this.currentAction;
        synchronized (this.lock) {
            // Action 0 is the interrupt request and bypasses the busy check.
            if (action == 0) {
                stop();
                return;
            }
            if (this.currentAction != 0) {
                throw new CryptoException(143, "Busy performing current action.");
            }
            // Actions 1, 2, 11 and 26 skip the connection check.
            switch (action) {
                case 1:
                case 2:
                case 11:
                case 26:
                    break;
                default:
                    if (!isConnected()) {
                        if (this.autoReconnect) {
                            // The nested call sees currentAction still 0, connects and restores 0
                            // in its own finally; re-entering the lock is allowed because Java
                            // monitors are reentrant.
                            startAction(1);
                            break;
                        }
                        throw new CryptoException(32000, "Connection disconnected.");
                    }
                    break;
            }
            this.currentAction = action;
            this.interrupted = false;
        }
        prepareAction();
        // Cleared so the finally block only rethrows an error raised by this action.
        this.lastError = null;
        try {
            switch (action) {
                case 1: {
                    super.openConnection();
                    prepareAction();
                    // Any previous delegate is dropped and a new "session" channel is opened for
                    // each connect.
                    this.sessionDelegate = null;
                    this.sessionChannel = openChannelOf("session");
                    try {
                        // An empty sftpServerExec requests the sftp subsystem, otherwise that
                        // command is run; if the request fails a shell is started on the same
                        // channel.
                        if (ByteUtils.isEmpty(this.sftpServerExec)) {
                            startService(this.sessionChannel, "subsystem", "sftp");
                        } else {
                            startService(this.sessionChannel, "exec", this.sftpServerExec);
                        }
                    } catch (CryptoException e) {
                        debug("Request for sftp subsystem failed; attempting fallback.");
                        startService(this.sessionChannel, "shell", (String) null);
                    }
                    // SSH_FXP_INIT carries only the client version and gets no request id from
                    // sendRequest; receivePacket skips the id check for VERSION, so the 0 passed
                    // here is not compared.
                    TarInput buf = Util.newPacket((byte) 1);
                    buf.writeInt(this.protocolVersion);
                    TarInput buf2 = sendAndReceive(buf, (byte) 2, 0, "FXP initialization");
                    int serverSuggestedProtocolVersion = buf2.readInt();
                    // Client 3 and server 6 give 3, as do client 6 and server 3.
                    this.negotiatedVersion = Math.min(this.protocolVersion, serverSuggestedProtocolVersion);
                    if (this.negotiatedVersion > 3) {
                        // extension name/data pairs follow the version; pick up the server's line ending
                        while (buf2.position() < buf2.length()) {
                            String nextExtensionName = buf2.readText();
                            String nextExtensionData = buf2.readText();
                            if (nextExtensionName.equals("newline")) {
                                this.serverEol = ByteUtils.unescape(nextExtensionData);
                                // Only the first "newline" extension is used; any later pairs stay
                                // unread.
                                break;
                            }
                        }
                    }
                    debug("Negotiated SFTP protocol draft version: " + this.negotiatedVersion);
                    // remotePath gets a trailing slash and is resolved by REALPATH; a failure
                    // keeps its code but its message names the path.
                    if (this.resolvePaths) {
                        try {
                            this.remotePath = canonicalizePath(addTrailingSlash(this.remotePath));
                        } catch (CryptoException e2) {
                            String message = "Could not resolve initial remote path \"" + this.remotePath + "\": " + e2.getMessage();
                            throw new CryptoException(e2.getCode(), message);
                        }
                    }
                    return;
                }
                case 3:
                    if (this.asyncTransfer) {
                        runAsyncDownload();
                        return;
                    }
                    runSyncDownload();
                    return;
                case 4:
                case 5:
                    if (this.asyncTransfer) {
                        runAsyncUpload();
                        return;
                    }
                    runSyncUpload();
                    return;
                // SSH_FXP_REMOVE on targetPath, taken as is when it starts with the normalized
                // root and joined to remotePath otherwise.
                case 6: {
                    String fullPath2;
                    if (this.targetPath.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
                        fullPath2 = this.targetPath;
                    } else {
                        fullPath2 = Util.combinePath(this.allowBackslashInName, this.remotePath, this.targetPath);
                    }
                    TarInput buf2 = Util.newPacket((byte) 13);
                    buf2.writeString(fullPath2, getCharset());
                    sendAndReceive(buf2, (byte) 101, 0, "File delete");
                    return;
                }
                case 7: {
                    String newFileName = this.targetPath;
                    if (!this.targetPath.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
                        newFileName = Util.combinePath(this.allowBackslashInName, this.remotePath, newFileName);
                    }
                    // Version 1 servers are refused before any packet is sent.
                    if (this.negotiatedVersion == 1) {
                        String message = "Server does not support renaming (version " + this.negotiatedVersion + ").";
                        throw new CryptoException(1104, message);
                    }
                    // The source is remoteFile joined to remotePath; the new name is targetPath,
                    // joined the same way unless it starts at the root.
                    String fullPath = Util.combinePath(this.allowBackslashInName, this.remotePath, this.remoteFile);
                    TarInput buf2 = Util.newPacket((byte) 18);
                    buf2.writeString(fullPath, getCharset());
                    buf2.writeString(newFileName, getCharset());
                    sendAndReceive(buf2, (byte) 101, 0, "File rename");
                    return;
                }
                case 8:
                    readDirectory();
                    return;
                case 9: {
                    String newEolStr;
                    // An absolute target starts the walk at "/", a relative one at remotePath.
                    if (this.targetPath.startsWith(PathSeparator.separatorText)) {
                        newEolStr = "/";
                    } else {
                        newEolStr = this.remotePath;
                    }
                    // create each missing component of the path in turn
                    for (String f : ByteUtils.splitPath(this.targetPath, PathSeparator.separatorText)) {
                        // With remotePath "/h/" and target "a/b", the path for "a" and then the
                        // one for "a/b" are checked in turn, and SSH_FXP_MKDIR is sent only for
                        // those fileExists reports missing, so existing parents are left alone.
                        newEolStr = Util.combinePath(this.allowBackslashInName, newEolStr, f);
                        if (!fileExists(newEolStr)) {
                            TarInput buf2 = Util.newPacket((byte) 14);
                            buf2.writeString(newEolStr, getCharset());
                            // The int is the attribute flags word; version 4 and above also
                            // expects a file type after it.
                            buf2.writeInt(0);
                            if (this.negotiatedVersion >= 4) {
                                buf2.writeFileType(2);
                            }
                            sendAndReceive(buf2, (byte) 101, 0, "Make directory");
                        }
                    }
                    return;
                }
                case 10: {
                    String fullPath3;
                    // This test uses the separator text rather than the normalized root used by
                    // delete and create.
                    if (this.targetPath.startsWith(PathSeparator.separatorText)) {
                        fullPath3 = this.targetPath;
                    } else {
                        fullPath3 = Util.combinePath(this.allowBackslashInName, this.remotePath, this.targetPath);
                    }
                    TarInput buf2 = Util.newPacket((byte) 15);
                    buf2.writeString(fullPath3, getCharset());
                    sendAndReceive(buf2, (byte) 101, 0, "Remove directory");
                    return;
                }
                case 11: {
                    // An empty target means ".". A relative name is joined to remotePath but "."
                    // is not, so it reaches REALPATH unchanged. When connected and resolvePaths is
                    // set the result is canonicalized, which fails with 1106 for a missing path;
                    // the old listing is discarded.
                    String newPathname = this.targetPath;
                    if (newPathname == null || newPathname.length() == 0) {
                        newPathname = ".";
                    }
                    if (this.remotePath != null && this.remotePath.length() > 0 && !newPathname.equals(".")) {
                        newPathname = Util.combinePath(this.allowBackslashInName, this.remotePath, newPathname);
                    }
                    if (isConnected() && this.resolvePaths) {
                        newPathname = canonicalizePath(addTrailingSlash(newPathname));
                    }
                    this.remotePath = newPathname;
                    this.directoryEntries.clear();
                    return;
                }
                case 12: {
                    // Version 4 and above opens the file and sets attributes on the handle with
                    // SSH_FXP_FSETSTAT, older versions use SSH_FXP_SETSTAT by path. The handle is
                    // closed in finally whether or not the set worked, and the break leads to
                    // re-reading the attributes after the switch.
                    if (this.fileAttributes == null) {
                        throw new CryptoException(1100, "FileAttributes must be set to a valid value before attempting to update remote file properties.");
                    }
                    FileTransfer tempTransfer = null;
                    try {
                        if (this.sessionDelegate != null) {
                            // The delegate, if any, is pointed at the same directory and file.
                            this.sessionDelegate.setRemoteDirectory(this.remotePath);
                            this.sessionDelegate.setRemoteName(this.remoteFile);
                        }
                        if (this.negotiatedVersion >= 4) {
                            tempTransfer = openRemoteFile(this.remoteFile, this.startByte);
                        }
                        TarInput tempTarInput;
                        if (tempTransfer != null) {
                            tempTarInput = Util.newPacket((byte) 10);
                            tempTarInput.writeBytes(tempTransfer.getHandle());
                        } else {
                            String newLine = Util.combinePath(this.allowBackslashInName, this.remotePath, this.remoteFile);
                            tempTarInput = Util.newPacket((byte) 9);
                            tempTarInput.writeString(newLine, getCharset());
                        }
                        this.fileAttributes.writeHeader(tempTarInput, this.negotiatedVersion);
                        sendAndReceive(tempTarInput, (byte) 101, 0, "Set file properties");
                    } finally {
                        if (this.negotiatedVersion >= 4 && isConnected() && tempTransfer != null) {
                            closeFileHandle(tempTransfer.getHandle());
                        }
                    }
                    break;
                }
                // Action 13 does nothing in the switch; its break falls to the attribute fetch
                // below, which is how getFileAttributes fills the cache.
                case 13:
                    break;
                // openRemoteFile passes action 14 to Util.buildOpenRequest with the path; the
                // handle is closed in finally right after the open.
                case 14: {
                    String fullPath2;
                    if (this.targetPath.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
                        fullPath2 = this.targetPath;
                    } else {
                        fullPath2 = Util.combinePath(this.allowBackslashInName, this.remotePath, this.targetPath);
                    }
                    FileTransfer transfer = null;
                    try {
                        transfer = openRemoteFile(fullPath2, 0L);
                    } finally {
                        if (transfer != null) {
                            closeFileHandle(transfer.getHandle());
                        }
                    }
                    return;
                }
                case 15:
                    checkFileHash();
                    return;
                case 16:
                    querySpaceInfo();
                    return;
                case 26:
                    super.disconnect();
                    return;
                default:
                    return;
            }
            // Reached only by the cases that break (12 and 13): STAT, or LSTAT when
            // getSymLinkAttrs is set, refreshes the cached attributes.
            this.fileAttributes = fetchFileProperties(this.remoteFile, this.getSymLinkAttrs);
        } catch (CryptoException e3) {
            reportError(e3.getCode(), e3.getMessage());
            this.lastError = e3;
            return;
        } finally {
            finishAction();
            synchronized (this.lock) {
                // currentAction still holds the running action here, so targetPath survives only a
                // connect.
                if (this.currentAction != 1) {
                    this.targetPath = "";
                }
                this.currentAction = prevAction;
                // Throwing here leaves the block, so dispatchEvents and the delegate's cache clear
                // run only when the action worked or ignoreActionError is set.
                if (this.lastError != null && !this.ignoreActionError) {
                    throw this.lastError;
                }
                dispatchEvents();
            }
            if (this.sessionDelegate != null) {
                this.sessionDelegate.clearCachedAttributes();
            }
        }
    }

    /**
     * Sends SSH_FXP_LSTAT (7) when useLstat is set, else SSH_FXP_STAT (17), for a path joined to
     * remotePath unless it starts at the root. From version 4 the flags word 65535 is added; the
     * SSH_FXP_ATTRS reply is parsed into a TarEntry for the negotiated version, and a non-zero
     * status raises 1103.
     */
    private TarEntry fetchFileProperties(String path, boolean useLstat) {
        String fullPath2 = path;
        if (!path.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
            fullPath2 = Util.combinePath(this.allowBackslashInName, this.remotePath, path);
        }
        TarInput tempTarInput = Util.newPacket(useLstat ? (byte) 7 : (byte) 17);
        tempTarInput.writeString(fullPath2, getCharset());
        if (this.negotiatedVersion >= 4) {
            tempTarInput.writeInt(65535);
        }
        TarInput tarInput = sendAndReceive(tempTarInput, (byte) 105, 0, "Get file properties");
        return new TarEntry(tarInput, this.negotiatedVersion);
    }

    /**
     * Asks the server for a hash of remoteFile with the "check-file-handle" extension and compares
     * it with a hash of localFile made with the same algorithm; any difference raises 1109. The
     * remote handle is closed in finally, including after a mismatch.
     */
    private void checkFileHash() {
        FileTransfer transfer = null;
        try {
            transfer = openRemoteFile(this.remoteFile, this.startByte);
            TarInput buf = Util.newPacket((byte) -56);
            buf.writeText("check-file-handle");
            buf.writeBytes(transfer.getHandle());
            // The server picks one algorithm from this list and names it in the reply; md5 is
            // offered only when useFips is false.
            String hashAlgos = "sha256,sha224,sha384,sha512,sha1";
            if (!useFips) {
                hashAlgos = hashAlgos + ",md5";
            }
            buf.writeText(hashAlgos);
            // Start offset, length and block size are all sent as 0.
            buf.writeLong(0L);
            buf.writeLong(0L);
            buf.writeInt(0);
            TarInput rbuf = sendAndReceive(buf, (byte) -55, 0, "Check file hash");
            String algName = rbuf.readText();
            // Everything after the algorithm name is taken as the remote hash bytes.
            byte[] remoteHash = rbuf.readRaw(rbuf.remaining());
            ByteSearch localHash = new ByteSearch();
            // The whole local file is hashed with the server's chosen algorithm; if hashing fails
            // localHash stays empty, so the comparison below fails for any non-empty remote hash.
            try {
                long endValue = new File(this.localFile).length();
                localHash.setBytes(Util.computeFileHash(this.localFile, 0L, endValue, algName));
            } catch (Exception e) {
            }
            boolean hashMatch = false;
            if (localHash.length() == remoteHash.length) {
                hashMatch = true;
                for (int i = 0; i < remoteHash.length; i++) {
                    if (localHash.byteAt(i) != remoteHash[i]) {
                        hashMatch = false;
                        break;
                    }
                }
            }
            if (!hashMatch) {
                throw new CryptoException(1109, "Hashes do not match. The remote file is different from the localfile.");
            }
        } finally {
            if (transfer != null) {
                closeFileHandle(transfer.getHandle());
            }
        }
    }

    private void querySpaceInfo() {
        TarInput buf1 = Util.newPacket((byte) -56);
        buf1.writeText("statvfs@openssh.com");
        buf1.writeText(this.remotePath);
        new TarInput();
        try {
            TarInput rbuf1 = sendAndReceive(buf1, (byte) -55, 0, "Statvfs");
            // Of the eleven 64-bit fields only the first, third and fourth are used: free =
            // blocksFree * blockSize and total = blocksTotal * blockSize, so a block size of 4096
            // and 1000 total blocks give 4096000 bytes.
            long blockSize = rbuf1.readLong();
            rbuf1.readLong();
            long blocksTotal = rbuf1.readLong();
            long blocksFree = rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            rbuf1.readLong();
            this.freeSpace = blocksFree * blockSize;
            this.totalSpace = blocksTotal * blockSize;
            return;
        } catch (Exception ex1) {
            this.totalSpace = 0;
            this.freeSpace = 0;
            reportError(ex1.hashCode(), CryptoException.describe(ex1));
            TarInput buf2 = Util.newPacket((byte) -56);
            buf2.writeText("space-available");
            buf2.writeText(this.remotePath);
            new TarInput();
            TarInput rbuf2;
            try {
                rbuf2 = sendAndReceive(buf2, (byte) -55, 0, "Query avaliable space");
            } catch (Exception ex2) {
                this.totalSpace = 0;
                this.freeSpace = 0;
                reportError(ex2.hashCode(), CryptoException.describe(ex2));
                return;
            }
            try {
                // Each figure prefers the device-wide value and falls back to the per-user one
                // when the device value is 0 or less.
                long bytesOnDevice = rbuf2.readLong();
                long unusedBytesOnDevice = rbuf2.readLong();
                long bytesAvailableToUser = rbuf2.readLong();
                long unusedBytesAvailableToUser = rbuf2.readLong();
                rbuf2.readInt();
                this.freeSpace = unusedBytesOnDevice > 0L ? unusedBytesOnDevice : unusedBytesAvailableToUser;
                this.totalSpace = bytesOnDevice > 0L ? bytesOnDevice : bytesAvailableToUser;
            } catch (Exception ex3) {
                this.totalSpace = 0;
                this.freeSpace = 0;
            }
            return;
        }
    }

    /**
     * Sends one request and waits for its reply, matched by the id sendRequest has just assigned.
     * acceptedStatus names one non-zero status to return instead of throw, and -1 turns off all
     * type and status checks. awaitingResponse is set for the call and cleared in finally, where
     * waiters on the lock are woken even when it fails.
     */
    private TarInput sendAndReceive(TarInput buf, byte expectedType, int acceptedStatus, String actionDesc) {
        try {
            synchronized (this.lock) {
                this.awaitingResponse = true;
                this.lastStatus = 0;
            }
            sendRequest(buf);
            return receivePacket(expectedType, acceptedStatus, this.requestId, actionDesc);
        } finally {
            synchronized (this.lock) {
                this.awaitingResponse = false;
                ChannelLock.wake(this.lock);
            }
        }
    }

    /**
     * The hex text becomes the packet after a 4-byte zero length, which sendRequest overwrites
     * with the real length; it also writes a fresh request id at offset 5 unless the type byte is
     * 1, so an id in the given bytes is replaced. Any reply is accepted and returned as text.
     */
    private String sendSftpPacket(String strHex) {
        byte[] stuff = textToBytes(strHex);
        TarInput buf = new TarInput();
        buf.writeInt(0);
        buf.writeRaw(stuff);
        return ((SshTransport) this).bytesToText(sendAndReceive(buf, (byte) 0, -1, "").toByteArray());
    }

    /**
     * Sending also waits while sendPaused is set.
     */
    @Override
    protected boolean canSend() {
        return super.canSend() && !this.sendPaused;
    }

    /**
     * Serializes writers: waits in processEvents while another write is in progress and then until
     * the channel can send, fills in the length and request id, and sends the whole buffer. The
     * length written at offset 0 excludes itself, so a 13-byte buffer gets 9. The packet is logged
     * and writeInProgress cleared in finally even when send throws.
     */
    private void sendRequest(TarInput wbuf) {
        synchronized (this.lock) {
            while (this.writeInProgress) {
                processEvents();
            }
            if (!this.writeInProgress) {
                while (!canSend()) {
                    processEvents();
                }
            }
            this.writeInProgress = true;
        }
        try {
            wbuf.putInt(0, (long) (wbuf.length() - 4));
            // every packet except SSH_FXP_INIT carries a request id
            if (wbuf.byteAt(4) != 1) {
                // requestId is advanced here, so right after the call it holds the id just sent;
                // the transfer loops read it at that point to track the request.
                wbuf.putInt(5, (long) ++this.requestId);
            }
            this.sessionChannel.send(wbuf.buffer(), 0, wbuf.length());
        } finally {
            logPacket(wbuf, true);
            synchronized (this.lock) {
                this.writeInProgress = false;
                ChannelLock.wake(this.lock);
            }
        }
    }

    /**
     * Takes the next reply from packetQueue, waiting for one if needed, and checks it against the
     * request id and expected type or status; the reply is logged in finally whether or not a
     * check failed.
     */
    protected TarInput receivePacket(int expectedType, int acceptedStatus, int reqId, String actionDesc) {
        synchronized (this.lock) {
            this.awaitingResponse = true;
            try {
                // Pumps events until onChannelData queues a reply; losing the connection while
                // waiting raises 1001.
                while (this.packetQueue.size() == 0) {
                    processEvents();
                    if (!isConnected()) {
                        throw new CryptoException(1001, "Encountered error while waiting for packet: server disconnected.");
                    }
                }
            } finally {
                this.awaitingResponse = false;
                ChannelLock.wake(this.lock);
            }
        }
        // The head of the queue is removed outside the lock.
        TarInput rbuf = (TarInput) this.packetQueue.elementAt(0);
        this.packetQueue.removeElementAt(0);
        int type = packetType(rbuf);
        try {
            // Every reply except VERSION starts with the request id, and it must be the one this
            // caller waits for, otherwise 1105.
            if (type != 2) {
                this.lastResponseId = rbuf.readInt();
                if (this.lastResponseId != reqId) {
                    String message = actionDesc + " failed: received invalid response from server (expected response id " + reqId + "; received " + this.lastResponseId + ").";
                    throw new CryptoException(1105, message);
                }
            }
            // With acceptedStatus -1 neither status nor type is checked. A STATUS reply passes
            // when its code is 0 or acceptedStatus, leaving lastStatus for the caller; any other
            // code becomes error 1103 using the server's text from version 3 on, or
            // Util.errorMessage for older versions. Any other reply must have expectedType.
            if (acceptedStatus != -1) {
                if (type == 101) {
                    this.lastStatus = rbuf.readInt();
                    if (this.lastStatus != 0 && this.lastStatus != acceptedStatus) {
                        String errorMessage;
                        if (this.negotiatedVersion > 2) {
                            errorMessage = rbuf.readString(getCharset());
                        } else {
                            errorMessage = Util.errorMessage(this.lastStatus);
                        }
                        String errorStr = actionDesc + " failed [" + this.lastStatus + "]";
                        if (errorMessage != null && errorMessage.length() > 0) {
                            errorStr = errorStr + ": " + errorMessage;
                        }
                        // A period is added when missing, e.g. "Open remote file failed [4]"
                        // becomes "Open remote file failed [4].".
                        if (!errorStr.endsWith(".")) {
                            errorStr = errorStr + ".";
                        }
                        throw new CryptoException(1103, errorStr);
                    }
                } else if (type != expectedType) {
                    String message = actionDesc + " failed: received invalid response from server (expected response type " + expectedType + "; received " + type + ").";
                    throw new CryptoException(1105, message);
                }
            }
            // Before returning, waits until the session channel's remote window is above 0 again.
            while (this.sessionChannel.getRemoteWindow() <= 0L) {
                processEvents();
            }
        } finally {
            logPacket(rbuf, false);
        }
        return rbuf;
    }

    /**
     * Sends SSH_FXP_CLOSE and waits for an OK status; does nothing when disconnected or when the
     * handle is EMPTY_HANDLE.
     */
    private void closeHandle(byte[] handle) {
        if (!isConnected()) {
            return;
        }
        if (!ByteSearch.bytesEqual(handle, EMPTY_HANDLE)) {
            TarInput buf = Util.newPacket((byte) 4);
            buf.writeBytes(handle);
            sendAndReceive(buf, (byte) 101, 0, "Close file handle");
        }
    }

    /**
     * For each transfer, closes the local stream if still open and then the remote handle when
     * there is one and the connection is up; the transfer loops call this from finally so handles
     * left by a failed loop are released.
     */
    private void closeTransfers(Vector transfers) {
        for (int i = 0; i < transfers.size(); i++) {
            FileTransfer xfr = (FileTransfer) transfers.get(i);
            if (!xfr.isClosed()) {
                xfr.close();
            }
            if (xfr.getHandle() != null && xfr.getHandle().length > 0 && isConnected()) {
                closeFileHandle(xfr.getHandle());
            }
        }
    }

    /**
     * The handle is kept in directoryHandle for the READDIR loop and for closeDirectory.
     */
    public void openDirectory(String remoteDirectory) {
        if (this.usesDelegate) {
            this.sessionDelegate.openDirectory(remoteDirectory);
            return;
        }
        TarInput buf = Util.newPacket((byte) 11);
        buf.writeString(remoteDirectory, getCharset());
        this.directoryHandle = sendAndReceive(buf, (byte) 102, 0, "Open remote directory").readBytes();
    }

    public void closeDirectory() {
        if (this.usesDelegate) {
            this.sessionDelegate.closeDirectory();
            return;
        }
        // The handle is reset only after the close has gone through, so a later call does not send
        // it again.
        closeHandle(this.directoryHandle);
        this.directoryHandle = EMPTY_HANDLE;
    }

    /**
     * Lists remotePath with SSH_FXP_OPENDIR and repeated SSH_FXP_READDIR until a STATUS reply with
     * status 1 ends the loop; other statuses throw 1103. Each entry is filtered by the remoteFile
     * and excludeFileMask masks and passed to addDirectoryEntry. The handle is closed in finally,
     * and the end event fires only when the listing completes.
     */
    private void readDirectory() {
        this.directoryEntries.clear();
        if (this.remotePath == null || this.remotePath.length() == 0) {
            throw new CryptoException(1106, "You must set RemotePath before attempting to list the directory.");
        }
        openDirectory(this.remotePath);
        boolean doneListing = false;
        try {
            fireStartTransfer(1, "", this.remotePath);
            do {
                // Checked before each batch so stop can end a long listing; finally still closes
                // the handle.
                checkInterrupt();
                TarInput buf = Util.newPacket((byte) 12);
                buf.writeBytes(this.directoryHandle);
                TarInput rbuf = sendAndReceive(buf, (byte) 104, 1, "Read remote directory");
                if (packetType(rbuf) == 104) {
                    int numEntries = rbuf.readInt();
                    for (int i = 0; i < numEntries; i++) {
                        String fileName = rbuf.readString(getCharset());
                        String longName = fileName;
                        // Names from version 3 and below carry a long name before the attributes;
                        // newer versions have only the short name, which is reused as the long
                        // name.
                        if (this.negotiatedVersion <= 3) {
                            longName = rbuf.readString(getCharset());
                        }
                        TarEntry attrs = new TarEntry(rbuf, this.negotiatedVersion);
                        // Exposed to the Attr* properties only while this entry is reported; it is
                        // cleared again below.
                        this.currentFileAttributes = attrs;
                        DirectoryEntry entry = new DirectoryEntry(longName, fileName, attrs.isDirectory, attrs.isSymbolicLink, attrs.fileSize, Util.formatDate(attrs.modifiedTime, this.fileTimeFormat, "MM/dd/yyyy HH:mm:ss"));
                        // With neither a name mask nor an exclude mask every entry is shown.
                        boolean displayFile = ByteUtils.isEmpty(this.remoteFile) && ByteUtils.isEmpty(this.excludeFileMask);
                        if (!displayFile) {
                            // Without a delimiter each mask string is one mask; with one,
                            // remoteFile and excludeFileMask are split into several. An entry is
                            // shown when any name mask accepts it, or there is none, and no
                            // exclude mask accepts it; ignoreFileMaskCasing is passed to each
                            // match.
                            if (ByteUtils.isEmpty(this.fileMaskDelimiter)) {
                                if (ByteUtils.isEmpty(this.remoteFile)) {
                                    displayFile = true;
                                } else {
                                    displayFile = FileMaskMatcher.matches(fileName, this.remoteFile, this.ignoreFileMaskCasing);
                                }
                                if (!ByteUtils.isEmpty(this.excludeFileMask) && FileMaskMatcher.matches(fileName, this.excludeFileMask, this.ignoreFileMaskCasing)) {
                                    displayFile = false;
                                }
                            } else {
                                if (ByteUtils.isEmpty(this.remoteFile)) {
                                    displayFile = true;
                                } else {
                                    String[] fileMasks = ByteUtils.splitMasks(this.remoteFile, this.fileMaskDelimiter, true);
                                    for (int ii = 0; ii < fileMasks.length && !displayFile; ii++) {
                                        displayFile = FileMaskMatcher.matches(fileName, fileMasks[ii], this.ignoreFileMaskCasing);
                                    }
                                }
                                if (!ByteUtils.isEmpty(this.excludeFileMask)) {
                                    String[] excludeMasks = ByteUtils.splitMasks(this.excludeFileMask, this.fileMaskDelimiter, true);
                                    boolean exclude = false;
                                    for (int ii2 = 0; ii2 < excludeMasks.length && !exclude; ii2++) {
                                        exclude = FileMaskMatcher.matches(fileName, excludeMasks[ii2], this.ignoreFileMaskCasing);
                                    }
                                    if (exclude) {
                                        displayFile = false;
                                    }
                                }
                            }
                        }
                        if (displayFile) {
                            addDirectoryEntry(entry);
                        }
                        this.currentFileAttributes = null;
                    }
                } else if (packetType(rbuf) == 101) {
                    // Only a STATUS reply ends the loop; any other accepted reply keeps reading.
                    doneListing = true;
                }
            } while (!doneListing);
        } finally {
            closeDirectory();
        }
        fireEndTransfer(1, "", this.remotePath);
    }

    /**
     * Opens path with the request built from the current action and settings and wraps the handle
     * in a FileTransfer. Attributes are fetched for a download (action 3) and, because && binds
     * tighter than ||, for action 5 only when the file exists; they supply size and times. For
     * action 5 with attributes the position starts at the remote size, otherwise at seekPos.
     */
    private FileTransfer openRemoteFile(String path, long seekPos) {
        if (path.length() == 0) {
            throw new CryptoException(1107, "You must set RemoteFile before attempting a download or upload.");
        }
        TarEntry fAttrs = null;
        if (this.currentAction == 3 || this.currentAction == 5 && fileExists(path)) {
            fAttrs = fetchFileProperties(path, false);
        }
        TarInput buf = Util.buildOpenRequest(this.remotePath, path, this.currentAction, seekPos, this.negotiatedVersion, this.transferMode, this.resumeTransfers, this.allowBackslashInName, ROOT_PATH, getCharset());
        TarInput rbuf = sendAndReceive(buf, (byte) 102, 0, "Open remote file");
        FileTransfer xfr = new FileTransfer(path, rbuf.readBytes());
        if (this.currentAction == 5 && fAttrs != null) {
            xfr.setPosition(fAttrs.fileSize);
        } else {
            xfr.setPosition(seekPos);
        }
        xfr.dataLimit = this.transferredDataLimit;
        if (fAttrs != null) {
            xfr.setFileSize(fAttrs.fileSize);
            xfr.setModifiedTime(fAttrs.modifiedTime);
            xfr.setAccessTime(fAttrs.accessTime);
            xfr.setCreationTime(fAttrs.creationTime);
        }
        return xfr;
    }

    public void closeFileHandle(byte[] handle) throws CryptoException {
        if (this.usesDelegate) {
            this.sessionDelegate.closeHandle(handle);
            return;
        }
        closeHandle(handle);
    }

    /**
     * Moves queued pairs into transfers until fewer than two names remain or
     * simultaneousTransferLimit is reached. Element 0 is the remote name and element 1 the local
     * one, so for an upload dstFile is the local source and srcFile the remote target. A pair that
     * fails to open is reported and dropped, and the loop goes on with the next.
     */
    private void processPendingTransfers(Vector transfers) throws CryptoException {
        synchronized (this.lock) {
            while (this.pendingTransfers.size() >= 2 && transfers.size() < this.simultaneousTransferLimit) {
                if (!isConnected()) {
                    throw new CryptoException(32000, "Connection closed unexpectedly.");
                }
                String srcFile = (String) this.pendingTransfers.get(0);
                String dstFile = (String) this.pendingTransfers.get(1);
                this.pendingTransfers.removeElementAt(0);
                this.pendingTransfers.removeElementAt(0);
                try {
                    FileTransfer xfr;
                    if (this.currentAction == 3) {
                        xfr = openRemoteFile(srcFile, 0L);
                        // The local file is opened only after the remote open worked.
                        xfr.openLocalOutput(dstFile, this.resumeTransfers);
                        fireStartTransfer(1, xfr.getLocalFile(), xfr.getRemoteFile());
                    } else {
                        long[] streamLen = {0L};
                        InputStream in = null;
                        try {
                            in = FileTransfer.openLocalInput(dstFile, streamLen, 0L);
                            xfr = openRemoteFile(srcFile, 0L);
                            xfr.setInputStream(dstFile, in, true);
                            xfr.setFileSize(streamLen[0]);
                            fireStartTransfer(0, xfr.getLocalFile(), xfr.getRemoteFile());
                        } catch (CryptoException e) {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e2) {
                                }
                            }
                            throw e;
                        }
                    }
                    if (xfr != null) {
                        transfers.add(xfr);
                    }
                } catch (CryptoException e3) {
                    reportFileError(e3.getCode(), e3.getMessage(), dstFile, srcFile);
                }
            }
        }
    }

    /**
     * Needs version 3 or above. A reply with status 5 is accepted and turned into error 1106;
     * otherwise the NAME reply's count is skipped and its first name returned.
     */
    private String readLink(String path) {
        if (this.negotiatedVersion < 3) {
            throw new CryptoException(1103, "Not supported for SFTP version " + this.negotiatedVersion);
        }
        TarInput buf = Util.newPacket((byte) 19);
        buf.writeString(path, getCharset());
        TarInput rbuf = sendAndReceive(buf, (byte) 104, 5, "Read link.");
        if (this.lastStatus == 5) {
            String message = "Cannot resolve symbol link \"" + path + "\": link target does not exist.";
            throw new CryptoException(1106, message);
        }
        rbuf.readInt();
        return rbuf.readString(getCharset());
    }

    /**
     * Pipelined download of one file or of the queued pairs. Each FileTransfer moves through
     * states: 0 send STAT, 2 await attributes, 3 send OPEN, 4 await the handle, 5 send READs and
     * write DATA, 6 send CLOSE, 7 await its reply, 10 finished, 1 found closed. Each pass issues
     * at most one request per transfer, pumps events, then handles the reply to the oldest
     * outstanding request across all transfers.
     */
    private void runAsyncDownload() {
        Vector activeTransfers = new Vector();
        boolean singleTransfer = false;
        synchronized (this.lock) {
            // With nothing queued, the single transfer uses remoteFile, localFile or outputStream,
            // startByte and transferredDataLimit; startByte is then reset so it applies to this
            // transfer only.
            if (this.pendingTransfers.size() <= 0) {
                singleTransfer = true;
                FileTransfer xfr = new FileTransfer(this.remoteFile, null);
                xfr.dataLimit = this.transferredDataLimit;
                xfr.setPosition(this.startByte);
                xfr.setLocalFile(this.localFile);
                xfr.setRemoteFile(this.remoteFile);
                // Each transfer's window is maxOutstandingPackets; no new request is issued while
                // isWindowFull reports true.
                xfr.state.setWindowSize(this.maxOutstandingPackets);
                xfr.state.setState(0);
                try {
                    if (this.outputStream != null) {
                        xfr.setOutputStream(this.outputStream, this.closeStreams);
                    } else {
                        xfr.openLocalOutput(this.localFile, this.resumeTransfers);
                    }
                } catch (CryptoException e) {
                    // A failed local open closes the transfer, ignoring errors from that, and
                    // rethrows the original error.
                    try {
                        xfr.close();
                    } catch (CryptoException e2) {
                    }
                    throw e;
                }
                activeTransfers.add(xfr);
                fireStartTransfer(1, xfr.getLocalFile(), xfr.getRemoteFile());
                this.startByte = 0L;
            }
        }
        if (!isConnected()) {
            throw new CryptoException(32000, "Connection closed unexpectedly.");
        }
        synchronized (this.lock) {
            try {
                while (this.pendingTransfers.size() > 0 || activeTransfers.size() > 0) {
                    if (this.pendingTransfers.size() > 0) {
                        // After an interrupt no new pairs are started, and once active transfers
                        // have drained the loop stops even if pairs remain queued.
                        if (this.interrupted && activeTransfers.size() == 0) {
                            break;
                        }
                        while (!this.interrupted && this.pendingTransfers.size() >= 2 && activeTransfers.size() < this.simultaneousTransferLimit) {
                            if (!isConnected()) {
                                throw new CryptoException(32000, "Connection closed unexpectedly.");
                            }
                            String srcFile = (String) this.pendingTransfers.get(0);
                            String dstFile = (String) this.pendingTransfers.get(1);
                            this.pendingTransfers.removeElementAt(0);
                            this.pendingTransfers.removeElementAt(0);
                            try {
                                FileTransfer xfr2 = new FileTransfer(srcFile, null);
                                xfr2.setLocalFile(dstFile);
                                xfr2.setRemoteFile(srcFile);
                                xfr2.state.setWindowSize(this.maxOutstandingPackets);
                                xfr2.state.setState(0);
                                xfr2.openLocalOutput(dstFile, this.resumeTransfers);
                                fireStartTransfer(1, xfr2.getLocalFile(), xfr2.getRemoteFile());
                                if (xfr2 != null) {
                                    activeTransfers.add(xfr2);
                                }
                            } catch (CryptoException e3) {
                                reportFileError(e3.getCode(), e3.getMessage(), dstFile, srcFile);
                            }
                        }
                    }
                    for (int i = 0; i < activeTransfers.size(); i++) {
                        if (!isConnected()) {
                            throw new CryptoException(32000, "Connection closed unexpectedly.");
                        }
                        FileTransfer xfr3 = (FileTransfer) activeTransfers.get(i);
                        if (xfr3.isClosed()) {
                            xfr3.state.setState(1);
                        } else {
                            // On interrupt, states 4 and 5 move to 6 so a CLOSE is sent, and
                            // states up to 3 are marked finished.
                            if (this.interrupted && !xfr3.state.isWindowFull()) {
                                if (3 < xfr3.state.getState() && xfr3.state.getState() < 6) {
                                    xfr3.state.setState(6);
                                } else if (xfr3.state.getState() <= 3) {
                                    xfr3.state.setState(10);
                                }
                            }
                            // The remote path is taken as is when it starts at the root and joined
                            // to remotePath otherwise.
                            if (xfr3.state.getState() == 0 && !xfr3.state.isWindowFull()) {
                                if (xfr3.getRemoteFile().length() == 0) {
                                    throw new CryptoException(1107, "You must set RemoteFile before attempting a download or upload.");
                                }
                                String sRemoteFile = xfr3.getRemoteFile();
                                if (!sRemoteFile.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
                                    sRemoteFile = Util.combinePath(this.allowBackslashInName, this.remotePath, xfr3.getRemoteFile());
                                }
                                TarInput buf = Util.newPacket((byte) 17);
                                buf.writeString(sRemoteFile, getCharset());
                                if (this.negotiatedVersion >= 4) {
                                    buf.writeInt(65535);
                                }
                                sendRequest(buf);
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(2);
                            } else if (xfr3.state.getState() == 3 && !xfr3.state.isWindowFull()) {
                                // The open for the file uses startByte, which is 0 for queued
                                // pairs after the single-file case has reset it.
                                sendRequest(Util.buildOpenRequest(this.remotePath, xfr3.getRemoteFile(), this.currentAction, this.startByte, this.negotiatedVersion, this.transferMode, this.resumeTransfers, this.allowBackslashInName, ROOT_PATH, getCharset()));
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(4);
                            } else if (xfr3.state.getState() == 5 && !xfr3.state.isWindowFull()) {
                                // Each outstanding READ covers one chunk past the position, so
                                // position 0 with 2 pending and 32768-byte chunks asks at 65536.
                                long requestOffset = xfr3.getPosition() + xfr3.state.getPendingCount() * this.maxFileData;
                                // A READ goes out while its offset is within the known size, or
                                // when nothing is pending and the size is 0 or already passed, so
                                // the end of a file is still detected. For size 100000 with 3
                                // pending, offset 98304 is sent; with 4 pending, 131072 is not.
                                if ((xfr3.getFileSize() == 0L || requestOffset > xfr3.getFileSize()) && xfr3.state.getPendingCount() == 0 || requestOffset <= xfr3.getFileSize()) {
                                    TarInput fileArgs = Util.newPacket((byte) 5);
                                    fileArgs.writeBytes(xfr3.getHandle());
                                    fileArgs.writeLong(requestOffset);
                                    fileArgs.writeInt(this.maxFileData);
                                    sendRequest(fileArgs);
                                    xfr3.state.addRequest(this.requestId);
                                }
                            } else if (xfr3.state.getState() == 6 && !xfr3.state.isWindowFull()) {
                                TarInput buf1 = Util.newPacket((byte) 4);
                                buf1.writeBytes(xfr3.getHandle());
                                sendRequest(buf1);
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(7);
                            }
                            processEvents();
                            CryptoException writeException = null;
                            try {
                                if (this.packetQueue.size() > 0) {
                                    // handle the reply belonging to the oldest outstanding request
                                    int lowestId = this.requestId;
                                    for (int j = 0; j < activeTransfers.size(); j++) {
                                        FileTransfer compX = (FileTransfer) activeTransfers.get(j);
                                        if (compX.state.getPendingCount() > 0 && compX.state.getOldestRequest() < lowestId) {
                                            // xfr3 becomes the owner of the oldest request, so the
                                            // reply handling and the close and report steps below
                                            // apply to that transfer rather than the one visited
                                            // on this pass.
                                            xfr3 = compX;
                                            lowestId = compX.state.getOldestRequest();
                                        }
                                    }
                                    // intAt(1) is the request id just past the type byte; when the
                                    // queue head is newer than the oldest request, that reply has
                                    // not arrived and the rest of this pass is skipped.
                                    if (((TarInput) this.packetQueue.get(0)).intAt(1) > lowestId) {
                                        continue;
                                    }
                                    if (xfr3.state.getState() == 2) {
                                        TarInput rbuf = receivePacket(105, 0, lowestId, "Get file properties");
                                        xfr3.state.attributes = new TarEntry(rbuf, this.negotiatedVersion);
                                        xfr3.state.removeRequest(lowestId);
                                        xfr3.state.setState(3);
                                    } else if (xfr3.state.getState() == 4) {
                                        // The handle arrives here, and the attributes fetched in
                                        // state 2 supply size and times.
                                        xfr3.setHandle(receivePacket(102, 0, lowestId, "Open remote file").readBytes());
                                        if (xfr3.state.attributes != null) {
                                            xfr3.setFileSize(xfr3.state.attributes.fileSize);
                                            xfr3.setModifiedTime(xfr3.state.attributes.modifiedTime);
                                            xfr3.setAccessTime(xfr3.state.attributes.accessTime);
                                            xfr3.setCreationTime(xfr3.state.attributes.creationTime);
                                        }
                                        xfr3.state.removeRequest(lowestId);
                                        xfr3.state.setState(5);
                                    } else if (xfr3.state.getState() == 5) {
                                        // Status 1 is accepted as the reply to a READ and moves
                                        // the transfer to close below.
                                        TarInput ibuf = receivePacket(103, 1, lowestId, "Read remote file");
                                        xfr3.state.removeRequest(lowestId);
                                        if (packetType(ibuf) == 103) {
                                            boolean done = false;
                                            byte[] data = ibuf.readBytes();
                                            // The chunk is cut to the limit: with limit 100000,
                                            // 98304 already transferred and a 32768-byte chunk,
                                            // only 1696 bytes are kept and the transfer ends.
                                            if (xfr3.dataLimit > 0L && data.length + xfr3.getTransferredBytes() > xfr3.dataLimit) {
                                                data = ByteUtils.copyRange(data, 0, (int) (xfr3.dataLimit - xfr3.getTransferredBytes()));
                                                done = true;
                                            }
                                            xfr3.setPosition(xfr3.getPosition() + data.length);
                                            xfr3.addTransferred(data.length);
                                            OutputStream localStream = xfr3.getOutputStream();
                                            if (localStream != null) {
                                                // In mode 1 the server line ending is replaced with
                                                // the local one while writing when the two differ.
                                                if (this.transferMode == 1 && Util.bytesDiffer(this.localEol, this.serverEol)) {
                                                    Util.writeReplaced(localStream, data, this.serverEol, this.localEol);
                                                } else {
                                                    localStream.write(data);
                                                }
                                            }
                                            // Position 50000 of a 200000-byte file gives 25; an
                                            // unknown size of 0 gives -1.
                                            int percentComplete = xfr3.getFileSize() != 0L ? (int) ((double) xfr3.getPosition() / xfr3.getFileSize() * 100.0) : -1;
                                            // The observer may set the flag to end the transfer
                                            // early; the limit cut starts it as true.
                                            boolean[] done2 = {done};
                                            notifyProgress(1, xfr3.getLocalFile(), xfr3.getRemoteFile(), xfr3.getPosition(), percentComplete, data, done2);
                                            if (done2[0]) {
                                                xfr3.state.setState(6);
                                            }
                                        } else if (packetType(ibuf) == 101 && this.lastStatus == 1) {
                                            xfr3.state.setState(6);
                                        }
                                    } else if (xfr3.state.getState() == 7) {
                                        // The close reply is read with status 1 accepted; the
                                        // transfer finishes once no requests are pending.
                                        TarInput statusRbuf = receivePacket(103, 1, lowestId, "Close file handle");
                                        xfr3.state.removeRequest(lowestId);
                                        if (packetType(statusRbuf) == 101 && xfr3.state.getPendingCount() == 0) {
                                            xfr3.state.setState(10);
                                        }
                                    }
                                }
                            } catch (CryptoException e4) {
                                writeException = e4;
                            } catch (IOException e5) {
                                String message = "Cannot write LocalFile: " + CryptoException.describe(e5);
                                writeException = new CryptoException(304, message);
                            }
                            boolean done3 = false;
                            // A finished or failed transfer is closed and counted as done on this
                            // pass.
                            if (xfr3.state.getState() == 10 || writeException != null) {
                                xfr3.close();
                                // After a server status error on a download, the partial local
                                // file is deleted, unless it was resumed and held earlier data.
                                if (writeException != null && writeException.getCode() == 1103 && !this.resumeTransfers) {
                                    new File(xfr3.getLocalFile()).delete();
                                }
                                done3 = true;
                            }
                            // A single transfer rethrows the error; with queued pairs it is
                            // reported for that file and the others go on.
                            if (writeException != null) {
                                if (singleTransfer) {
                                    throw writeException;
                                }
                                reportFileError(writeException.getCode(), writeException.getMessage(), xfr3.getLocalFile(), xfr3.getRemoteFile());
                            } else if (done3) {
                                fireEndTransfer(1, xfr3.getLocalFile(), xfr3.getRemoteFile());
                                // When preserveFileTime is set, the local file's times are set
                                // from the remote attributes once the transfer ends.
                                if (this.preserveFileTime) {
                                    setLocalModifiedTime(xfr3.getLocalFile(), xfr3.getModifiedTime(), xfr3.getAccessTime(), xfr3.getCreationTime());
                                }
                            }
                        }
                    }
                    // Closed, finished (10) or closed-state (1) transfers leave the active list;
                    // co advances only past kept entries because removal shifts the rest down.
                    int co = 0;
                    while (co < activeTransfers.size()) {
                        FileTransfer xfr4 = (FileTransfer) activeTransfers.get(co);
                        if (!xfr4.isClosed() && xfr4.state.getState() != 10 && xfr4.state.getState() != 1) {
                            co++;
                            continue;
                        }
                        activeTransfers.removeElementAt(co);
                    }
                }
            } finally {
                // closeTransfers runs before checkInterrupt, which may throw, so handles are
                // always released.
                closeTransfers(activeTransfers);
                checkInterrupt();
            }
        }
    }

    /**
     * One READ at a time per transfer: each pass sends a READ at the transfer's position for
     * maxFileData bytes and waits for it. A transfer ends on status 1, when the data limit is
     * reached, or when the observer sets done, and its handle is then closed. Queued pairs are
     * refilled between passes through processPendingTransfers.
     */
    private void runSyncDownload() {
        Vector activeTransfers = new Vector();
        // Only a single-file download rethrows errors; for queued pairs they are reported per
        // file.
        boolean throwOnFailedAttempt = false;
        boolean singleFile = false;
        synchronized (this.lock) {
            if (this.pendingTransfers.size() > 0) {
                processPendingTransfers(activeTransfers);
            } else {
                singleFile = true;
                throwOnFailedAttempt = true;
                FileTransfer xfr = openRemoteFile(this.remoteFile, this.startByte);
                xfr.dataLimit = this.transferredDataLimit;
                try {
                    if (this.outputStream != null) {
                        xfr.setOutputStream(this.outputStream, this.closeStreams);
                    } else {
                        xfr.openLocalOutput(this.localFile, this.resumeTransfers);
                    }
                } catch (CryptoException e) {
                    // A failed local open closes the transfer and its remote handle before
                    // rethrowing.
                    try {
                        xfr.close();
                        closeFileHandle(xfr.getHandle());
                    } catch (CryptoException e2) {
                    }
                    throw e;
                }
                activeTransfers.add(xfr);
                fireStartTransfer(1, xfr.getLocalFile(), xfr.getRemoteFile());
                this.startByte = 0L;
            }
        }
        if (!isConnected()) {
            throw new CryptoException(32000, "Connection closed unexpectedly.");
        }
        synchronized (this.lock) {
            try {
                while (true) {
                    boolean lowerFinishedCount = false;
                    for (int i = 0; i < activeTransfers.size(); i++) {
                        if (!isConnected()) {
                            throw new CryptoException(32000, "Connection closed unexpectedly.");
                        }
                        // checkInterrupt can throw 301 here; finally then closes everything
                        // through closeTransfers.
                        checkInterrupt();
                        dispatchEvents();
                        FileTransfer xfr2 = (FileTransfer) activeTransfers.get(i);
                        if (xfr2.isClosed()) {
                            lowerFinishedCount = true;
                        } else {
                            CryptoException writeException = null;
                            boolean done = false;
                            try {
                                TarInput buf3 = Util.newPacket((byte) 5);
                                buf3.writeBytes(xfr2.getHandle());
                                buf3.writeLong(xfr2.getPosition());
                                buf3.writeInt(this.maxFileData);
                                // Status 1 is accepted and read as the end of the file.
                                TarInput ibuf2 = sendAndReceive(buf3, (byte) 103, 1, "Read remote file");
                                if (packetType(ibuf2) == 103) {
                                    boolean truncateToLimit = false;
                                    byte[] data = ibuf2.readBytes();
                                    // The same data limit cut as in the pipelined loop.
                                    if (xfr2.dataLimit > 0L && data.length + xfr2.getTransferredBytes() > xfr2.dataLimit) {
                                        data = ByteUtils.copyRange(data, 0, (int) (xfr2.dataLimit - xfr2.getTransferredBytes()));
                                        truncateToLimit = true;
                                    }
                                    xfr2.setPosition(xfr2.getPosition() + data.length);
                                    xfr2.addTransferred(data.length);
                                    OutputStream localStream2 = xfr2.getOutputStream();
                                    if (localStream2 != null) {
                                        if (this.transferMode == 1 && Util.bytesDiffer(this.localEol, this.serverEol)) {
                                            Util.writeReplaced(localStream2, data, this.serverEol, this.localEol);
                                        } else {
                                            localStream2.write(data);
                                        }
                                    }
                                    int percentComplete2 = xfr2.getFileSize() != 0L ? (int) ((double) xfr2.getPosition() / xfr2.getFileSize() * 100.0) : -1;
                                    boolean[] done3 = {truncateToLimit};
                                    notifyProgress(1, xfr2.getLocalFile(), xfr2.getRemoteFile(), xfr2.getPosition(), percentComplete2, data, done3);
                                    done = done3[0];
                                } else if (packetType(ibuf2) == 101) {
                                    done = this.lastStatus == 1;
                                }
                            } catch (CryptoException e22) {
                                writeException = e22;
                            } catch (IOException e222) {
                                String message = "Cannot write LocalFile: " + CryptoException.describe(e222);
                                writeException = new CryptoException(304, message);
                            }
                            if (done || writeException != null) {
                                lowerFinishedCount = true;
                                xfr2.close();
                                // The remote handle close is skipped for error code 201; a close
                                // failure becomes the error if there was none, and is reported
                                // separately otherwise.
                                if (writeException == null || writeException.getCode() != 201) {
                                    try {
                                        closeFileHandle(xfr2.getHandle());
                                    } catch (CryptoException e3) {
                                        if (writeException == null) {
                                            writeException = e3;
                                        } else {
                                            reportFileError(e3.getCode(), "Failed to close remote file: " + e3.getMessage(), xfr2.getLocalFile(), xfr2.getRemoteFile());
                                        }
                                    }
                                }
                            }
                            if (writeException != null) {
                                if (throwOnFailedAttempt) {
                                    throw writeException;
                                }
                                reportFileError(writeException.getCode(), writeException.getMessage(), xfr2.getLocalFile(), xfr2.getRemoteFile());
                            } else if (done) {
                                fireEndTransfer(1, xfr2.getLocalFile(), xfr2.getRemoteFile());
                                if (this.preserveFileTime) {
                                    setLocalModifiedTime(xfr2.getLocalFile(), xfr2.getModifiedTime(), xfr2.getAccessTime(), xfr2.getCreationTime());
                                }
                            }
                        }
                    }
                    int co = 0;
                    // Closed transfers are removed only on passes where one finished.
                    while (lowerFinishedCount && co < activeTransfers.size()) {
                        if (((FileTransfer) activeTransfers.get(co)).isClosed()) {
                            activeTransfers.removeElementAt(co);
                            continue;
                        }
                        co++;
                    }
                    // For queued pairs the loop pauses briefly and tops the active list up from
                    // the queue.
                    if (!singleFile) {
                        pause(1);
                        processPendingTransfers(activeTransfers);
                    }
                    if (activeTransfers.size() <= 0) {
                        break;
                    }
                    // Stays true only for the single-file case, so a lone transfer keeps
                    // rethrowing its errors.
                    throwOnFailedAttempt = throwOnFailedAttempt && activeTransfers.size() <= 1;
                }
            } finally {
                closeTransfers(activeTransfers);
            }
        }
    }

    /**
     * Pipelined upload with the same state numbers as runAsyncDownload, plus 8 (send SETSTAT for
     * file times) and 9 (await its reply). Action 5 starts at state 0, so the remote file is
     * STATed and an existing file's size becomes the write position; action 4 starts at 3 and
     * opens directly. Each pass reads at most one chunk per transfer and sends it as a WRITE at
     * the transfer's position.
     */
    private void runAsyncUpload() {
        Vector activeTransfers = new Vector();
        boolean singleTransfer = false;
        boolean initialTransfer = false;
        synchronized (this.lock) {
            prepareAction();
            if (this.pendingTransfers.size() <= 0) {
                new Vector();
                singleTransfer = true;
                initialTransfer = true;
                long[] streamLen = {0L};
                InputStream localInputStream = null;
                try {
                    if (this.inputStream == null) {
                        // The local file is opened from startByte only when no caller stream was
                        // given.
                        localInputStream = FileTransfer.openLocalInput(this.localFile, streamLen, this.startByte);
                    }
                } catch (CryptoException e) {
                    if (localInputStream != null) {
                        try {
                            localInputStream.close();
                        } catch (IOException e1) {
                        }
                    }
                    throw e;
                }
                FileTransfer checkInitialXfer = new FileTransfer(this.remoteFile, null);
                checkInitialXfer.dataLimit = this.transferredDataLimit;
                checkInitialXfer.setPosition(this.startByte);
                checkInitialXfer.setLocalFile(this.localFile);
                checkInitialXfer.setRemoteFile(this.remoteFile);
                checkInitialXfer.state.setWindowSize(this.maxOutstandingPackets);
                if (this.currentAction == 4) {
                    checkInitialXfer.state.setState(3);
                } else if (this.currentAction == 5) {
                    checkInitialXfer.state.setState(0);
                }
                try {
                    if (this.inputStream != null) {
                        try {
                            // A caller stream is skipped forward by startByte; a skip failure is
                            // reported with 305 but the upload goes on.
                            if (this.startByte > 0L) {
                                this.inputStream.skip(this.startByte);
                            }
                        } catch (IOException e) {
                            reportError(305, "Failed to skip '" + this.startByte + "' bytes for upload stream.");
                        }
                        checkInitialXfer.setInputStream("", this.inputStream, this.closeStreams);
                        try {
                            // For a resume the size includes the skipped bytes and bytesSent
                            // starts at startByte below, so the percentage counts what the server
                            // already holds; a failed size query leaves the size unset.
                            checkInitialXfer.setFileSize(this.inputStream.available() + (this.currentAction == 4 ? this.startByte : 0L));
                        } catch (Exception e2) {
                        }
                    } else {
                        checkInitialXfer.setInputStream(this.localFile, localInputStream, true);
                        checkInitialXfer.setFileSize(streamLen[0] - (this.currentAction == 4 ? 0L : this.startByte));
                    }
                    if (this.currentAction == 4) {
                        checkInitialXfer.addBytesSent(this.startByte);
                    }
                } catch (CryptoException e3) {
                    try {
                        checkInitialXfer.close();
                        closeFileHandle(checkInitialXfer.getHandle());
                    } catch (CryptoException e4) {
                    }
                    throw e3;
                }
                activeTransfers.add(checkInitialXfer);
                fireStartTransfer(0, checkInitialXfer.getLocalFile(), checkInitialXfer.getRemoteFile());
            }
        }
        if (!isConnected()) {
            throw new CryptoException(32000, "Connection closed unexpectedly.");
        }
        // data is reused for each chunk; localBlock holds the most recently sent chunk, which is
        // what progress events receive when a write reply is handled.
        byte[] data = new byte[this.maxFileData];
        byte[] localBlock = null;
        CryptoException chunkIOException = null;
        synchronized (this.lock) {
            // chunkIOException is declared outside the loop. It is cleared once it has been
            // reported for its transfer.
            try {
                while (this.pendingTransfers.size() > 0 || activeTransfers.size() > 0) {
                    if (this.pendingTransfers.size() > 0) {
                        if (this.interrupted && activeTransfers.size() == 0) {
                            break;
                        }
                        while (!this.interrupted && this.pendingTransfers.size() >= 2 && activeTransfers.size() < this.simultaneousTransferLimit) {
                            if (!isConnected()) {
                                throw new CryptoException(32000, "Connection closed unexpectedly.");
                            }
                            String srcFile = (String) this.pendingTransfers.get(0);
                            String dstFile = (String) this.pendingTransfers.get(1);
                            this.pendingTransfers.removeElementAt(0);
                            this.pendingTransfers.removeElementAt(0);
                            try {
                                FileTransfer xfr2 = new FileTransfer(srcFile, null);
                                xfr2.setLocalFile(dstFile);
                                xfr2.setRemoteFile(srcFile);
                                xfr2.state.setWindowSize(this.maxOutstandingPackets);
                                if (this.currentAction == 4) {
                                    xfr2.state.setState(3);
                                } else if (this.currentAction == 5) {
                                    xfr2.state.setState(0);
                                }
                                long[] streamLen2 = {0L};
                                InputStream in = null;
                                try {
                                    in = FileTransfer.openLocalInput(dstFile, streamLen2, 0L);
                                    xfr2.setInputStream(dstFile, in, true);
                                    xfr2.setFileSize(streamLen2[0]);
                                    fireStartTransfer(0, xfr2.getLocalFile(), xfr2.getRemoteFile());
                                } catch (CryptoException e22) {
                                    if (in != null) {
                                        try {
                                            in.close();
                                        } catch (IOException e222) {
                                        }
                                    }
                                    throw e22;
                                }
                                if (xfr2 != null) {
                                    activeTransfers.add(xfr2);
                                }
                            } catch (CryptoException e3) {
                                reportFileError(e3.getCode(), e3.getMessage(), dstFile, srcFile);
                            }
                        }
                    }
                    for (int i = 0; i < activeTransfers.size(); i++) {
                        if (!isConnected()) {
                            throw new CryptoException(32000, "Connection closed unexpectedly.");
                        }
                        FileTransfer xfr3 = (FileTransfer) activeTransfers.get(i);
                        if (xfr3.isClosed()) {
                            xfr3.state.setState(1);
                        } else {
                            if (this.interrupted && !xfr3.state.isWindowFull()) {
                                if (3 < xfr3.state.getState() && xfr3.state.getState() < 6) {
                                    xfr3.state.setState(6);
                                } else if (xfr3.state.getState() <= 3) {
                                    xfr3.state.setState(10);
                                }
                            }
                            if (xfr3.state.getState() == 0 && !xfr3.state.isWindowFull()) {
                                // Only a fresh upload (action 5) STATs first; otherwise state 0
                                // moves to 3 and the open is sent on a later pass.
                                if (this.currentAction != 5) {
                                    xfr3.state.setState(3);
                                    continue;
                                }
                                if (xfr3.getRemoteFile().length() == 0) {
                                    throw new CryptoException(1107, "You must set RemoteFile before attempting a download or upload.");
                                }
                                String sRemoteFile = xfr3.getRemoteFile();
                                if (!sRemoteFile.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
                                    sRemoteFile = Util.combinePath(this.allowBackslashInName, this.remotePath, xfr3.getRemoteFile());
                                }
                                TarInput buf = Util.newPacket((byte) 17);
                                buf.writeString(sRemoteFile, getCharset());
                                if (this.negotiatedVersion >= 4) {
                                    buf.writeInt(65535);
                                }
                                sendRequest(buf);
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(2);
                            } else if (xfr3.state.getState() == 3 && !xfr3.state.isWindowFull()) {
                                if (xfr3.getRemoteFile().length() == 0) {
                                    throw new CryptoException(1107, "You must set RemoteFile before attempting a download or upload.");
                                }
                                sendRequest(Util.buildOpenRequest(this.remotePath, xfr3.getRemoteFile(), this.currentAction, this.startByte, this.negotiatedVersion, this.transferMode, this.resumeTransfers, this.allowBackslashInName, ROOT_PATH, getCharset()));
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(4);
                            } else if (xfr3.state.getState() == 5 && !xfr3.state.isWindowFull()) {
                                // In real-time mode the first deadline is set on the first pass in
                                // state 5 and renewed after each acknowledged write.
                                if (this.realTimeUpload && xfr3.getDeadline() == null) {
                                    xfr3.setDeadline(new FileTime().addSeconds(this.realTimeUploadAgeLimit));
                                }
                                try {
                                    int bytesRead = xfr3.getInputStream().read(data, 0, data.length);
                                    if (bytesRead <= 0) {
                                        // in real-time mode keep waiting for more data until the age limit passes
                                        if (this.realTimeUpload && xfr3.getDeadline().compareWith(FileTime.now()) > 0) {
                                            continue;
                                        }
                                        // At end of input with no writes outstanding, the transfer
                                        // moves on to CLOSE; otherwise it waits for the pending
                                        // replies.
                                        if (xfr3.state.getPendingCount() == 0) {
                                            xfr3.state.setState(6);
                                        }
                                    } else {
                                        TarInput ubuf = Util.newPacket((byte) 6);
                                        ubuf.writeBytes(xfr3.getHandle());
                                        ubuf.writeLong(xfr3.getPosition());
                                        // Conversion can change the chunk length: if 100 read
                                        // bytes become 104, 104 bytes are sent and the expected
                                        // size grows by 4, except in real-time mode.
                                        if (this.transferMode == 1 && Util.bytesDiffer(this.localEol, this.serverEol)) {
                                            int nBytes = bytesRead;
                                            localBlock = Util.replaceBytes(data, this.localEol, this.serverEol, bytesRead);
                                            bytesRead = localBlock.length;
                                            ubuf.writeBytesRange(localBlock, 0, bytesRead);
                                            if (!this.realTimeUpload) {
                                                xfr3.setFileSize(xfr3.getFileSize() + (bytesRead - nBytes));
                                            }
                                        } else {
                                            ubuf.writeBytesRange(data, 0, bytesRead);
                                            localBlock = new byte[bytesRead];
                                            System.arraycopy(data, 0, localBlock, 0, bytesRead);
                                        }
                                        sendRequest(ubuf);
                                        xfr3.state.addRequest(this.requestId);
                                        // The position advances when the WRITE is sent, before its
                                        // reply arrives.
                                        xfr3.setPosition(xfr3.getPosition() + bytesRead);
                                        xfr3.addBytesSent(bytesRead);
                                    }
                                } catch (CryptoException readException) {
                                    // A read error ends this transfer on this pass; reply handling
                                    // below is skipped for it.
                                    chunkIOException = readException;
                                } catch (IOException readException) {
                                    String message = "Cannot read LocalFile: " + CryptoException.describe(readException);
                                    chunkIOException = new CryptoException(305, message);
                                }
                            } else if (xfr3.state.getState() == 6 && !xfr3.state.isWindowFull()) {
                                TarInput buf4 = Util.newPacket((byte) 4);
                                buf4.writeBytes(xfr3.getHandle());
                                sendRequest(buf4);
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(7);
                            } else if (xfr3.state.getState() == 8 && !xfr3.state.isWindowFull()) {
                                sendRequest(sendFileTimes(xfr3));
                                xfr3.state.addRequest(this.requestId);
                                xfr3.state.setState(9);
                            }
                            processEvents();
                            try {
                                // Replies are not handled on a pass that already has a chunk
                                // error.
                                if (chunkIOException == null && this.packetQueue.size() > 0) {
                                    // handle the reply belonging to the oldest outstanding request
                                    int lowestId = this.requestId;
                                    for (int j = 0; j < activeTransfers.size(); j++) {
                                        FileTransfer compX = (FileTransfer) activeTransfers.get(j);
                                        if (compX.state.getPendingCount() > 0 && compX.state.getOldestRequest() < lowestId) {
                                            xfr3 = compX;
                                            lowestId = compX.state.getOldestRequest();
                                        }
                                    }
                                    if (((TarInput) this.packetQueue.get(0)).intAt(1) > lowestId) {
                                        continue;
                                    }
                                    if (xfr3.state.getState() == 2) {
                                        try {
                                            // A failed STAT is ignored; the transfer goes on to
                                            // open without attributes.
                                            TarInput rbuf1 = receivePacket(105, 0, lowestId, "Get file properties");
                                            xfr3.state.attributes = new TarEntry(rbuf1, this.negotiatedVersion);
                                        } catch (CryptoException e6) {
                                        }
                                        xfr3.state.removeRequest(lowestId);
                                        xfr3.state.setState(3);
                                    } else if (xfr3.state.getState() == 4) {
                                        TarInput rbuf2;
                                        // An open failure ends the whole action for the initial
                                        // transfer, but for a queued one it closes that file's
                                        // input, marks it finished and reports it.
                                        if (initialTransfer) {
                                            rbuf2 = receivePacket(102, 0, lowestId, "Open remote file");
                                        } else {
                                            try {
                                                rbuf2 = receivePacket(102, 0, lowestId, "Open remote file");
                                            } catch (CryptoException e7) {
                                                if (xfr3.getInputStream() != null) {
                                                    try {
                                                        xfr3.getInputStream().close();
                                                    } catch (IOException e8) {
                                                    }
                                                }
                                                xfr3.state.removeRequest(lowestId);
                                                xfr3.state.setState(10);
                                                reportFileError(e7.getCode(), e7.getMessage(), xfr3.getLocalFile(), xfr3.getRemoteFile());
                                                continue;
                                            }
                                        }
                                        if (chunkIOException == null) {
                                            xfr3.setHandle(rbuf2.readBytes());
                                            // For a fresh upload with attributes, writing starts
                                            // at the remote file's current size.
                                            if (this.currentAction == 5 && xfr3.state.attributes != null) {
                                                xfr3.setPosition(xfr3.state.attributes.fileSize);
                                            }
                                            xfr3.state.setState(5);
                                        }
                                        // Cleared after the first open reply, so later opens use
                                        // offset 0.
                                        this.startByte = 0L;
                                        xfr3.state.removeRequest(lowestId);
                                    } else if (xfr3.state.getState() == 5) {
                                        try {
                                            receivePacket(101, 0, lowestId, "Write remote file");
                                        } catch (CryptoException e9) {
                                            // On a server error the window shrinks to the writes
                                            // still outstanding, and the error is rethrown only
                                            // once none remain.
                                            if (e9.getCode() == 1103) {
                                                xfr3.state.removeRequest(lowestId);
                                                if (xfr3.state.getPendingCount() > 0) {
                                                    xfr3.state.setWindowSize(xfr3.state.getPendingCount());
                                                    continue;
                                                }
                                            }
                                            throw e9;
                                        }
                                        xfr3.state.removeRequest(lowestId);
                                        // Percent is bytes sent over expected size, or -1 in
                                        // real-time mode or when the size is 0.
                                        int percentComplete = xfr3.getFileSize() != 0L && !this.realTimeUpload ? (int) ((double) xfr3.getBytesSent() / xfr3.getFileSize() * 100.0) : -1;
                                        boolean[] done = {false};
                                        notifyProgress(0, xfr3.getLocalFile(), xfr3.getRemoteFile(), xfr3.getBytesSent(), percentComplete, localBlock, done);
                                        if (done[0]) {
                                            xfr3.state.setState(6);
                                        }
                                        if (this.realTimeUpload) {
                                            xfr3.setDeadline(new FileTime().addSeconds(this.realTimeUploadAgeLimit));
                                        }
                                    } else if (xfr3.state.getState() == 7) {
                                        TarInput obuf = receivePacket(103, 1, lowestId, "Close file handle");
                                        xfr3.state.removeRequest(lowestId);
                                        if (packetType(obuf) == 101 && xfr3.state.getPendingCount() == 0) {
                                            // File times are sent after the close, and not after
                                            // an interrupt.
                                            if (this.preserveFileTime && !this.interrupted) {
                                                xfr3.state.setState(8);
                                            } else {
                                                xfr3.state.setState(10);
                                            }
                                        }
                                    } else if (xfr3.state.getState() == 9) {
                                        TarInput setStatBuf = receivePacket(101, 0, lowestId, "Set file properties");
                                        xfr3.state.removeRequest(lowestId);
                                        if (packetType(setStatBuf) == 101 && xfr3.state.getPendingCount() == 0) {
                                            xfr3.state.setState(10);
                                        }
                                    }
                                }
                            } catch (CryptoException commException) {
                                chunkIOException = commException;
                            }
                            boolean done2 = false;
                            if (xfr3.state.getState() == 10 || chunkIOException != null) {
                                xfr3.close();
                                done2 = true;
                            }
                            if (chunkIOException != null) {
                                if (singleTransfer) {
                                    throw chunkIOException;
                                }
                                reportFileError(chunkIOException.getCode(), chunkIOException.getMessage(), xfr3.getLocalFile(), xfr3.getRemoteFile());
                                // Cleared once reported so the next transfer starts without an
                                // error.
                                chunkIOException = null;
                            } else if (done2) {
                                fireEndTransfer(1, xfr3.getLocalFile(), xfr3.getRemoteFile());
                            }
                        }
                    }
                    int co = 0;
                    while (co < activeTransfers.size()) {
                        FileTransfer xfr4 = (FileTransfer) activeTransfers.get(co);
                        if (!xfr4.isClosed() && xfr4.state.getState() != 10 && xfr4.state.getState() != 1) {
                            co++;
                            continue;
                        }
                        activeTransfers.removeElementAt(co);
                    }
                }
            } finally {
                closeTransfers(activeTransfers);
                checkInterrupt();
            }
        }
    }

    /**
     * One-chunk-at-a-time upload. A single file pipelines its writes through writeQueue and drains
     * the replies when the input ends; queued pairs wait for each write in sendAndReceive. The
     * remote handle is closed when a transfer ends, and file times are sent afterwards when
     * preserveFileTime is set.
     */
    private void runSyncUpload() {
        Vector activeTransfers = new Vector();
        boolean throwOnFailedAttempt = false;
        Vector writeQueue = null;
        synchronized (this.lock) {
            prepareAction();
            if (this.pendingTransfers.size() > 0) {
                processPendingTransfers(activeTransfers);
            } else {
                // Only the single-file case gets a writeQueue, which is what turns on pipelined
                // writes.
                writeQueue = new Vector();
                throwOnFailedAttempt = true;
                long[] streamLen = {0L};
                InputStream localInputStream = null;
                try {
                    if (this.inputStream == null) {
                        localInputStream = FileTransfer.openLocalInput(this.localFile, streamLen, this.startByte);
                    }
                } catch (CryptoException e) {
                    if (localInputStream != null) {
                        try {
                            localInputStream.close();
                        } catch (IOException e1) {
                        }
                    }
                    throw e;
                }
                FileTransfer xfr;
                try {
                    // A failed remote open closes the local stream, and the caller stream when
                    // closeStreams is set, before rethrowing.
                    xfr = openRemoteFile(this.remoteFile, this.startByte);
                } catch (CryptoException e5) {
                    if (localInputStream != null) {
                        try {
                            localInputStream.close();
                        } catch (IOException e6) {
                        }
                    }
                    if (this.inputStream != null && this.closeStreams) {
                        try {
                            this.inputStream.close();
                        } catch (IOException e7) {
                        }
                    }
                    throw e5;
                }
                try {
                    if (this.inputStream != null) {
                        try {
                            if (this.startByte > 0L) {
                                this.inputStream.skip(this.startByte);
                            }
                        } catch (IOException e) {
                            reportError(305, "Failed to skip '" + this.startByte + "' bytes for upload stream.");
                        }
                        xfr.setInputStream("", this.inputStream, this.closeStreams);
                        try {
                            xfr.setFileSize(this.inputStream.available() + (this.currentAction == 4 ? this.startByte : 0L));
                        } catch (IOException e2) {
                        }
                    } else {
                        xfr.setInputStream(this.localFile, localInputStream, true);
                        xfr.setFileSize(streamLen[0] - (this.currentAction == 4 ? 0L : this.startByte));
                    }
                    if (this.currentAction == 4) {
                        xfr.addBytesSent(this.startByte);
                    }
                } catch (CryptoException e3) {
                    try {
                        xfr.close();
                        closeFileHandle(xfr.getHandle());
                    } catch (CryptoException e4) {
                    }
                    throw e3;
                }
                activeTransfers.add(xfr);
                fireStartTransfer(0, xfr.getLocalFile(), xfr.getRemoteFile());
                this.startByte = 0L;
            }
        }
        if (!isConnected()) {
            throw new CryptoException(32000, "Connection closed unexpectedly.");
        }
        synchronized (this.lock) {
            try {
                byte[] data = new byte[this.maxFileData];
                while (true) {
                    boolean lowerFinishedCount = false;
                    for (int i = 0; i < activeTransfers.size(); i++) {
                        if (!isConnected()) {
                            throw new CryptoException(32000, "Connection closed unexpectedly.");
                        }
                        checkInterrupt();
                        dispatchEvents();
                        FileTransfer xfr2 = (FileTransfer) activeTransfers.get(i);
                        if (xfr2.isClosed()) {
                            lowerFinishedCount = true;
                        } else {
                            if (this.realTimeUpload && xfr2.getDeadline() == null) {
                                xfr2.setDeadline(new FileTime().addSeconds(this.realTimeUploadAgeLimit));
                            }
                            CryptoException writeException = null;
                            boolean done = false;
                            try {
                                int bytesRead = xfr2.getInputStream().read(data, 0, data.length);
                                // End of input ends the transfer unless real-time mode is still
                                // inside its deadline.
                                if (bytesRead <= 0) {
                                    // in real-time mode keep waiting for more data until the age limit passes
                                    if (this.realTimeUpload && xfr2.getDeadline().compareWith(FileTime.now()) > 0) {
                                        continue;
                                    }
                                    done = true;
                                }
                                if (!done) {
                                    TarInput ubuf = Util.newPacket((byte) 6);
                                    ubuf.writeBytes(xfr2.getHandle());
                                    ubuf.writeLong(xfr2.getPosition());
                                    byte[] localBlock;
                                    if (this.transferMode == 1 && Util.bytesDiffer(this.localEol, this.serverEol)) {
                                        int nBytes = bytesRead;
                                        localBlock = Util.replaceBytes(data, this.localEol, this.serverEol, bytesRead);
                                        bytesRead = localBlock.length;
                                        ubuf.writeBytesRange(localBlock, 0, bytesRead);
                                        if (!this.realTimeUpload) {
                                            xfr2.setFileSize(xfr2.getFileSize() + (bytesRead - nBytes));
                                        }
                                    } else {
                                        ubuf.writeBytesRange(data, 0, bytesRead);
                                        localBlock = new byte[bytesRead];
                                        System.arraycopy(data, 0, localBlock, 0, bytesRead);
                                    }
                                    // Reset so a status from an earlier reply is not read as this
                                    // write's result.
                                    this.lastStatus = 0;
                                    if (writeQueue != null) {
                                        // pipelined: send now and collect whatever replies have already arrived
                                        sendRequest(ubuf);
                                        // Ids are kept in send order so replies are checked
                                        // against the oldest first.
                                        writeQueue.addElement(new Integer(this.requestId));
                                        // Only replies that have already arrived are taken here;
                                        // the first error is kept and the rest are drained.
                                        while (this.packetQueue.size() > 0) {
                                            try {
                                                receivePacket(101, 0, ((Integer) writeQueue.elementAt(0)).intValue(), "Write remote file");
                                            } catch (CryptoException e3) {
                                                if (writeException == null) {
                                                    writeException = e3;
                                                }
                                            } finally {
                                                writeQueue.removeElementAt(0);
                                            }
                                        }
                                    } else {
                                        sendAndReceive(ubuf, (byte) 101, 0, "Write remote file");
                                    }
                                    xfr2.setPosition(xfr2.getPosition() + bytesRead);
                                    xfr2.addBytesSent(bytesRead);
                                    int percentComplete = xfr2.getFileSize() != 0L && !this.realTimeUpload ? (int) ((double) xfr2.getBytesSent() / xfr2.getFileSize() * 100.0) : -1;
                                    boolean[] done2 = {false};
                                    notifyProgress(0, xfr2.getLocalFile(), xfr2.getRemoteFile(), xfr2.getBytesSent(), percentComplete, localBlock, done2);
                                    done = done2[0];
                                    if (this.realTimeUpload) {
                                        xfr2.setDeadline(new FileTime().addSeconds(this.realTimeUploadAgeLimit));
                                    }
                                }
                            } catch (CryptoException readException) {
                                writeException = readException;
                            } catch (IOException readException2) {
                                String message = "Cannot read LocalFile: " + CryptoException.describe(readException2);
                                writeException = new CryptoException(305, message);
                            }
                            TarInput metaUpload = null;
                            if (done || writeException != null) {
                                lowerFinishedCount = true;
                                // The SETSTAT packet is built before the close but sent only after
                                // the handle has been closed below.
                                if (writeException == null && done && this.preserveFileTime) {
                                    metaUpload = sendFileTimes(xfr2);
                                }
                                xfr2.close();
                                try {
                                    // Remaining write replies are drained before the handle is
                                    // closed; writeQueue then becomes null, so later passes refill
                                    // from the queue.
                                    while (writeQueue != null && writeQueue.size() > 0) {
                                        try {
                                            receivePacket(101, 0, ((Integer) writeQueue.elementAt(0)).intValue(), "Write remote file");
                                        } catch (CryptoException e32) {
                                            if (writeException == null) {
                                                writeException = e32;
                                            }
                                        } finally {
                                            writeQueue.removeElementAt(0);
                                        }
                                    }
                                    writeQueue = null;
                                    closeFileHandle(xfr2.getHandle());
                                } catch (CryptoException finalProcessingError) {
                                    writeException = finalProcessingError;
                                }
                            }
                            if (writeException != null) {
                                if (throwOnFailedAttempt) {
                                    throw writeException;
                                }
                                reportFileError(writeException.getCode(), writeException.getMessage(), xfr2.getLocalFile(), xfr2.getRemoteFile());
                            } else if (done) {
                                // A failure to set the times is reported with 1100, but the
                                // transfer still counts as ended.
                                if (metaUpload != null) {
                                    try {
                                        sendAndReceive(metaUpload, (byte) 101, 0, "Set file properties");
                                    } catch (Exception e4) {
                                        reportError(1100, "Failed to set remote file times. (" + CryptoException.describe(e4) + ")");
                                    }
                                }
                                fireEndTransfer(1, xfr2.getLocalFile(), xfr2.getRemoteFile());
                            }
                        }
                    }
                    int co = 0;
                    while (lowerFinishedCount && co < activeTransfers.size()) {
                        if (((FileTransfer) activeTransfers.get(co)).isClosed()) {
                            activeTransfers.removeElementAt(co);
                            continue;
                        }
                        co++;
                    }
                    if (writeQueue == null) {
                        pause(1);
                        processPendingTransfers(activeTransfers);
                    }
                    if (activeTransfers.size() <= 0) {
                        break;
                    }
                    // Stays true only while it started true and at most one transfer is active.
                    throwOnFailedAttempt = throwOnFailedAttempt && activeTransfers.size() <= 1;
                }
            } finally {
                closeTransfers(activeTransfers);
            }
        }
    }

    /**
     * Builds, without sending, an SSH_FXP_SETSTAT for the remote path carrying the local file's
     * last-modified time with attribute flags 56; build failures are reported with 1100 rather
     * than thrown.
     */
    private TarInput sendFileTimes(FileTransfer pFile) {
        TarInput metaUpload = null;
        try {
            // The times are set by path: the handle is already closed when they are sent.
            String sRemoteFile = Util.combinePath(this.allowBackslashInName, this.remotePath, pFile.getRemoteFile());
            metaUpload = Util.newPacket((byte) 9);
            metaUpload.writeString(sRemoteFile, getCharset());
            TarEntry lastbufFileAttributes = new TarEntry();
            File f = new File(pFile.getLocalFile());
            lastbufFileAttributes.setFlags(56);
            lastbufFileAttributes.setModifiedTime(f.lastModified());
            lastbufFileAttributes.writeHeader(metaUpload, this.negotiatedVersion);
        } catch (Exception e) {
            reportError(1100, "Failed to set remote file times. (" + CryptoException.describe(e) + ")");
        }
        return metaUpload;
    }

    /**
     * When checkInterruptFlag is set, waits on the lock with a timeout of 1 and throws 301 if
     * interrupted is set; with the flag off no interrupt is raised from here.
     */
    private void checkInterrupt() {
        if (this.checkInterruptFlag) {
            synchronized (this.lock) {
                ChannelLock.waitOn(this.lock, 1);
                if (this.interrupted) {
                    throw new CryptoException(301, "Interrupted.");
                }
            }
        }
    }

    /**
     * "/home/u" becomes "/home/u/", while an empty path or one ending in "/", "." or ".." is
     * returned unchanged; with normalizeRemotePath off no slash is added.
     */
    private String addTrailingSlash(String inPath) {
        if (ByteUtils.isEmpty(inPath) || !this.normalizeRemotePath || inPath.endsWith("/") || inPath.endsWith(".") || inPath.endsWith("..")) {
            return inPath;
        }
        return inPath + "/";
    }

    /**
     * Resolves a path with SSH_FXP_REALPATH; status 2 is accepted and turned into error 1106,
     * which names the missing path.
     */
    private String canonicalizePath(String path) {
        TarInput buf = Util.newPacket((byte) 16);
        buf.writeString(path, getCharset());
        // With the default flag value 1 no control byte is sent.
        if (this.realPathControlFlag == 2 || this.realPathControlFlag == 3) {
            buf.writeByte((byte) this.realPathControlFlag);
        }
        TarInput rbuf = sendAndReceive(buf, (byte) 104, 2, "Canonicalize path");
        if (this.lastStatus == 2) {
            String message = "Cannot resolve path \"" + path + "\": path does not exist.";
            throw new CryptoException(1106, message);
        }
        // Skips the name count and takes the first name.
        rbuf.readInt();
        String newerPath = rbuf.readString(getCharset());
        // The result ends with the separator, so remotePath and directory changes always have one.
        if (!newerPath.endsWith(PathSeparator.separatorText)) {
            newerPath = newerPath + PathSeparator.separatorText;
        }
        return newerPath;
    }

    public boolean remoteFileExists() {
        return fileExists(this.remoteFile);
    }

    /**
     * Returns false when disconnected. Sends SSH_FXP_STAT for the path, joined to remotePath
     * unless it starts at the root; an ATTRS reply gives true, status 2 gives false and a status 0
     * reply gives true. Other statuses raise 1103.
     */
    public boolean fileExists(String file) {
        if (!isConnected()) {
            return false;
        }
        String fullPath2 = file;
        if (!file.startsWith(Util.normalizePath(this.allowBackslashInName, ROOT_PATH))) {
            fullPath2 = Util.combinePath(this.allowBackslashInName, this.remotePath, file);
        }
        TarInput buf = Util.newPacket((byte) 17);
        buf.writeString(fullPath2, getCharset());
        if (this.negotiatedVersion >= 4) {
            // 0 is sent as the flags word for version 4 and above, since only the reply type
            // matters here.
            buf.writeInt(0);
        }
        TarInput rbuf = sendAndReceive(buf, (byte) 105, 2, "Get file properties");
        if (packetType(rbuf) == 101) {
            return this.lastStatus != 2;
        }
        return packetType(rbuf) == 105;
    }

    /**
     * Fetched on first use after the cache was cleared; without a delegate action 13 fills it,
     * which throws if another action is running.
     */
    public TarEntry getFileAttributes() {
        if (this.fileAttributes == null) {
            if (this.usesDelegate) {
                this.fileAttributes = this.sessionDelegate.getFileAttributes(false);
            } else {
                startAction(13);
            }
        }
        return this.fileAttributes;
    }

    public void setFileAttributes(TarEntry attribs) {
        this.fileAttributes = attribs;
    }

    /**
     * Only the modified time is written, and only when it is above 0; a failure is reported with
     * 1100.
     */
    private void setLocalModifiedTime(String file, long lastModifiedTime, long lastAccessTime, long creationTime) {
        File f = new File(file);
        if (lastModifiedTime > 0) {
            try {
                f.setLastModified(lastModifiedTime);
            } catch (Exception e) {
                reportError(1100, "Failed to set last modified time. (file: " + file + ")");
            }
        }
    }

    @Override
    public void fireConnected(int lineType, String lineData) {
        if (this.observer != null) {
            this.observer.onConnected(lineType, lineData);
        }
    }

    /**
     * Data for other channels goes to that channel's own handler. For the SFTP channel it
     * reassembles packets across calls: state 0 collects the 4-byte length, state 1 the body. A
     * header arriving as 2 + 2 bytes stays in state 0 until headerCount reaches 4. A complete body
     * has its type byte read, is inserted into packetQueue, and waiters on the lock are woken.
     */
    @Override
    protected void onChannelData(SshChannel channel, TarInput input) {
        if (channel != this.sessionChannel) {
            channel.onData(input);
            return;
        }
        // The first int of input is taken as the number of data bytes that follow.
        int bytesRemaining = input.readInt();
        // reassemble SFTP packets: a 4-byte length header followed by the body
        while (bytesRemaining > 0) {
            switch (this.receiveState) {
                case 0: {
                    int count = Math.min(bytesRemaining, 4 - this.headerCount);
                    input.readInto(this.headerBuffer, this.headerCount, count);
                    this.headerCount += count;
                    bytesRemaining -= count;
                    if (this.headerCount < 4) {
                        continue;
                    }
                    this.bodyLength = ByteUtils.readInt(this.headerBuffer, 0);
                    // A length of 0 or less raises 1105.
                    if (this.bodyLength <= 0) {
                        throw new CryptoException(1105, "Received invalid packet length from server: " + this.bodyLength + ".");
                    }
                    this.bodyCount = 0;
                    this.receiveState = 1;
                    continue;
                }
                default: {
                    int count = Math.min(bytesRemaining, this.bodyLength - this.bodyCount);
                    // Grows bodyBuffer when this packet is larger than the buffer.
                    ensureBodyCapacity(this.bodyCount + count);
                    input.readInto(this.bodyBuffer, this.bodyCount, count);
                    this.bodyCount += count;
                    bytesRemaining -= count;
                    if (this.bodyCount == this.bodyLength) {
                        TarInput rbuf = new TarInput(this.bodyBuffer, 0, this.bodyLength);
                        rbuf.readByte();
                        Util.insertSorted(rbuf, this.packetQueue);
                        // Bytes left in this chunk start the next packet's header on the next loop
                        // pass.
                        this.headerCount = 0;
                        this.receiveState = 0;
                        ChannelLock.wake(this.lock);
                    }
                    continue;
                }
            }
        }
    }

    /**
     * Grows by doubling, but never past the packet length; the bytes received so far are copied
     * across. With a 32768-byte buffer, a 100000-byte packet and 40000 needed, the new size is
     * min(100000, max(65536, 40000)) = 65536.
     */
    private void ensureBodyCapacity(int required) {
        if (required > this.bodyBuffer.length) {
            int newLength = (int) Math.min((long) this.bodyLength, Math.max((long) this.bodyBuffer.length * 2L, (long) required));
            byte[] grown = new byte[newLength];
            System.arraycopy(this.bodyBuffer, 0, grown, 0, this.bodyCount);
            this.bodyBuffer = grown;
        }
    }

    /**
     * Only the display text reaches the observer; the log line is not passed on.
     */
    @Override
    public void onChannelMessage(String messageID, int lineType, String displayLine, String logLine) {
        if (this.observer != null) {
            this.observer.onMessage(messageID, lineType, displayLine);
        }
    }

    /**
     * A channel closing outside a shutdown that is already running shuts the client down.
     */
    @Override
    protected void onChannelClosed(SshChannel channel) {
        super.onChannelClosed(channel);
        if (!this.shuttingDown) {
            shutdown(false, false);
        }
    }

    /**
     * An entry is dropped when its name equals a lowercased ignore entry; otherwise it is stored
     * and, when an observer exists, reported with its listing details.
     */
    public void addDirectoryEntry(DirectoryEntry entry) {
        boolean ignore = false;
        for (int i = 0; i < this.ignoreEntries.length; i++) {
            if (entry.getFileName().equals(this.ignoreEntries[i].toLowerCase())) {
                ignore = true;
                break;
            }
        }
        if (!ignore) {
            this.directoryEntries.addElement(entry);
            if (this.observer != null) {
                this.observer.onDirList(entry.getLongName(), entry.getFileName(), entry.isDirectory(), entry.getFileSize(), entry.getModifiedDate(), entry.isSymlink());
            }
        }
    }

    @Override
    public void fireDisconnected(int lineType, String lineData) {
        if (this.observer != null) {
            this.observer.onDisconnected(lineType, lineData);
        }
    }

    public void fireEndTransfer(int type, String localPath, String remotePath) {
        if (this.observer != null) {
            this.observer.onEndTransfer(type, localPath, remotePath);
        }
    }

    /**
     * Errors not tied to a file are reported with empty local and remote paths.
     */
    @Override
    public void reportError(int type, String localLine) {
        reportFileError(type, localLine, "", "");
    }

    public void reportFileError(int type, String message, String localPath, String remotePath) {
        if (this.observer != null) {
            this.observer.onError(type, message, localPath, remotePath);
        }
    }

    public void fireStartTransfer(int type, String localPath, String remotePath) {
        if (this.observer != null) {
            this.observer.onStartTransfer(type, localPath, remotePath);
        }
    }

    /**
     * The done array lets the observer end the transfer; the loops read it after the call.
     */
    public void notifyProgress(int type, String localPath, String remotePath, long pos, int percentComplete, byte[] data, boolean[] done) {
        if (this.observer != null) {
            this.observer.onTransfer(type, localPath, remotePath, pos, percentComplete, data, done);
        }
    }

    @Override
    public String getStatusText() {
        return "";
    }

    /**
     * The TransferListener methods forward delegate events to the observer, dropping the channel
     * id and extra text.
     */
    @Override
    public void fireError(String channelId, int code, String message, String localPath, String remotePath) {
        reportFileError(code, message, localPath, remotePath);
    }

    @Override
    public void fireTransferProgress(String channelId, int direction, String localPath, String remotePath, String extra, long pos, int percentComplete, byte[] data, boolean[] done) {
        notifyProgress(direction, localPath, remotePath, pos, percentComplete, data, done);
    }

    @Override
    public void fireTransferStarting(String channelId, int direction, String localPath, String remotePath, String extra, String[] details) {
        fireStartTransfer(direction, localPath, remotePath);
    }

    @Override
    public void fireTransferEnded(String channelId, int direction, String localPath, String remotePath, String extra) {
        fireEndTransfer(direction, localPath, remotePath);
    }

    @Override
    public void fireDirectoryEntry(String channelId, DirectoryEntry dirEntry) {
        addDirectoryEntry(dirEntry);
    }

    /**
     * Completion events for individual delegate operations are accepted and ignored.
     */
    @Override
    public void fireFileRenamed(String channelId, int code, String first, String second, String third, String fourth) {
    }

    @Override
    public void fireDownloadComplete(String channelId, int code, String first, String second, String third, String fourth) {
    }

    @Override
    public void fireUploadComplete(String channelId, int code, String first, String second, String third, String fourth) {
    }

    @Override
    public void fireFileOpened(String channelId, int code, String first, String second, String third) {
    }

    @Override
    public void fireFileDeleted(String channelId, int code, String first, String second, String third) {
    }

    @Override
    public void fireDirectoryCreated(String channelId, int code, String first, String second) {
    }

    @Override
    public void fireListingComplete(String channelId, int code, String first, String second) {
    }

    @Override
    public void fireAttributesSet(String channelId, int code, String first, String second, String third) {
    }

    @Override
    public void fireAppendComplete(String channelId, int code, String first, String second, String third, String fourth) {
    }

    @Override
    public void fireDirectoryRemoved(String channelId, int code, String first, String second, String third) {
    }
}
