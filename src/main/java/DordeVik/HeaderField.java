package DordeVik;

/**
 * One header field: a name and its value, as in MIME, HTTP and HTTP/2 header blocks.
 */
class HeaderField
{
	private String name;
	private String value;

	HeaderField (String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName ()
	{
		return name;
	}

	public String getValue ()
	{
		return value;
	}

	/**
	 * Header names are compared without regard to case.
	 */
	public boolean hasName (String name)
	{
		return this.name.equalsIgnoreCase (name);
	}

	/**
	 * Adds text at the end of the value.
	 */
	public void appendValue (String text)
	{
		value += text;
	}
}
