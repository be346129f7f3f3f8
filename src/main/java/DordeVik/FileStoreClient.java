package DordeVik;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * A client of a file-share service (here the in-memory stubs/FileShareService). A share is a
 * root; the remote path is the folder the calls work in ("share/dir"). Listings are read a page
 * at a time and reported to the callback, a FileEventListener: listRoot reports the shares
 * (onDirectory), listDirectory the entries of a directory (onEntry; a directory's eTag is
 * "folder"), getFileInfo the properties of a file (onMetadata). The marker of the next page is
 * empty after the last. A call the service refuses is a FileException of the service's status.
 */
class FileStoreClient extends StorageClient {
  /** Whether an upload may replace a file of the same name. */
  public boolean overwrite;
  /** The local file that uploadRemoteFile sends. */
  public String localFile;
  private final FileShareService service;
  private final FileEventListener events;
  private String remotePath = "";
  private String rootMarker = "";
  private String directoryMarker = "";
  /** The directory whose listing directoryMarker goes on with; another one's starts anew. */
  private String markerPath = "";

  public FileStoreClient(Object service, Object callback) {
    this.service = (FileShareService)service;
    this.events = callback instanceof FileEventListener ? (FileEventListener)callback : null;
  }

  public boolean isClosed() {
    return this.service == null;
  }

  public String getRootPath() {
    return this.remotePath.isEmpty() ? "" : this.remotePath + "/";
  }

  public void setRemotePath(String path) {
    this.remotePath = path;
  }

  private String pathOf(String name) {
    return name.isEmpty() ? this.remotePath : this.remotePath + "/" + name;
  }

  public void getFileInfo(String name) {
    FileShareService.Entry entry = this.service.getProperties(pathOf(name));
    if (this.events != null)
      this.events.onMetadata("size=" + entry.size + ";etag=" + entry.eTag, "", entry.name, entry.path);
  }

  public void listRoot() {
    FileShareService.Page page = this.service.listShares(this.rootMarker);
    for (FileShareService.Entry share : page.entries) {
      if (this.events != null)
        this.events.onDirectory("/" + share.path, share.path, share.name, share.lastModified);
    }
    this.rootMarker = page.nextMarker;
  }

  public String getRootMarker() {
    return this.rootMarker;
  }

  public void listDirectory(String name) {
    FileShareService.Page page = this.service.listDirectory(pathOf(name), pathOf(name).equals(this.markerPath) ? this.directoryMarker : "");
    for (FileShareService.Entry entry : page.entries) {
      String path = entry.directory ? entry.path + "/" : entry.path;
      if (this.events != null)
        this.events.onEntry("/" + path, path, entry.name, entry.lastModified, "", entry.size, 0, entry.directory ? "folder" : entry.eTag, "");
    }
    this.directoryMarker = page.nextMarker;
    this.markerPath = pathOf(name);
  }

  public String getDirectoryMarker() {
    return this.directoryMarker;
  }

  /** Creates the share of the remote path. */
  public void createRoot() {
    this.service.createShare(this.remotePath.split("/")[0]);
  }

  public void createRemoteDirectory(String name) {
    this.service.createDirectory(pathOf(name));
  }

  /** Creates an empty file. */
  public void createRemoteFile(String name) {
    this.service.createFile(pathOf(name), new byte[0]);
  }

  public void uploadRemoteFile(String name) {
    try {
      this.service.createFile(pathOf(name), Files.readAllBytes(Paths.get(this.localFile)));
    } catch (IOException e) {
      throw new FileException(605, "Could not read the local file " + this.localFile + ": " + AsnException.messageOf(e));
    }
  }

  public void deleteRemoteFile(String name) {
    this.service.deleteFile(pathOf(name));
  }

  public void deleteRemoteDirectory(String name) {
    this.service.deleteDirectory(pathOf(name));
  }

  public int textLength(String text) {
    return text == null ? 0 : text.length();
  }
}
