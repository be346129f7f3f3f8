package DordeVik;

/**
 * Another name for the helpers in ByteArrays.
 */
public class DataUtils extends ByteArrays {
}
