package DordeVik;

/**
 * Another name for the helpers in ByteArrays.
 */
public class ByteUtils extends ByteArrays
{
}
