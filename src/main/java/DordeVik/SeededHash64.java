/*
 * Configures the 64-bit hash base for a 256-bit digest with its own eight starting state words,
 * set after the base initState so they override whatever it leaves in state[0] to state[7]. clone
 * builds a fresh instance and copies the current state into it through copyTo.
 */
package DordeVik;

public class SeededHash64 extends Hash64Base
{
    public SeededHash64() {
        super.digestBits = 256;
        try {
            this.initState();
        }
        catch (Exception ex) {}
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        final SeededHash64 seededHash64 = new SeededHash64();
        this.copyTo(seededHash64);
        return seededHash64;
    }
    
    @Override
    public void initState() throws CryptoException {
        super.initState();
        super.state[0] = 2463787394917988140L;
        super.state[1] = -6965556091613846334L;
        super.state[2] = 2563595384472711505L;
        super.state[3] = -7622211418569250115L;
        super.state[4] = -7626776825740460061L;
        super.state[5] = -4729309413028513390L;
        super.state[6] = 3098927326965381290L;
        super.state[7] = 1060366662362279074L;
    }
}
