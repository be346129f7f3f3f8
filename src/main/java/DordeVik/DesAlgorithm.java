package DordeVik;

/**
 * DES: 64-bit keys and blocks.
 */
public class DesAlgorithm extends CipherSpecBase
{
    public DesAlgorithm() {
        super("DES/ECB/NoPadding", 64, 64, 0, 64, 64);
    }
}
