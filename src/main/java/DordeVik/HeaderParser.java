package DordeVik;

import java.util.Vector;

/**
 * Helper class used to parse CRLF separated header lines.
 */

class HeaderParser
{
	/**
	 * Parsed lines are joined with CRLF; a continuation line keeps its CRLF inside the value.
	 */
	private String text = "";
	private Vector headers = new Vector<>();

	/**
	 * Checks to see if the character is a valid whitespace character
	 *
	 * @param ch character to check
	 *
	 * @return true if the character is a valid whitespace character
	 *
	 */

	private static boolean isWhitespace (char ch)
	{
		return ch == ' ' || ch == '\t';
	}

	/**
	 * Blank constructor that creates an empty set of headers
	 */

	HeaderParser ()
	{
	}

	/**
	 * Constructor that parses headers from a string
	 *
	 * @param text String to take the header text from
	 *
	 */

	HeaderParser (String text)
	{
		setText (text);
		parse ();
	}

	/**
	 * Set the text
	 */

	public void setText (String text)
	{
		this.text = text;
	}

	/**
	 * Return the number of headers.
	 *
	 * @return the number of headers.
	 */

	public int size ()
	{
		return headers.size ();
	}

	/**
	 * Return the name of the nth header.
	 *
	 * @param index the index of the header to return
	 *
	 * @return the name of the nth header.
	 */

	public String getName (int index)
	{
		return ((HeaderField) headers.elementAt (index)).getName ();
	}

	/**
	 * Return the value of the nth header.
	 *
	 * @param index the index of the header to return
	 *
	 * @return the value of the nth header.
	 */

	public String getValue (int index)
	{
		return ((HeaderField) headers.elementAt (index)).getValue ();
	}

	/**
	 * Parse headers from the stored "text"
	 */

	public void parse ()
	{
		HeaderParser.parseHeaders (headers, text);
	}

	/**
	 * Get the header name of the named header field
	 *
	 * @param headerLine line from message to pull header name from
	 *
	 * @return the name of the header "field" (data before ':')
	 */

	static String extractName (String headerLine)
	{
		// A line starting with whitespace is a continuation and has no name.
		if (headerLine == null || headerLine.length () == 0 ||
			isWhitespace (headerLine.charAt (0)))
		{
			return "";
		}
		// Without a colon the whole line is taken as the name.
		int pos = headerLine.indexOf (':');
		if (pos == -1)
		{
			pos = headerLine.length ();
		}
		return headerLine.substring (0, pos);
	}

	/**
	 * Get the value of the named header field
	 *
	 * @param headerLine line from message to pull header value from
	 *
	 * @return the value of the header "field" (data after ':')
	 */

	static String extractValue (String headerLine)
	{

		if (headerLine == null || headerLine.length () == 0 ||
			isWhitespace (headerLine.charAt (0)))
		{
			// A continuation line is returned whole, leading whitespace included.
			return headerLine.substring (0);
		}

		/*
		 *	Normal case
		 */
		int pos = headerLine.indexOf (": ");
		if (pos != -1)
		{
			return headerLine.substring (pos + 2);
		}

		/*
		 *	Looks like either end of line or there is no data
		 *
		 *	We will see the colon even if there is no value.
		 */
		pos = headerLine.indexOf (':');
		if (pos == -1)
		{
			return "";
		}
		return headerLine.substring (pos + 1);
	}

	/**
	 * Parses a set of CRLF separated header lines into a Vector of HeaderField
	 * instances.
	 *
	 * @param headers a Vector of HeaderField instances
	 * @param text the header String to parse
	 *
	 */

	public static void parseHeaders (Vector headers, String text)
	{
		parseHeaders (headers, text, null);
	}

	/**
	 * Parses a set of CRLF separated header lines into a Vector of HeaderField
	 * instances.
	 * <p>
	 * Invalid header lines are skipped; if error is non-null, a message for the
	 * invalid line is stored in error[0].
	 *
	 * @param headers a Vector of HeaderField instances
	 * @param text the header String to parse
	 * @param error receives an error message, may be null
	 *
	 */

