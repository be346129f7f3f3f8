package DordeVik;

/**
 * Adds nothing to its base class.
 */
public class Placeholder extends PlaceholderBase
{
}
