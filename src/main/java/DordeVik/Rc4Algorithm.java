package DordeVik;

/**
 * RC4, a stream cipher: keys of 40 to 1024 bits; the block size of 8 bits only sizes the IV, which it does not use.
 */
public class Rc4Algorithm extends CipherSpecBase
{
    public Rc4Algorithm() {
        super("ARCFOUR", 40, 1024, 8, 128, 8);
    }
}
