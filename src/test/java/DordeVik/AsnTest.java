package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.HexFormat;
import javax.crypto.spec.RC2ParameterSpec;
import javax.security.auth.x500.X500Principal;
import org.junit.jupiter.api.Test;

class AsnTest {

  static byte[] encoded(AsnComponent component) throws AsnException {
    DerWriter writer = new DerWriter();
    component.encode(writer);
    return writer.toByteArray();
  }

  /**
   * Parses the encoding one byte short, then whole, as a stream that arrives in two parts.
   */
  static <T extends AsnComponent> T parsed(T component, byte[] encoding) {
    component.parse(Arrays.copyOf(encoding, encoding.length - 1), 0);
    assertTrue(!component.decoded);
    assertEquals(encoding.length, component.parse(encoding, 0));
    assertTrue(component.decoded);
    return component;
  }

  /**
   * Both RC2 parameter types write what the JDK's AlgorithmParameters write, and read it back.
   */
  @Test
  void rc2ParametersMatchTheJdk() throws Exception {
    byte[] iv = HexFormat.of().parseHex("0102030405060708");
    for (int bits : new int[] { 40, 64, 128 }) {
      AlgorithmParameters jdk = AlgorithmParameters.getInstance("RC2");
      jdk.init(new RC2ParameterSpec(bits, iv));
      Rc2Parameters params = new Rc2Parameters();
      params.setKeySize(bits);
      params.cbcMode.data = iv;
      assertArrayEquals(jdk.getEncoded(), encoded(params));
      Rc2ParameterSpec spec = new Rc2ParameterSpec();
      spec.setKeySize(bits);
      spec.modeHandler.data = iv;
      assertArrayEquals(jdk.getEncoded(), encoded(spec));
      assertEquals(bits, parsed(new Rc2Parameters(), jdk.getEncoded()).getKeySize());
      spec = parsed(new Rc2ParameterSpec(), jdk.getEncoded());
      assertEquals(bits, spec.getKeySize());
      assertArrayEquals(iv, spec.modeHandler.data);
    }
    assertEquals(223, assertThrows(FileException.class, () -> new Rc2Parameters().setKeySize(56)).getCode());
    assertEquals(223, assertThrows(AsnException.class, () -> new Rc2ParameterSpec().getKeySize()).getCode());
  }

  @Test
  void integersAreSignedAndAtMostFourBytes() throws Exception {
    for (int value : new int[] { 0, 127, 128, -129, 256, Integer.MIN_VALUE }) {
      byte[] content = BigInteger.valueOf(value).toByteArray();
      byte[] der = new byte[content.length + 2];
      der[0] = 2;
      der[1] = (byte)content.length;
      System.arraycopy(content, 0, der, 2, content.length);
      IntegerCodec codec = new IntegerCodec();
      codec.value = value;
      assertArrayEquals(der, encoded(codec));
      assertEquals(value, parsed(new IntegerCodec(), der).value);
    }
    byte[] tooLong = { 2, 5, 1, 0, 0, 0, 0 };
    assertEquals(446, assertThrows(FileException.class, () -> new IntegerCodec().parse(tooLong, 0)).getCode());
  }

  /**
   * A distinguished name from X500Principal, with a multi-valued RDN, decodes and encodes back to
   * the same bytes; a part of another type is refused.
   */
  @Test
  void rdnSequenceMatchesX500Principal() throws Exception {
    byte[] der = new X500Principal("CN=Duke+OU=Java, O=Example, C=US").getEncoded();
    RdnSequence name = parsed(new RdnSequence(), der);
    assertEquals(3, name.components.size());
    assertEquals(2, ((RelativeDistinguishedName)name.components.get(2)).components.size());
    assertArrayEquals(der, encoded(name));
    name.components.add(new IntegerCodec());
    assertEquals(222, assertThrows(CipherException.class, () -> encoded(name)).getCode());
    SetOfAttributeValues values = new SetOfAttributeValues();
    values.components.add(new IntegerCodec());
    assertEquals(222, assertThrows(FileException.class, () -> encoded(values)).getCode());
  }

  /**
   * A PKCS#8 private key from the JDK is a SEQUENCE of three fields, and its public key ends in a
   * BIT STRING.
   */
  @Test
  void sequenceAndBitStringMatchJdkKeys() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
    generator.initialize(256);
    java.security.KeyPair pair = generator.generateKeyPair();
    byte[] pkcs8 = pair.getPrivate().getEncoded();
    SequenceType sequence = parsed(new SequenceType(), pkcs8);
    assertEquals(2, sequence.first.tag);
    assertEquals(4, sequence.third.tag);
    assertArrayEquals(pkcs8, encoded(sequence));
    byte[] spki = pair.getPublic().getEncoded();
    byte[] bitString = Arrays.copyOfRange(spki, spki.length - 68, spki.length);
    ByteArrayBlock block = parsed(new ByteArrayBlock(), bitString);
    assertArrayEquals(bitString, encoded(new ByteArrayBlock(block.data)));
  }

  /**
   * A validity of a UTCTime and a GeneralizedTime; two-digit years below 50 are in this century.
   */
  @Test
  void timesDecodeBothForms() throws Exception {
    DualStageCodec validity = new DualStageCodec();
    validity.leftCodec.value = "491231235959Z";
    validity.rightCodec.value = "20500101000000Z";
    validity.rightCodec.tag = 24;
    byte[] der = encoded(validity);
    assertEquals("3020170d3439313233313233353935395a180f32303530303130313030303030305a", HexFormat.of().formatHex(der));
    DualStageCodec read = parsed(new DualStageCodec(), der);
    assertEquals("20491231235959", read.leftCodec.getDateString());
    assertEquals("20500101000000", read.rightCodec.getDateString());
    read.leftCodec.value = "20500101000000Z";
    assertThrows(FileException.class, () -> read.leftCodec.getDateString());
  }

  /**
   * A certificate bag holds its certificate in [0] EXPLICIT; another content type leaves it unread.
   */
  @Test
  void contentInfoEncoderReadsCertificateBags() throws Exception {
    ContentInfoEncoder bag = new ContentInfoEncoder();
    bag.contentType.value = "1.2.840.113549.1.9.22.1";
    CbcMode certificate = new CbcMode();
    certificate.data = new byte[300];
    bag.content.content = certificate;
    byte[] der = encoded(bag);
    assertEquals("30820140060a2a864886f70d01091601a08201300482012c00", HexFormat.of().formatHex(der, 0, 25));
    ContentInfoEncoder read = parsed(new ContentInfoEncoder(), der);
    assertEquals("1.2.840.113549.1.9.22.1", read.contentType.value);
    assertArrayEquals(der, encoded(read));
    bag.contentType.value = "1.2.840.113549.1.7.1";
    read = parsed(new ContentInfoEncoder(), encoded(bag));
    assertEquals(null, read.content.content);
  }
}
