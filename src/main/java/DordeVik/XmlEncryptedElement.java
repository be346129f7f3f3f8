/*
 * Holds the fields of an XML EncryptedKey or EncryptedData element read from a document. load
 * picks the root path from the isKey flag, reads attributes and text below it, and for keys also
 * collects the data references. reset clears the fields, and clone builds a fresh element and
 * copies values across field by field.
 */
package DordeVik;

class XmlEncryptedElement extends XmlElement implements Cloneable
{
	public LineBuffer id = new LineBuffer();
	public LineBuffer digestMethod = new LineBuffer();
	public LineBuffer algorithm = new LineBuffer();
	public LineBuffer type = new LineBuffer();
	public Verifier encryptionProperties = new Verifier();
	public LineBuffer cipherValue = new LineBuffer();
	public LineBuffer mimeType = new LineBuffer();
	public LineBuffer mgf = new LineBuffer();
	public LineBuffer oaepParams = new LineBuffer();
	public StringList referenceUris = new StringList();
	public LineBuffer carriedKeyName = new LineBuffer();
	public boolean isKey;

	/**
	 * Constructor.
	 */
	public XmlEncryptedElement()
	{
		reset();
	}

	@Override
	public void reset()
	{
		id.clear();
		algorithm.clear();
		digestMethod.clear();
		type.clear();
		cipherValue.clear();
		carriedKeyName.clear();
		encryptionProperties.reset();
		mgf.clear();
		oaepParams.clear();
		referenceUris.clear();
		isKey = false;
	}
	
	public void load(String uri, boolean isKey) 
	{
		this.isKey = isKey;
		LineBuffer root = new LineBuffer();
		
		// The root pattern is passed with each sub-path to formatPath, so every read below targets
		// the same element kind.
		if(isKey)root.setValue("/EncryptedKey{0}");
		else root.setValue("/EncryptedData{0}");
		
		XPathContext xpred = new XPathContext(null, new Object());
		xpred.setLenient(true);
		xpred.loadDocument(uri);

		// data fields
		readAttribute(xpred, formatPath(root.getValue(), ""), "Id", id);
		readAttribute(xpred, formatPath(root.getValue(), ""), "Type", type);
		// MimeType is read only for data elements, while digest method, MGF and OAEP parameters
		// are read only for keys.
		if(!isKey) readAttribute(xpred, formatPath(root.getValue(), ""), "MimeType", mimeType);
		readAttribute(xpred, formatPath(root.getValue(), "/EncryptionMethod"), "Algorithm", algorithm);
		if(isKey)
		{
			readAttribute(xpred, formatPath(root.getValue(), "/EncryptionMethod/DigestMethod"), "Algorithm", digestMethod);
			readAttribute(xpred, formatPath(root.getValue(), "/EncryptionMethod/MGF"), "Algorithm", mgf);
			readText(xpred, formatPath(root.getValue(), "/EncryptionMethod/OAEPparams"), oaepParams);
		}
		// Key information below the root is read by the Verifier into encryptionProperties.
		encryptionProperties.read(null, xpred, uri, formatPath(root.getValue(), ""), null, false);
		readText(xpred, formatPath(root.getValue(), "/CipherData/CipherValue"), cipherValue);

		// handle referenced URIs
		if(isKey && xpred.exists("/EncryptedKey/ReferenceList/DataReference"))
		{
			// Children of ReferenceList are visited by 1-based position; empty URI attributes are
			// skipped and a leading '#' is removed, so "#data1" is stored as "data1". URIs are
			// only appended, so values from an earlier load remain unless reset is called first.
			xpred.select("/EncryptedKey/ReferenceList");
			int size = xpred.childCount();
			for(int i = 0; i < size; i++)
			{
				LineBuffer refs = new LineBuffer();
				readAttribute(xpred, formatIndexPath("/EncryptedKey/ReferenceList/[{0}]", (i+1)), "URI", refs);
				
				if(refs.length() > 0)
				{
					if(refs.charAt(0) == '#')refs.removeChars(1);
					referenceUris.add(refs.getValue());
				}
			}
		}
	}

	/**
	 * Creates a new element and copies the contents of this object into it.
	 * @return java.lang.Object
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		// The constructor resets the copy, so only the values copied below carry over;
		// encryptionProperties is copied field by field into the copy's own Verifier.
		XmlEncryptedElement o = new XmlEncryptedElement();
		o.id.setValue(id.getValue());
		o.algorithm.setValue(algorithm.getValue());
		o.digestMethod.setValue(digestMethod.getValue());
		o.mgf.setValue(mgf.getValue());
		o.oaepParams.setValue(oaepParams.getValue());
		o.type.setValue(type.getValue());
		o.cipherValue.setValue(cipherValue.getValue());

		for(int i=0; i<referenceUris.size(); i++)o.referenceUris.add(referenceUris.get(i));
		o.carriedKeyName.setValue(carriedKeyName.getValue());

		o.isKey = isKey;

		o.encryptionProperties.keyName.setValue(encryptionProperties.keyName.getValue());
		o.encryptionProperties.issuerName.setValue(encryptionProperties.issuerName.getValue());
		o.encryptionProperties.serialNumber.setValue(encryptionProperties.serialNumber.getValue());
		o.encryptionProperties.subjectName.setValue(encryptionProperties.subjectName.getValue());
		o.encryptionProperties.subjectKeyId.setValue(encryptionProperties.subjectKeyId.getValue());
		o.encryptionProperties.certificateData.setValue(encryptionProperties.certificateData.getValue());
		o.encryptionProperties.modulus.setValue(encryptionProperties.modulus.getValue());
		o.encryptionProperties.exponent.setValue(encryptionProperties.exponent.getValue());
		o.encryptionProperties.retrievalUri.setValue(encryptionProperties.retrievalUri.getValue());
		o.encryptionProperties.keyFlags = encryptionProperties.keyFlags;

		return o;
	}
}
