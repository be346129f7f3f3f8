package DordeVik;

/**
 * A CryptoTransform that also runs piece by piece: process transforms whole blocks (any length
 * for a stream cipher) and keeps the chaining state for the next call.
 */
public interface StreamCipher extends CryptoTransform
{
    /**
     * Transforms length bytes into output and returns how many it wrote.
     */
    int process(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception;

    /**
     * The block size in bytes.
     */
    int getBlockSize();
}
