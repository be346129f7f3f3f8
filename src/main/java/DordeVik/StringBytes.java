package DordeVik;

/**
 * Another name for the helpers in ByteArrays.
 */
public class StringBytes extends ByteArrays
{
}
