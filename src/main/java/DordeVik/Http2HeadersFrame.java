/*
 * Builds and parses HTTP/2 HEADERS frames, together with the HPACK header compression they carry.
 * encodeFrame writes the optional pad length, the priority fields, a header block from
 * encodeHeaders and zero padding, then hands the payload to the base class. The header block is
 * built from the connection's header list using the session's encoder table. decodeFrame runs the
 * base decode, strips the same optional fields and passes the rest to decodeHeaders, which
 * rebuilds HeaderField objects from the session's decoder table. Both directions change their
 * session table as they go, so blocks must be encoded and decoded in the order they travel.
 */
package DordeVik;

import java.util.Vector;

class Http2HeadersFrame extends Http2Frame
{
    /**
     * connection-specific header fields
     */
    private static final String[] connectionHeaders =
    {
        "connection", "keep-alive", "proxy-connection", "transfer-encoding", "upgrade"
    };

    /**
     * Chooses Huffman or raw octets for every name and value string that encodeFrame writes.
     */
    private boolean useHuffman = true;
    /**
     * Zero means encodeFrame writes no pad-length byte, no padding and no PADDED flag; after
     * decodeFrame it holds the received pad length.
     */
    private int padLength = 0;
    private int weight = 0;
    /**
     * Read and written as a full 32-bit int, so the exclusive bit stays in the top bit of this
     * value.
     */
    private int streamDependency = 0;
    /**
     * Replaced by the decoded list on each decodeFrame; encodeFrame does not read it and encodes
     * connection.headers instead.
     */
    private Vector headers = new Vector();
    private Http2Connection connection = null;

    public void setUseHuffman(boolean value) {
        useHuffman = value;
    }

    /**
     * Returns the stored Vector itself, so the caller's changes affect this frame.
     */
    public Vector getHeaders() {
        return headers;
    }

    public boolean isEndStream() {
        // END_STREAM flag (0x1).
        return (getFlags() & 0x1) == 0x1;
    }

    public boolean isEndHeaders() {
        // END_HEADERS flag (0x4).
        return (getFlags() & 0x4) == 0x4;
    }

    public boolean isPriority() {
        // PRIORITY flag (0x20); when set, encodeFrame writes and decodeFrame reads the stream
        // dependency and weight.
        return (getFlags() & 0x20) == 0x20;
    }

    public void setEndStream() {
        setFlags(getFlags() | 0x1);
    }

    public void setEndHeaders() {
        setFlags(getFlags() | 0x4);
    }

    public Http2HeadersFrame(Http2Connection conn) {
        connection = conn;
    }

    /**
     * Checks HTTP/2 headers for connection-specific headers.
     */
    public static boolean isConnectionSpecific(String name, String value) {
        // The TE test does not depend on i, so it decides on the first pass: ("te", "gzip")
        // returns true, ("TE", "Trailers") returns false and ("Upgrade", "h2c") returns true.
        for (int i = 0; i < connectionHeaders.length; i++) {
            if (name.equalsIgnoreCase(connectionHeaders[i]))
                return true;
            else if (name.equalsIgnoreCase("te") && !value.equalsIgnoreCase("trailers"))
                return true;
        }

        return false;
    }

    /**
     * Encode the current Headers frame.
     */
    @Override
    public byte[] encodeFrame() {
        NtlmBuffer payload = new NtlmBuffer();

        // (Padding Length) +
        if (padLength > 0) {
            payload.writeByte(padLength);
            // Sets the PADDED flag (0x8) at the same point the pad-length byte is written, so the
            // two always agree.
            setFlags(getFlags() | 0x8);
        }

        // (Exclusive) (Stream Dependency) +
        // (Weight) +
        if (isPriority()) {
            payload.writeInt(streamDependency);
            payload.writeByte(weight);
        }

        // Header Block Fragment (*) +
        byte[] headerBlock = encodeHeaders(useHuffman, connection.headers,
                                           connection.getSession().getEncoderTable(), connection.getSession().getNeverIndexedHeaders());
        // Encoding adds literal fields to the session's encoder table, so this call changes shared
        // state and its output depends on earlier calls.
        payload.write(headerBlock);

        // Padding (*)
        if (padLength > 0)
            payload.write(new byte[padLength]);

        // Type 1 is the HTTP/2 HEADERS frame type.
        setType(1);
        setPayload(payload.toByteArray());

        return super.encodeFrame();
    }

