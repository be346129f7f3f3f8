package DordeVik;

/**
 * Blowfish: keys of 32 to 448 bits, 64-bit blocks.
 */
public class BlowfishAlgorithm extends CipherSpecBase
{
    public BlowfishAlgorithm() {
        super("Blowfish/ECB/NoPadding", 32, 448, 8, 128, 64);
    }
}
