package DordeVik;

/**
 * Utility class to maintain a pool of interned strings.
 */
public class StringInterner {
    public static final int HASH_FORWARD = 0;
    public static final int HASH_BACKWARD = 1;
    public static final int HASH_POLYNOMIAL = 2;

    public static final int COMPARE_FORWARD = 0;
    public static final int COMPARE_BACKWARD = 1;

    private Entry[] buckets;
    /**
     * The number of elements contained in the pool.
     */
    private int size;
    /**
     * The current bitmask used for computing the bucket number.
     */
    private int bucketMask;
    /**
     * A hash code initialiser.
     */
    private int seed;

    /**
     * The hash algorithm used to determine a bucket.
     */
    private int hashKind;
    /**
     * The comparison algorithm used to compare strings with the same hash code.
     */
    private int compareKind;

    public StringInterner() {
        this(HASH_FORWARD, COMPARE_FORWARD);
    }

    /**
     * Create a new instance with the specified hash/compare algorithms.
     *
     * @param hashKind    The hash algorithm.
     * @param compareKind The comparison algorithm.
     */
    public StringInterner(int hashKind, int compareKind) {
        this.hashKind = hashKind;
        this.compareKind = compareKind;
        // The bucket count is always a power of two, so hash & bucketMask selects a bucket. It
        // starts at 32.
        bucketMask = 32 - 1;
        buckets = new Entry[bucketMask + 1];
        // The time-based seed makes the bucket layout differ between instances and runs.
        seed = (int) System.currentTimeMillis();
    }

    /**
     * Intern the string represented by the specified string builder.  This method avoids the creation
     * of a substring placed into the pool unless it has not yet been encountered.
     *
     * @param chars The string that should be interned.
     * @return The interned string (may or may not equal {@code chars.toString()}).
     */
    public String intern(StringBuilder chars) {
        return intern(chars, 0, chars.length());
    }

    /**
     * Intern a string constructed from the specified string builder, starting at {@code start} and
     * having a length equal to {@code len}.
     *
     * @param chars The string that should be interned.
     * @param start The starting character index within {@code chars}.
     * @param len   The length of the string.
     * @return The interned string (may or may not equal {@code chars.substring(start, start + len)}).
     */
    public String intern(StringBuilder chars, int start, int len) {
        // An empty request never touches the pool, and the caller receives a literal "".
        if (len == 0)
            return "";

        int hash = 0;
        switch (hashKind) {
            case HASH_BACKWARD:
                hash = hashBackward(chars, start, len);
                break;
            case HASH_FORWARD:
                hash = hashForward(chars, start, len);
                break;
            case HASH_POLYNOMIAL:
                hash = hashPolynomial(chars, start, len);
                break;
            default:
                throw new IllegalArgumentException("hashKind");
        }
        Entry e = buckets[hash & bucketMask];
        while (e != null) {
            if (e.hash == hash && matches(e.value, chars, start, len))
                return e.value;
            e = e.next;
        }
        // The substring is only allocated on a miss, which is the point of taking a StringBuilder.
        return addEntry(chars.substring(start, start + len), chars, hash);
    }

    private int hashForward(StringBuilder chars, int start, int len) {
        int hash = seed + len;
        hash += (int) chars.charAt(start) ^ (hash << 7);
        // The loop bound is start + len, so every character of the range is hashed. Equal text
        // yields the same hash at any offset, so lookups stay consistent.
        for (int i = start + 1; i < start + len; ++i)
            hash += (int) chars.charAt(i) ^ (hash << 7);
        hash -= (hash >> 17);
        hash -= (hash >> 11);
        return hash - (hash >> 5);
    }

    private int hashBackward(StringBuilder chars, int start, int len) {
        int hash = seed + len;
        // Only the back half of the range is hashed. For example, with len 6, indices 5, 4 and 3.
        for (int i = len - 1; i >= len / 2; --i)
            hash += (int) chars.charAt(start + i) ^ (hash << 7);
        hash -= (hash >> 17);
        hash -= (hash >> 11);
        return hash - (hash >> 5);
    }

    private int hashPolynomial(StringBuilder chars, int start, int len) {
        // Only the first, middle and last characters are sampled. The product is 0 whenever the
        // seed is 0, which puts every entry in bucket 0.
        return 31 * (31 * (31 * (31 * seed
                * (int) chars.charAt(start))
                * (int) chars.charAt(start + len / 2))
                * (int) chars.charAt(start + (len - 1)))
                * len;
    }

    private String addEntry(String value, StringBuilder chars, int hash) {
        int bucketIndex = hash & bucketMask;
        Entry e = new Entry(value, hash, buckets[bucketIndex]);
        buckets[bucketIndex] = e;
        // The table doubles once the entry count passes bucketMask, which keeps the load factor at
        // or below 1. For example, the 32nd add grows the table to 64 buckets.
        if (size++ == bucketMask)
            resize();
        return value;
    }

    private void resize() {
        int newBucketCapacity = (bucketMask << 1) + 1;
        Entry[] newBuckets = new Entry[newBucketCapacity + 1];
        Entry[] oldBuckets = buckets;
        for (int i = 0; i < oldBuckets.length; ++i) {
            Entry e = oldBuckets[i];
            while (e != null) {
                // The stored hash is reused, so nothing is rehashed. Chain order inside a bucket
                // reverses, which lookups do not depend on.
                int index = e.hash & newBucketCapacity;
                Entry n = e.next;
                e.next = newBuckets[index];
                newBuckets[index] = e;
                e = n;
            }
        }
        buckets = newBuckets;
        bucketMask = newBucketCapacity;
    }

    private boolean matches(String val, StringBuilder chars, int start, int len) {
        if (val.length() != len)
            return false;

        if (compareKind == COMPARE_FORWARD) {
            for (int i = 0; i < val.length(); ++i) {
                if (chars.charAt(start + i) != val.charAt(i))
                    return false;
            }
        } else {
            for (int i = len - 1; i >= 0; --i) {
                if (chars.charAt(start + i) != val.charAt(i))
                    return false;
            }
        }
        return true;
    }

    class Entry {
        public String value;
        public int hash;
        public Entry next;

        public Entry(String value, int hash, Entry next) {
            this.value = value;
            this.hash = hash;
            this.next = next;
        }
    }
}
