package DordeVik;

/**
 * Base class of Placeholder.
 */
public class PlaceholderBase
{
}
