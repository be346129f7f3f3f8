package DordeVik;

/**
 * What an SFTP channel reports to: the end of each operation (with its request id, status code
 * and message), errors, transfers starting, going on and ending, directory entries and
 * warnings. It also gives the ids of new requests and says whether the streams a caller hands in
 * are closed after use.
 */
interface TransferListener {
  void fireError(String requestId, int code, String message, String localFile, String remoteFile);

  void fireWarning(int code, String message);

  void fireFileOpened(String requestId, int status, String message, String fileName, String path);

  void fireFileDeleted(String requestId, int status, String message, String fileName, String path);

  void fireAttributesSet(String requestId, int status, String message, String fileName, String path);

  void fireFileRenamed(String requestId, int status, String message, String fileName, String path, String newName);

  void fireDirectoryCreated(String requestId, int status, String message, String path);

  void fireDirectoryRemoved(String requestId, int status, String message, String directory, String path);

  void fireListingComplete(String requestId, int status, String message, String path);

  void fireDirectoryEntry(String requestId, DirectoryEntry entry);

  /**
   * Direction 0 uploads, 1 downloads (and lists).
   */
  void fireTransferStarting(String requestId, int direction, String localFile, String fileName, String path, String[] details);

  void fireTransferProgress(String requestId, int direction, String localFile, String fileName, String path, long bytes, int percent,
      byte[] data, boolean[] cancel);

  void fireTransferEnded(String requestId, int direction, String localFile, String fileName, String path);

  void fireDownloadComplete(String requestId, int status, String message, String localFile, String fileName, String path);

  void fireUploadComplete(String requestId, int status, String message, String localFile, String fileName, String path);

  void fireAppendComplete(String requestId, int status, String message, String localFile, String fileName, String path);

  String newRequestId();

  boolean shouldCloseStreams();
}
