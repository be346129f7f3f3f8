package DordeVik;

/**
 * Another name for the text codec helpers in ByteArrays.
 */
public class Decoder extends ByteArrays
{
}
