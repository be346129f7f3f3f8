/*
 * SHA3-256 on SpongeDigest: sets a 256-bit output and a 136-byte rate, then resets state, ignoring
 * any reset exception.
 */
package DordeVik;

public class Sha3256Digest extends SpongeDigest {
	public Sha3256Digest() {
		super();
		//摘要长度（比特）
		this.digestBits = 256;
		//海绵结构的速率（字节）
		this.rate = 136;
		try {
			this.resetState();
		} catch (Exception e) {
			;
		}
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Sha3256Digest d = new Sha3256Digest();
		copyTo(d);
		return d;
	}
}
