package DordeVik;

import java.math.BigInteger;

/**
 * The IDEA cipher for Rc5Cipher: the 52 16-bit subkeys of a 128-bit key, and one 8-byte block run
 * through eight rounds and the output step. Multiplication is modulo 65537, with 0 standing for
 * 65536.
 */
class Rc5KeyUtil
{
    private static final BigInteger MODULUS = BigInteger.valueOf(65537);

    /**
     * The encryption subkeys: the key read in 16-bit words, rotated left by 25 bits after every
     * eight.
     */
    static void expandKey(byte[] key, short[] table) {
        long high = 0;
        long low = 0;
        for (int i = 0; i < 8; i++) {
            high = (high << 8) | (key[i] & 0xFF);
            low = (low << 8) | (key[i + 8] & 0xFF);
        }
        for (int i = 0; i < 52; i++) {
            int word = i % 8;
            table[i] = (short) ((word < 4 ? high : low) >>> (48 - 16 * (word % 4)));
            if (word == 7) {
                long rotated = (high << 25) | (low >>> 39);
                low = (low << 25) | (high >>> 39);
                high = rotated;
            }
        }
    }

    /**
     * Turns encryption subkeys into the decryption subkeys, in place.
     */
    static void invertKey(short[] table) {
        short[] key = table.clone();
        for (int round = 0; round <= 8; round++) {
            int from = 48 - 6 * round;
            int to = 6 * round;
            boolean outer = round == 0 || round == 8;
            table[to] = inverse(key[from]);
            table[to + 1] = (short) -key[from + (outer ? 1 : 2)];
            table[to + 2] = (short) -key[from + (outer ? 2 : 1)];
            table[to + 3] = inverse(key[from + 3]);
            if (round < 8) {
                table[to + 4] = key[from - 2];
                table[to + 5] = key[from - 1];
            }
        }
    }

    static void cryptBlock(byte[] block, short[] table) {
        int x1 = word(block, 0);
        int x2 = word(block, 2);
        int x3 = word(block, 4);
        int x4 = word(block, 6);
        for (int k = 0; k < 48; k += 6) {
            x1 = multiply(x1, table[k]);
            x2 = (x2 + table[k + 1]) & 0xFFFF;
            x3 = (x3 + table[k + 2]) & 0xFFFF;
            x4 = multiply(x4, table[k + 3]);
            int t0 = multiply(x1 ^ x3, table[k + 4]);
            int t1 = multiply((t0 + (x2 ^ x4)) & 0xFFFF, table[k + 5]);
            t0 = (t0 + t1) & 0xFFFF;
            x1 ^= t1;
            x4 ^= t0;
            int middle = x2 ^ t0;
            x2 = x3 ^ t1;
            x3 = middle;
        }
        putWord(block, 0, multiply(x1, table[48]));
        putWord(block, 2, x3 + table[49]);
        putWord(block, 4, x2 + table[50]);
        putWord(block, 6, multiply(x4, table[51]));
    }

    private static int multiply(int a, short subkey) {
        long x = a == 0 ? 65536 : a;
        long y = subkey == 0 ? 65536 : subkey & 0xFFFF;
        return (int) (x * y % 65537) & 0xFFFF;
    }

    private static short inverse(short subkey) {
        int x = subkey == 0 ? 65536 : subkey & 0xFFFF;
        return (short) BigInteger.valueOf(x).modInverse(MODULUS).intValue();
    }

    private static int word(byte[] block, int offset) {
        return ((block[offset] & 0xFF) << 8) | (block[offset + 1] & 0xFF);
    }

    private static void putWord(byte[] block, int offset, int value) {
        block[offset] = (byte) (value >>> 8);
        block[offset + 1] = (byte) value;
    }
}
