package DordeVik;

/**
 * The weak and semi-weak DES keys (FIPS 74), compared without their parity bits.
 */
class DesKeyChecks
{
    private static final String[] WEAK = { "0101010101010101", "FEFEFEFEFEFEFEFE", "E0E0E0E0F1F1F1F1", "1F1F1F1F0E0E0E0E" };
    private static final String[] SEMI_WEAK = { "011F011F010E010E", "1F011F010E010E01", "01E001E001F101F1",
        "E001E001F101F101", "01FE01FE01FE01FE", "FE01FE01FE01FE01", "1FE01FE00EF10EF1", "E01FE01FF10EF10E",
        "1FFE1FFE0EFE0EFE", "FE1FFE1FFE0EFE0E", "E0FEE0FEF1FEF1FE", "FEE0FEE0FEF1FEF1" };

    public static boolean isWeakKey(byte[] key) {
        return matches(key, WEAK);
    }

    public static boolean isSemiWeakKey(byte[] key) {
        return matches(key, SEMI_WEAK);
    }

    private static boolean matches(byte[] key, String[] keys) {
        for (String hex : keys) {
            byte[] known = ByteArrays.fromHex(hex);
            boolean same = key.length >= 8;
            for (int i = 0; same && i < 8; i++)
                same = (key[i] & 0xFE) == (known[i] & 0xFE);
            if (same)
                return true;
        }
        return false;
    }
}
