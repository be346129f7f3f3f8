package DordeVik;

/**
 * Another name for the exception builders in ErrorFactory.
 */
public class FunctionErrorFactory extends ErrorFactory
{
}
