package DordeVik;

/**
 * A character set given by its name, as the binary readers take it.
 */
public class Charset2
{
	private final String name;

	public Charset2(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}
}