	public static void parseHeaders (Vector headers, String text, String[] error)
	{
		// Clears the previous contents even when the text is empty or null.
		headers.clear ();

		if (text == null || text.length () == 0)
		{
			return;
		}

		int pos = 0;

		while (pos < text.length ())
		{
			String line = "";

			while (pos < text.length ())
			{
				int pos2 = text.indexOf ("\r\n", pos);
				if (pos2 == -1)
				{
					pos2 = text.length ();
					line += text.substring (pos, pos2);

					// Last line has no trailing CRLF

					pos = pos2;
					break;
				}
				line += text.substring (pos, pos2);
				pos = pos2 + 2;

				/*
				 * Handle the folded on whitespace case; the CRLF is kept
				 * in the line.
				 */
				if (pos == text.length () || !isWhitespace (text.charAt (pos)))
				{
					break;
				}
				line += "\r\n";
			}

			/*
			 *	Ignore any blank lines that may exist.
			 */
			if (line.length () == 0)
				continue;

			//	 Find the position of the first colon outside quotes

			int eqPos = 0;
			boolean inQuote = false;
			// Colons inside double quotes do not end the name, so a quoted name may contain ':'.
			for (; eqPos < line.length (); eqPos++)
			{
				char ch = line.charAt (eqPos);
				if (ch == '"')
					inQuote = !inQuote;
				if (ch == ':' && !inQuote)
					break;
			}

			if (eqPos >= line.length ())
			{
				if (error != null)
				{
					error[0] = "Invalid header line '" + line + "'.";
				}
				// A line with no colon is skipped, and only the last such message survives in
				// error[0].
				continue;
			}

			//	 Consume all the whitespace after the colon

			String name = line.substring (0, eqPos++).trim ();

			for (; eqPos < line.length () && isWhitespace (line.charAt (eqPos)); eqPos++)
			;

			String value = line.substring (eqPos).trim ();

			// A nameless line is appended to the previous header, and throws if no header has been
			// read yet.
			if (name.length () == 0)
			{
				((HeaderField) headers.lastElement ()).appendValue (value);
			}
			else
			{
				headers.addElement (new HeaderField (name, value));
			}
		}
	}

	public static String toHeaderString (Vector headers)
	{
		String tmp = "";
		for (int i = 0; i < headers.size (); ++i)
		{
			HeaderField item = (HeaderField) headers.elementAt (i);
			if (item.getName ().length () > 0)
			{
				// Nameless entries are written without a name and colon, so the leading space
				// makes them continuation lines.
				tmp += item.getName () + ":";
			}
			tmp += " " + item.getValue () + "\r\n";
		}
		return tmp;
	}

	public static boolean hasHeader (Vector headers, String name)
	{
		for (int i = 0; i < headers.size (); ++i)
		{
			HeaderField item = (HeaderField) headers.elementAt (i);
			if (item.hasName (name))
			{
				return true;
			}
		}
		return false;
	}

	public static HeaderField findHeader (Vector headers, String name)
	{
		if (headers == null)
		{
			return null;
		}
		for (int i = 0; i < headers.size (); ++i)
		{
			HeaderField item = (HeaderField) headers.elementAt (i);
			if (item.hasName (name))
			{
				return item;
			}
		}
		return null;
	}

	public static String getHeaderValue (Vector headers, String name)
	{
		HeaderField item = findHeader (headers, name);
		if (item != null)
			return item.getValue ();
		return "";
	}

	/**
	 * Removes every CRLF that is followed by whitespace, joining folded lines.
	 */

	public static String unfold (String text)
	{
		String retval = "";

		int pos = 0;
		while (pos < text.length ())
		{
			int oldPos = pos;
			pos = text.indexOf ("\r\n", pos);
			if (pos < 0)
			{
				retval += text.substring (oldPos);
				pos = text.length ();
				break;
			}
			else
			{
				retval += text.substring (oldPos, pos);
				pos += 2;
				// A CRLF at the very end of the text is dropped.
				if (pos < text.length ())
				{
					if (!isWhitespace (text.charAt (pos)))
						retval += "\r\n";
				}
			}
		}
		return retval;
	}
}
