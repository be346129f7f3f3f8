package DordeVik;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.DSAPrivateKey;
import java.security.interfaces.DSAPublicKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The small parts that go with the SSH client, each through its own calls.
 */
class SshPartsTest {

  @Test
  void tracingStreamTracesHeadersOnceAndEveryByteRead() throws Exception {
    StringBuilder trace = new StringBuilder();
    TraceWriter writer = new TraceWriter() {
      public boolean isEnabled() { return true; }
      public int getLevel() { return 1; }
      public void write(String prefix, byte[] data, int offset, int length) {
        trace.append(prefix).append(new String(data, offset, length, ISO_8859_1)).append('|');
      }
      public void log(int level, String message, String module) { }
    };
    TracingInputStream in = new TracingInputStream(new ByteArrayInputStream("body".getBytes(ISO_8859_1)), writer, "< ", "Host: a\r\n");
    byte[] buffer = new byte[10];
    assertEquals('b', in.read());
    assertEquals(3, in.read(buffer, 0, 10));
    assertEquals(-1, in.read(buffer, 0, 10));
    assertEquals("< Host: a\r\n\r\n|< b|< ody|", trace.toString());
  }

  @Test
  void requestCodecWritesAndReadsChannelRequestFields() {
    byte[] message = SshRequestCodec.writeField(null, "b", "98");
    message = SshRequestCodec.writeField(message, "i", "0x10");
    message = SshRequestCodec.writeField(message, "s", "pty-req");
    message = SshRequestCodec.writeField(message, "f", "true");
    message = SshRequestCodec.writeField(message, "s", "vt100");
    message = SshRequestCodec.writeField(message, "i", "80");
    message = SshRequestCodec.writeField(message, "i", "24");
    assertEquals("16", SshRequestCodec.readFieldText(message, "channelId"));
    assertEquals("pty-req", SshRequestCodec.readFieldText(message, "requestType"));
    assertEquals("true", SshRequestCodec.readFieldText(message, "wantsReply"));
    assertEquals("vt100", SshRequestCodec.readFieldText(message, "TerminalType"));
    assertEquals("24", SshRequestCodec.readFieldText(message, "terminalheightrows"));
    byte[] ptyRequest = message;
    assertThrows(FileException.class, () -> SshRequestCodec.readField(ptyRequest, "terminalmodes"));
    assertThrows(FileException.class, () -> SshRequestCodec.readField(ptyRequest, "nosuchfield"));

    byte[] signal = SshRequestCodec.writeField(null, "b", "98");
    signal = SshRequestCodec.writeField(signal, "i", "1");
    signal = SshRequestCodec.writeField(signal, "s", "exit-signal");
    signal = SshRequestCodec.writeField(signal, "f", "false");
    signal = SshRequestCodec.writeField(signal, "s", "KILL");
    signal = SshRequestCodec.writeField(signal, "f", "true");
    signal = SshRequestCodec.writeField(signal, "sb", SshRequestCodec.bytesToText("killed".getBytes(ISO_8859_1)));
    assertEquals("killed", SshRequestCodec.readFieldText(signal, "errorMessage"));
    assertEquals("true", SshRequestCodec.readFieldText(signal, "coreDumped"));
    assertArrayEquals(new byte[] { 0, 0, 0, 0, 0, 94 }, SshRequestCodec.newMessage((byte) 94).toByteArray());
  }

  @Test
  void encryptedKeyReaderReadsDsaValuesAfterTwoHeaders() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    DSAPrivateKey key = (DSAPrivateKey) pair.getPrivate();
    TarInput blob = new TarInput();
    blob.writeString("ssh-dss");
    blob.writeString("none");
    for (BigInteger value : new BigInteger[] { key.getParams().getP(), key.getParams().getQ(), key.getParams().getG(), ((DSAPublicKey) pair.getPublic()).getY(), key.getX() })
      blob.writeBytes(value.toByteArray());
    EncryptedKeyReader reader = new EncryptedKeyReader(blob.toByteArray(), "secret");
    assertEquals(key.getParams().getQ(), reader.subprime);
    assertEquals(key.getX(), reader.privateValue);
    // A blob that ends early reads as a wrong password.
    byte[] cut = Arrays.copyOf(blob.toByteArray(), blob.length() - 5);
    AsnException error = assertThrows(AsnException.class, () -> new EncryptedKeyReader(cut, "secret"));
    assertEquals(280, error.getCode());
  }

  private static DsaKeyData dsaKey(KeyPair pair, boolean withPrivate) {
    DSAPublicKey key = (DSAPublicKey) pair.getPublic();
    DsaKeyData data = new DsaKeyData();
    data.p = key.getParams().getP().toByteArray();
    data.q = key.getParams().getQ().toByteArray();
    data.g = key.getParams().getG().toByteArray();
    data.y = key.getY().toByteArray();
    data.x = withPrivate ? ((DSAPrivateKey) pair.getPrivate()).getX().toByteArray() : null;
    return data;
  }

  @Test
  void dsaSignerSignsForTheJdkAndVerifiesTheJdk() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
    generator.initialize(2048);
    KeyPair pair = generator.generateKeyPair();
    byte[] message = "signed text".getBytes(ISO_8859_1);
    DsaSigner signer = new DsaSigner(null, null);
    KeyData key = new KeyData();
    key.setKey(dsaKey(pair, true));
    signer.setKeyData(key);
    signer.setHashAlgorithm(2);
    signer.setInputBuffer(message);
    signer.sign();
    Signature jdk = Signature.getInstance("SHA256withDSA");
    jdk.initVerify(pair.getPublic());
    jdk.update(message);
    assertTrue(jdk.verify(signer.getSignatureValue()));

    jdk.initSign(pair.getPrivate());
    jdk.update(message);
    byte[] signature = jdk.sign();
    KeyData publicKey = new KeyData();
    publicKey.setKey(dsaKey(pair, false));
    signer.setSignerKeyData(publicKey);
    signer.setInputBuffer(message);
    signer.setSignatureValue(signature);
    assertTrue(signer.verify());
    signer.setInputBuffer("other text".getBytes(ISO_8859_1));
    assertFalse(signer.verify());

    // In FIPS mode the input streams through the JDK's engine in one pass.
    signer.config("UseFIPSCompliantAPI=true");
    signer.setKeyData(key);
    signer.setInputBuffer(message);
    signer.sign();
    jdk.initVerify(pair.getPublic());
    jdk.update(message);
    assertTrue(jdk.verify(signer.getSignatureValue()));
  }

  @Test
  void socketFactoryMakesTempFilesAndSizedFiles(@TempDir Path dir) throws Exception {
    DefaultSocketFactory factory = new DefaultSocketFactory();
    File inDir = factory.createTempFile(dir.toString());
    assertEquals(dir.toFile(), inDir.getParentFile());
    assertTrue(inDir.getName().startsWith("ipw"));
    // A folder that does not exist falls back to the system's temporary folder.
    File fallback = factory.createTempFile(dir.resolve("missing").toString());
    assertEquals(new File(System.getProperty("java.io.tmpdir")).getCanonicalFile(), fallback.getParentFile().getCanonicalFile());
    fallback.delete();
    Path sized = dir.resolve("sized.bin");
    Files.write(sized, new byte[100]);
    try (RandomAccessFile file = factory.openRandomAccessFile(sized.toString(), 10)) {
      assertEquals(10, file.length());
      assertEquals(10, file.getFilePointer());
    }
  }
}
