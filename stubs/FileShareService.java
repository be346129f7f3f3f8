package DordeVik;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Stand-in for the remote file-share service that FileStoreClient calls (a cloud file share of
 * shares, directories and files), which cannot be had here. It keeps the shares, directories and
 * files in memory and answers only the calls the client makes: create a share, list the shares or
 * a directory a page at a time, create and delete directories and files, and read a file's
 * properties. It refuses as the service does, with its status: 404 for a missing share, directory
 * or file, 409 for a name that is taken or a directory that is not empty.
 */
public class FileShareService {

  /** A share, directory or file: its path ("share/dir/file"), name, size, time and eTag. */
  public static class Entry {
    public String path;
    public String name;
    public boolean directory;
    public long size;
    public long lastModified;
    public String eTag;
    byte[] content;
  }

  /** A page of a listing; nextMarker is empty after the last page. */
  public static class Page {
    public List<Entry> entries = new ArrayList<Entry>();
    public String nextMarker = "";
  }

  private final TreeMap<String, Entry> entries = new TreeMap<String, Entry>();
  private final int pageSize;
  private int eTags;

  /** A service that lists at most pageSize entries a page. */
  public FileShareService(int pageSize) {
    this.pageSize = pageSize;
  }

  public synchronized void createShare(String share) {
    if (share.isEmpty() || share.contains("/"))
      throw new FileException(400, "InvalidResourceName: " + share);
    put(share, true, null);
  }

  public synchronized Page listShares(String marker) {
    return page("", marker);
  }

  public synchronized Page listDirectory(String path, String marker) {
    Entry directory = this.entries.get(path);
    if (directory == null || !directory.directory)
      throw new FileException(404, "ResourceNotFound: " + path);
    return page(path + "/", marker);
  }

  public synchronized Entry getProperties(String path) {
    Entry entry = this.entries.get(path);
    if (entry == null)
      throw new FileException(404, "ResourceNotFound: " + path);
    return entry;
  }

  public synchronized void createDirectory(String path) {
    put(path, true, null);
  }

  public synchronized void deleteDirectory(String path) {
    Entry directory = getProperties(path);
    if (!directory.directory)
      throw new FileException(404, "ResourceNotFound: " + path);
    String child = this.entries.higherKey(path + "/");
    if (child != null && child.startsWith(path + "/"))
      throw new FileException(409, "DirectoryNotEmpty: " + path);
    this.entries.remove(path);
  }

  /** Creates the file, or replaces the one of the path. */
  public synchronized void createFile(String path, byte[] content) {
    Entry existing = this.entries.get(path);
    if (existing != null && existing.directory)
      throw new FileException(409, "ResourceTypeMismatch: " + path);
    this.entries.remove(path);
    put(path, false, content);
  }

  public synchronized void deleteFile(String path) {
    Entry file = getProperties(path);
    if (file.directory)
      throw new FileException(409, "ResourceTypeMismatch: " + path);
    this.entries.remove(path);
  }

  private void put(String path, boolean directory, byte[] content) {
    int slash = path.lastIndexOf('/');
    if (slash > 0 && (this.entries.get(path.substring(0, slash)) == null || !this.entries.get(path.substring(0, slash)).directory))
      throw new FileException(404, "ParentNotFound: " + path.substring(0, slash));
    if (this.entries.containsKey(path))
      throw new FileException(409, "ResourceAlreadyExists: " + path);
    Entry entry = new Entry();
    entry.path = path;
    entry.name = path.substring(slash + 1);
    entry.directory = directory;
    entry.content = content;
    entry.size = content == null ? 0 : content.length;
    entry.lastModified = System.currentTimeMillis();
    entry.eTag = "0x" + Integer.toHexString(++this.eTags);
    this.entries.put(path, entry);
  }

  /** The entries directly under the prefix, from the marker (a name) on, one page of them. */
  private Page page(String prefix, String marker) {
    Page page = new Page();
    for (Entry entry : this.entries.tailMap(prefix + marker, true).values()) {
      if (!entry.path.startsWith(prefix))
        break;
      if (entry.path.indexOf('/', prefix.length()) >= 0)
        continue;
      if (page.entries.size() == this.pageSize) {
        page.nextMarker = entry.name;
        break;
      }
      page.entries.add(entry);
    }
    return page;
  }
}
