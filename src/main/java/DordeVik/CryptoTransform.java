package DordeVik;

/**
 * A cipher transform that a CryptoAlgorithm makes: transformFinal encrypts or decrypts the whole
 * input, with the algorithm's chaining mode and padding; update transforms a part of a longer
 * input, whole blocks in a block mode, and doFinal ends it.
 */
public interface CryptoTransform
{
    byte[] transformFinal(byte[] input, int offset, int length) throws Exception;

    /**
     * Transforms length bytes into output and returns how many it wrote.
     */
    int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception;

    /**
     * Another name for update.
     */
    int process(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception;

    /**
     * The update of length bytes, as a new array.
     */
    byte[] transform(byte[] input, int offset, int length) throws Exception;

    /**
     * Another name for transformFinal.
     */
    byte[] doFinal(byte[] input, int offset, int length) throws Exception;

    /**
     * The block size in bytes.
     */
    int getBlockSize();
}
