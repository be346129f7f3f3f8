package DordeVik;

/**
 * Another name for ErrorFactory.
 */
public class Errors extends ErrorFactory
{
}