    /**
     * Decode a Headers frame.
     */
    @Override
    public void decodeFrame(byte[] data) {
        // Must run first, since it fills the flags, length and payload that the steps below read.
        super.decodeFrame(data);
        NtlmBuffer packet = new NtlmBuffer(getPayload());

        // Pad Length? +
        if ((getFlags() & 0x8) == 0x8) {
            padLength = packet.readByte() & 0xFF;
            // Example: a frame of length 10 with pad length 10 is rejected, because the pad-length
            // byte itself already takes one byte of the payload.
            if (padLength >= getLength()) {
                throw new FileException(1, "PROTOCOL_ERROR: Received HeadersFrame has padLength greater than dataLength");
            }
        }

        // E +
        // Stream Dependency? (31) +
        // Weight? (8) +
        if (isPriority()) {
            streamDependency = packet.readInt();
            weight = packet.readByte() & 0xFF;
        }

        // header block fragment (*)
        byte[] headerBlock = packet.readRemaining();
        // readRemaining still includes the trailing padding, so the limit cuts padLength bytes off
        // the end.
        headers = decodeHeaders(headerBlock, 0, headerBlock.length - padLength, connection);
    }

    /**
     * Encoding an integer to a byte array.
     */
    public static byte[] encodeInteger(int value, int N) {
        ByteBuilder encodedInt = new ByteBuilder();
        // nBits is both the largest value the prefix can hold and the marker meaning that more
        // bytes follow; for N = 7 it is 127.
        int nBits = (1 << N) - 1;

        // Small values leave the bits above the prefix clear, so callers can OR their
        // representation bits into element 0.
        if (value < nBits)
            encodedInt.append((byte)(value & 0xFF));
        else {
            encodedInt.append((byte)(nBits & 0xFF));
            value -= nBits;

            // The rest goes out 7 bits at a time, least significant first, with bit 7 set on every
            // byte but the last. With N = 7 and value 300: 127 is written and 173 remains; 173 %
            // 128 + 128 = 173 is written, and the 1 that remains is written last, giving 127, 173,
            // 1.
            while (value >= 128) {
                encodedInt.append((byte)(value % 128 + 128 & 0xFF));
                value /= 128;
            }

            encodedInt.append((byte)(value & 0xFF));
        }

        return encodedInt.toByteArray();
    }

    /**
     * Decode an integer from the packet as described in RFC 7541 - 5.1
     */
    public static int decodeInteger(NtlmBuffer packet, int N) {
        int I, B;
        int nBits = (1 << N) - 1;

        // The mask drops the representation bits that share this byte, which is why callers peek
        // at the byte before calling.
        I = packet.readByte() & 0xFF;
        I = I & nBits;

        if (I < nBits)
            return I;

        int M = 0;
        do {
            B = packet.readByte() & 0xFF;
            // Beyond a shift of 28 any group would overflow, so the increment becomes
            // Long.MAX_VALUE and the check throws; the sum is done in long, so it cannot wrap
            // before the test.
            long increment = (M > 28) ? Long.MAX_VALUE : ((long)(B & 127) << M);
            if ((long)I + increment > Integer.MAX_VALUE) {
                throw new FileException(1, "COMPRESSION_ERROR: Received HPACK integer exceeds the supported range");
            }
            I += (int)increment;
            M += 7;
        } while ((B & 128) == 128);

        return I;
    }

