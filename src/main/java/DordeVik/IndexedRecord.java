/*
 * Serialises six optional integer fields into a record payload as tag-value pairs, and reads them
 * back. Each field starts at TAG_NONE, and toBytes writes only the fields that differ from it,
 * always in the order offset, limit, total, count, position, size. fromBytes lets the base class
 * decode first and then walks the payload pairs. The flag helpers work on bit 0x01 of the base
 * class's flags.
 */
package DordeVik;

class IndexedRecord extends BaseRecord {
    public static final int FLAGGED = 0x01;
    public static final int TAG_OFFSET = 0x01;
    public static final int TAG_LIMIT = 0x02;
    public static final int TAG_TOTAL = 0x03;
    public static final int TAG_COUNT = 0x04;
    public static final int TAG_POSITION = 0x05;
    public static final int TAG_SIZE = 0x06;

    /**
     * Marks a field as unset. A field set to -1 on purpose looks the same as an unset one and is
     * left out of the payload.
     */
    public static final int TAG_NONE = -1;

    private int offset = TAG_NONE;
    private int limit = TAG_NONE;
    private int total = TAG_NONE;
    private int count = TAG_NONE;
    private int position = TAG_NONE;
    private int size = TAG_NONE;

    public int getOffset() {
        return offset;
    }

    public int getLimit() {
        return limit;
    }

    public int getTotal() {
        return total;
    }

    public int getCount() {
        return count;
    }

    public int getPosition() {
        return position;
    }

    public int getSize() {
        return size;
    }

    public void setOffset(int value) {
        offset = value;
    }

    public void setLimit(int value) {
        limit = value;
    }

    public void setTotal(int value) {
        total = value;
    }

    public void setCount(int value) {
        count = value;
    }

    public void setPosition(int value) {
        position = value;
    }

    public void setSize(int value) {
        size = value;
    }

    public boolean isFlagged() {
        // Tests only bit 0x01, the value of FLAGGED, so other flag bits do not change the result.
        return ((getFlags() & 0x01) == 0x01) ? true : false;
    }

    public void setFlagged() {
        // ORs in bit 0x01, so any flags already set are kept.
        this.setFlags(getFlags() | 0x01);
    }

    @Override
    public byte[] toBytes() {
        // Example: offset 10 and limit 20, with the rest unset, give a payload of TAG_OFFSET, 10,
        // TAG_LIMIT, 20.
        RecordBuffer o = new RecordBuffer();

        if (offset != TAG_NONE) {
            o.writeTag(TAG_OFFSET);
            o.writeInt(offset);
        }

        if (limit != TAG_NONE) {
            o.writeTag(TAG_LIMIT);
            o.writeInt(limit);
        }

        if (total != TAG_NONE) {
            o.writeTag(TAG_TOTAL);
            o.writeInt(total);
        }

        if (count != TAG_NONE) {
            o.writeTag(TAG_COUNT);
            o.writeInt(count);
        }

        if (position != TAG_NONE) {
            o.writeTag(TAG_POSITION);
            o.writeInt(position);
        }

        if (size != TAG_NONE) {
            o.writeTag(TAG_SIZE);
            o.writeInt(size);
        }

        // Type and payload are set before super.toBytes, so the base serialisation runs with both
        // already in place.
        this.setType(4);
        this.setPayload(o.toByteArray());

        return super.toBytes();
    }

    @Override
    public void fromBytes(byte[] data) {
        // The base decode runs first, and the payload walked below is whatever getPayload returns
        // after it.
        super.fromBytes(data);

        RecordBuffer o = new RecordBuffer(this.getPayload());

        // Each tag is followed by exactly one int. A field whose tag is absent keeps its current
        // value and is not reset to TAG_NONE.
        while (o.available() > 0) {
            int type = o.readTag();

            switch (type) {
            case TAG_OFFSET:
                offset = o.readInt();
                break;

            case TAG_LIMIT:
                limit = o.readInt();
                break;

            case TAG_TOTAL:
                total = o.readInt();
                break;

            case TAG_COUNT:
                count = o.readInt();
                break;

            case TAG_POSITION:
                position = o.readInt();
                break;

            case TAG_SIZE:
                size = o.readInt();
                break;

            default:
                // skip the value of an unknown tag
                o.readInt();
                break;
            }
        }
    }
}
