package DordeVik;

/**
 * Another name for ErrorFactory.
 */
public class ErrorBuilder extends ErrorFactory
{
}