    /**
     * Encode HTTP headers to a byte array.
     */
    public static byte[] encodeHeaders(boolean useHuffman, Vector headers,
                                         HeaderTable dynamicTable, String sensitiveHeaders) {
        // determine never indexed header fields
        String[] headerNames = (sensitiveHeaders.length() > 0) ?
                               StringBytes.split(sensitiveHeaders, ",", true) : new String[0];

        NtlmBuffer packet = new NtlmBuffer();
        String curKey, curValue;
        boolean neverIndex;

        for (int i = 0; i < headers.size(); i++) {
            neverIndex = false;
            // Names are lowercased before table lookup, writing and insertion.
            curKey = ((HeaderField)headers.get(i)).getName().toLowerCase();
            curValue = ((HeaderField)headers.get(i)).getValue();

            // Never-indexed names come from the comma-separated sensitiveHeaders string, compared
            // case-insensitively; an empty string gives none.
            for (int j = 0; j < headerNames.length; j++) {
                if (curKey.equalsIgnoreCase(headerNames[j])) {
                    neverIndex = true;
                    break;
                }
            }

            // A full name-and-value match is tried first and is used even for a never-indexed
            // name; it is sent as a bare table index with bit 7 set.
            int index = dynamicTable.indexOf(new HeaderField(curKey, curValue));
            if (index != -1) {
                // Indexed Header Field Representation
                byte[] encodedInt = encodeInteger(index, 7); // 7 bit prefix
                encodedInt[0] |= 1 << 7;
                packet.write(encodedInt);
            } else {
                // Literal Header Field with or without Indexing
                index = dynamicTable.indexOfName(curKey);
                // When only the name is in the table, its index goes into a 4-bit prefix under
                // 0x10 for never-indexed fields, or into a 6-bit prefix under 0x40 otherwise,
                // matching the branches in decodeHeaders.
                if (index != -1) {
                    byte[] encodedInt = null;
                    if (neverIndex) {
                        // Literal never indexed - index name
                        encodedInt = encodeInteger(index, 4); // 4 bit prefix
                        encodedInt[0] |= 0x10;
                    } else {
                        // Literal - index name
                        encodedInt = encodeInteger(index, 6); // 6 bit prefix
                        encodedInt[0] |= 1 << 6;
                    }

                    packet.write(encodedInt);
                } else {
                    // An index of 0 means a literal name follows, so this byte holds only the
                    // representation bits.
                    if (neverIndex)
                        packet.append((byte)0x10);
                    else
                        packet.append((byte)0x40);

                    // A string is a 7-bit length prefix, whose bit 7 marks Huffman, followed by
                    // the octets; decodeString reads this layout back.
                    if (useHuffman) {
                        // encode the header name using the Huffman encoding.
                        byte[] huffBuf = Huffman.encode(curKey);
                        int len = huffBuf.length;
                        byte[] encodedInt = encodeInteger(len, 7); // 7 bit prefix
                        encodedInt[0] |= 1 << 7;
                        packet.write(encodedInt);
                        packet.writeRange(huffBuf, 0, len);
                    } else {
                        packet.write(encodeInteger(curKey.length(), 7)); // 7 bit prefix
                        packet.write(StringBytes.getBytes(curKey));
                    }
                }

                if (useHuffman) {
                    // encode the string using the Huffman encoding.
                    byte[] huffBuf = Huffman.encode(curValue);
                    int len = huffBuf.length;
                    byte[] encodedInt = encodeInteger(len, 7); // 7 bit prefix
                    encodedInt[0] |= 1 << 7;
                    packet.write(encodedInt);
                    packet.writeRange(huffBuf, 0, len);
                } else {
                    packet.write(encodeInteger(curValue.length(), 7)); // 7 bit prefix
                    packet.write(StringBytes.getBytes(curValue));
                }

                // Add the header field to the dynamic table
                if (!neverIndex) {
                    // Only fields with incremental indexing enter the table, as on the decoder
                    // side. The encoder caps its table at 4096, while the decoder uses the
                    // session's header table size.
                    dynamicTable.add(curKey, curValue);
                    dynamicTable.setMaxSize(4096);
                }
            }
        }

        return packet.toByteArray();
    }

