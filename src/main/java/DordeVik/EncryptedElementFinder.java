package DordeVik;

/**
 * Scans a document to find all EncryptedData and EncryptedKey elements. Each
 * EncryptedData node found will be added to the supplied encryptedDataNodes
 * StringList, and each EncryptedKey node found will be added to the supplied
 * encryptedKeyNodes StringList.
 * 
 */
class EncryptedElementFinder extends BaseScanner {

	/**
	 * Creates a new element finder.
	 */
	public EncryptedElementFinder() {
		super(null, new Object());

	}

	/**
	 * Finds all EncryptedData and EncryptedKey nodes in the document.
	 * 
	 */
	public void findElements(StringList encryptedDataNodes,
			StringList encryptedKeyNodes) {
		logMessage("Finding all <EncryptedData> and <EncryptedKey> elements.");

		// Internal buffers, flags and lists are reset first so a second call on the same finder
		// starts from an empty state rather than carrying over a half-open block.
		currentDataBuffer.clear();
		currentKeyBuffer.clear();
		this.encryptedDataNodes.clear();
		this.encryptedKeyNodes.clear();
		inEncryptedData = false;
		inEncryptedKey = false;

		// The caller's lists are emptied as well, so on return they hold only this scan's results.
		encryptedDataNodes.clear();
		encryptedKeyNodes.clear();

		setProgress(0, 0);

		scanDocument();

		setProgress(100, 0);

		logMessage(formatMessage("Found {0} <EncryptedData> elements.",
				this.encryptedDataNodes.size()));
		for (int n = 0; n < this.encryptedDataNodes.size(); n++) {
			encryptedDataNodes.add(this.encryptedDataNodes.get(n));
			logMessage(formatMessage("Encrypted Data {0}:", n));
			logMessage(this.encryptedDataNodes.get(n));
		}

		logMessage(formatMessage("Found {0} <EncryptedKey> elements.",
				this.encryptedKeyNodes.size()));
		for (int n = 0; n < this.encryptedKeyNodes.size(); n++) {
			encryptedKeyNodes.add(this.encryptedKeyNodes.get(n));
			logMessage(formatMessage("Encrypted Key {0}:", n));
			logMessage(this.encryptedKeyNodes.get(n));
		}

		logMessage("Finished finding all <EncryptedData> and <EncryptedKey> elements.");
	}

	/**
	 * Handles scanner events.
	 */
	@Override
	protected void onEvent(int eventType, String eventData, String namespaceUri,
			String localName, String prefixedName) {

		// Progress advances by the UTF-8-independent byte count of each event's raw text, so the
		// total reflects bytes seen rather than events.
		advance(ByteArrays.toBytes(eventData).length, 0);

		// if we are in an encrypted data or key block, gather these into
		// separate buffers

		// event type 2 closes an element
		if (eventType == 2) {
			if (isElement(localName, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#")) {
				inEncryptedData = false;
				currentDataBuffer.append(eventData);

				encryptedDataNodes.add(currentDataBuffer.getText());

				currentDataBuffer.clear();
				return;
			}

			else if (isElement(localName, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#")) {
				inEncryptedKey = false;
				currentKeyBuffer.append(eventData);

				encryptedKeyNodes.add(currentKeyBuffer.getText());

				currentKeyBuffer.clear();

				if (inEncryptedData) {
					currentDataBuffer.append(eventData);
				}

				return;
			}
		}

		boolean isEncryptedDataElement = false;
		boolean isEncryptedKeyElement = false;

		// event type 1 opens an element
		if (eventType == 1) {
			isEncryptedDataElement = isElement(localName, "EncryptedData", "http://www.w3.org/2001/04/xmlenc#");

			isEncryptedKeyElement = isElement(localName, "EncryptedKey", "http://www.w3.org/2001/04/xmlenc#");

			if (isEncryptedDataElement) {
				inEncryptedData = true;

				currentDataBuffer.append(eventData);
			}

			if (isEncryptedKeyElement) {
				inEncryptedKey = true;

				currentKeyBuffer.append(eventData);

				// An opening EncryptedKey inside EncryptedData goes into both buffers, matching
				// the closing branch above.
				if (inEncryptedData) {
					currentDataBuffer.append(eventData);
				}
			}

			// Opening tags of the two target elements were already buffered, so returning here
			// keeps them from being appended a second time below.
			if (isEncryptedDataElement || isEncryptedKeyElement)
				return;
		}

		// all other events depend on whether we are currently in an
		// <EncryptedData> or <EncryptedKey> element
		ElementInfo e = currentElement();

		String currentElementName = (e == null) ? "" : e.getValue();

		// event type 0 inside a CipherValue of the data block is left out of the data buffer
		boolean isCipherValueElement = (inEncryptedData && !inEncryptedKey
				&& eventType == 0 && isElement(
					currentElementName, "CipherValue", "http://www.w3.org/2001/04/xmlenc#"));

		// Other events are appended to each buffer whose block is open, so nested content can land
		// in both.
		if (inEncryptedData && !isCipherValueElement) {
			currentDataBuffer.append(eventData);
		}

		if (inEncryptedKey) {
			currentKeyBuffer.append(eventData);
		}
	}

	private StringList encryptedDataNodes = new StringList();
	private StringList encryptedKeyNodes = new StringList();
	private LineBuffer currentDataBuffer = new LineBuffer();
	private LineBuffer currentKeyBuffer = new LineBuffer();
	private boolean inEncryptedData;
	private boolean inEncryptedKey;
}
