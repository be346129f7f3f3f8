package DordeVik;

/**
 * Hears an SftpClient: connection, listing, transfers and errors. Direction 0 uploads, 1
 * downloads; a transfer's done flag stops it.
 */
public interface FileTransferObserver {
  void onConnected(int code, String description);

  void onDisconnected(int code, String description);

  void onDirList(String longName, String fileName, boolean isDirectory, long fileSize, String modifiedDate, boolean isSymlink);

  void onStartTransfer(int direction, String localFile, String remoteFile);

  void onEndTransfer(int direction, String localFile, String remoteFile);

  void onTransfer(int direction, String localFile, String remoteFile, long bytesTransferred, int percentDone, byte[] data, boolean[] done);

  void onError(int code, String message, String localFile, String remoteFile);

  void onMessage(String messageId, int type, String text);
}
