package DordeVik;

/**
 * <p>
 * Callback interface specifying the methods invoked when an event occurs,
 * such as when a record or an entry is extracted.
 * </p>
 * 
 */
public interface ElementHandler extends BaseListener {
	
	/**
	 * <p>
	 * Invoked when a record is extracted.
	 * </p>
	 */
	void onRecord(String document, String element, String href, int type, String nodeName, String content);

	/**
	 * <p>
	 * Invoked to report progress.
	 * </p>
	 */
	void onStatus(int percentComplete, int num_records, boolean[] stop);

	/**
	 * <p>
	 * Invoked when an entry is extracted.
	 * </p>
	 */
	void onEntry(String input, String entry, String path, String name, int compression, String comment, String encryption, long recordLength, String extension, boolean binary);


}
