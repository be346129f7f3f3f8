package DordeVik;

/**
 * Another name for ByteArrays.
 */
public class HexUtils extends ByteArrays {
}
