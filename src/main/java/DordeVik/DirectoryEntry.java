package DordeVik;

/**
 * One entry of a remote directory listing.
 */
public class DirectoryEntry {
  private final String longName;
  private final String fileName;
  private final boolean directory;
  private final boolean symlink;
  private final long fileSize;
  private final String modifiedDate;

  public DirectoryEntry(String longName, String fileName, boolean directory, boolean symlink, long fileSize, String modifiedDate) {
    this.longName = longName;
    this.fileName = fileName;
    this.directory = directory;
    this.symlink = symlink;
    this.fileSize = fileSize;
    this.modifiedDate = modifiedDate;
  }

  /**
   * The line that "ls -l" would print, from version 3 servers; the file name otherwise.
   */
  public String getLongName() {
    return longName;
  }

  public String getFileName() {
    return fileName;
  }

  public boolean isDirectory() {
    return directory;
  }

  public boolean isSymlink() {
    return symlink;
  }

  public long getFileSize() {
    return fileSize;
  }

  public String getModifiedDate() {
    return modifiedDate;
  }
}
