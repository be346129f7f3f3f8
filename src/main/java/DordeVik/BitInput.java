package DordeVik;

/**
 * Reads bits from bytes, least significant bit first, as deflate data is packed.
 */
class BitInput
{
    private final byte[] data;
    private int offset;
    private final int end;
    private int bits = 0;
    private int bitCount = 0;

    BitInput(byte[] data, int offset, int length) {
        this.data = data;
        this.offset = offset;
        this.end = offset + length;
    }

    /**
     * The next count bits (at most 16) without using them, the first in bit 0; -1 when fewer are
     * left.
     */
    public int peekBits(int count) {
        while (bitCount < count && offset < end) {
            bits |= (data[offset++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        if (bitCount < count) {
            return -1;
        }
        return bits & ((1 << count) - 1);
    }

    public void dropBits(int count) {
        bits >>>= count;
        bitCount -= count;
    }

    public int availableBits() {
        return bitCount + 8 * (end - offset);
    }
}
