package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.Test;

/**
 * NTLM tokens against the examples of the NTLM protocol specification (MS-NLMP section 4.2):
 * user "User", domain "Domain", password "Password", server challenge 0123456789abcdef. Where the
 * token holds a random client challenge, the expected values are worked out with the JDK's and
 * Bouncy Castle's primitives by the specification's formulas, which first reproduce its published
 * values.
 */
class NtlmTest {

  static final HexFormat HEX = HexFormat.of();
  static final byte[] SERVER_CHALLENGE = HEX.parseHex("0123456789abcdef");
  static final byte[] SPEC_CLIENT_CHALLENGE = HEX.parseHex("aaaaaaaaaaaaaaaa");
  static final byte[] PLAINTEXT = "Plaintext".getBytes(StandardCharsets.UTF_16LE);
  static final byte[] TARGET_INFO = HEX.parseHex("02000c0044006f006d00610069006e0001000c0053006500720076006500720000000000");
  static final String SERVER_SEAL = "session key to server-to-client sealing key magic constant\0";
  static final String CLIENT_SEAL = "session key to client-to-server sealing key magic constant\0";

  static byte[] cat(byte[]... parts) {
    ByteBuffer all = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
    for (byte[] part : parts)
      all.put(part);
    return all.array();
  }

  static byte[] md5(byte[]... parts) throws Exception {
    return MessageDigest.getInstance("MD5").digest(cat(parts));
  }

  static byte[] hmacMd5(byte[] key, byte[]... parts) throws Exception {
    Mac mac = Mac.getInstance("HmacMD5");
    mac.init(new SecretKeySpec(key, "HmacMD5"));
    return mac.doFinal(cat(parts));
  }

  static byte[] rc4(byte[] key, byte[] data) throws Exception {
    Cipher rc4 = Cipher.getInstance("ARCFOUR");
    rc4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
    return rc4.doFinal(data);
  }

  static byte[] ntowfV1() throws Exception {
    return MessageDigest.getInstance("MD4", new BouncyCastleProvider()).digest("Password".getBytes(StandardCharsets.UTF_16LE));
  }

  static byte[] ntowfV2() throws Exception {
    return hmacMd5(ntowfV1(), "USERDomain".getBytes(StandardCharsets.UTF_16LE));
  }

