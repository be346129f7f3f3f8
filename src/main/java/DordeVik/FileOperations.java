package DordeVik;

/**
 * Path-based file and directory operations on top of FileStoreClient.
 */
class FileOperations extends FileStoreClient {

  /**
   * This flag is true only while exists() is probing, so the client can tell a probe apart from a
   * real lookup.
   */
  public boolean probing = false;

  public FileOperations(Object ao, Object cb) {
    super(ao, cb);
  }

  // Probes for the item; any FileException means it does not exist.
  private boolean exists(String rest) {
    // A non-FileException exception skips the reset below and leaves probing set to true.
    boolean result = false;
    probing = true;
    try {
      getFileInfo(rest);
      result = true;
    } catch (FileException e) {
    }
    probing = false;
    return (result);
  }

  /**
   * Every path operation except clearDirectory requires a non-empty folder part; code 604 is
   * thrown before the remote path is set.
   */
  private void requireRemotePath(LineBuffer fullFolder) {
    if (fullFolder.length() == 0) {
      throw new FileException(604, "RemotePath must be specified.");
    }
    setRemotePath(fullFolder.getValue());
  }

  public void deleteFile(String rest) {
    LineBuffer folderPath = new LineBuffer();
    LineBuffer ervyFileSuffix = new LineBuffer();

    // The path is split into a folder part and a last-segment name, and each operation checks the
    // name part separately.
    PathUtils.splitPath(rest, folderPath, ervyFileSuffix, true);
    requireRemotePath(folderPath);

    if (ervyFileSuffix.length() == 0) {
      throw new FileException(604, "Invalid file name.");
    }
    deleteRemoteFile(ervyFileSuffix.getValue());
  }

  public void deleteDirectory(String rest) {
    LineBuffer fullFolder = new LineBuffer();
    LineBuffer emptyBuffer = new LineBuffer();

    PathUtils.splitPath(rest, fullFolder, emptyBuffer, true);
    requireRemotePath(fullFolder);

    if (emptyBuffer.length() == 0) {
      throw new FileException(604, "Invalid file name.");
    }
    deleteRemoteDirectory(emptyBuffer.getValue());
  }

  /**
   * Lists the root, or the given directory, page by page until no marker is left.
   * @param rest
   */
  public void clearDirectory(String rest) {
    LineBuffer folderName = new LineBuffer();
    LineBuffer vrName = new LineBuffer();

    PathUtils.splitPath(rest, folderName, vrName, true);

    // Listing is paged, so it repeats until the marker for the next page is empty.
    if (folderName.length() == 0) {
      do {
        listRoot();
      } while (textLength(getRootMarker()) > 0);
    } else {
      setRemotePath(folderName.getValue());
      do {
        listDirectory(vrName.getValue());
      } while (textLength(getDirectoryMarker()) > 0);
    }
  }

  public void createDirectory(String rest) {
    LineBuffer fullFolder = new LineBuffer();
    LineBuffer emptyBuffer = new LineBuffer();

    PathUtils.splitPath(rest, fullFolder, emptyBuffer, true);
    requireRemotePath(fullFolder);

    // An empty name part creates the root instead of a named directory.
    if (emptyBuffer.length() == 0) {
      createRoot();
    } else {
      createRemoteDirectory(emptyBuffer.getValue());
    }
  }

  public void createFile(String rest) {
    LineBuffer fullFolder = new LineBuffer();
    LineBuffer emptyBuffer = new LineBuffer();

    PathUtils.splitPath(rest, fullFolder, emptyBuffer, true);
    requireRemotePath(fullFolder);

    // An empty name part creates the root instead of a named file.
    if (emptyBuffer.length() == 0) {
      createRoot();
    } else {
      createRemoteFile(emptyBuffer.getValue());
    }
  }

  public void uploadFile(String rest) {
    LineBuffer localFolder = new LineBuffer();
    LineBuffer sysRemname = new LineBuffer();

    PathUtils.splitPath(rest, localFolder, sysRemname, true);
    requireRemotePath(localFolder);

    if (sysRemname.length() == 0) {
      throw new FileException(604, "Cannot upload files to the root of an AzureFile account.");
    }
    // An existing item is replaced only when overwrite is set; otherwise the upload fails with
    // code 608.
    if (exists(sysRemname.getValue())) {
      if (overwrite) {
        deleteRemoteFile(sysRemname.getValue());
      } else {
        throw new FileException(608, "Item with the same name already exists.");
      }
    }
    uploadRemoteFile(sysRemname.getValue());
  }
}
