package DordeVik;

/**
 * Hears what a file-share client reads: the directories (shares) and entries of a listing, the
 * properties of a file, and the progress of a transfer.
 */
public interface FileEventListener {
  void onDirectory(String filePath, String normalizedFilePath, String fileName, long lastModifiedAt);

  /** An entry of a directory; the eTag of a directory is "folder". */
  void onEntry(String filePath, String normalizedFilePath, String fileName, long lastModifiedAt, String contentMD5,
      long fileSize, long sn, String eTag, String state);

  void onMetadata(String metaData, String message, String fileName, String filePath);

  void onProgress(int code, String source, long numBytes, long totalBytes, String message);
}
