package DordeVik;

/*
 * Collects text lines and marks matching entries as found, comparing them
 * against the configured element name, namespace URI, entry name and
 * content digest.
 */	
public class ResultFilter implements EntryListener {
	

	private StringBuffer buffer = new StringBuffer();
	
	private String elementName = "", namespaceUri = "", entryName = "", contentDigest = "";

	private String systemId = "", publicId = "", entityName = "", comment = "";
	
	private byte[] data;
		
	/**
	 * Clears the collected text.
	 */
	public void clear() {
		buffer = new StringBuffer();
	}


	public String getElementName() {
		return elementName;
	}
	
	/**
	 * Sets the element name to match.
	 */
	public void setElementName(String value) throws AsnException {
		this.elementName = value;
	}

	
	public String getNamespaceUri() {
		return namespaceUri;
	}
	
	/**
	 * Sets the namespace URI to match.
	 */
	public void setNamespaceUri(String value) throws AsnException {
		this.namespaceUri = value;
	}
	

	/**
	 * Returns the entry name to match.
	 */
	public String getEntryName() {
		return entryName;
	}
	
	/**
	 * Sets the entry name to match.
	 */
	public void setEntryName(String value) throws AsnException {
		this.entryName = value;
	}
	
	/**
	 * Returns the content digest to match.
	 */
	public String getContentDigest() {
		return contentDigest;
	}
	
	/**
	 * Sets the content digest to match.
	 */
	public void setContentDigest(String value) throws AsnException {
		this.contentDigest = value;
	}
	
	public byte[] getData(){
		return data;
	}
	
	public String getSystemId() {
		return systemId;
	}
	
	public String getPublicId() {
		return publicId;
	}
	
	public String getEntityName() {
		return entityName;
	}
	
	public String getComment() {
		return comment;
	}

	public String getText() {
		return buffer.toString();
	}
	
	@Override
	public void matches(byte[] data, String eventData, String namespaceUri, String localName, boolean[] bStop) {
		// Data and the event fields are recorded before the stop check, so they reflect the latest
		// event even after a match has already stopped the search.
		this.data = data;
		
		this.entityName = eventData;
		this.systemId = namespaceUri;
		this.publicId = localName;
		
		if(bStop[0])
			return;
		
		// With no criterion set, nothing matches and bStop stays unchanged.
		if(elementName.length() == 0 &&
			this.namespaceUri.length() == 0 &&
			entryName.length() == 0 &&
			contentDigest.length() == 0)
			return;
		
		if(entryName.length() != 0 && !entryName.equals(eventData))
			return;

		// The element name criterion is compared with the namespaceUri argument and the namespace
		// criterion with localName, as the parameters arrive here.
		if(elementName.length() != 0 && !elementName.equals(namespaceUri))
			return;

		if(this.namespaceUri.length() != 0 && !this.namespaceUri.equals(localName))
			return;

		if(contentDigest.length() != 0) {
			try {
				ByteDocument document = new ByteDocument(data);
				String digestHex = document.getTextContent();
				
				if (!contentDigest.equals(digestHex))
					return;
			}
			catch (AsnException e) {
				// the document is not parsable, so it cannot match
				return;
			}
		}

		// Reaching here means every non-empty criterion matched; setting the shared flag tells the
		// caller to stop.
		bStop[0] = true;
	}
	


	@Override
	public void writeLine(String line) {
		// Each line is stored with a CRLF terminator regardless of platform.
		buffer.append(line + "\r\n");
	}

}
