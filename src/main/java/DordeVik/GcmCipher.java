package DordeVik;

import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.crypto.engines.ChaChaEngine;
import org.bouncycastle.crypto.macs.Poly1305;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * The AEAD ciphers of SSH packets, one packet at a time: aes128/256-gcm@openssh.com (RFC 5647;
 * the packet length is additional data, the 12-byte nonce's last 8 bytes count the packets) on
 * the JDK's AES-GCM, and chacha20-poly1305@openssh.com (the length under the second half of the
 * key, the rest under the first, with a Poly1305 tag keyed from the first block; the nonce is the
 * sequence number) on Bouncy Castle's ChaCha20 and Poly1305. A packet is its length, the padded
 * payload and a 16-byte tag; the nonce passed in moves on after each packet. Received bytes may
 * come in pieces: they are kept until the whole packet is there, then checked and decrypted.
 */
class GcmCipher implements StreamCipher {
  private final int tag;
  private final byte[] key;
  private final boolean encrypt;
  private final boolean chachaPoly;
  private byte[] received = new byte[0];
  private int packetLength = -1;

  GcmCipher(byte[] key, byte[] iv, int tagBits, boolean encrypt, boolean chachaPoly) {
    this.key = key.clone();
    this.tag = tagBits / 8;
    this.encrypt = encrypt;
    this.chachaPoly = chachaPoly;
  }

  public int getBlockSize() {
    return chachaPoly ? 8 : 16;
  }

  /**
   * Encrypts a whole packet in place of its plaintext and tag space, or takes received bytes;
   * gives the count of bytes taken.
   */
  int processWithNonce(byte[] nonce, byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception {
    if (encrypt) {
      byte[] packet = Arrays.copyOfRange(input, offset, offset + length);
      seal(nonce, packet);
      System.arraycopy(packet, 0, output, outputOffset, length);
      next(nonce);
      return length;
    }
    int start = outputOffset - received.length;
    received = Arrays.copyOf(received, received.length + length);
    System.arraycopy(input, offset, received, received.length - length, length);
    if (packetLength < 0 && received.length >= 4)
      packetLength = 4 + (int) ByteArrays.getLong(chachaPoly ? chacha(nonce, 32, 0, Arrays.copyOf(received, 4)) : received, 0, 4) + tag;
    if (packetLength > 0 && received.length >= packetLength) {
      byte[] plain = open(nonce, Arrays.copyOf(received, packetLength));
      System.arraycopy(plain, 4, output, start + 4, plain.length - 4);
      received = new byte[0];
      packetLength = -1;
      next(nonce);
    }
    return length;
  }

  /**
   * The length of the packet being received, its length field and tag included.
   */
  int readPacketLength() {
    return packetLength;
  }

  private void seal(byte[] nonce, byte[] packet) throws GeneralSecurityException {
    int body = packet.length - 4 - tag;
    if (chachaPoly) {
      System.arraycopy(chacha(nonce, 32, 0, Arrays.copyOf(packet, 4)), 0, packet, 0, 4);
      System.arraycopy(chacha(nonce, 0, 64, Arrays.copyOfRange(packet, 4, 4 + body)), 0, packet, 4, body);
      System.arraycopy(poly(nonce, packet, 4 + body), 0, packet, 4 + body, tag);
    } else {
      Cipher cipher = gcm(Cipher.ENCRYPT_MODE, nonce);
      cipher.updateAAD(packet, 0, 4);
      cipher.doFinal(packet, 4, body, packet, 4);
    }
  }

  private byte[] open(byte[] nonce, byte[] packet) throws GeneralSecurityException {
    int body = packet.length - 4 - tag;
    if (chachaPoly) {
      if (!java.security.MessageDigest.isEqual(poly(nonce, packet, 4 + body), Arrays.copyOfRange(packet, 4 + body, packet.length)))
        throw new FileException(1015, "SSH packet verification failed: Poly1305 tag mismatch.");
      System.arraycopy(chacha(nonce, 0, 64, Arrays.copyOfRange(packet, 4, 4 + body)), 0, packet, 4, body);
      return packet;
    }
    Cipher cipher = gcm(Cipher.DECRYPT_MODE, nonce);
    cipher.updateAAD(packet, 0, 4);
    byte[] plain = cipher.doFinal(packet, 4, body + tag);
    System.arraycopy(plain, 0, packet, 4, body);
    return Arrays.copyOf(packet, 4 + body);
  }

  private Cipher gcm(int mode, byte[] nonce) throws GeneralSecurityException {
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(tag * 8, nonce));
    return cipher;
  }

  /**
   * The data XORed with the ChaCha20 key stream of the key half at keyOffset, from byte skip on.
   */
  private byte[] chacha(byte[] nonce, int keyOffset, int skip, byte[] data) {
    ChaChaEngine engine = new ChaChaEngine();
    engine.init(true, new ParametersWithIV(new KeyParameter(key, keyOffset, 32), nonce));
    engine.skip(skip);
    byte[] out = new byte[data.length];
    engine.processBytes(data, 0, data.length, out, 0);
    return out;
  }

  /**
   * The Poly1305 tag of the first count bytes, keyed by the first 32 bytes of the main key stream.
   */
  private byte[] poly(byte[] nonce, byte[] data, int count) {
    Poly1305 mac = new Poly1305();
    mac.init(new KeyParameter(chacha(nonce, 0, 0, new byte[32])));
    mac.update(data, 0, count);
    byte[] result = new byte[tag];
    mac.doFinal(result, 0);
    return result;
  }

  /**
   * Moves the nonce on: the packet counter in its last eight bytes.
   */
  private static void next(byte[] nonce) {
    for (int i = nonce.length - 1; i >= nonce.length - 8; i--)
      if (++nonce[i] != 0)
        break;
  }

  /**
   * A packet with a nonce of zeros.
   */
  public int process(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception {
    return processWithNonce(new byte[chachaPoly ? 8 : 12], input, offset, length, output, outputOffset);
  }

  public int update(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception {
    return process(input, offset, length, output, outputOffset);
  }

  public byte[] transformFinal(byte[] input, int offset, int length) throws Exception {
    byte[] output = new byte[length];
    process(input, offset, length, output, 0);
    return output;
  }

  public byte[] transform(byte[] input, int offset, int length) throws Exception {
    return transformFinal(input, offset, length);
  }

  public byte[] doFinal(byte[] input, int offset, int length) throws Exception {
    return transformFinal(input, offset, length);
  }
}
