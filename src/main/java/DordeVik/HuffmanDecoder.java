/*
 * Builds a canonical Huffman decoding table from per-symbol code lengths of at most 15 bits and
 * decodes one symbol at a time from a BitInput. Each entry packs symbol << 4 | code length; a
 * negative entry in the 512-slot primary table instead points to a sub-table, holding -(base) << 4
 * | the sub-table's bit count. The static factories build the fixed literal/length and distance
 * codes.
 */
package DordeVik;

class HuffmanDecoder
{
    public static final int MAX_BITS = 15;
    // Codes up to 9 bits are looked up directly; longer codes go through sub-tables after index 512.
    private short[] table;
    
    /**
     * These are DEFLATE's fixed literal/length code lengths; a code-length error (code 101) yields
     * null instead of an exception.
     */
    static HuffmanDecoder fixedLiteralTable() throws AsnException {
        try {
            final byte[] codeLengths = new byte[288];
            for (int i = 0; i < 144; ++i) {
                codeLengths[i] = 8;
            }
            for (int j = 144; j < 256; ++j) {
                codeLengths[j] = 9;
            }
            for (int k = 256; k < 280; ++k) {
                codeLengths[k] = 7;
            }
            for (int l = 280; l < 288; ++l) {
                codeLengths[l] = 8;
            }
            return new HuffmanDecoder(codeLengths);
        }
        catch (AsnException ex) {
            if (ex.getCode() == 101) {
                return null;
            }
            throw ex;
        }
    }
    
    static HuffmanDecoder fixedDistanceTable() throws AsnException {
        try {
            final byte[] codeLengths = new byte[32];
            for (int i = 0; i < 32; ++i) {
                codeLengths[i] = 5;
            }
            return new HuffmanDecoder(codeLengths);
        }
        catch (AsnException ex) {
            if (ex.getCode() == 101) {
                return null;
            }
            throw ex;
        }
    }
    
    HuffmanDecoder(final byte[] codeLengths) throws AsnException {
        this.buildTable(codeLengths);
    }
    
    private void buildTable(final byte[] codeLengths) throws AsnException {
        final int[] lengthCounts = new int[16];
        for (int i = 0; i < 16; ++i) {
            lengthCounts[i] = 0;
        }
        final int[] nextCode = new int[16];
        for (int j = 0; j < 16; ++j) {
            nextCode[j] = 0;
        }
        for (int k = 0; k < codeLengths.length; ++k) {
            if (codeLengths[k] > 0) {
                ++lengthCounts[codeLengths[k]];
            }
        }
        // Codes are counted left-aligned in 16 bits, so a length-b code uses 1 << (16 - b) of a
        // 65536 space; for the fixed literal lengths nextCode[7] = 0, nextCode[8] = 12288,
        // nextCode[9] = 51200, and code ends at 65536.
        int code = 0;
        int tableSize = 512;
        for (int bits = 1; bits <= 15; ++bits) {
            nextCode[bits] = code;
            code += lengthCounts[bits] << 16 - bits;
            if (bits >= 10) {
                final int start = nextCode[bits] & 0x1FF80;
                tableSize += (code & 0x1FF80) - start >> 16 - bits;
            }
        }
        // Only the low 15 bits are checked, e.g. 32 five-bit distance codes give 32 << 11 = 65536,
        // whose low bits are clear.
        if ((code & 0x7FFF) != 0x0) {
            throw new AsnException(101, "Code lengths don't add up ");
        }
        this.table = new short[tableSize];
        int subTablePointer = 512;
        // Longer lengths run first and each range stops before the 9-bit prefix holding its upper
        // end, so a prefix shared by several lengths gets one sub-table of 1 << (bits - 9) entries
        // sized for its longest code.
        for (int bits = 15; bits >= 10; --bits) {
            final int end = code & 0x1FF80;
            code -= lengthCounts[bits] << 16 - bits;
            for (int index = code & 0x1FF80; index < end; index += 128) {
                this.table[BitUtil.reverseBits(index)] = (short)(-subTablePointer << 4 | bits);
                subTablePointer += 1 << bits - 9;
            }
        }
        for (int symbol = 0; symbol < codeLengths.length; ++symbol) {
            final int bits = codeLengths[symbol];
            if (bits != 0) {
                final int start = nextCode[bits];
                nextCode[bits] += 1 << 16 - bits;
                int reversed = BitUtil.reverseBits(start);
                // A short code fills every primary slot whose low bits match it, e.g. a 7-bit code
                // occupies 512 / 128 = 4 slots.
                if (bits <= 9) {
                    do {
                        this.table[reversed] = (short)(symbol << 4 | bits);
                        reversed += 1 << bits;
                    } while (reversed < 512);
                }
                else {
                    // The primary entry for the code's first 9 bits gives the sub-table base and
                    // width; the remaining bits index it, and a shorter code repeats to fill the
                    // wider sub-table.
                    final short subTableEntry = this.table[reversed & 0x1FF];
                    final int subTableEnd = 1 << (subTableEntry & 0xF);
                    final int subTableBase = -(subTableEntry >> 4);
                    do {
                        this.table[subTableBase | reversed >> 9] = (short)(symbol << 4 | bits);
                        reversed += 1 << bits;
                    } while (reversed < subTableEnd);
                }
            }
        }
    }
    
    public int decodeSymbol(final BitInput input) {
        final int lookahead = input.peekBits(9);
        // A negative peek means fewer than nine bits are buffered; that branch and the sub-table
        // fallback decode from all available bits and return -1 without dropping any when the code
        // needs more.
        if (lookahead >= 0) {
            final short entry = this.table[lookahead];
            if (entry >= 0) {
                input.dropBits(entry & 0xF);
                return entry >> 4;
            }
            final int subTableBase = -(entry >> 4);
            final int longLookahead = input.peekBits(entry & 0xF);
            if (longLookahead >= 0) {
                final short subEntry = this.table[subTableBase | longLookahead >> 9];
                input.dropBits(subEntry & 0xF);
                return subEntry >> 4;
            }
            final int available = input.availableBits();
            final int remaining = input.peekBits(available);
            final short lastEntry = this.table[subTableBase | remaining >> 9];
            if ((lastEntry & 0xF) > available) {
                return -1;
            }
            input.dropBits(lastEntry & 0xF);
            return lastEntry >> 4;
        }
        else {
            final int available = input.availableBits();
            final int remaining = input.peekBits(available);
            final short entry = this.table[remaining];
            if (entry < 0 || (entry & 0xF) > available) {
                return -1;
            }
            input.dropBits(entry & 0xF);
            return entry >> 4;
        }
    }
}
