package DordeVik;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * One queued SFTP operation of an SftpSessionChannel: what it works on, the settings it was made
 * with, its state, and the ids of the packets it sent with the replies that came for them, in
 * order.
 */
class SftpRequest {
  public int type;
  public int state;
  public String requestId = "";
  public FileException error = null;

  public byte[] handle = null;
  public byte[] extraHandle = null;
  public String path = "";
  public String fileName = "";
  public String newName = "";
  public String targetPath = "";
  public Vector pathParts = new Vector();
  public TarEntry attributes = null;
  public boolean exists = false;

  public long offset = 0L;
  public long startOffset = 0L;
  public long totalSize = 0L;
  public int length = 0;
  public int bytesRead = 0;
  public long bytesWritten = 0L;
  public byte[] data = null;

  public String localFile = "";
  public InputStream inputStream = null;
  public OutputStream outputStream = null;
  public boolean ownsStream = false;

  public boolean overwrite;
  public long resumeOffset;
  public int transferMode;
  public long transferLimit;
  public int packetSize;
  public int maxOutstandingRequests;
  public boolean pipelined;
  public boolean followLinks;
  public boolean relativeToHome;
  public boolean preserveTimestamps;
  public boolean computeChecksum;
  public int hashAlgorithm;
  public FileTime timer = null;
  public byte[] localNewline;
  public byte[] remoteNewline;
  public String filterSeparator;
  public String dateFormat;
  public int pathType;
  public int maxVersion;
  public int retryCount = 0;
  public boolean openForWrite = false;

  private final Vector requestIds = new Vector();
  private final Vector responses = new Vector();

  public void addRequestId(int id) {
    requestIds.addElement(Integer.valueOf(id));
  }

  public boolean hasRequestId(int id) {
    return requestIds.contains(Integer.valueOf(id));
  }

  public int firstRequestId() {
    return ((Integer) requestIds.firstElement()).intValue();
  }

  public void removeFirstRequestId() {
    requestIds.removeElementAt(0);
  }

  /**
   * Requests sent that have no reply yet.
   */
  public int pendingCount() {
    return requestIds.size();
  }

  public void addResponse(TarInput response) {
    responses.addElement(response);
  }

  public TarInput firstResponse() {
    return (TarInput) responses.firstElement();
  }

  public void removeFirstResponse() {
    responses.removeElementAt(0);
  }

  public int responseCount() {
    return responses.size();
  }

  /**
   * Closes the local streams that the request owns.
   */
  public void closeStreams() throws FileException {
    try {
      if (ownsStream && inputStream != null)
        inputStream.close();
      if (ownsStream && outputStream != null)
        outputStream.close();
    } catch (IOException ex) {
      throw new FileException(ex, 304, "Cannot close the local stream: " + ex.getMessage());
    } finally {
      inputStream = null;
      outputStream = null;
    }
  }
}