  /**
   * DESL: the data encrypted with DES under the three 7-byte parts of the key padded to 21 bytes.
   */
  static byte[] desl(byte[] key16, byte[] data) throws Exception {
    byte[] key = Arrays.copyOf(key16, 21);
    byte[] result = new byte[24];
    for (int part = 0; part < 3; part++) {
      byte[] k7 = Arrays.copyOfRange(key, 7 * part, 7 * part + 7);
      byte[] k8 = new byte[8];
      k8[0] = k7[0];
      for (int i = 1; i < 7; i++)
        k8[i] = (byte) (k7[i - 1] << (8 - i) | (k7[i] & 0xFF) >> i);
      k8[7] = (byte) (k7[6] << 1);
      Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
      des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k8, "DES"));
      System.arraycopy(des.doFinal(data, 0, 8), 0, result, 8 * part, 8);
    }
    return result;
  }

  /**
   * A CHALLENGE_MESSAGE with the target name "Server" and, where given, the target information.
   */
  static byte[] challenge(int flags, byte[] targetInfo) {
    byte[] name = "Server".getBytes(StandardCharsets.UTF_16LE);
    byte[] info = targetInfo == null ? new byte[0] : targetInfo;
    ByteBuffer message = ByteBuffer.allocate(56 + name.length + info.length).order(ByteOrder.LITTLE_ENDIAN);
    message.put("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII)).putInt(2);
    message.putShort((short) name.length).putShort((short) name.length).putInt(56);
    message.putInt(flags).put(SERVER_CHALLENGE).putLong(0);
    message.putShort((short) info.length).putShort((short) info.length).putInt(56 + name.length);
    message.put(HEX.parseHex("060070170000000f")).put(name).put(info);
    return message.array();
  }

  /**
   * The bytes of the field whose length and offset stand at fieldOffset.
   */
  static byte[] field(byte[] message, int fieldOffset) {
    ByteBuffer b = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
    int length = b.getShort(fieldOffset) & 0xFFFF;
    int offset = b.getInt(fieldOffset + 4);
    return Arrays.copyOfRange(message, offset, offset + length);
  }

  static String unicode(byte[] data) {
    return new String(data, StandardCharsets.UTF_16LE);
  }

  /**
   * The message that the server seals with its sealing key, as decryptSealed takes it.
   */
  static byte[] sealedByServer(byte[] serverSealKey) throws Exception {
    return cat(new byte[16], rc4(serverSealKey, PLAINTEXT));
  }

  /**
   * NTLMv1 (section 4.2.2): the NEGOTIATE_MESSAGE layout, then the LM and NT responses of the
   * AUTHENTICATE_MESSAGE as published.
   */
  @Test
  void ntlmV1() throws Exception {
    NtlmAuthenticator ntlm = new NtlmAuthenticator(false);
    ntlm.setUseNtlmv2(false);
    ntlm.setWorkstation("COMPUTER");
    byte[] negotiate = ntlm.generateToken("NTLM", "User", "Domain", "Password", "Server", null, null);
    ByteBuffer type1 = ByteBuffer.wrap(negotiate).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals("NTLMSSP\0", new String(negotiate, 0, 8, StandardCharsets.US_ASCII));
    assertEquals(1, type1.getInt(8));
    // UNICODE, OEM, REQUEST_TARGET, NTLM, OEM_DOMAIN_SUPPLIED, OEM_WORKSTATION_SUPPLIED,
    // ALWAYS_SIGN, EXTENDED_SESSIONSECURITY, VERSION, 128, 56
    assertEquals(0xA208B207, type1.getInt(12));
    assertEquals("Domain", new String(field(negotiate, 16), StandardCharsets.US_ASCII));
    assertEquals("COMPUTER", new String(field(negotiate, 24), StandardCharsets.US_ASCII));
    assertEquals(15, negotiate[39]);

    byte[] authenticate = ntlm.generateToken("NTLM", "User", "Domain", "Password", "Server", challenge(0xe2028233, null), null);
    assertEquals(3, ByteBuffer.wrap(authenticate).order(ByteOrder.LITTLE_ENDIAN).getInt(8));
    assertArrayEquals(HEX.parseHex("98def7b87f88aa5dafe2df779688a172def11c7d5ccdef13"), field(authenticate, 12));
    assertArrayEquals(HEX.parseHex("67c43011f30298a2ad35ece64f16331c44bdbed927841f94"), field(authenticate, 20));
    assertEquals("Domain", unicode(field(authenticate, 28)));
    assertEquals("User", unicode(field(authenticate, 36)));
    assertEquals("COMPUTER", unicode(field(authenticate, 44)));
  }

  /**
   * NTLMv1 with the NTLM2 session response (section 4.2.3): the client challenge travels in the LM
   * response; without key exchange the session key is the key exchange key, from which the
   * sealing keys come, so a message that the server seals is unsealed.
   */
  @Test
  void ntlm2SessionResponse() throws Exception {
    assertArrayEquals(HEX.parseHex("7537f803ae367128ca458204bde7caf81e97ed2683267232"),
        desl(ntowfV1(), md5(SERVER_CHALLENGE, SPEC_CLIENT_CHALLENGE)));
    byte[] specKeyExchangeKey = hmacMd5(MessageDigest.getInstance("MD4", new BouncyCastleProvider()).digest(ntowfV1()),
        SERVER_CHALLENGE, SPEC_CLIENT_CHALLENGE);
    assertArrayEquals(HEX.parseHex("eb93429a8bd952f8b89c55b87f475edc"), specKeyExchangeKey);
    assertArrayEquals(HEX.parseHex("a02372f6530273f3aa1eb90190ce5200c99d"),
        rc4(md5(Arrays.copyOf(specKeyExchangeKey, 7), CLIENT_SEAL.getBytes(StandardCharsets.US_ASCII)), PLAINTEXT));

    NtlmAuthenticator ntlm = new NtlmAuthenticator(false);
    ntlm.setUseNtlmv2(false);
    byte[] authenticate = ntlm.generateToken("NTLM", "User", "Domain", "Password", "Server", challenge(0x820a8233, null), null);
    byte[] lmResponse = field(authenticate, 12);
    byte[] clientChallenge = Arrays.copyOf(lmResponse, 8);
    assertArrayEquals(new byte[16], Arrays.copyOfRange(lmResponse, 8, 24));
    assertArrayEquals(desl(ntowfV1(), md5(SERVER_CHALLENGE, clientChallenge)), field(authenticate, 20));
    assertEquals(0, field(authenticate, 52).length);

    byte[] keyExchangeKey = hmacMd5(MessageDigest.getInstance("MD4", new BouncyCastleProvider()).digest(ntowfV1()),
        SERVER_CHALLENGE, clientChallenge);
    byte[] serverSealKey = md5(Arrays.copyOf(keyExchangeKey, 7), SERVER_SEAL.getBytes(StandardCharsets.US_ASCII));
    assertArrayEquals(PLAINTEXT, ntlm.decryptSealed(sealedByServer(serverSealKey), 0, new boolean[1]));
  }

  /**
   * NTLMv2 with key exchange (section 4.2.4): the blob carries the time, the client challenge and
   * the server's target information, the NT proof string signs it; the exported session key,
   * encrypted with the session base key, gives the sealing keys.
   */
  @Test
  void ntlmV2() throws Exception {
    byte[] specBlob = cat(HEX.parseHex("0101000000000000"), new byte[8], SPEC_CLIENT_CHALLENGE, new byte[4], TARGET_INFO, new byte[4]);
    byte[] specProof = hmacMd5(ntowfV2(), SERVER_CHALLENGE, specBlob);
    assertArrayEquals(HEX.parseHex("68cd0ab851e51c96aabc927bebef6a1c"), specProof);
    assertArrayEquals(HEX.parseHex("8de40ccadbc14a82f15cb0ad0de95ca3"), hmacMd5(ntowfV2(), specProof));
    byte[] specSessionKey = HEX.parseHex("55555555555555555555555555555555");
    assertArrayEquals(HEX.parseHex("c5dad2544fc9799094ce1ce90bc9d03e"), rc4(hmacMd5(ntowfV2(), specProof), specSessionKey));
    assertArrayEquals(HEX.parseHex("54e50165bf1936dc996020c1811b0f06fb5f"),
        rc4(md5(specSessionKey, CLIENT_SEAL.getBytes(StandardCharsets.US_ASCII)), PLAINTEXT));

    NtlmAuthenticator ntlm = new NtlmAuthenticator(false);
    ntlm.setKeyExchangeRequested(true);
    long before = System.currentTimeMillis();
    byte[] authenticate = ntlm.generateToken("NTLM", "User", "Domain", "Password", "Server", challenge(0xe28a8233, TARGET_INFO), null);
    byte[] ntResponse = field(authenticate, 20);
    byte[] proof = Arrays.copyOf(ntResponse, 16);
    byte[] blob = Arrays.copyOfRange(ntResponse, 16, ntResponse.length);
    assertArrayEquals(HEX.parseHex("0101000000000000"), Arrays.copyOf(blob, 8));
    long time = ByteBuffer.wrap(blob).order(ByteOrder.LITTLE_ENDIAN).getLong(8) / 10000 - 11644473600000L;
    assertTrue(time >= before && time <= System.currentTimeMillis());
    assertArrayEquals(cat(new byte[4], TARGET_INFO, new byte[4]), Arrays.copyOfRange(blob, 24, blob.length));
    assertArrayEquals(hmacMd5(ntowfV2(), SERVER_CHALLENGE, blob), proof);
    assertEquals(0, field(authenticate, 12).length);

    byte[] sessionKey = rc4(hmacMd5(ntowfV2(), proof), field(authenticate, 52));
    byte[] serverSealKey = md5(sessionKey, SERVER_SEAL.getBytes(StandardCharsets.US_ASCII));
    assertArrayEquals(PLAINTEXT, ntlm.decryptSealed(sealedByServer(serverSealKey), 0, new boolean[1]));

    // With the default settings (no key exchange asked for) the client answers with NTLMv2 too.
    byte[] plain = new NtlmAuthenticator(false).generateToken("NTLM", "User", "Domain", "Password", "Server", challenge(0xe28a8233, TARGET_INFO), null);
    byte[] plainNt = field(plain, 20);
    assertArrayEquals(hmacMd5(ntowfV2(), SERVER_CHALLENGE, Arrays.copyOfRange(plainNt, 16, plainNt.length)), Arrays.copyOf(plainNt, 16));
  }

  /**
   * A challenge with another signature, another message type or no character set is refused.
   */
  @Test
  void refusesAMalformedChallenge() {
    byte[] badSignature = challenge(0xe2028233, null);
    badSignature[0] = 'X';
    byte[] badType = challenge(0xe2028233, null);
    badType[8] = 1;
    String[] reasons = { "invalid signature", "invalid message type", "no charset negotiated" };
    byte[][] challenges = { badSignature, badType, challenge(0xe2028230, null) };
    for (int i = 0; i < challenges.length; i++) {
      byte[] token = challenges[i];
      FileException e = assertThrows(FileException.class,
          () -> new NtlmAuthenticator(false).generateToken("NTLM", "User", "Domain", "Password", "Server", token, null));
      assertTrue(e.getMessage().endsWith(reasons[i] + "."), e.getMessage());
    }
  }
}