    private static String decodeString(NtlmBuffer packet) {
        // Peeks instead of reading, because decodeInteger consumes this byte and masks out the
        // Huffman bit.
        byte octet = packet.peek(packet.getPosition());
        boolean useHuffman = (octet & 0x80) == 128; // most significant bit

        int strLen = decodeInteger(packet, 7);
        if (useHuffman)
            return Huffman.decode(packet.readBytes(strLen));
        else
            return StringBytes.newString(packet.readBytes(strLen));
    }

    public static Vector decodeHeaders(byte[] headerBlock, int offset, int limit,
                                             Http2Connection connection) {
        // Decoding inserts into and resizes this shared table, so blocks must be decoded in the
        // order they arrived.
        HeaderTable dynamicTable = connection.getSession().getDecoderTable();
        Vector headers = new Vector();

        String curKey = "";
        String curValue = "";

        NtlmBuffer headerPayload = new NtlmBuffer(headerBlock);
        while (headerPayload.getPosition() + offset < limit)
        {
            curKey = "";
            curValue = "";

            // The branches test the leading bits in order: 1xxxxxxx, 01xxxxxx, 0001xxxx, 0000xxxx,
            // then 001xxxxx, so every byte value falls into exactly one of them.
            byte octet = headerPayload.peek(headerPayload.getPosition());

            if ((octet & 0x80) == 0x80) {
                // Indexed Header Field Representation (6.1)
                int index = decodeInteger(headerPayload, 7);

                curKey = dynamicTable.get(index).getName();
                curValue = dynamicTable.get(index).getValue();
            } else if ((octet & 0x40) == 0x40) {
                // Literal Header Field with Incremental Indexing (6.2.1)
                if (octet != 0x40) {
                    // Nonzero index bits name a table entry; a byte of exactly 0x40 means a
                    // literal name follows, so that byte is skipped with readByte.
                    int index = decodeInteger(headerPayload, 6);
                    curKey = dynamicTable.get(index).getName();
                } else {
                    headerPayload.readByte();
                    curKey = decodeString(headerPayload);
                }
                curValue = decodeString(headerPayload);

                // Of all the representations, only this one adds to the decoder table.
                dynamicTable.add(curKey, curValue);
                dynamicTable.setMaxSize(connection.getSession().getHeaderTableSize());
            } else if ((octet & 0x30) == 0x10) {
                // Never Indexed Literal Header Field (6.2.3)
                if (octet != 0x10) {
                    int index = decodeInteger(headerPayload, 4);
                    curKey = dynamicTable.get(index).getName();
                } else {
                    headerPayload.readByte();
                    curKey = decodeString(headerPayload);
                }
                curValue = decodeString(headerPayload);
            } else if ((octet & 0xF) == octet) {
                // Literal Header Field without Indexing (6.2.2)
                if (octet != 0x00) {
                    int index = decodeInteger(headerPayload, 4);
                    curKey = dynamicTable.get(index).getName();
                } else {
                    headerPayload.readByte();
                    curKey = decodeString(headerPayload);
                }
                curValue = decodeString(headerPayload);
            } else if ((octet & 0x20) == 0x20) {
                // Dynamic Table Size Update (6.3)
                int maxSize = decodeInteger(headerPayload, 5);
                // A size above the session's header table size is a COMPRESSION_ERROR. An accepted
                // size becomes the session's new size, so later updates here are checked against
                // it.
                if (maxSize > connection.getSession().getHeaderTableSize()) {
                    throw new FileException(1, "COMPRESSION_ERROR: Received dynamic table size update exceeds SETTINGS_HEADER_TABLE_SIZE");
                }

                connection.getSession().setHeaderTableSize(maxSize);
                dynamicTable.setMaxSize(maxSize);
                connection.getSession().log("HTTP/2 Headers frame received. SETTINGS_HEADER_TABLE_SIZE : " + maxSize + ".", "Info");
                // A size update yields no header field, so the add below is skipped.
                continue;
            }

            headers.add(new HeaderField(curKey, curValue));
        }

        return headers;
    }
}
