/*
 * Implements an SFTP client over an SSH channel and, when the parent transport is an SftpListener,
 * a responder that answers incoming SFTP requests through that listener. Raw channel bytes enter
 * receiveData, which rebuilds length-prefixed packets into the incoming queue. In listener mode
 * dispatchPackets answers each packet at once. Otherwise processRequests matches each reply to a
 * queued SftpRequest by request id and advances every queued request's state machine. Public
 * operations create a request with newRequest, which copies the channel settings into it, and then
 * either return its id or loop in executeRequest until the request reaches state 99. The queues,
 * the handle cache and the dispatch flags are shared with the parent or host through the lock
 * object, and initialize performs the version exchange that sets protocolVersion, which the
 * request builders read.
 */
package DordeVik;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Client side of the SFTP protocol running over an SSH session channel.
 * When the parent transport is an {@link SftpListener}, incoming SFTP requests
 * are answered through that listener instead.
 * <p>
 * Requests are queued and advanced by {@link #processRequests()}; the synchronous
 * methods keep calling it until their request has completed.
 */
public class SftpSessionChannel extends SessionChannel {

	/**
	 * False when the parent is an SftpListener; then sendPacket assigns no request ids, logging
	 * goes to the listener, and receiveData answers each finished packet immediately through
	 * dispatchPackets.
	 */
	private boolean usesChannel = true;

	private boolean overwrite = false;
	private boolean relativeToHome = false;
	/**
	 * Set in startSubsystem to the smaller of maxVersion and the server's reply; handlers pick
	 * packet layouts by it, for example adding attribute flags to STAT when it is 4 or more.
	 */
	private int protocolVersion = 0;
	private int maxVersion = 3;
	private int transferMode = 0;

	/**
	 * Chunk size for read and write requests, kept within 4096..131072 by setPacketSize.
	 */
	private int packetSize = 0;
	private byte[] localNewline = Constants.LOCAL_NEWLINE;
	private byte[] remoteNewline = Constants.REMOTE_NEWLINE;

	/**
	 * Guards processRequests against a nested or concurrent pass; it is tested and set under lock.
	 */
	private boolean processing = false;
	private int requestCounter = 0;
	/**
	 * Pending SftpRequest objects with the newest at index 0, because queueRequest inserts at the
	 * front; processRequests walks from the end, so the oldest request advances first.
	 */
	private Vector requests = new Vector();
	/**
	 * Rebuilt packets in arrival order, each positioned just past its type byte.
	 */
	private Vector incoming = new Vector();
	private Object lock = null;

	/**
	 * Milliseconds a cached handle stays alive after its last putCache or getCache.
	 */
	private int cacheTimeout = 5000;
	/**
	 * Time before which collectExpiredCache skips its sweep, unless the cache has grown to 500
	 * entries.
	 */
	private long nextCacheCleanup = 0L;
	/**
	 * Open handles from continueRead and continueWrite, keyed by path plus file name plus "true"
	 * for reads or "false" for writes.
	 */
	private Hashtable cache = new Hashtable();

	/**
	 * 0 while the 4-byte length prefix is being collected, 1 while the payload is; it is kept
	 * between receiveData calls because one packet may span several channel messages.
	 */
	private int readState = 0;
	private byte[] lengthBuffer = null;
	private int lengthFilled = 0;
	private int payloadLength = 0;
	private byte[] payloadBuffer = null;
	private int payloadOffset = 0;
	/**
	 * Set while dispatchPackets is draining the queue, so that a second call returns at once
	 * instead of starting another loop.
	 */
	private boolean dispatching = false;
	/**
	 * Version agreed by negotiateVersion in listener mode; the server-side handlers use it the way
	 * the client side uses protocolVersion.
	 */
	private int negotiatedVersion;

	private String languageTag = "";
	/**
	 * Non-null only in listener mode; it receives the decoded requests and fills in the answers.
	 */
	private SftpListener listener = null;

	/**
	 * Receives progress, completion, warning and error events; it is taken from the parent in the
	 * constructor or from the host in initialize.
	 */
	private TransferListener callback = null;
	private boolean computeChecksum = false;
	private boolean preserveTimestamps = false;
	private boolean followLinks = false;
	private boolean canonicalizePaths = true;
	private boolean pipelined = true;
	/**
	 * Copied into each request; processCanonicalizePath appends it to REALPATH only when it is 2
	 * or 3.
	 */
	private int pathType = 1;
	private int hashAlgorithm = 1;
	private int maxOutstandingRequests = 8;
	/**
	 * Start byte for the next transfer; processDownload and processUpload set it back to 0 once a
	 * transfer begins, so a resume applies to a single transfer.
	 */
	private long resumeOffset = 0L;
	private long transferLimit = 0L;
	private long freeSpace = 0L;
	private long totalSpace = 0L;

	private String remoteDirectory = "";
	private String remoteName = "";
	private String localFileName = "";
	private String filterSeparator = "";
	private String dateFormat = "";
	private String execCommand = "";

	/**
	 * Returned directly by getFileAttributes while not null; setRemoteName and
	 * clearCachedAttributes reset it.
	 */
	private TarEntry cachedAttributes = null;

	/**
	 * When set, it is handed to download requests in place of opening localFileName.
	 */
	private OutputStream localOutputStream = null;
	/**
	 * When set, it is handed to upload requests in place of opening localFileName.
	 */
	private InputStream localInputStream = null;

	/**
	 * Holds the attributes of the directory entry being reported while fireDirectoryEntry runs,
	 * and is null outside that call.
	 */
	private TarEntry currentAttributes = null;
	/**
	 * Handle kept by processOpenDirectory until closeDirectory releases it; a second openDirectory
	 * replaces it.
	 */
	private byte[] directoryHandle = null;
	/**
	 * Milliseconds between cache sweeps; collectExpiredCache adds it to the current time after
	 * each sweep.
	 */
	private int cacheCleanupInterval = 2000;


	/**
	 * Initializes a new instance of the SftpSessionChannel class.
	*/
	SftpSessionChannel(String id) {
		super(id);
		requests.clear();
		incoming.clear();
		cache.clear();
		receiveRaw = true;
		lengthBuffer = new byte[4];
		// Also allocates payloadBuffer, which receiveData writes into for the first packet.
		setPacketSize(32768);
		usesChannel = true;
		remoteDirectory = ".";
	}

	/**
	 * Initializes a new instance of the SftpSessionChannel class on the given transport.
	*/
	SftpSessionChannel(SshTransport parent, String id, String type) {
		super(parent, id, type);
		requests.clear();
		incoming.clear();
		cache.clear();
		receiveRaw = true;
		lengthBuffer = new byte[4];
		// Shares the parent's monitor, so queue changes here and waits in the transport are
		// serialized on the same object.
		lock = parent.lock;

		// An SftpListener parent turns this channel into the answering side of the protocol.
		this.usesChannel = !(parent instanceof SftpListener);

		if (parent instanceof TransferListener) {
			callback = (TransferListener) parent;
		}

		if (parent instanceof SftpListener) {
			listener = (SftpListener) parent;
		}
	}

	/**
	 * Sets whether an existing local file may be overwritten.
	*/
	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	/**
	 * Sets whether paths are interpreted relative to the home directory.
	*/
	public void setRelativeToHome(boolean relativeToHome) {
		this.relativeToHome = relativeToHome;
	}

	/**
	 * Sets the highest SFTP protocol version to negotiate.
	 * Default: <B>3</B>
	*/
	public void setMaxVersion(int maxVersion) {
		this.maxVersion = maxVersion;
	}

	/**
	 * Sets the transfer mode used during data transfer.
	*/
	public void setTransferMode(int transferMode) {
		this.transferMode = transferMode;
	}

	/**
	 * Sets the size of packets used during data transfer, clamped to 4096 - 131072 bytes.
	*/
	public void setPacketSize(int size) {
		// For example, setPacketSize(1000) gives 4096 with a 32768-byte payload buffer, and
		// setPacketSize(200000) gives 131072 with a 131328-byte buffer; the buffer is at least
		// 32768 bytes and 256 bytes larger than packetSize, and receiveData can still grow it.
		packetSize = Math.max(4096, Math.min(size, 131072));
		payloadBuffer = new byte[Math.max(packetSize + 256, 32768)];
	}

	/**
	 * Sets the line terminator of local text files.
	*/
	public void setLocalNewline(byte[] newline) {
		this.localNewline = newline;
	}

	/**
	 * Sets the line terminator of local text files.
	*/
	public void setLocalNewline(String newline) {
		this.localNewline = ByteArrays.toBytes(newline);
	}

	/**
	 * Sets the line terminator of remote text files.
	*/
	public void setRemoteNewline(String newline) {
		this.remoteNewline = ByteArrays.toBytes(newline);
	}

	/**
	 * Sets the remote directory.
	*/
	public void setRemoteDirectory(String directory) {
		this.remoteDirectory = directory;
	}

	/**
	 * Sets the name of the remote file and clears the cached attributes.
	*/
	public void setRemoteName(String name) {
		this.remoteName = name;
		// Cached attributes describe the previous name, so they must not be returned for the new
		// one.
		cachedAttributes = null;
	}

	/**
	 * Sets the local file that uploads read and downloads write.
	*/
	public void setLocalFile(String fileName) {
		this.localFileName = fileName;
	}

	/**
	 * Sets the command to execute.  If empty, the ssh subsystem 'sftp' is requested.
	*/
	public void setExecCommand(String command) {
		this.execCommand = command;
	}

	public void setComputeChecksum(boolean computeChecksum) {
		this.computeChecksum = computeChecksum;
	}

	/**
	 * Sets whether file times are kept for transferred files.
	*/
	public void setPreserveTimestamps(boolean preserveTimestamps) {
		this.preserveTimestamps = preserveTimestamps;
	}

	public void setFollowLinks(boolean followLinks) {
		this.followLinks = followLinks;
	}

	/**
	 * Sets whether paths are resolved to full paths on the remote system.
	*/
	public void setCanonicalizePaths(boolean canonicalizePaths) {
		this.canonicalizePaths = canonicalizePaths;
	}

	public void setPipelined(boolean pipelined) {
		this.pipelined = pipelined;
	}

	/**
	 * Sets the separator between several file masks given to {@link #listDirectory(boolean) listDirectory()}.
	*/
	public void setFilterSeparator(String filterSeparator) {
		this.filterSeparator = filterSeparator;
	}

	/**
	 * Sets the format of the time stamps returned by {@link #listDirectory(boolean) listDirectory()}.
	*/
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * Sets the number of requests sent to the server before waiting for a response.
	*/
	public void setMaxOutstandingRequests(int maxOutstandingRequests) {
		this.maxOutstandingRequests = maxOutstandingRequests;
	}

	/**
	 * Sets the maximum number of bytes to transfer; 0 means unlimited.
	*/
	public void setTransferLimit(long transferLimit) {
		this.transferLimit = transferLimit;
	}

	public void setHashAlgorithm(int hashAlgorithm) {
		this.hashAlgorithm = hashAlgorithm;
	}

	/**
	 * Sets the interval to sweep the cache for expired elements.
	*/
	public void setCacheCleanupInterval(int cacheCleanupInterval) {
		this.cacheCleanupInterval = cacheCleanupInterval;
	}

	public boolean isRelativeToHome() {
		return relativeToHome;
	}

	public String getRemoteDirectory() {
		return remoteDirectory;
	}

	public String getRemoteName() {
		return remoteName;
	}

	public boolean isComputeChecksum() {
		return computeChecksum;
	}

	public boolean isPreserveTimestamps() {
		return preserveTimestamps;
	}

	public boolean isFollowLinks() {
		return followLinks;
	}

	public boolean isCanonicalizePaths()
	{
		return canonicalizePaths;
	}

	public boolean isPipelined()
	{
		return pipelined;
	}

	public String getLocalNewline() {
		return ByteArrays.toText(localNewline);
	}

	public String getRemoteNewline() {
		return ByteArrays.toText(remoteNewline);
	}

	public String getFilterSeparator() {
		return filterSeparator;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public String getExecCommand() {
		return execCommand;
	}

	public int getTransferMode() {
		return transferMode;
	}

	public int getMaxOutstandingRequests() {
		return maxOutstandingRequests;
	}

	public long getTransferLimit() {
		return transferLimit;
	}

	/**
	 * Gets the free space on the remote filesystem found by {@link #querySpace(boolean) querySpace()}.
	*/
	public long getFreeSpace() {
		return freeSpace;
	}

	/**
	 * Gets the total space on the remote filesystem found by {@link #querySpace(boolean) querySpace()}.
	*/
	public long getTotalSpace() {
		return totalSpace;
	}

	public int getHashAlgorithm() {
		return hashAlgorithm;
	}

	public int getPacketSize() {
		return packetSize;
	}

	public int getMaxVersion() {
		return maxVersion;
	}

	/**
	 * Gets the negotiated SFTP protocol version.
	*/
	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * Resets the current read state to defaults.
	*/
	public void resetReadState() {
		readState = 0;
		lengthBuffer = new byte[4];
		lengthFilled = 0;
		payloadLength = 0;
		payloadBuffer = null;
		// setPacketSize recreates the payloadBuffer that was just set to null, so a half-read
		// packet is discarded and the next one has room; it also sets packetSize back to 32768.
		setPacketSize(32768);
	}

	/**
	 * Clears the current cached attributes, if any.
	*/
	public void clearCachedAttributes() {
		cachedAttributes = null;
	}

	/**
	 * Adds packet to the incoming list.
	*/
	public void queueIncoming(TarInput data) {
		// Only the append is locked; readers pair peekFirstIncoming with removeFirstIncoming.
		synchronized (lock) {
			incoming.addElement(data);
		}
	}

	/**
	 * Removes an item from the cache and queues it to be closed.
	*/
	public void flushCachedBlock(String fileHandle) {
		// An empty cache cannot hold the handle, so the two lookups are skipped.
		if (cache.size() == 0) {
			return;
		}
		// The read entry (suffix true) is tried first and the write entry (false) second; when
		// both exist, one call flushes only the read entry.
		boolean isUpload = true;
		byte[] writeBuffer = getCache(fileHandle, isUpload);
		if (writeBuffer == null) {
			isUpload = false;
			writeBuffer = getCache(fileHandle, isUpload);
		}
		if (writeBuffer == null) {
			return;
		}
		// Removal uses the same key string that getCache used, so the handle cannot be handed out
		// again once its close is queued.
		cache.remove(fileHandle + isUpload);
		synchronized (lock) {
			queueCachedBlock(writeBuffer);
		}
	}

	/**
	 * Removes the cached handle of a remote file and queues it to be closed.
	*/
	public void flushCachedPath(String defaultPath, String remoteFile) {
		String fileHandle = remoteFile;
		// A name that already starts with the normalized rootPath is taken as a full path; any
		// other is joined onto defaultPath before the cache lookup.
		if (!fileHandle.startsWith(Util.normalizePath(relativeToHome, rootPath))) {
			fileHandle = Util.combinePath(relativeToHome, defaultPath, remoteFile);
		}
		flushCachedBlock(fileHandle);
	}

	private void removeFirstIncoming() {
		synchronized (lock) {
			incoming.removeElementAt(0);
		}
	}

	private TarInput peekFirstIncoming() {
		return (TarInput) incoming.elementAt(0);
	}

	private int incomingCount() {
		return incoming.size();
	}

	/**
	 * The key is fileHandle followed by "true" or "false", so one path can hold a read handle and
	 * a write handle at the same time; the expiry is now plus cacheTimeout.
	 */
	private void putCache(String fileHandle, boolean isUpload, byte[] writeBuffer) {
		ByteData item = new ByteData(writeBuffer);
		item.expiresAt = System.currentTimeMillis() + cacheTimeout;
		ChannelLock.put(cache, fileHandle + isUpload, item);
	}

	/**
	 * A hit pushes the expiry forward by cacheTimeout, so a handle in steady use does not expire;
	 * a miss returns null.
	 */
	private byte[] getCache(String fileHandle, boolean isUpload) {
		ByteData item = (ByteData) ChannelLock.get(cache, fileHandle + isUpload);
		if (item == null) {
			return null;
		}
		item.expiresAt = System.currentTimeMillis() + cacheTimeout;
		return item.data;
	}

	/**
	 * Sweeps only when nextCacheCleanup has passed or the cache holds 500 or more entries, and
	 * otherwise returns null. Each pass removes entries whose expiry falls before now plus wait,
	 * and wait grows by 500 ms until at most 500 remain. For example, 600 entries all due in 800
	 * ms survive pass one (wait 0) and pass two (wait 500), and all go on pass three (wait 1000).
	 */
	private Vector collectExpiredCache() {
		if (System.currentTimeMillis() < nextCacheCleanup && cache.size() < 500) {
			return null;
		}
		long wait = 0L;
		Vector result = new Vector();
		do {
			KeyEnumeration e = ChannelLock.keys(cache);
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();
				ByteData item = (ByteData) ChannelLock.get(cache, key);
				if (System.currentTimeMillis() + wait > item.expiresAt) {
					cache.remove(key);
					result.add(item.data);
				}
			}
			wait += 500L;
		} while (cache.size() > 500);
		// The next sweep waits cacheCleanupInterval, 2000 ms by default, unless the size threshold
		// is reached first.
		nextCacheCleanup = System.currentTimeMillis() + cacheCleanupInterval;
		return result;
	}

	/**
	 * Inserting at index 0 keeps the oldest request at the end, where processRequests starts.
	 */
	private void queueRequest(SftpRequest item) {
		synchronized (lock) {
			requests.add(0, item);
		}
	}

	private SftpRequest getRequest(int pos) {
		return (SftpRequest) requests.elementAt(pos);
	}

	/**
	 * Removes by identity; a request that is not queued leaves the vector unchanged.
	 */
	private void removeRequest(SftpRequest item) {
		synchronized (lock) {
			requests.removeElement(item);
		}
	}

	private int requestCount() {
		return requests.size();
	}

	/**
	 * Queues a CLOSE for each handle the sweep returned; a null result means no sweep was due.
	 */
	private void flushExpiredCache() {
		Vector cachedBlocks = collectExpiredCache();
		for (int i = 0; cachedBlocks != null && i < cachedBlocks.size(); i++) {
			queueCachedBlock((byte[]) cachedBlocks.get(i));
		}
	}

	// queues a close of a cached handle (request type 19)
	private void queueCachedBlock(byte[] writeBuffer) {
		// Sends a CLOSE (SFTP type 4) for the handle and queues a type 19 request already in state
		// 2. processRequests completes it in its reply pass through closeAbandonedHandle, because
		// the state switch there has no case 19.
		SftpRequest item = new SftpRequest();
		item.type = 19;
		TarInput buffer = Util.newPacket((byte) 4);
		buffer.writeByteString(writeBuffer);
		item.addRequestId(sendPacket(buffer));
		item.state = 2;
		queueRequest(item);
	}

	/**
	 * Rebuilds SFTP packets from channel data whose first int is the number of bytes that follow.
	 * The two-state loop copes with a packet split across calls and with several packets in one
	 * call: 10 bytes that hold the last 2 length bytes and the first 8 of a 20-byte payload
	 * complete the length, move to state 1, store 8 payload bytes and leave the loop to wait for
	 * the other 12.
	 */
	@Override
	protected void receiveData(TarInput buffer) {
		int bytesAvailable = buffer.readInt();
		while (bytesAvailable > 0) {
			switch (readState) {
				case 0: {
					// collecting the 4-byte packet length
					int bytesTransfered = Math.min(bytesAvailable, 4 - lengthFilled);
					buffer.readInto(lengthBuffer, lengthFilled, bytesTransfered);
					lengthFilled += bytesTransfered;
					bytesAvailable -= bytesTransfered;
					if (lengthFilled < 4) {
						continue;
					}
					payloadLength = ByteArrays.readInt(lengthBuffer, 0);
					// A length of 2^31 or more reads as negative and is rejected, which stops
					// allocation based on it.
					if (payloadLength < 0) {
						throw new FileException(1105, "Received invalid SFTP packet length: " + payloadLength + ".");
					}
					// Payload collection starts at offset 0 for each new packet.
					payloadOffset = 0;
					readState = 1;
					break;
				}
				default: {
					int bytesTransfered = Math.min(bytesAvailable, payloadLength - payloadOffset);
					ensurePayloadCapacity(payloadOffset + bytesTransfered);
					buffer.readInto(payloadBuffer, payloadOffset, bytesTransfered);
					payloadOffset += bytesTransfered;
					bytesAvailable -= bytesTransfered;
					if (payloadOffset != payloadLength) {
						continue;
					}
					// readByte consumes the type byte, so handlers begin reading at the request
					// id, while getPacketType still reads the type at offset 0.
					TarInput packet = new TarInput(payloadBuffer, 0, payloadLength);
					packet.readByte();
					queueIncoming(packet);
					// In listener mode the packet is answered immediately instead of waiting for a
					// processRequests pass.
					if (!usesChannel) {
						dispatchPackets();
					}
					// Resetting lengthFilled lets the next bytes start a new length prefix.
					lengthFilled = 0;
					readState = 0;
					break;
				}
			}
		}
	}

	// grows the payload buffer as packet data arrives, up to the announced length
	private void ensurePayloadCapacity(int required) {
		if (required > payloadBuffer.length) {
			int newSize = (int) Math.min((long) payloadLength, Math.max((long) payloadBuffer.length * 2L, (long) required));
			byte[] grown = new byte[newSize];
			System.arraycopy(payloadBuffer, 0, grown, 0, payloadOffset);
			payloadBuffer = grown;
		}
	}

	// answers requests received while acting for an SftpListener
	private void dispatchPackets() {
		// The flag is tested and set under lock, so only one caller drains the queue; a later call
		// returns and its packet is answered by the loop that is already running.
		synchronized (lock) {
			if (dispatching) {
				return;
			}
			dispatching = true;
		}
		try {
			while (incomingCount() > 0) {
				TarInput packet = peekFirstIncoming();
				removeFirstIncoming();
				if (listener != null) {
					listener.logPacket(packet, false);
				}
				// Types follow SFTP numbering: 1 INIT, 3 OPEN, 4 CLOSE, 5 READ, 6 WRITE, 7 LSTAT,
				// 8 FSTAT, 17 STAT, 9 SETSTAT, 10 FSETSTAT, 11 OPENDIR, 12 READDIR, 13 REMOVE, 14
				// MKDIR, 15 RMDIR, 16 REALPATH, 18 RENAME, and -56 is EXTENDED (200 read as a
				// signed byte).
				switch (getPacketType(packet)) {
					case -56: {
						ignoreExtended(packet);
						break;
					}
					case 1: {
						negotiateVersion(packet);
						break;
					}
					case 3: {
						handleOpen(packet);
						break;
					}
					case 4: {
						handleClose(packet);
						break;
					}
					case 5: {
						handleRead(packet);
						break;
					}
					case 6: {
						handleWrite(packet);
						break;
					}
					case 7:
					case 8:
					case 17: {
						handleStat(packet);
						break;
					}
					case 9:
					case 10: {
						handleSetStat(packet);
						break;
					}
					case 11: {
						handleOpenDir(packet);
						break;
					}
					case 12: {
						ignoreReadDir(packet);
						break;
					}
					case 13: {
						handleRemove(packet);
						break;
					}
					case 14: {
						handleMakeDirectory(packet);
						break;
					}
					case 15: {
						handleRemoveDirectory(packet);
						break;
					}
					case 16: {
						ignoreRealPath(packet);
						break;
					}
					case 18: {
						handleRename(packet);
						break;
					}
					default: {
						getSession().logInfo("Received unsupported SFTP packet type: " + getPacketType(packet) + ".");
						// The type byte was consumed in receiveData, so readInt yields the request
						// id; status 8 is SSH_FX_OP_UNSUPPORTED in the SFTP status numbering.
						sendStatus(packet.readInt(), 8);
						break;
					}
				}
			}
		}
		finally {
			synchronized (lock) {
				// Cleared in finally so that an exception in a handler does not block later
				// dispatching.
				dispatching = false;
			}
		}
	}

	/**
	 * Hands received responses to their requests and advances every queued request.
	*/
	@Override
	public void processRequests()
	{
		// Without a session nothing can be sent or received, so the pass is skipped.
		if (getSession() == null)
		{
			return;
		}
		boolean finished;
		synchronized (lock)
		{
			if (processing)
			{
				// A caller that arrives while another pass is running waits on the lock through
				// ChannelLock.waitFor with 20 and returns; executeRequest loops, so it simply
				// tries again.
				ChannelLock.waitFor(lock, 20);
				return;
			}
			processing = true;
			finished = true;
		}
		try
		{
			while (incomingCount() > 0)
			{
				TarInput buffer = peekFirstIncoming();
				removeFirstIncoming();
				// The request id sits at offset 1, right after the type byte; each reply is
				// appended to the request that issued that id, and a reply that matches no request
				// is dropped.
				int requestID = buffer.getIntAt(1);
				for (int i = 0; i < requestCount(); i++)
				{
					SftpRequest item = getRequest(i);
					if (item.hasRequestId(requestID))
					{
						item.addResponse(buffer);
						if (item.type == 19)
						{
							// Type 19 requests, which are closes queued by queueCachedBlock, are
							// completed here because the state switch below has no case for them.
							closeAbandonedHandle(item);
						}
						break;
					}
				}
			}
			synchronized (lock)
			{
				// Walking backwards visits the oldest request first, and a handler that removes
				// its own request does not shift the indexes still to be visited.
				for (int i = requestCount() - 1; i >= 0; i--)
				{
					SftpRequest item = getRequest(i);
					if (pendingError != null)
					{
						// A channel-level error is copied into each request, so handlers that
						// check item.error first fail on this step; it is cleared after the pass.
						item.error = pendingError;
					}
					switch (item.type) {
						case 3: {
							processDownload(item);
							break;
						}
						case 4:
						case 5: {
							processUpload(item);
							break;
						}
						case 6: {
							processDeleteFile(item);
							break;
						}
						case 7: {
							processRenameFile(item);
							break;
						}
						case 8: {
							processListDirectory(item);
							break;
						}
						case 9: {
							processMakeDirectory(item);
							break;
						}
						case 10: {
							processRemoveDirectory(item);
							break;
						}
						case 12: {
							processSetAttributes(item);
							break;
						}
						case 13: {
							processGetAttributes(item);
							break;
						}
						case 14: {
							processOpenFile(item);
							break;
						}
						case 16: {
							processQuerySpace(item);
							break;
						}
						case 17: {
							// continueRead and continueWrite return false while they wait for
							// replies; that ends the pass with a short wait on the lock instead of
							// a busy loop.
							if (!continueRead(item)) {
								finished = false;
							}
							break;
						}
						case 18: {
							if (!continueWrite(item)) {
								finished = false;
							}
							break;
						}
						case 20: {
							processFileExists(item);
							break;
						}
						case 21: {
							processReadLink(item);
							break;
						}
						case 22: {
							processCanonicalizePath(item);
							break;
						}
						case 23: {
							processOpenDirectory(item);
							break;
						}
						case 24: {
							processOpenHandle(item);
							break;
						}
						case 25: {
							processCloseHandle(item);
							break;
						}
						default:
							break;
					}
				}
				pendingError = null;
				// Expired cached handles are closed once per pass, after the requests have
				// advanced.
				flushExpiredCache();
			}
		}
		finally
		{
			// Cleared even when a handler throws, so later passes are not locked out.
			processing = false;
		}

		if (!finished)
		{
			synchronized (lock)
			{
				ChannelLock.waitFor(lock, 20);
			}
		}
	}

	/**
	 * Changes the remote directory, resolving it on the server when paths are canonicalized.
	*/
	public void changeDirectory(String fileName) {
		if (fileName == null || fileName.length() == 0) {
			// An empty or null name means the current directory.
			fileName = ".";
		}
		if (!(ByteArrays.isNullOrEmpty(remoteDirectory))) {
			// A relative name is joined onto the current directory before it is resolved.
			fileName = Util.combinePath(relativeToHome, remoteDirectory, fileName);
		}
		if (getSession() != null && getSession().isConnected() && canonicalizePaths) {
			// Only a connected session with canonicalizePaths asks the server; its REALPATH answer
			// replaces the name, and processCanonicalizePath adds a trailing separator to it.
			fileName = canonicalizePath(ensureTrailingSlash(fileName));
		}
		setRemoteDirectory(fileName);
	}

	public void cancelOperation(String asyncID) {
		// Stores a 1040 error on the matching queued request; a handler that starts by throwing
		// item.error then fires fireError and its completion event on its next step. An unknown id
		// changes nothing.
		synchronized (lock) {
			for (int i = requestCount() - 1; i >= 0; i--) {
				SftpRequest item = getRequest(i);
				if (asyncID.equals(item.requestId)) {
					item.error = new FileException(1040, "Operation has been canceled.");
					break;
				}
			}
		}
	}

	/**
	 * Opens the remote file and closes the handle again.
	*/
	public String openFile(boolean async) {
		// In async mode the queued request is driven by later processRequests calls and its id is
		// returned; executeRequest blanks the id, so a synchronous call reports through exceptions
		// instead of the completion event.
		SftpRequest request = newRequest(14);
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Opens the remote file and closes the handle again, to show that it can be opened. States: 0
	 * sends OPEN, 2 waits for HANDLE, 7 sends CLOSE, 8 waits for the status, 11 reports, 99 is
	 * removed. The cases fall through, so one call can move through several states; when no reply
	 * is there yet, doEvents runs and the next pass resumes at the same state.
	 */
	private void processOpenFile(SftpRequest item) {
		try
		{
			if (item.error != null)
			{
				throw item.error;
			}
			switch (item.state)
			{
				case 0:
				{
					String actualFileName = item.fileName;
					// A name that already starts with the normalized rootPath is used as a full
					// path; any other is joined onto the request directory. Most handlers below
					// apply the same test.
					if (!item.fileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath)))
					{
						actualFileName = Util.combinePath(item.relativeToHome, item.path, item.fileName);
					}
					item.addRequestId(sendPacket(Util.buildOpenRequest(
						item.path, actualFileName, 
						item.type, 0L, 
						protocolVersion, 
						item.transferMode, 
						item.overwrite, 
						item.relativeToHome, 
						rootPath, 
						getSession().getEncoding()
					)));
					item.state = 2;
				}
				case 2: {
					if (item.responseCount() == 0)
					{
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					// HANDLE (102) is the expected reply; okErrorCode 0 means any non-zero status
					// fails the request through FileException 1103.
					checkResponse(buffer, 102, 0, requestID, "Open remote file");
					item.handle = buffer.readByteString();
					item.removeFirstRequestId();
					item.removeFirstResponse();
					item.state = 7;
				}
				case 7: {
					TarInput buffer = Util.newPacket((byte) 4);
					buffer.writeByteString(item.handle);
					item.addRequestId(sendPacket(buffer));
					item.state = 8;
				}
				case 8: {
					if (item.responseCount() == 0)
					{
						getSession().doEvents();
					}
					else
					{
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "Close file handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		// Completion events go only to asynchronous requests, whose requestId is non-empty;
		// fireError above also runs for synchronous ones before executeRequest rethrows.
		if (item.state == 11) {
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				int statusCode = (item.error == null) ? 0 : item.error.getCode();
				String message = (item.error == null) ? "" : item.error.getMessage();
				callback.fireFileOpened(item.requestId, statusCode, message, item.fileName, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Removes the remote file set by {@link #setRemoteName(String) setRemoteName}.
	*/
	public String deleteFile(boolean async) {
		SftpRequest request = newRequest(6);
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Sends REMOVE (13) for the resolved name and expects a zero status; a failure ends the
	 * request with fireError and then fireFileDeleted carrying the error code.
	 */
	private void processDeleteFile(SftpRequest item) {
		try{
			if (item.error != null) {
				throw item.error;
			}
			switch(item.state){
				case 0:{
					String actualFileName = item.fileName;
					if (!item.fileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath))) {
						actualFileName = Util.combinePath(item.relativeToHome, item.path, item.fileName);
					}
					TarInput buffer = Util.newPacket((byte) 13);
					buffer.writeText(actualFileName, getSession().getEncoding());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "File delete");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		}catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireFileDeleted(item.requestId, statusCode, message, item.fileName, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Renames the remote file set by {@link #setRemoteName(String) setRemoteName} to the given name.
	*/
	public String renameFile(String newName, boolean async) {
		SftpRequest request = newRequest(7);
		request.newName = newName;
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Sends RENAME (18). Only the new name gets the rootPath test; the old name is always joined
	 * onto the request directory.
	 */
	private void processRenameFile(SftpRequest item) {
		try {
			if (item.error != null) {
				throw item.error;
			}
			switch(item.state){
				case 0:{
					String actualNewName = item.newName;
					if (!item.newName.startsWith(Util.normalizePath(item.relativeToHome, rootPath))) {
						actualNewName = Util.combinePath(item.relativeToHome, item.path, item.newName);
					}
					String actualOldName = Util.combinePath(item.relativeToHome, item.path, item.fileName);
					TarInput buffer = Util.newPacket((byte) 18);
					buffer.writeText(actualOldName, getSession().getEncoding());
					buffer.writeText(actualNewName, getSession().getEncoding());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "File rename");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireFileRenamed(item.requestId, statusCode, message, item.fileName, item.path, item.newName);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Checks the existence of the remote file.
	 * 
	 * @param async when true, the request is only queued and false is returned
	 */
	public boolean fileExists(boolean async) {
		SftpRequest request = newRequest(20);
		if (async) {
			return false;
		}
		executeRequest(request);
		return request.exists;
	}

	/**
	 * Sends STAT (17); from version 4 on, an attribute-flags int of 0 is appended. This handler
	 * never reads item.error at its start, so pendingError or a cancel does not stop it until an
	 * exception occurs.
	 */
	private void processFileExists(SftpRequest item) {
		try {
			switch(item.state){
				case 0:{
					String actualFileName = item.fileName;
					if (!actualFileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath))) {
						actualFileName = Util.combinePath(item.relativeToHome, item.path, actualFileName);
					}
					TarInput buffer = Util.newPacket((byte) 17);
					buffer.writeText(actualFileName, getSession().getEncoding());
					if (protocolVersion >= 4) {
						buffer.writeInt(0);
					}
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						// okErrorCode 2 lets a no-such-file status through. A status reply gives
						// exists = code != 2, so status 2 gives false and status 0 gives true; an
						// ATTRS (105) reply gives true.
						checkResponse(buffer, 105, 2, requestID, "Get file properties");
						if (getPacketType(buffer) == 101) {
							item.exists = (buffer.getIntAt(5) != 2);
						} else {
							item.exists = (getPacketType(buffer) == 105);
						}
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		}catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Gets the attributes of the remote file set by {@link #setRemoteName(String) setRemoteName}.
	*/
	public TarEntry getFileAttributes(boolean async) {
		// Cached attributes skip the server round trip; in async mode null is returned, and the
		// result is only kept on the request.
		if (cachedAttributes != null) {
			return cachedAttributes;
		}
		SftpRequest request = newRequest(13);
		if (async) {
			return null;
		}
		executeRequest(request);
		return request.attributes;
	}

	/**
	 * Sends packet type 7 when followLinks is set and 17 otherwise; from version 4 on, the flag
	 * word 65535 is appended. The ATTRS reply is parsed into item.attributes by TarEntry.
	 */
	private void processGetAttributes(SftpRequest item) {
		try {
			switch(item.state){
				case 0:{
					String actualFileName = item.fileName;
					if (!actualFileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath))) {
						actualFileName = Util.combinePath(item.relativeToHome, item.path, actualFileName);
					}
					TarInput buffer = Util.newPacket(item.followLinks ? (byte) 7 : (byte) 17);
					buffer.writeText(actualFileName, getSession().getEncoding());
					if (protocolVersion >= 4) {
						buffer.writeInt(65535);
					}
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 105, 0, requestID, "Get file properties");
						item.attributes = new TarEntry(buffer, protocolVersion);
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Sets attributes for the remote file.
	 * 
	 * @param async when true, the request is only queued and its id is returned
	 */
	public String setFileAttributes(TarEntry fileStats, boolean async) {
		SftpRequest request = newRequest(12);
		request.attributes = fileStats;
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Sets attributes by handle for version 4 and later (states 3, 4, 9, 10, 7, 8: OPEN, HANDLE,
	 * FSETSTAT, status, CLOSE, status) and by path below version 4 (states 9 and 10 with SETSTAT).
	 */
	private void processSetAttributes(SftpRequest item) {
		try{
			if (item.error != null) {
				throw item.error;
			}
			switch(item.state){
				case 0:{
					if (protocolVersion >= 4) {
						item.state = 3;
					} else {
						item.state = 9;
						break;
					}
				}
				case 3:{
					// The open uses the channel's current remoteDirectory, remoteName,
					// resumeOffset, transferMode and overwrite, not the copies stored in the
					// request.
					TarInput buffer = Util.buildOpenRequest(
						remoteDirectory, remoteName, 
						14, resumeOffset, 
						protocolVersion, transferMode, 
						overwrite, relativeToHome, 
						rootPath, 
						getSession().getEncoding()
					);
					item.addRequestId(sendPacket(buffer));
					item.state = 4;
				}
				case 4:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					checkResponse(buffer, 102, 0, requestID, "Open remote file");
					item.handle = buffer.readByteString();
					item.removeFirstRequestId();
					item.removeFirstResponse();
					item.state = 9;
				}
				case 9: {
					TarInput buffer;
					// A handle means FSETSTAT (10); without one, SETSTAT (9) is sent for
					// remoteDirectory joined with remoteName.
					if (item.handle != null) {
						buffer = Util.newPacket((byte) 10);
						buffer.writeByteString(item.handle);
					} else {
						String path = Util.combinePath(relativeToHome, remoteDirectory, remoteName);
						buffer = Util.newPacket((byte) 9);
						buffer.writeText(path, getCharset());
					}
					item.attributes.writeHeader(buffer, protocolVersion);
					item.addRequestId(sendPacket(buffer));
					item.state = 10;
				}
				case 10:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					checkResponse(item.firstResponse(), 101, 0, requestID, "Set file properties");
					item.removeFirstRequestId();
					item.removeFirstResponse();
					// Only a request that opened a handle has to close it; a path-based request
					// finishes here.
					if (item.handle != null) {
						item.state = 7;
					} else {
						item.state = 11;
						break;
					}
				}
				case 7:{
					TarInput buffer = Util.newPacket((byte) 4);
					buffer.writeByteString(item.handle);
					item.addRequestId(sendPacket(buffer));
					item.state = 8;
				}
				case 8:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "Close file handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		}catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireAttributesSet(item.requestId, statusCode, message, item.fileName, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Creates a directory on the server, including missing parent directories.
	*/
	public String makeDirectory(String directory, boolean async) {
		SftpRequest request = newRequest(9);
		request.targetPath = directory;
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Creates each missing directory along targetPath, one component at a time: state 1 takes the
	 * next component and sends STAT, state 2 decides, state 5 sends MKDIR, state 6 waits and loops
	 * back to 1. For "a/b" relative to the request directory, the handler stats the joined "a" and
	 * creates it if missing, then does the same for "a/b"; once no components are left it reaches
	 * state 11.
	 */
	private void processMakeDirectory(SftpRequest item) {
		try{
			if (item.error != null) {
				throw item.error;
			}
			switch(item.state){
				case 0:{
					String remoteDir;
					// An absolute target starts from the root; a relative one starts from the
					// request directory.
					if (item.targetPath.startsWith(PathSeparator.separatorText)) {
						remoteDir = "/";
					} else {
						remoteDir = item.path;
					}
					String[] tmp = ByteArrays.split(item.targetPath, PathSeparator.separatorText);
					// From here targetPath holds the path built so far, and the components wait in
					// pathParts.
					item.targetPath = remoteDir;
					for (int i = 0; i < tmp.length; i++) {
						item.pathParts.add(tmp[i]);
					}
					item.state = 1;
				}
				case 1:{
					// one path part is checked and created per pass
					if (item.pathParts.size() == 0) {
						item.state = 11;
						break;
					}
					item.targetPath = Util.combinePath(item.relativeToHome, item.targetPath, (String) item.pathParts.get(0));
					item.pathParts.removeElementAt(0);
					// A built path outside the normalized rootPath is joined onto the request
					// directory, as in the other handlers.
					if (!item.targetPath.startsWith(Util.normalizePath(item.relativeToHome, rootPath))) {
						item.targetPath = Util.combinePath(item.relativeToHome, item.path, item.targetPath);
					}
					TarInput buffer = Util.newPacket((byte) 17);
					buffer.writeText(item.targetPath, getSession().getEncoding());
					if (protocolVersion >= 4) {
						buffer.writeInt(0);
					}
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					// okErrorCode 2 lets a no-such-file status through, so a missing component
					// does not fail the request.
					checkResponse(buffer, 105, 2, requestID, "Get file properties");
					item.removeFirstRequestId();
					item.removeFirstResponse();
					if (getPacketType(buffer) == 101) {
						if (buffer.getIntAt(5) != 2) {
							item.state = 1;
						} else {
							item.state = 5;
						}
					}
					// An ATTRS reply means the component exists and the next one is taken; any
					// status reply that passed the check leads to MKDIR.
					if (getPacketType(buffer) == 105) {
						item.state = 1;
					} else {
						item.state = 5;
					}
					if (item.state == 1) {
						break;
					}
				}
				case 5:{
					TarInput buffer = Util.newPacket((byte) 14);
					buffer.writeText(item.targetPath, getSession().getEncoding());
					// The attribute-flags int is 0; when maxVersion is 4 or more, a file-type byte
					// follows as that layout requires.
					buffer.writeInt(0);
					if (maxVersion >= 4) {
						buffer.writeUInt8(2);
					}
					item.addRequestId(sendPacket(buffer));
					item.state = 6;
				}
				case 6:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						// A failing MKDIR, such as one for a path that cannot be created, fails
						// the whole request.
						checkResponse(item.firstResponse(), 101, 0, requestID, "Make directory");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 1;
					}
					break;
				}
				default:
					break;
			}
		}catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireDirectoryCreated(item.requestId, statusCode, message, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}


	/**
	 * Removes a directory from the server.
	*/
	public String removeDirectory(String directory, boolean async) {
		SftpRequest request = newRequest(10);
		request.targetPath = directory;
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Sends RMDIR (15). A target that starts with separatorText is sent as it is, and any other is
	 * joined onto the request directory; there is no rootPath test here.
	 */
	private void processRemoveDirectory(SftpRequest item) {
		try{
			if (item.error != null) {
				throw item.error;
			}
			switch(item.state){
				case 0:{
					String afn;
					if (item.targetPath.startsWith(PathSeparator.separatorText)) {
						afn = item.targetPath;
					} else {
						afn = Util.combinePath(item.relativeToHome, item.path, item.targetPath);
					}
					TarInput buffer = Util.newPacket((byte) 15);
					buffer.writeText(afn, getSession().getEncoding());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "Remove directory");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireDirectoryRemoved(item.requestId, statusCode, message, item.targetPath, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Lists the files of the remote directory that match the remote name as file mask.
	 * 
	 * @param async when true, the request is only queued and its id is returned
	 */
	public String listDirectory(boolean async) {
		SftpRequest request = newRequest(8);
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Opens the request directory, reads it with READDIR until an EOF status, reports matching
	 * entries and closes the handle. The request's file name is used only as a mask. States: 3
	 * OPENDIR, 4 HANDLE, 1 READDIR, 2 entries, 7 CLOSE, 8 status.
	 */
	private void processListDirectory(SftpRequest item) {
		try {
			if (item.error != null) {
				throw item.error;
			}
			switch (item.state) {
				case 0:
					item.state = 3;
				case 3: {
					TarInput buffer = Util.newPacket((byte) 11);
					buffer.writeText(item.path, getSession().getEncoding());
					item.addRequestId(sendPacket(buffer));
					item.state = 4;
				}
				case 4: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();

					checkResponse(buffer, 102, 0, requestID, "Open remote directory");
					item.handle = buffer.readByteString();
					item.removeFirstRequestId();
					item.removeFirstResponse();
					String[] handlepart = {""};
					// The transfer start event uses direction 1 and an empty local file, and the
					// transfer end event in the completion block matches it.
					callback.fireTransferStarting(item.requestId, 1, "", item.fileName, item.path, handlepart);
					item.state = 1;
				}
				case 1: {
					TarInput buffer = Util.newPacket((byte) 12);
					buffer.writeByteString(item.handle);
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					// okErrorCode 1 lets the EOF status through; it ends the loop at state 7.
					checkResponse(buffer, 104, 1, requestID, "Read remote directory");
					item.removeFirstRequestId();
					item.removeFirstResponse();
					if (getPacketType(buffer) == 104) {
						int count = buffer.readInt();
						for (int i = 0; i < count; i++) {
							String name = buffer.readText(getSession().getEncoding());
							String longname = name;
							// Only versions 3 and below carry the ls-style long name; later
							// versions reuse the short name.
							if (protocolVersion <= 3) {
								longname = buffer.readText(getSession().getEncoding());
							}
							TarEntry attributes = new TarEntry(buffer, protocolVersion);
							currentAttributes = attributes;
							DirectoryEntry e = new DirectoryEntry(
								longname, 
								name, 
								attributes.isDirectory, 
								attributes.isSymbolicLink, 
								attributes.fileSize, 
								Util.formatDate(attributes.modifiedTime, item.dateFormat, "MM/dd/yyyy HH:mm:ss"));
							// An empty mask matches every entry. With a filterSeparator, the mask
							// is split and any part may match, so "*.txt;*.log" with separator ";"
							// accepts both kinds of file.
							boolean matches = item.fileName == null || item.fileName.length() == 0;
							if (!(matches)) {
								if (!(ByteArrays.isNullOrEmpty(item.filterSeparator))) {
									String[] masks = ByteArrays.splitTokens(item.fileName, item.filterSeparator, true);
									int j = 0;
									while (j < masks.length && !matches) {
										matches = FileMaskMatcher.matches(name, masks[j], item.pipelined);
										j++;
									}
								} else {
									matches = FileMaskMatcher.matches(name, item.fileName, item.pipelined);
								}
							}
							if (matches) {
								callback.fireDirectoryEntry(item.requestId, e);
							}
							currentAttributes = null;
						}
						// more entries may follow; read again on the next pass
						item.state = 1;
						break;
					} else if (getPacketType(buffer) == 101) {
						item.state = 7;
					}
				}
				case 7: {
					TarInput buffer = Util.newPacket((byte) 4);
					buffer.writeByteString(item.handle);
					item.addRequestId(sendPacket(buffer));
					item.state = 8;
				}
				case 8: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "Close file handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			int statusCode = (item.error == null) ? 0 : item.error.getCode();
			String message = (item.error == null) ? "" : item.error.getMessage();
			// This fires even for synchronous listings, unlike fireListingComplete below.
			callback.fireTransferEnded(item.requestId, 1, "", item.fileName, item.path);
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				callback.fireListingComplete(item.requestId, statusCode, message, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Returns the target of a symbolic link.
	 * 
	 * @param async when true, the request is only queued and "" is returned
	 */
	public String readLink(String linkPath, boolean async) {
		SftpRequest request = newRequest(21);
		request.path = linkPath;
		if (async) {
			return "";
		}
		executeRequest(request);
		return request.targetPath;
	}

	/**
	 * Sends READLINK (19), which needs version 3 or later; it ignores item.error at the start, as
	 * the other query handlers do.
	 */
	private void processReadLink(SftpRequest item) {
		try {
			switch(item.state){
				case 0:{
					if (protocolVersion < 3) {
						throw new FileException(1103, "Not supported for SFTP version " + protocolVersion);
					}
					TarInput buffer = Util.newPacket((byte) 19);
					buffer.writeText(item.path, getCharset());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						// okErrorCode 5 lets that status through, and the test that follows turns
						// it into error 1106 with a link-target message.
						checkResponse(buffer, 104, 5, requestID, "Read link.");
						if (buffer.getIntAt(5) == 5) {
							String message = "Cannot resolve symbol link \"" + item.path + "\": link target does not exist.";
							throw new FileException(1106, message);
						}
						// Skips the entry count of the NAME reply; the first name is the link
						// target.
						buffer.readInt();
						item.targetPath = buffer.readText(getCharset());
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Opens a remote directory; the handle is kept for {@link #closeDirectory()}.
	 */
	public void openDirectory(String directory) {
		SftpRequest request = newRequest(23);
		request.path = directory;
		executeRequest(request);
	}

	/**
	 * Sends OPENDIR and keeps the handle in the channel field directoryHandle, not in the request,
	 * so closeDirectory can find it later.
	 */
	private void processOpenDirectory(SftpRequest item) {
		try{
			switch(item.state){
				case 0:{
					TarInput buffer = Util.newPacket((byte) 11);
					buffer.writeText(item.path, getCharset());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 102, 0, requestID, "Open remote directory");
						directoryHandle = buffer.readByteString();
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch(Exception ex){
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Opens a remote file with mode 4 when openForWrite is set and mode 3 otherwise, and keeps the
	 * handle in item.extraHandle for the caller.
	 */
	private void processOpenHandle(SftpRequest item) {
		try {
			switch(item.state){
				case 0:{
					TarInput buffer = Util.buildOpenRequest(
						item.path, 
						item.fileName, 
						item.openForWrite ? 4 : 3, 
						0L, 
						protocolVersion, 
						item.transferMode, 
						item.overwrite, 
						item.relativeToHome, 
						rootPath, 
						getSession().getEncoding()
					);
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 102, 0, requestID, "Open remote file");
						item.extraHandle = buffer.readByteString();
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		}catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Closes the handle opened by {@link #openDirectory(String) openDirectory()}.
	*/
	public void closeDirectory() {
		SftpRequest request = newRequest(25);
		request.extraHandle = directoryHandle;
		executeRequest(request);
		// Reached only when the close succeeded; on failure executeRequest throws and the handle
		// stays stored.
		directoryHandle = null;
	}

	/**
	 * Closes the given remote handle.
	*/
	public void closeHandle(byte[] fileHandle) {
		SftpRequest request = newRequest(25);
		request.extraHandle = fileHandle;
		executeRequest(request);
	}

	/**
	 * Sends CLOSE (4) for item.extraHandle and expects a zero status.
	 */
	private void processCloseHandle(SftpRequest item) {
		try{
			switch(item.state){
				case 0:{
					TarInput buffer = Util.newPacket((byte) 4);
					buffer.writeByteString(item.extraHandle);
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2:{
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, requestID, "Close Handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Queries the total and free space of the remote directory.
	 * 
	 * @param async when true, the request is only queued and its id is returned
	 */
	public String querySpace(boolean async) {
		SftpRequest request = newRequest(16);
		request.path = remoteDirectory;
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	private void processQuerySpace(SftpRequest item) {
		try {
			switch(item.state){
				case 0:{
					TarInput buffer = Util.newPacket((byte) -56);
					buffer.writeString("statvfs@openssh.com");
					buffer.writeText(item.path, getCharset());
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					try {
						// The extended reply type is -55 (201 as a signed byte); a failing status
						// raises FileException, caught below.
						checkResponse(buffer, -55, 0, requestID, "Statvfs");
						// Eleven 64-bit fields follow; only block size, total blocks and free
						// blocks are used, and the rest are read past.
						long blockSize = buffer.readLong();
						buffer.readLong();
						long blocks = buffer.readLong();
						long freeBlocks = buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						buffer.readLong();
						// For example, a block size of 4096 with 1000 free blocks gives a free
						// space of 4096000 bytes.
						freeSpace = freeBlocks * blockSize;
						totalSpace = blocks * blockSize;
						item.state = 11;
					} catch (FileException ex) {
						totalSpace = 0L;
						freeSpace = 0L;
						// A warning, not an error, because the fallback extension is tried next.
						callback.fireWarning(ex.hashCode(), ex.getMessage());
						item.error = ex;
					}
					item.removeFirstRequestId();
					item.removeFirstResponse();
					if (item.error == null) {
						item.state = 11;
						break;
					}
					// fall back to the "space-available" extension
					item.error = null;
					item.state = 3;
				}
				case 3: {
					TarInput buffer = Util.newPacket((byte) -56);
					buffer.writeString("space-available");
					buffer.writeText(item.path, getCharset());
					item.addRequestId(sendPacket(buffer));
					item.state = 4;
				}
				case 4: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
						break;
					}
					int requestID = item.firstRequestId();
					TarInput buffer = item.firstResponse();
					try {
						checkResponse(buffer, -55, 0, requestID, "Query avaliable space");
						long bytesOnDevice = buffer.readLong();
						long unusedBytesOnDevice = buffer.readLong();
						long bytesAvailableToUser = buffer.readLong();
						long unusedBytesAvailableToUser = buffer.readLong();
						buffer.readInt();
						// Values for the whole device are preferred; when they are 0, the values
						// available to the user are used instead.
						freeSpace = (unusedBytesOnDevice > 0L ? unusedBytesOnDevice : unusedBytesAvailableToUser);
						totalSpace = (bytesOnDevice > 0L ? bytesOnDevice : bytesAvailableToUser);
					} catch (FileException ex) {
						totalSpace = 0L;
						freeSpace = 0L;
						item.error = ex;
					}
					item.removeFirstRequestId();
					item.removeFirstResponse();
					item.state = 11;
				}
				case 11: {
					// Reached by fall-through from state 4 as well, so a failed fallback is
					// reported through the catch below.
					if (item.error != null) {
						throw item.error;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Downloads the remote file.
	 * 
	 * @param async when true, the request is only queued and its id is returned
	*/
	public String download(boolean async) {
		SftpRequest request = newRequest(3);
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Uploads to the remote file, from the start byte or appended to its end.
	 * 
	 * @param fromStartByte true to write at the start byte, false to append
	 * @param async when true, the request is only queued and its id is returned
	*/
	public String upload(boolean fromStartByte, boolean async) {
		// Type 4 writes from the start byte; type 5 appends after the remote file's current size.
		SftpRequest request = newRequest(fromStartByte ? 4 : 5);
		if (async) {
			return request.requestId;
		}
		executeRequest(request);
		return "";
	}

	/**
	 * Downloads in states 0 (open local output), 1 and 2 (STAT/LSTAT for the size), 3 and 4 (OPEN,
	 * HANDLE), 5 (send pipelined reads), 6 (write received data), 7 and 8 (CLOSE). The while loop
	 * runs the switch once per call unless a case uses continue to re-enter it at a new state in
	 * the same call.
	 */
	private void processDownload(SftpRequest item) {
		try {
			if (item.error != null) {
				throw item.error;
			}
			boolean running = true;
			while (running)
			{
				switch (item.state)
				{
					case 0: {
						try {
							item.offset = item.resumeOffset;
							if (item.outputStream != null)
							{
								// A caller-supplied stream is closed at the end only if
								// shouldCloseStreams says so.
								item.ownsStream = callback.shouldCloseStreams();
							}
							else if (item.localFile.length() > 0)
							{
								File file = new File(item.localFile);
								// For example, overwrite false with an existing file and no resume
								// gives error 1108; a resume offset above 0 on a file that does
								// not exist gives 1107.
								if (!(item.overwrite) && file.exists() && item.resumeOffset == 0L)
								{
									throw new FileException(1108, "Cannot download file: LocalFile exists and Overwrite is set to false.");
								}
								if (item.resumeOffset > 0L && !file.exists())
								{
									throw new FileException(1107, "Cannot download file: LocalFile does not exist and StartByte > 0");
								}
								try
								{
									// The file is opened for append whenever overwrite is off or a
									// resume is requested, so resumed data follows the existing
									// bytes.
									item.outputStream = new FileOutputStream(item.localFile, !(item.overwrite) || item.resumeOffset > 0L);
								}
								catch (IOException ex)
								{
									String message = "Cannot create file: " + FileException.getDetails(ex);
									throw new FileException(306, message);
								}
							}
						}
						catch (FileException ex)
						{
							try
							{
								item.closeStreams();
							}
							catch (FileException ee)
							{
							}
							throw ex;
						}
						
						String[] handlepart = {""};
						callback.fireTransferStarting(item.requestId, 1, item.localFile, item.fileName, item.path, handlepart);
						// Clears the channel-wide start byte so the next transfer does not resume;
						// this request keeps its own copy.
						resumeOffset = 0L;
						item.state = 1;
					}
					case 1: {
						String actualFileName = item.fileName;
						if (!(actualFileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath))))
						{
							actualFileName = Util.combinePath(item.relativeToHome, item.path, actualFileName);
						}
						TarInput buffer = Util.newPacket(item.followLinks ? (byte) 7 : (byte) 17);
						buffer.writeText(actualFileName, getSession().getEncoding());
						if (protocolVersion >= 4)
						{
							buffer.writeInt(65535);
						}
						item.addRequestId(sendPacket(buffer));
						item.state = 2;
					}
					case 2: {
						if (item.responseCount() == 0)
						{
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 105, 0, originalRequestID, "Get file properties");
						item.attributes = new TarEntry(buffer, protocolVersion);
						if (item.attributes != null)
						{
							// The remote size drives both the read loop and the percent-complete
							// figure.
							item.totalSize = item.attributes.fileSize;
						}
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 3;
					}
					case 3: {
						item.addRequestId(sendPacket(Util.buildOpenRequest(
							item.path, item.fileName, 3, 
							item.resumeOffset, 
							protocolVersion, 
							item.transferMode, 
							item.overwrite, 
							item.relativeToHome, 
							rootPath, 
							getSession().getEncoding()
						)));
						item.state = 4;
					}
					case 4: {
						if (item.responseCount() == 0)
						{
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 102, 0, originalRequestID, "Open remote file");
						item.handle = buffer.readByteString();

						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 5;
					}
					case 5: {
						// Keeps up to maxOutstandingRequests reads in flight. For example, 100000
						// bytes with a packetSize of 32768 send reads at offsets 0, 32768, 65536
						// and 98304, the last for 1696 bytes; for a zero size a single read is
						// sent and the loop stops.
						while (item.pendingCount() < item.maxOutstandingRequests && item.offset < item.totalSize || item.totalSize == 0L)
						{
							int bytesToRead = (int) (item.packetSize < item.totalSize - item.offset ? item.packetSize : item.totalSize - item.offset);
							int i = sendPacket(Util.buildReadPacket(item.handle, item.offset, bytesToRead));
							item.offset += (long) bytesToRead;
							item.addRequestId(i);

							if (item.totalSize == 0L)
							{
								break;
							}
						}
						item.state = 6;
					}
					case 6: {
						if (item.responseCount() == 0)
						{
							getSession().doEvents();
						}
						else
						{
							int originalRequestID = item.firstRequestId();
							TarInput buffer = item.firstResponse();
							// okErrorCode 1 lets the EOF status through, which leads to state 7.
							checkResponse(buffer, 103, 1, originalRequestID, "Read remote file");
							item.removeFirstRequestId();
							item.removeFirstResponse();

							boolean[] cancel = null;
							if (buffer.getByteAt(0) == 103)
							{
								boolean finished = false;
								byte[] data = buffer.readBytes(buffer.readInt());
								// For example, a transferLimit of 100 with 80 bytes already read
								// and a 32-byte block keeps 20 bytes and marks the transfer
								// finished.
								if (item.transferLimit > 0L && data.length + item.bytesRead > item.transferLimit)
								{
									data = ByteArrays.subArray(data, 0, (int) (item.transferLimit - item.bytesRead));
									finished = true;
								}
								item.bytesRead += data.length;
								OutputStream fs = item.outputStream;
								if (fs != null)
								{
									try
									{
										// In text mode, remote newlines are rewritten to local
										// ones only when the two byte sequences differ.
										if (item.transferMode == 1 && Util.bytesDiffer(item.localNewline, item.remoteNewline))
										{
											Util.writeReplaced(fs, data, item.remoteNewline, item.localNewline);
										}
										else
										{
											fs.write(data);
										}
									}
									catch (IOException e)
									{
										throw new FileException(e, 304, "Cannot write LocalFile: " + FileException.getDetails(e));
									}
								}
								// For example, 16384 of 65536 bytes gives 25; an unknown size of 0
								// reports -1.
								int percentComplete = item.totalSize != 0L ? (int) ((double) item.bytesRead / item.totalSize * 100.0) : -1;
								// The listener may set cancel[0] to stop; a reached transferLimit
								// presets it.
								cancel = new boolean[]{finished};
								callback.fireTransferProgress(item.requestId, 1, item.localFile, item.fileName, item.path, item.bytesRead, percentComplete, data, cancel);
							}
							else if (getPacketType(buffer) == 101 && buffer.getIntAt(5) == 1)
							{
								// end of file
								item.state = 7;
								continue;
							}
							if (item.pendingCount() == 0)
							{
								// More reads are sent only once every outstanding reply has
								// arrived, so the pipeline refills in batches.
								if (!cancel[0] && item.offset != item.totalSize)
								{
									// another read block to send
									item.state = 5;
									continue;
								}
								item.state = 7;
								continue;
							}
						}
						break;
					}
					case 7:
					{
						TarInput buffer = Util.newPacket((byte) 4);
						buffer.writeByteString(item.handle);
						item.addRequestId(sendPacket(buffer));
						item.state = 8;
					}
					case 8:
					{
						if (item.responseCount() == 0)
						{
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, originalRequestID, "Close file handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
						break;
					}
					default:
						break;
				}
				running = false;
			}
		}
		catch (Exception ex)
		{
			if (ex instanceof FileException)
			{
				item.error = (FileException) ex;
			}
			else
			{
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		
		
		if (item.state == 11)
		{
			item.closeStreams();
			
			// Error 1103 comes from a failing server status in checkResponse; on a download that
			// did not resume, the partial local file is deleted.
			if (item.error != null && item.error.getCode() == 1103 && item.resumeOffset == 0L)
			{
				new File(item.localFile).delete();
			}
			
			callback.fireTransferEnded(item.requestId, 1, item.localFile, item.fileName, item.path);
			// Only the modification time is applied, through setLocalLastModified.
			if (item.preserveTimestamps && item.attributes != null)
			{
				setLocalLastModified(item.localFile, item.attributes.modifiedTime, item.attributes.accessTime, item.attributes.creationTime);
			}

			if (!(ByteArrays.isNullOrEmpty(item.requestId)))
			{
				int statusCode = (item.error == null) ? 0 : item.error.getCode();
				String message = (item.error == null) ? "" : item.error.getMessage();
				callback.fireDownloadComplete(item.requestId, statusCode, message, item.localFile, item.fileName, item.path);
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	/**
	 * Uploads in states 0 (open local input), 1 and 2 (STAT, only for append), 3 and 4 (OPEN,
	 * HANDLE), 5 (send pipelined writes), 6 (collect write statuses), 7 and 8 (CLOSE), 9 and 10
	 * (SETSTAT for times when preserveTimestamps is set). State 0 ends its call with break, so the
	 * open is sent on the next pass.
	 */
	private void processUpload(SftpRequest item) {
		try {
			if (item.error != null) {
				throw item.error;
			}
			boolean running = true;
			while (running) {
				switch (item.state) {
					case 0: {
						long[] fileSize = {0L};
						InputStream fs = null;
						try
						{
							if (item.inputStream == null)
							{
								// openInput opens localFile at the resume offset and stores the
								// file length in fileSize[0].
								fs = FileTransfer.openInput(item.localFile, fileSize, item.resumeOffset);
							}
						}
						catch (FileException ex)
						{
							if (fs != null)
							{
								try {
									fs.close();
								} catch (IOException e) { }
							}
							throw ex;
						}
						item.offset = item.resumeOffset;
						// A plain upload goes straight to OPEN; an append stats the remote file
						// first to learn where to write.
						if (item.type == 4) {
							item.state = 3;
						} else if (item.type == 5) {
							item.state = 1;
						}
						try {
							if (item.inputStream != null) {
								try {
									if (item.resumeOffset > 0L) {
										item.inputStream.skip(item.resumeOffset);
									}
								} catch (IOException e) {
									callback.fireWarning(305, "Failed to skip '" + item.resumeOffset + "' bytes for upload stream.");
								}
								item.ownsStream = callback.shouldCloseStreams();
								try {
									// The size of a caller's stream comes from available(); for
									// type 4, the skipped resume bytes are added, so the percent
									// stays relative to the whole file.
									item.totalSize = item.inputStream.available() + (item.type == 4 ? item.resumeOffset : 0L);
								} catch (Exception e) {
								}
							} else {
								item.inputStream = fs;
								item.ownsStream = true;
								// For example, a 1000-byte file appended from byte 200 has a
								// totalSize of 800, while an upload from the start byte keeps
								// 1000.
								item.totalSize = fileSize[0] - (item.type == 4 ? 0L : item.resumeOffset);
							}
							if (item.type == 4) {
								// For type 4, the counter starts at the resume offset so that
								// bytesWritten can reach totalSize.
								item.bytesWritten = item.resumeOffset;
							}
						} catch (FileException ex) {
							try {
								item.closeStreams();
							} catch (FileException e) {
							}
							throw ex;
						}
						String[] handlepart = {""};
						callback.fireTransferStarting(item.requestId, 0, item.localFile, item.fileName, item.path, handlepart);
						break;
					}
					case 1: {
						String actualFileName = item.fileName;
						if (!(actualFileName.startsWith(Util.normalizePath(item.relativeToHome, rootPath)))) {
							actualFileName = Util.combinePath(item.relativeToHome, item.path, item.fileName);
						}
						TarInput buffer = Util.newPacket((byte) 17);
						buffer.writeText(actualFileName, getSession().getEncoding());
						if (protocolVersion >= 4) {
							buffer.writeInt(65535);
						}
						item.addRequestId(sendPacket(buffer));
						item.state = 2;
					}
					case 2: {
						if (item.responseCount() == 0) {
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						// A failed stat is ignored, so an append to a missing file writes from the
						// request's offset.
						try {
							checkResponse(buffer, 105, 0, originalRequestID, "Get file properties");
							item.attributes = new TarEntry(buffer, protocolVersion);
						} catch (FileException ex) {
						}
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 3;
					}
					case 3: {
						item.addRequestId(sendPacket(Util.buildOpenRequest(
							item.path, item.fileName, item.type, item.resumeOffset, 
							protocolVersion, item.transferMode, 
							item.overwrite, 
							item.relativeToHome, 
							rootPath, 
							getSession().getEncoding()
							)
						));
						item.state = 4;
					}
					case 4: {
						if (item.responseCount() == 0) {
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 102, 0, originalRequestID, "Open remote file");
						item.handle = buffer.readByteString();
						if (item.type == 5 && item.attributes != null) {
							// An append writes after the remote file's current size.
							item.offset = item.attributes.fileSize;
						}
						resumeOffset = 0L;
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 5;
					}
					case 5: {
						// Fills the window with WRITE packets of up to packetSize bytes, each at
						// the running offset.
						while (item.pendingCount() < item.maxOutstandingRequests) {
							if (item.computeChecksum && item.timer == null) {
								item.timer = new FileTime().start(item.hashAlgorithm);
							}
							item.data = new byte[item.packetSize];
							try {
								int bytesRead = item.inputStream.read(item.data, 0, item.data.length);
								if (bytesRead > 0) {
									item.addRequestId(sendPacket(Util.buildWritePacket(item.handle, item.offset, item.data, 0, bytesRead, item.transferMode, item.localNewline, item.remoteNewline)));
									item.offset += (long) bytesRead;
									item.bytesWritten += (long) bytesRead;
									continue;
								}
								// While computeChecksum is on and the timer started with
								// hashAlgorithm still reports time left, a read of no bytes keeps
								// polling the input instead of ending the upload.
								if (item.computeChecksum && item.timer.remaining(FileTime.now()) > 0) {
									continue;
								}
								// With nothing in flight the handle can be closed at once;
								// otherwise the remaining write statuses are collected first.
								if (item.pendingCount() == 0) {
									item.state = 7;
								} else {
									item.state = 6;
								}
							} catch (IOException e) {
								throw new FileException(e, 305, "Cannot read LocalFile: " + FileException.getDetails(e));
							}
							break;
						}
						if (item.state != 5) {
							continue;
						}
						item.state = 6;
					}
					case 6: {
						if (item.responseCount() == 0) {
							getSession().doEvents();
						} else {
							int originalRequestID = item.firstRequestId();
							checkResponse(item.firstResponse(), 101, 0, originalRequestID, "Write remote file");
							item.removeFirstRequestId();
							item.removeFirstResponse();
							
							// Reports -1 when checksums are on or the size is unknown; for
							// example, 49152 of 98304 bytes gives 50.
							int percentComplete = item.totalSize != 0L && !item.computeChecksum ? (int) ((double) item.bytesWritten / item.totalSize * 100.0) : -1;
							boolean[] finished = {false};
							callback.fireTransferProgress(item.requestId, 0, item.localFile, item.fileName, item.path, item.bytesWritten, percentComplete, item.data, finished);
							if (item.computeChecksum) {
								item.timer = new FileTime().start(item.hashAlgorithm);
							}
							if (item.pendingCount() == 0) {
								// When all writes are confirmed, more blocks are sent unless the
								// listener set finished or the size is reached; checksum mode
								// keeps going until the input stops.
								if (!(finished[0]) && (item.bytesWritten != item.totalSize || item.computeChecksum)) {
									// write the next blocks
									item.state = 5;
									continue;
								}
								item.state = 7;
								continue;
							}
						}
						break;
					}
					case 7: {
						TarInput buffer = Util.newPacket((byte) 4);
						buffer.writeByteString(item.handle);
						item.addRequestId(sendPacket(buffer));
						item.state = 8;
					}
					case 8: {
						if (item.responseCount() == 0) {
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						TarInput buffer = item.firstResponse();
						checkResponse(buffer, 101, 0, originalRequestID, "Close file handle");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						// With preserveTimestamps the local modification time is copied to the
						// remote file before the request completes.
						if (getPacketType(buffer) == 101) {
							if (item.preserveTimestamps) {
								item.state = 9;
								continue;
							}
							item.state = 11;
							continue;
						}
						break;
					}
					case 9: {
						// The packet comes from buildSetTimesPacket, which names the file from the
						// channel's remoteDirectory.
						item.addRequestId(sendPacket(buildSetTimesPacket(item)));
						item.state = 10;
					}
					case 10: {
						if (item.responseCount() == 0) {
							getSession().doEvents();
							break;
						}
						int originalRequestID = item.firstRequestId();
						checkResponse(item.firstResponse(), 101, 0, originalRequestID, "Set file properties");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						item.state = 11;
						break;
					}
					default:
						break;
				}
				running = false;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.closeStreams();
			callback.fireTransferEnded(item.requestId, 1, item.localFile, item.fileName, item.path);
			if (!(ByteArrays.isNullOrEmpty(item.requestId))) {
				int statusCode = (item.error == null) ? 0 : item.error.getCode();
				String message = (item.error == null) ? "" : item.error.getMessage();
				// An append reports through fireAppendComplete and an upload from the start byte
				// through fireUploadComplete.
				if (item.type == 5) {
					callback.fireAppendComplete(item.requestId, statusCode, message, item.localFile, item.fileName, item.path);
				}
				if (item.type == 4) {
					callback.fireUploadComplete(item.requestId, statusCode, message, item.localFile, item.fileName, item.path);
				}
			}
			item.state = 99;
			removeRequest(item);
		}
	}

	protected byte getPacketType(TarInput buffer) {
		return buffer.getByteAt(0);
	}

	/**
	 * Builds a STATUS (101) reply with the code, its text and languageTag; the request id is
	 * written at offset 5 because sendPacket assigns none in listener mode.
	 */
	private void sendStatus(int requestID, int e) {
		String message = Util.errorMessage(e);

		TarInput buffer = Util.newPacket((byte) 101);

		buffer.setIntAt(5, (long) requestID);
		buffer.writeInt(e);
		buffer.writeText(message, "UTF8");
		buffer.writeString(languageTag);
		sendPacket(buffer);
	}

	/**
	 * Answers INIT with VERSION (2) at the lower of the client's version and maxVersion; for
	 * example, a client offering 6 against a maxVersion of 3 gets 3, and a value of 0 or less
	 * counts as 1. Above version 3 the newline extension with remoteNewline is added.
	 */
	private void negotiateVersion(TarInput buffer) {
		int clientVersion = buffer.readInt();
		if (clientVersion <= 0) {
			clientVersion = 1;
		}
		negotiatedVersion = Math.min(clientVersion, maxVersion);
		getSession().logInfo("Negotiated SFTP protocol draft version: " + negotiatedVersion);
		TarInput o = Util.newPacket((byte) 2);
		o.writeInt(negotiatedVersion);
		if (negotiatedVersion > 3) {
			o.writeString("newline");
			o.writeString(ByteArrays.toRawString(remoteNewline));
		}
		sendPacket(o);
	}

	// SSH_FXP_REALPATH requests are not answered
	private void ignoreRealPath(TarInput buffer) {}

	// SSH_FXP_READDIR requests are not answered
	private void ignoreReadDir(TarInput buffer) {}

	// SSH_FXP_EXTENDED requests are not answered
	private void ignoreExtended(TarInput buffer) {}

	/**
	 * Each listener-mode handler reads the request id first, passes the decoded fields to the
	 * listener in one-element out-arrays and answers success when e_ret[0] stays 0; without a
	 * listener, the default values are answered, here an empty handle.
	 */
	private void handleOpenDir(TarInput buffer) {
		int commandID = buffer.readInt();
		String remotePath = buffer.readText("UTF8");

		String[] ret = {""};
		int[] e_ret = {0};
		if (listener != null) {
			listener.onOpenDirectory(remotePath, ret, e_ret);
		}
		if (e_ret[0] == 0) {
			TarInput o = Util.newPacket((byte) 102);
			o.setIntAt(5, (long) commandID);
			o.writeString(ret[0]);
			sendPacket(o);
		} else {
			sendStatus(commandID, e_ret[0]);
		}
	}

	/**
	 * The handle is read as a raw string and passed on; the reply is always a status.
	 */
	private void handleClose(TarInput buffer) {
		int commandID = buffer.readInt();
		String handle = buffer.readString();

		int[] e_ret = {0};
		if (listener != null) {
			listener.onCloseHandle(handle, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	/**
	 * Handles LSTAT, STAT and FSTAT in one place; the flags int is present only above version 3,
	 * and byHandle is true only for FSTAT (8), in which case the handle is read as UTF-8 text.
	 */
	private void handleStat(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");
		int flags = 65535;
		if (negotiatedVersion > 3) {
			flags = buffer.readInt();
		}
		// getPacketType reads offset 0, which still holds the type byte even though the read
		// position has moved on.
		boolean byHandle = (getPacketType(buffer) == 8);

		int[] e_ret = {0};
		TarEntry attributes = new TarEntry();
		if (listener != null) {
			listener.onStat(file, byHandle, flags, attributes, e_ret);
		}

		if (e_ret[0] == 0) {
			TarInput o = Util.newPacket((byte) 105);
			o.setIntAt(5, (long) commandID);
			attributes.writeHeader(o, negotiatedVersion);
			sendPacket(o);
		} else {
			sendStatus(commandID, e_ret[0]);
		}
	}

	private void handleRemove(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");

		int[] e_ret = {0};
		if (listener != null) {
			listener.onRemove(file, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	/**
	 * Rename flags exist only above version 3, so older clients get 0.
	 */
	private void handleRename(TarInput buffer) {
		int commandID = buffer.readInt();
		String oldFile = buffer.readText("UTF8");
		String newFile = buffer.readText("UTF8");
		int flags = 0;
		if (negotiatedVersion > 3) {
			flags = buffer.readInt();
		}

		int[] e_ret = {0};
		if (listener != null) {
			listener.onRename(oldFile, newFile, flags, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	private void handleRemoveDirectory(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");

		int[] e_ret = {0};
		if (listener != null) {
			listener.onRemoveDirectory(file, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	private void handleMakeDirectory(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");
		// MKDIR carries an attribute block after the name, parsed by TarEntry for the negotiated
		// version.
		TarEntry attributes = new TarEntry(buffer, negotiatedVersion);

		int[] e_ret = {0};
		if (listener != null) {
			listener.onMakeDirectory(file, attributes, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	private void handleSetStat(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");
		boolean byHandle = (getPacketType(buffer) == 10);
		TarEntry attributes = new TarEntry(buffer, negotiatedVersion);

		int[] e_ret = {0};
		if (listener != null) {
			listener.onSetStat(file, byHandle, attributes, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	/**
	 * The desired-access int exists only from version 5 on; the open flags and attributes follow
	 * it.
	 */
	private void handleOpen(TarInput buffer) {
		int commandID = buffer.readInt();
		String file = buffer.readText("UTF8");
		int desiredAccess = 0;
		if (negotiatedVersion >= 5) {
			desiredAccess = buffer.readInt();
		}
		int openFlags = buffer.readInt();
		TarEntry attributes = new TarEntry(buffer, negotiatedVersion);

		int[] e_ret = {0};
		String[] fH_ret = {""};
		if (listener != null) {
			listener.onOpen(file, desiredAccess, openFlags, attributes, fH_ret, e_ret);
		}

		if (e_ret[0] == 0) {
			TarInput o = Util.newPacket((byte) 102);
			o.setIntAt(5, (long) commandID);
			o.writeString(fH_ret[0]);
			sendPacket(o);
		} else {
			sendStatus(commandID, e_ret[0]);
		}
	}

	private void handleRead(TarInput buffer) {
		int commandID = buffer.readInt();
		String handle = buffer.readString();
		long offset = buffer.readLong();
		// The requested length is capped at packetSize; for example, a 200000-byte read with a
		// packetSize of 32768 allocates and answers at most 32768 bytes.
		int readLength = (int) Math.min(buffer.readUnsigned(4), packetSize);

		int[] e_ret = {0};
		byte[] readBuffer = new byte[readLength];
		int actualRead = listener == null ? 0 : listener.onRead(handle, offset, readLength, readBuffer, e_ret);

		if (e_ret[0] == 0) {
			TarInput o = Util.newPacket((byte) 103);
			o.setIntAt(5, (long) commandID);
			// Only the actualRead bytes the listener filled are sent, so a short read at the end
			// of a file is answered with a shorter DATA packet.
			o.writeByteString(readBuffer, 0, actualRead);
			sendPacket(o);
		} else {
			sendStatus(commandID, e_ret[0]);
		}
	}

	private void handleWrite(TarInput buffer) {
		int commandID = buffer.readInt();
		String handle = buffer.readString();
		long offset = buffer.readLong();
		byte[] writeBuffer = buffer.readByteString();

		int[] e_ret = {0};
		if (listener != null) {
			listener.onWrite(handle, writeBuffer, offset, e_ret);
		}

		sendStatus(commandID, e_ret[0]);
	}

	/**
	 * Writes item.data through a cached or newly opened handle, one step per call, and returns
	 * false while it waits for a reply. States: 0 picks OPEN or skips it when a handle is known, 1
	 * sends OPEN, 2 takes the handle and caches it, 3 sends up to five writes, 4 consumes
	 * statuses.
	 */
	private boolean continueWrite(SftpRequest item) {
		boolean finished = true;
		switch (item.state) {
			case 0:
				if (item.handle == null) {
					item.state = 1;
					break;
				}
				item.state = 3;
				break;
			case 1: {
				// The open uses the channel's transferMode and relativeToHome rather than the
				// request's copies.
				item.addRequestId(sendPacket(Util.buildOpenRequest(item.path, item.fileName, item.type, item.offset, protocolVersion, transferMode, 2, relativeToHome, rootPath, getSession().getEncoding())));
				item.state = 2;
				break;
			}
			case 2: {
				if (item.responseCount() == 0) {
					finished = false;
					break;
				}
				int requestID = item.firstRequestId();
				boolean isSuccess = true;
				TarInput buffer = item.firstResponse();
				try {
					checkResponse(buffer, 102, 0, requestID, "Open remote file");
				} catch (FileException ex) {
					isSuccess = false;
					item.retryCount++;
					flushCachedPath(item.path, item.fileName);
					// Each failed open flushes any cached handle for the path and retries; the
					// sixth failure (retryCount 6) throws out of processRequests to its caller.
					if (item.retryCount > 5) {
						throw ex;
					}
				}
				if (isSuccess) {
					item.retryCount = 0;
					item.handle = buffer.readByteString();
				}
				item.removeFirstRequestId();
				item.removeFirstResponse();
				if (isSuccess) {
					item.state = 3;
				} else {
					item.state = 1;
				}
				if (isSuccess) {
					// Cached under path plus file name with the "false" suffix, for reuse until it
					// expires or is flushed.
					putCache(item.path + item.fileName, false, item.handle);
				}
				break;
			}
			case 3: {
				// At most five writes are in flight here, whatever maxOutstandingRequests says;
				// for example, 70000 bytes with a packetSize of 32768 go out as 32768, 32768 and
				// 4464.
				while (item.pendingCount() < 5 && item.bytesWritten < item.length) {
					try {
						int bytesToSend = item.length - (int) item.bytesWritten > packetSize ? packetSize : item.length - (int) item.bytesWritten;
						int i = sendPacket(Util.buildWritePacket(item.handle, item.offset, item.data, (int) item.bytesWritten, bytesToSend, transferMode, localNewline, remoteNewline));
						item.offset += (long) bytesToSend;
						item.bytesWritten += (long) bytesToSend;
						item.addRequestId(i);
					} catch (IOException e) {
					}
				}
				item.state = 4;
				break;
			}
			case 4: {
				int requestID = item.firstRequestId();
				// The head reply is consumed only when one is present and its id is not above the
				// oldest outstanding id; otherwise the method reports that it is still waiting.
				if (item.responseCount() != 0 && requestID >= item.firstResponse().getIntAt(1)) {
					checkResponse(item.firstResponse(), 101, 0, requestID, "Write remote file");
					item.removeFirstRequestId();
					item.removeFirstResponse();
					if (item.pendingCount() == 0) {
						// The request removes itself once every byte is confirmed; if bytes
						// remain, state 3 sends the next batch.
						if (item.bytesWritten == item.length) {
							item.state = 99;
							removeRequest(item);
							break;
						}
						item.state = 3;
					}
					break;
				}
				finished = false;
				break;
			}
			default:
				break;
		}
		return finished;
	}

	/**
	 * Reads length bytes from startOffset into item.data through a cached or newly opened handle,
	 * with the same states, retry and five-request window as continueWrite; a read handle is
	 * cached with the "true" suffix.
	 */
	private boolean continueRead(SftpRequest item) {
		boolean finished = true;
		switch (item.state) {
			case 0:
				if (item.handle == null) {
					item.state = 1;
					break;
				}
				item.state = 3;
				break;
			case 1:
				item.addRequestId(sendPacket(Util.buildOpenRequest(item.path, item.fileName, item.type, item.offset, protocolVersion, this.transferMode, overwrite, relativeToHome, rootPath, getSession().getEncoding())));
				item.state = 2;
				break;
			case 2: {
				if (item.responseCount() == 0) {
					finished = false;
					break;
				}
				int requestID = item.firstRequestId();
				boolean isSuccess = true;
				TarInput o = item.firstResponse();
				try {
					checkResponse(o, 102, 0, requestID, "Open remote file");
				} catch (FileException ex) {
					isSuccess = false;
					flushCachedPath(item.path, item.fileName);
					item.retryCount++;
					if (item.retryCount > 5) {
						throw ex;
					}
				}
				if (isSuccess) {
					item.retryCount = 0;
					item.handle = o.readByteString();
				}
				item.removeFirstRequestId();
				item.removeFirstResponse();
				if (isSuccess) {
					item.state = 3;
				} else {
					item.state = 1;
				}
				if (isSuccess) {
					putCache(item.path + item.fileName, true, item.handle);
				}
				break;
			}
			case 3: {
				// For example, a length of 100000 with a packetSize of 32768 from startOffset 0
				// sends reads of 32768, 32768, 32768 and 1696 bytes.
				while (item.pendingCount() < 5 && item.offset - item.startOffset < item.length) {
					int bytesToRead = (int) (packetSize < item.length + item.startOffset - item.offset ? packetSize : item.length + item.startOffset - item.offset);
					int i = sendPacket(Util.buildReadPacket(item.handle, item.offset, bytesToRead));
					item.offset += (long) bytesToRead;
					item.addRequestId(i);
				}
				item.state = 4;
				break;
			}
			case 4: {
				int requestID = item.firstRequestId();
				if (item.responseCount() != 0 && requestID >= item.firstResponse().getIntAt(1)) {
					TarInput readPacket = item.firstResponse();
					checkResponse(readPacket, 103, 1, requestID, "Read remote file");
					// An EOF status passes through okErrorCode 1 and adds no data, so bytesRead
					// can end below length.
					if (readPacket.getByteAt(0) == 103) {
						int len = readPacket.readInt();
						readPacket.readInto(item.data, item.bytesRead, len);
						item.bytesRead += len;
					}
					item.removeFirstResponse();
					item.removeFirstRequestId();
					if (item.pendingCount() == 0) {
						// The request finishes when all bytes have arrived or all reads have been
						// sent and answered; otherwise state 3 sends more reads.
						if (item.bytesRead != item.length && item.offset - item.startOffset != item.length) {
							item.state = 3;
							break;
						}
						item.state = 99;
						removeRequest(item);
					}
					break;
				}
				finished = false;
				break;
			}
			default:
				break;
		}
		return finished;
	}

	private String ensureTrailingSlash(String directory) {
		// Null or empty input is returned unchanged; otherwise exactly one "/" ends the result.
		if (!(ByteArrays.isNullOrEmpty(directory))) {
			if (!(directory.endsWith("/"))) {
				directory = directory + "/";
			}
		}
		return directory;
	}

	/**
	 * Runs synchronously through executeRequest; on failure the FileException propagates, and on
	 * success the server's path, ending in a separator, is returned.
	 */
	private String canonicalizePath(String fileName) {
		SftpRequest request = newRequest(22);
		request.path = fileName;
		executeRequest(request);
		return request.path;
	}

	/**
	 * Sends REALPATH (16) and turns a no-such-file status, let through by okErrorCode 2, into
	 * error 1106; a NAME reply replaces item.path with its first name.
	 */
	private void processCanonicalizePath(SftpRequest item) {
		try {
			switch (item.state) {
				case 0: {
					TarInput buffer = Util.newPacket((byte) 16);
					buffer.writeText(item.path, getSession().getEncoding());
					if (item.pathType == 2 || item.pathType == 3) {
						buffer.writeByte((byte) item.pathType);
					}
					item.addRequestId(sendPacket(buffer));
					item.state = 2;
				}
				case 2: {
					if (item.responseCount() == 0) {
						getSession().doEvents();
					} else {
						int requestID = item.firstRequestId();
						TarInput canoPathBuffer = item.firstResponse();
						checkResponse(canoPathBuffer, 104, 2, requestID, "Canonicalize path");
						item.removeFirstRequestId();
						item.removeFirstResponse();
						if (canoPathBuffer.getIntAt(5) == 2) {
							String message = "Cannot resolve path \"" + item.path + "\": path does not exist.";
							throw new FileException(1106, message);
						}
						// Skips the entry count of the NAME reply.
						canoPathBuffer.readInt();
						item.path = canoPathBuffer.readText(getSession().getEncoding());
						if (!(item.path.endsWith(PathSeparator.separatorText))) {
							item.path = item.path + PathSeparator.separatorText;
						}
						item.state = 11;
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception ex) {
			if (ex instanceof FileException) {
				item.error = (FileException) ex;
			} else {
				item.error = new FileException(ex);
			}
			callback.fireError(item.requestId, item.error.getCode(), item.error.getMessage(), item.localFile, item.fileName);
			item.state = 11;
		}
		if (item.state == 11) {
			item.state = 99;
			removeRequest(item);
		}
	}

	// handles the close response of a cached handle
	private void closeAbandonedHandle(SftpRequest item) {
		// Finishes a close that queueCachedBlock sent; a failing status throws out of
		// processRequests, and the request is removed only after a successful check.
		switch (item.state) {
			case 2:
				if (item.responseCount() == 0) {
					break;
				}
				checkResponse(item.firstResponse(), 101, 0, item.firstRequestId(), "Close file handle");
				item.removeFirstRequestId();
				item.removeFirstResponse();
				removeRequest(item);
				break;
			default:
				break;
		}
	}

	/**
	 * Builds SETSTAT (9) for remoteDirectory joined with the file name, with the local file's
	 * modification time under flag value 56; if building fails, a warning is fired and whatever
	 * was built, possibly null, is returned.
	 */
	private TarInput buildSetTimesPacket(SftpRequest item) {
		TarInput buffer = null;
		try {
			String afn = Util.combinePath(relativeToHome, remoteDirectory, item.fileName);
			buffer = Util.newPacket((byte) 9);
			buffer.writeText(afn, getSession().getEncoding());
			TarEntry attributes = new TarEntry();
			File f = new File(item.localFile);
			attributes.setFlags(56);
			attributes.setModifiedTime(f.lastModified());
			attributes.writeHeader(buffer, protocolVersion);
		} catch (Exception ex) {
			callback.fireWarning(1100, "Failed to set remote file times. (" + FileException.getDetails(ex) + ")");
		}
		return buffer;
	}

	/**
	 * Only a modification time above 0 is applied; a failure becomes a warning, not an error.
	 */
	private void setLocalLastModified(String fileName, long lastModifiedTime, long accessTime, long creationTime) {
		File f = new File(fileName);
		if (lastModifiedTime > 0L) {
			try {
				f.setLastModified(lastModifiedTime);
			} catch (Exception ex) {
				callback.fireWarning(1100, "Failed to set last modified time. (file: " + fileName + ")");
			}
		}
	}

	private int sendPacket(TarInput packet) {
		int requestID = 0;

		synchronized (lock) {
			// Blocks, processing session events, until the session reports that it can send.
			while (!(getSession().canSend())) {
				if (getSession() != null) {
					getSession().doEvents();
				}
			}
		}

		try {
			// The length field excludes its own 4 bytes, so a 13-byte packet carries 9.
			packet.setIntAt(0, (long) (packet.getLength() - 4));
			// The type byte follows the length at offset 4; INIT (1) carries no request id, and
			// every other client packet gets the next counter value, 1, 2, 3 and so on.
			if (usesChannel && packet.getByteAt(4) != 1) {
				requestID = ++requestCounter;
				packet.setIntAt(5, (long) requestID);
			}
			// Returns 0 in listener mode and for INIT; in that case the request id is already
			// written in the packet.
			writeData(packet.getBuffer(), 0, packet.getLength());
			return requestID;
		} finally {
			if (usesChannel) {
				if (getSession() instanceof SftpHost) {
					getSession().logPacket(packet, true);
				} else {
					((SftpClient) getSession()).logPacket(packet, true);
				}
			} else if (listener != null) {
				listener.logPacket(packet, true);
			}
			synchronized (lock) {
				// Signals the lock so that waiters in processRequests wake up after a send.
				ChannelLock.signal(lock);
			}
		}
	}

	/**
	 * Rewinds the reply and validates it. The id must equal requestID except for VERSION (2),
	 * which has none. A status passes when its code is 0 or okErrorCode and fails with 1103
	 * otherwise; any other type must equal goodResponse or fails with 1105. Passing -1 as
	 * okErrorCode skips the type and status checks. On success the read position sits after the
	 * id, or after the status code for a status reply.
	 */
	private void checkResponse(TarInput reply, int goodResponse, int okErrorCode, int requestID, String message) {
		reply.rewind();
		byte type = reply.readByte();
		try {
			if (type != 2) {
				int i = reply.readInt();
				if (i != requestID) {
					throw new FileException(1105, message + " failed: received invalid response from server (expected response id " + requestID + "; received " + i + ").");
				}
			}
			if (okErrorCode != -1) {
				if (type == 101) {
					int errorCode = reply.readInt();
					if (errorCode != 0 && errorCode != okErrorCode) {
						String errorString;
						// Status messages are read as text above version 2; below that, the text
						// comes from Util.errorMessage.
						if (protocolVersion > 2) {
							errorString = reply.readText(getSession().getEncoding());
						} else {
							errorString = Util.errorMessage(errorCode);
						}

						String text = message + " failed [" + errorCode + "]";
						if (errorString != null && errorString.length() > 0) {
							text = text + ": " + errorString;
						}
						// For example, "File delete failed [2]: No such file" becomes the same
						// message ending in a period.
						if (!(text.endsWith("."))) {
							text = text + ".";
						}
						throw new FileException(1103, text);
					}
				} else if (type != goodResponse) {
					throw new FileException(1105, message + " failed: received invalid response from server (expected response type " + goodResponse + "; received " + type + ").");
				}
			}
			// Then waits, running session events, until the remote window is above 0, which holds
			// back the caller's next send.
			while (getRemoteWindow() <= 0L) {
				if (getSession() != null) {
					getSession().doEvents();
				}
			}
		} finally {
			if (usesChannel) {
				if (getSession() instanceof SftpHost) {
					getSession().logPacket(reply, false);
				} else {
					((SftpClient) getSession()).logPacket(reply, false);
				}
			} else if (listener != null) {
				listener.logPacket(reply, false);
			}
		}
	}

	@Override
	public void initialize(SftpHost host) {
		super.initialize(host);
		// Events, the lock and the request ids come from the host from here on, replacing any
		// values the constructor set.
		callback = host;
		lock = host.lock;

		host.setEncoding("UTF8");

		requests.clear();
		incoming.clear();
		cache.clear();

		// The version exchange must finish before any request is built, because the builders read
		// protocolVersion.
		startSubsystem((BaseSession) host);

		if (canonicalizePaths) {
			try {
				// The initial directory is resolved once; a failure keeps the error code and adds
				// the path to the message.
				remoteDirectory = canonicalizePath(ensureTrailingSlash(remoteDirectory));
			} catch (FileException ex) {
				String message = "Could not resolve initial remote path \"" + remoteDirectory + "\": " + ex.getMessage();
				throw new FileException(ex.getCode(), message);
			}
		}
	}

	/**
	 * Creates a request in state 0 with a fresh id from callback and queues it; the next
	 * processRequests pass starts driving it.
	 */
	public SftpRequest newRequest(int operationType) {
		SftpRequest request = new SftpRequest();
		request.type = operationType;
		setRequestOptions(request);
		queueRequest(request);
		return request;
	}

	/**
	 * Processes requests until the given request has completed.
	*/
	public void executeRequest(SftpRequest item) {
		// Blanking the id stops the completion events, which fire only for a non-empty id; errors
		// reach the caller as exceptions instead.
		item.requestId = "";
		try {
			while (item.state != 99) {
				// Each loop checks the channel and the connection first, so a dropped link ends
				// the wait with an exception instead of looping.
				if (isClosed()) {
					throw new FileException("Channel is closed.");
				}
				if (!(getSession().isConnected())) {
					throw new FileException("Connection disconnected.");
				}
				processRequests();
			}
		} catch (FileException ex) {
			removeRequest(item);
			throw ex;
		}
		// A request that finished with an error is rethrown after removal, so synchronous callers
		// see the same FileException that fireError reported.
		if (item.error != null) {
			removeRequest(item);
			throw item.error;
		}
	}

	/**
	 * Copies the current settings into the request, so setters called after queuing do not change
	 * the fields of a request already queued; the newline arrays and streams are shared by
	 * reference.
	 */
	public void setRequestOptions(SftpRequest request) {
		request.computeChecksum = computeChecksum;
		request.pipelined = pipelined;
		request.overwrite = overwrite;
		request.preserveTimestamps = preserveTimestamps;
		request.relativeToHome = relativeToHome;
		request.followLinks = followLinks;
		request.maxVersion = maxVersion;
		request.packetSize = packetSize;
		request.maxOutstandingRequests = maxOutstandingRequests;
		request.hashAlgorithm = hashAlgorithm;
		request.transferMode = transferMode;
		request.transferLimit = transferLimit;
		request.filterSeparator = filterSeparator;
		request.dateFormat = dateFormat;
		request.localFile = localFileName;
		request.resumeOffset = resumeOffset;
		request.pathType = pathType;
		request.path = remoteDirectory;
		request.fileName = remoteName;
		request.outputStream = localOutputStream;
		request.inputStream = localInputStream;
		request.localNewline = localNewline;
		request.remoteNewline = remoteNewline;
		request.state = 0;
		request.requestId = callback.newRequestId();
	}

	/**
	 * Opens the channel and starts an exec of execCommand when it is set, or the sftp subsystem
	 * otherwise; if that request throws, a shell is started instead. Then it sends INIT with
	 * maxVersion and reads the server's VERSION reply.
	 */
	protected void startSubsystem(BaseSession host) {
		((SshTransport) host).sendChannelOpen((SshChannel) this, (Object[]) null);

		try {
			if (!(ByteArrays.isNullOrEmpty(execCommand))) {
				host.startService(this, "exec", execCommand);
			} else {
				host.startService(this, "subsystem", "sftp");
			}
		} catch (FileException ex) {
			host.logInfo("Request for sftp subsystem failed; attempting fallback.");
			host.startService((SshChannel) this, "shell", (String) null);
		}

		TarInput initMessage = Util.newPacket((byte) 1);
		initMessage.writeInt(maxVersion);
		int commandID = sendPacket(initMessage);
		// Blocks, running host events, until the first packet arrives; that packet is taken to be
		// the VERSION reply.
		while (incomingCount() == 0) {
			host.doEvents();
		}

		TarInput reply = peekFirstIncoming();
		removeFirstIncoming();
		checkResponse(reply, 2, 0, commandID, "FXP initialization");


		protocolVersion = reply.readInt();
		// For example, a server offering 6 against a maxVersion of 3 leaves protocolVersion at 3.
		protocolVersion = Math.min(maxVersion, protocolVersion);
		if (protocolVersion > 3) {
			String extensionName, extensionData;
			// Above version 3, extension name and data pairs are scanned until "newline", whose
			// value replaces remoteNewline.
			while (reply.getPosition() < reply.getLength()) {
				extensionName = reply.readString();
				extensionData = reply.readString();
				if (extensionName.equals("newline")) {
					remoteNewline = ByteArrays.toBytes(extensionData);
					break;
				}
			}
		}

		host.logInfo("Negotiated SFTP protocol draft version: " + protocolVersion);
		initialized = true;
	}
}
