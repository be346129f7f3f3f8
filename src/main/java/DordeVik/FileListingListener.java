/*
 * Turns file events into listing entries. Once setSource supplies a StorageClient, each directory
 * and entry event goes to listener.addEntry, unless there is no listener or the source is
 * cancelled. Entry paths are made relative to the source's root path, folders are recognized by an
 * eTag of 'folder', and the source formats the sizes.
 */
package DordeVik;

/**
 * Listener for a file listing.
 */
class FileListingListener extends ListingBase implements FileEventListener
{
    private StorageClient source;

    public FileListingListener(ListingCaller caller)
    {
        super(caller);
    }

    public void setSource(StorageClient source)
    {
        this.source = source;
    }

    @Override
    protected boolean isAvailable()
    {
        // Available only while a source is set and not closed.
        return ((source != null) && !(source.isClosed()));
    }

    @Override
    public void onDirectory(String filePath, String normalizedFilePath,
                            String fileName, long lastModifiedAt)
    {
        if ((listener == null) || source.cancelled)
            return;

        listener.addEntry(normalizedFilePath, true, lastModifiedAt, "", "");
    }

    @Override
    public void onEntry(String filePath, String normalizedFilePath,
                        String fileName, long lastModifiedAt, String contentMD5, 
                        long fileSize, long sn, String eTag, String state)
    {
        if ((listener == null) || source.cancelled)
            return;

        // A new prefix is built from the root path for each entry. Entries for which matches
        // returns true are skipped, and the rest lose the prefix, e.g. with prefix value 'docs/'
        // the path 'docs/a.txt' becomes 'a.txt'.
        PathPrefix prefix = new PathPrefix();
		prefix.set(source.getRootPath());

        if (prefix.matches(normalizedFilePath))
            return;

        boolean isFolder = eTag.equals("folder");

        if (isFolder && normalizedFilePath.endsWith("/"))
            normalizedFilePath = normalizedFilePath.substring(0, normalizedFilePath.length() - 1);

        if ((prefix.length() > 0) && normalizedFilePath.startsWith(prefix.getValue())) {
            normalizedFilePath = normalizedFilePath.substring(prefix.length());
        }

        listener.addEntry(normalizedFilePath, isFolder, lastModifiedAt, source.formatSize(fileSize), "");
    }

    @Override
    public void onMetadata(String metaData, String message, String fileName, String filePath) {
        
    }

    @Override
    public void onProgress(int code, String source, long numBytes, long totalBytes, String message) {
        
    }
}
