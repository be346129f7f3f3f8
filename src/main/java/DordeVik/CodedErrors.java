package DordeVik;

/**
 * Another name for ErrorFactory.
 */
public class CodedErrors extends ErrorFactory
{
}
