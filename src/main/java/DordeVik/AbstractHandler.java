package DordeVik;

/**
 * Base of the handlers, such as StubHandler.
 */
public abstract class AbstractHandler
{
}
