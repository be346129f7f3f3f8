/*
 * SHA-512/224 on Sha512Base: sets a 224-bit output and its own starting state; clone builds a
 * fresh digest and copies state into it.
 */
package DordeVik;

public class Sha512_224Digest extends Sha512Base {
	public Sha512_224Digest() {
		super();
		this.digestBits = 224;
		try {
			this.resetState();
		} catch (Exception e) {
			;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Sha512_224Digest d = new Sha512_224Digest();
		copyTo(d);
		return d;
	}

	@Override
	public void resetState() throws CryptoException2 {
		// The base reset must run first so that these eight words replace whatever it set.
		super.resetState();
		//SHA-512/224 的初始哈希值
		this.state[0] = -8341449602262348382L;
		this.state[1] = 8350123849800275158L;
		this.state[2] = 2160240930085379202L;
		this.state[3] = 7466358040605728719L;
		this.state[4] = 1111592415079452072L;
		this.state[5] = 8638871050018654530L;
		this.state[6] = 4583966954114332360L;
		this.state[7] = 1230299281376055969L;
	}
}
