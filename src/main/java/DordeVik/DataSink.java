package DordeVik;

/**
 * Another name for ParseContext.
 */
interface DataSink extends ParseContext
{
}
