package DordeVik;

/**
 * A cipher transform that a CryptoAlgorithm makes: transformFinal encrypts or decrypts the whole
 * input, with the algorithm's chaining mode and padding.
 */
public interface CryptoTransform
{
    byte[] transformFinal(byte[] input, int offset, int length) throws Exception;
}
