package DordeVik;

import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An XML parser that is given its text in pieces. characters adds text; process reads every tag
 * that is complete so far and calls startElement and endElement with the element's namespace,
 * local name and attribute text, then keeps the rest for the next piece. Declarations, comments,
 * CDATA sections and text are passed over. An error goes to handleError, and process throws the
 * first one as a CryptoException once the tag it was found in has been reported.
 */
class XmlDocument
{
	private static final Pattern NAMESPACE_DECLARATION =
		Pattern.compile("xmlns(?::([^\\s=]+))?\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')");

	protected Object owner;
	private boolean strictMode = true;
	private StringBuffer pending = new StringBuffer();
	// Per open element: its qualified name, and the prefixes that it declares.
	private Vector openNames = new Vector();
	private Vector scopes = new Vector();
	private Exception error = null;

	/**
	 * @param source text to begin with, or null
	 * @param owner the object that the document belongs to
	 */
	public XmlDocument(Object source, Object owner)
	{
		this.owner = owner;
		if (source != null)
			pending.append(source.toString());
	}

	/**
	 * In strict mode an end tag must close the element that is open; otherwise any end tag closes it.
	 */
	public void setStrictMode(boolean strictMode)
	{
		this.strictMode = strictMode;
	}

	public void characters(String s)
	  throws CryptoException
	{
		pending.append(s);
	}

	public void process()
	  throws CryptoException
	{
		int used;
		while (error == null && (used = parseNext()) > 0)
			pending.delete(0, used);

		if (error != null)
		{
			Exception e = error;
			error = null;
			throw (e instanceof CryptoException) ? (CryptoException) e : new CryptoException(603, e.getMessage());
		}
	}

	public void reset()
	{
		pending.setLength(0);
		openNames.clear();
		scopes.clear();
		error = null;
	}

	public void handleError(Exception e)
	{
		if (error == null)
			error = e;
	}

	public void startElement(String namespace, String qName, String attributes, boolean leaf)
	{
	}

	public void endElement(String namespace, String qName, String attributes, boolean leaf)
	{
	}

	/**
	 * Reads the construct at the start of the pending text; returns how many characters it used,
	 * or 0 when it is not complete yet.
	 */
	private int parseNext()
	{
		String text = pending.toString();
		if (text.length() == 0)
			return 0;
		if (text.charAt(0) != '<')
		{
			int lt = text.indexOf('<');
			return (lt < 0) ? text.length() : lt;
		}
		if (text.startsWith("<?"))
			return endOf(text, "?>");
		if (text.startsWith("<!--"))
			return endOf(text, "-->");
		if (text.startsWith("<![CDATA["))
			return endOf(text, "]]>");
		if (text.length() < 9 && ("<!--".startsWith(text) || "<![CDATA[".startsWith(text)))
			return 0;

		// A tag ends at the first '>' outside quoted attribute values.
		int end = -1;
		char quote = 0;
		for (int i = 1; i < text.length() && end < 0; i++)
		{
			char c = text.charAt(i);
			if (quote != 0)
				quote = (c == quote) ? 0 : quote;
			else if (c == '"' || c == '\'')
				quote = c;
			else if (c == '>')
				end = i;
		}
		if (end < 0)
			return 0;
		if (text.charAt(1) == '!')
			return end + 1;

		if (text.charAt(1) == '/')
			closeElement(text.substring(2, end).trim(), false);
		else
			openElement(text.substring(1, end));
		return end + 1;
	}

	private static int endOf(String text, String terminator)
	{
		int i = text.indexOf(terminator);
		return (i < 0) ? 0 : i + terminator.length();
	}

	private void openElement(String tag)
	{
		boolean leaf = tag.endsWith("/");
		if (leaf)
			tag = tag.substring(0, tag.length() - 1);
		int nameEnd = 0;
		while (nameEnd < tag.length() && !Character.isWhitespace(tag.charAt(nameEnd)))
			nameEnd++;
		String name = tag.substring(0, nameEnd);
		String attributes = tag.substring(nameEnd).trim();

		Hashtable scope = new Hashtable();
		Matcher m = NAMESPACE_DECLARATION.matcher(attributes);
		while (m.find())
			scope.put((m.group(1) == null) ? "" : m.group(1), (m.group(2) != null) ? m.group(2) : m.group(3));
		openNames.add(name);
		scopes.add(scope);

		startElement(namespaceOf(name), localName(name), attributes, leaf);
		if (leaf)
			closeElement(name, true);
	}

	private void closeElement(String name, boolean leaf)
	{
		if (openNames.isEmpty())
		{
			handleError(new CryptoException(603, "XML data is invalid: end tag \"" + name + "\" has no open element."));
			return;
		}
		String open = (String) openNames.lastElement();
		if (strictMode && !open.equals(name))
			handleError(new CryptoException(603, "XML data is invalid: expected \"" + open + "\" close tag but found \"" + name + "\"."));
		endElement(namespaceOf(name), localName(name), "", leaf);
		openNames.remove(openNames.size() - 1);
		scopes.remove(scopes.size() - 1);
	}

	private String namespaceOf(String name)
	{
		int colon = name.indexOf(':');
		String prefix = (colon < 0) ? "" : name.substring(0, colon);
		for (int i = scopes.size() - 1; i >= 0; i--)
		{
			Object uri = ((Hashtable) scopes.get(i)).get(prefix);
			if (uri != null)
				return (String) uri;
		}
		return "";
	}

	private static String localName(String name)
	{
		return name.substring(name.indexOf(':') + 1);
	}
}
