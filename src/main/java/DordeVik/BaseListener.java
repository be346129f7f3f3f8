package DordeVik;

/**
 * Base of the listener callbacks, such as ElementHandler.
 */
public interface BaseListener
{
}
