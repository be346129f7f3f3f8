package DordeVik;

/**
 * Another name for DerWriter.
 */
public class Asn1Reader extends DerWriter
{
}
