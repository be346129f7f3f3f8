package DordeVik;

/**
 * AES: keys of 128, 192 or 256 bits, 128-bit blocks.
 */
public class AesAlgorithm extends CipherSpecBase
{
    public AesAlgorithm() {
        super("AES/ECB/NoPadding", 128, 256, 64, 256, 128);
    }
}
