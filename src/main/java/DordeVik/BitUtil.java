package DordeVik;

/**
 * Bit helpers of the deflate code.
 */
class BitUtil
{
    /**
     * Reverses the order of the low 16 bits.
     */
    static int reverseBits(int value) {
        return Integer.reverse(value) >>> 16;
    }
}
