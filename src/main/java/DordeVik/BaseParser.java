package DordeVik;

/**
 * Base of the parsers; DefaultSubclass is its default implementer.
 */
public abstract class BaseParser
{
}
