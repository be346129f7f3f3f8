/*
 * Watches a streamed XML document whose root is a "stream" element in the etherx streams namespace
 * and reports each top-level child to a listener as raw text. Input is fed to the parser one
 * character at a time while the same characters are copied into a buffer. This way, when an
 * element event fires, the buffer holds exactly the text received so far. A depth counter tells
 * the stream's opening tag, its direct children and its closing tag apart, and each report takes
 * and clears the buffer. Without a listener no buffer is kept and element events are ignored.
 */
package DordeVik;

class XmlStreamHandler extends XmlDocument
{
	private StreamListener listener = null;
	/**
	 * Zero outside the stream, one inside the stream element, greater than one inside a child.
	 */
	private int depth = 0;
	private StringBuffer buffer = null;

	public XmlStreamHandler(StreamListener listener, Object owner)
	{
		super(null, owner);
		setStrictMode(false);
		this.listener = listener;
		if (listener != null)
			buffer = new StringBuffer();
	}

	@Override
	public void characters(String s)
	  throws CryptoException
	{
		if (s == null || s.length() == 0)
			return;

		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			// Save the full buffer
			if (buffer != null)
				buffer.append(c);
			// Feed the parser one character at a time
			super.characters(ByteUtils.substring(s, i, i + 1));
			// Processing right after each character keeps any callback aligned with the buffer
			// contents at that point.
			process();
		}
	}

	@Override
	public void reset()
	{
		// Clearing depth and the buffer lets a new stream start from its opening tag.
		depth = 0;
		if (buffer != null)
			buffer.setLength(0);
		super.reset();
	}

	private String takeBuffer()
	{
		String s = buffer.toString();
		buffer.setLength(0);
		return s;
	}

	@Override
	public void startElement(String namespace, String qName, String attributes, boolean leaf)
	{
		if (listener == null)
			return; // Ignore if not listening

		if (depth == 0)
		{
			if (!(qName.equalsIgnoreCase("stream") && namespace.equalsIgnoreCase("http://etherx.jabber.org/streams")))
			{
				String message = "XML data is invalid: expected \"stream\" open tag but found \"" + qName + "\".";
				// handleError reports the mismatch, and the buffered text is still passed to
				// streamOpened.
				handleError(new CryptoException(603, message));
			}
			listener.streamOpened((takeBuffer()));
		}
		depth++;
	}

	@Override
	public void endElement(String namespace, String qName, String attributes, boolean leaf)
	{
		if (listener == null)
			return; // Ignore if not listening

		depth--;
		if (depth == 0)
		{
			if (!(qName.equalsIgnoreCase("stream") && namespace.equalsIgnoreCase("http://etherx.jabber.org/streams")))
			{
				String message = "XML data is invalid: expected \"stream\" close tag but found \"" + qName + "\".";
				handleError(new CryptoException(603, message));
			}
			listener.streamClosed(takeBuffer());
		}
		else if (depth == 1)
			listener.elementReceived(takeBuffer());
	}
}
