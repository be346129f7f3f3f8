package DordeVik;

/**
 * RC2: keys of 40 to 1024 bits, whose effective length is their length, 64-bit blocks.
 */
public class Rc2Algorithm extends CipherSpecBase
{
    public Rc2Algorithm() {
        super("RC2/ECB/NoPadding", 40, 1024, 8, 128, 64);
    }
}
