package DordeVik;

/**
 * A client of a storage service, as a listing of it sees it: whether it is closed or the listing
 * is cancelled, the path the listing is relative to, and how a size is shown.
 */
public abstract class StorageClient {
  public boolean cancelled;

  public abstract boolean isClosed();

  /** The path the entries of a listing are relative to, ending with '/'; empty for the root. */
  public abstract String getRootPath();

  /** The size in bytes, as text. */
  public String formatSize(long size) {
    return String.valueOf(size);
  }
}
