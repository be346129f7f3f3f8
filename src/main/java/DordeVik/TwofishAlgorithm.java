package DordeVik;

/**
 * Twofish: keys of 128, 192 or 256 bits, 128-bit blocks.
 */
public class TwofishAlgorithm extends CipherSpecBase
{
    public TwofishAlgorithm() {
        super("Twofish/ECB/NoPadding", 128, 256, 64, 256, 128);
    }
}
