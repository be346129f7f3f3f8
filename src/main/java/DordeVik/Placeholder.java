package DordeVik;

/**
 * Adds nothing to its base class.
 * Adds nothing to PlaceholderBase; it exists only under this type name.
 */
public class Placeholder extends PlaceholderBase
{
}
