package DordeVik;

/**
 * Triple DES with three keys: 192-bit keys, 64-bit blocks.
 */
public class TripleDesAlgorithm extends CipherSpecBase
{
    public TripleDesAlgorithm() {
        super("DESede/ECB/NoPadding", 192, 192, 0, 192, 64);
    }
}
