package DordeVik;

/**
 * Another name for the helpers in ByteArrays.
 */
public class TextUtil extends ByteArrays {
}
