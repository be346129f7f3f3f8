package DordeVik;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * One file transfer of an SftpClient: the remote file and its handle, the local file or stream,
 * the position and counts, the remote file's times, and the pipeline state (state) of the
 * requests in flight.
 */
class FileTransfer {
  /**
   * The steps of a pipelined transfer and the ids of its requests in flight, at most windowSize.
   */
  static class Window {
    TarEntry attributes = null;
    private int state = 0;
    private int windowSize = 1;
    private final Vector requests = new Vector();

    void setWindowSize(int size) {
      windowSize = size;
    }

    boolean isWindowFull() {
      return requests.size() >= windowSize;
    }

    void setState(int state) {
      this.state = state;
    }

    int getState() {
      return state;
    }

    void addRequest(int id) {
      requests.addElement(Integer.valueOf(id));
    }

    void removeRequest(int id) {
      requests.removeElement(Integer.valueOf(id));
    }

    int getPendingCount() {
      return requests.size();
    }

    /**
     * The lowest id in flight.
     */
    int getOldestRequest() {
      int oldest = Integer.MAX_VALUE;
      for (int i = 0; i < requests.size(); i++)
        oldest = Math.min(oldest, ((Integer) requests.get(i)).intValue());
      return oldest;
    }
  }

  final Window state = new Window();
  long dataLimit = 0L;

  private String remoteFile;
  private String localFile = "";
  private byte[] handle;
  private long position = 0L;
  private long fileSize = 0L;
  private long transferred = 0L;
  private long bytesSent = 0L;
  private long modifiedTime = 0L;
  private long accessTime = 0L;
  private long creationTime = 0L;
  private FileTime deadline = null;
  private InputStream input = null;
  private OutputStream output = null;
  private boolean ownsStream = false;
  private boolean closed = false;

  FileTransfer(String remoteFile, byte[] handle) {
    this.remoteFile = remoteFile;
    this.handle = handle;
  }

  /**
   * Opens the local file to read from offset; its length goes to size[0].
   */
  static InputStream openLocalInput(String path, long[] size, long offset) throws CryptoException {
    try {
      size[0] = new File(path).length();
      InputStream in = new FileInputStream(path);
      in.skip(offset);
      return in;
    } catch (IOException ex) {
      throw new CryptoException(305, "Cannot read LocalFile: " + ex.getMessage());
    }
  }

  static InputStream openInput(String path, long[] size, long offset) throws CryptoException {
    return openLocalInput(path, size, offset);
  }

  /**
   * Opens the local file to write to, after its end when append is set.
   */
  void openLocalOutput(String path, boolean append) throws CryptoException {
    try {
      localFile = path;
      setOutputStream(new FileOutputStream(path, append), true);
    } catch (IOException ex) {
      throw new CryptoException(306, "Cannot create LocalFile: " + ex.getMessage());
    }
  }

  /**
   * Writes to the stream, which close closes when owned.
   */
  void setOutputStream(OutputStream out, boolean own) {
    output = out;
    ownsStream = own;
  }

  void setInputStream(String path, InputStream in, boolean own) {
    localFile = path;
    input = in;
    ownsStream = own;
  }

  InputStream getInputStream() {
    return input;
  }

  OutputStream getOutputStream() {
    return output;
  }

  /**
   * Closes the local stream, when owned.
   */
  void close() throws CryptoException {
    closed = true;
    try {
      if (ownsStream && input != null)
        input.close();
      if (ownsStream && output != null)
        output.close();
    } catch (IOException ex) {
      throw new CryptoException(304, "Cannot close LocalFile: " + ex.getMessage());
    }
  }

  boolean isClosed() {
    return closed;
  }

  byte[] getHandle() {
    return handle;
  }

  void setHandle(byte[] handle) {
    this.handle = handle;
  }

  String getRemoteFile() {
    return remoteFile;
  }

  void setRemoteFile(String remoteFile) {
    this.remoteFile = remoteFile;
  }

  String getLocalFile() {
    return localFile;
  }

  void setLocalFile(String localFile) {
    this.localFile = localFile;
  }

  long getPosition() {
    return position;
  }

  void setPosition(long position) {
    this.position = position;
  }

  long getFileSize() {
    return fileSize;
  }

  void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  void addTransferred(long count) {
    transferred += count;
  }

  long getTransferredBytes() {
    return transferred;
  }

  void addBytesSent(long count) {
    bytesSent += count;
  }

  long getBytesSent() {
    return bytesSent;
  }

  long getModifiedTime() {
    return modifiedTime;
  }

  void setModifiedTime(long time) {
    modifiedTime = time;
  }

  long getAccessTime() {
    return accessTime;
  }

  void setAccessTime(long time) {
    accessTime = time;
  }

  long getCreationTime() {
    return creationTime;
  }

  void setCreationTime(long time) {
    creationTime = time;
  }

  /**
   * When a real-time upload stops waiting for more local data.
   */
  FileTime getDeadline() {
    return deadline;
  }

  void setDeadline(FileTime deadline) {
    this.deadline = deadline;
  }
}
