package DordeVik;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Random;
import java.util.Collections;
import org.apache.sshd.certificate.OpenSshCertificateBuilder;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.OpenSshCertificate;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.keyprovider.KeyPairProvider;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SSH client against Apache MINA SSHD on 127.0.0.1: password users, an EC host key and a
 * temporary folder as the SFTP root.
 */
class SshClientTest {
  @TempDir
  static Path root;
  static SshServer server;
  static String hostKeyFingerprint;
  static KeyPair userKey;

  @BeforeAll
  static void startServer() throws Exception {
    server = SshServer.setUpDefaultServer();
    server.setHost("127.0.0.1");
    server.setPort(0);
    SimpleGeneratorHostKeyProvider hostKeys = new SimpleGeneratorHostKeyProvider();
    hostKeys.setAlgorithm(KeyUtils.EC_ALGORITHM);
    server.setKeyPairProvider(hostKeys);
    server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    userKey = generator.generateKeyPair();
    server.setPublickeyAuthenticator((user, key, session) -> "keyuser".equals(user) && KeyUtils.compareKeys(key, userKey.getPublic()));
    server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
    server.setFileSystemFactory(new VirtualFileSystemFactory(root));
    server.start();
    KeyPair hostKey = hostKeys.loadKeys(null).iterator().next();
    hostKeyFingerprint = KeyUtils.getFingerPrint(hostKey.getPublic());
  }

  @AfterAll
  static void stopServer() throws Exception {
    server.stop(true);
  }

  private static BaseSession session(String password) {
    BaseSession session = new BaseSession(null, null);
    session.setUsername("tester");
    session.setPassword(password);
    return session;
  }

  @Test
  void connectsWithPasswordWhenTheHostKeyFingerprintMatches() {
    BaseSession session = session("secret");
    session.config("SSHAcceptServerHostKeyFingerPrint=" + hostKeyFingerprint);
    session.login("127.0.0.1", server.getPort());
    assertTrue(session.isConnected());
    assertTrue(session.isAuthenticated());
    session.disconnect();
    assertFalse(session.isConnected());
    // The same session logs in again after a session with an encrypt-then-MAC algorithm.
    session.config("SSHMacAlgorithms=hmac-sha2-256-etm@openssh.com");
    session.login("127.0.0.1", server.getPort());
    session.disconnect();
    session.login("127.0.0.1", server.getPort());
    assertTrue(session.isAuthenticated());
    session.abort();
    assertFalse(session.isConnected());
  }

  /**
   * A host certificate that never expires, signed with SHA-512 as ssh-keygen signs it, by the CA
   * whose key the session trusts.
   */
  @Test
  void acceptsAHostCertificateOfATrustedCa() throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(2048);
    KeyPair hostKey = generator.generateKeyPair();
    KeyPair caKey = generator.generateKeyPair();
    OpenSshCertificate certificate = OpenSshCertificateBuilder.hostCertificate().publicKey(hostKey.getPublic()).id("host")
        .principals(List.of("127.0.0.1")).validBefore(OpenSshCertificate.INFINITY).sign(caKey, "rsa-sha2-512");
    SshServer certified = SshServer.setUpDefaultServer();
    certified.setHost("127.0.0.1");
    certified.setPort(0);
    certified.setKeyPairProvider(KeyPairProvider.wrap(hostKey));
    certified.setSignatureFactories(List.of(BuiltinSignatures.rsa_cert));
    certified.setHostKeyCertificateProvider(context -> List.of(certificate));
    certified.setPasswordAuthenticator((user, password, context) -> "secret".equals(password));
    certified.start();
    try {
      BaseSession session = session("secret");
      session.setServerCaKeys(PublicKeyEntry.toString(caKey.getPublic()) + " ca");
      session.login("127.0.0.1", certified.getPort());
      assertTrue(session.isAuthenticated());
      session.disconnect();
    } finally {
      certified.stop(true);
    }
  }

  @Test
  void refusesAWrongPasswordAndAnUnknownHostKey() {
    BaseSession wrongPassword = session("wrong");
    wrongPassword.setAcceptUnknownHostKey(true);
    FileException error = assertThrows(FileException.class, () -> wrongPassword.login("127.0.0.1", server.getPort()));
    assertEquals(1032, error.getCode());
    assertFalse(wrongPassword.isConnected());

    BaseSession unknownKey = session("secret");
    unknownKey.config("SSHAcceptServerHostKeyFingerPrint=SHA256:AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
    error = assertThrows(FileException.class, () -> unknownKey.login("127.0.0.1", server.getPort()));
    assertEquals(1030, error.getCode());
  }

  /**
   * A PuTTY key file of the user's RSA key, whose private part RsaKeyDecoder reads.
   */
  private static byte[] puttyKeyFile(KeyPair pair) {
    RSAPrivateCrtKey key = (RSAPrivateCrtKey) pair.getPrivate();
    TarInput publicBlob = new TarInput();
    publicBlob.writeString("ssh-rsa");
    publicBlob.writeBytes(key.getPublicExponent().toByteArray());
    publicBlob.writeBytes(key.getModulus().toByteArray());
    TarInput privateBlob = new TarInput();
    for (BigInteger value : new BigInteger[] { key.getPrivateExponent(), key.getPrimeP(), key.getPrimeQ(), key.getCrtCoefficient() })
      privateBlob.writeBytes(value.toByteArray());
    String publicText = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(publicBlob.toByteArray());
    String privateText = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(privateBlob.toByteArray());
    return ("PuTTY-User-Key-File-2: ssh-rsa\nEncryption: none\nComment: test key\nPublic-Lines: " + publicText.split("\n").length + "\n"
        + publicText + "\nPrivate-Lines: " + privateText.split("\n").length + "\n" + privateText + "\nPrivate-MAC: 00\n").getBytes(StandardCharsets.UTF_8);
  }

  @Test
  void signsInWithAPuttyRsaKey() {
    BaseSession session = new BaseSession(null, null);
    session.setUsername("keyuser");
    session.setAcceptUnknownHostKey(true);
    session.setSshCert(new Context(Context.PPK_BLOB, puttyKeyFile(userKey), "", ""));
    session.login("127.0.0.1", server.getPort());
    assertTrue(session.isAuthenticated());
    session.disconnect();
  }

  /**
   * An SFTP client connected with the settings given.
   */
  private static SftpClient sftp(String... settings) {
    SftpClient client = new SftpClient(null, null);
    client.setRemoteHost("127.0.0.1");
    client.setRemotePort(server.getPort());
    client.setUsername("tester");
    client.setPassword("secret");
    client.config("SSHAcceptServerHostKeyFingerPrint=" + hostKeyFingerprint);
    for (String setting : settings)
      client.config(setting);
    client.startAction(1);
    return client;
  }

  /**
   * Each run takes another key exchange, cipher, MAC and compression family, and downloads more
   * than the channel window holds.
   */
  @Test
  void transfersOverEachFamilyOfAlgorithms(@TempDir Path local) throws Exception {
    byte[] data = randomBytes(1200000);
    Files.write(root.resolve("big.bin"), data);
    String[][] families = {
      { "diffie-hellman-group-exchange-sha256", "aes128-gcm@openssh.com", "hmac-sha2-256", "zlib@openssh.com" },
      { "ecdh-sha2-nistp256", "chacha20-poly1305@openssh.com", "hmac-sha2-256", "zlib" },
      { "diffie-hellman-group14-sha256", "aes128-ctr", "hmac-sha2-512-etm@openssh.com", "none" } };
    for (String[] family : families) {
      SftpClient client = sftp("SSHKeyExchangeAlgorithms=" + family[0], "SSHEncryptionAlgorithms=" + family[1], "SSHMacAlgorithms=" + family[2],
          "SSHCompressionAlgorithms=" + family[3]);
      Path copy = local.resolve(family[1] + ".bin");
      client.setRemoteFile("/big.bin");
      client.setLocalFile(copy.toString());
      client.download();
      assertArrayEquals(data, Files.readAllBytes(copy), family[1]);
      client.disconnect();
    }
  }

  /** The keys are renegotiated at the threshold that the client's setter sets. */
  @Test
  void renegotiatesKeysAtTheThresholdSet(@TempDir Path local) throws Exception {
    byte[] data = randomBytes(300000);
    Files.write(root.resolve("rekey.bin"), data);
    SftpClient client = new SftpClient(null, null);
    client.setRemoteHost("127.0.0.1");
    client.setRemotePort(server.getPort());
    client.setKeyRenegotiationThreshold(100000);
    client.setUsername("tester");
    client.setPassword("secret");
    client.config("SSHAcceptServerHostKeyFingerPrint=" + hostKeyFingerprint);
    client.startAction(1);
    Path copy = local.resolve("rekey.bin");
    client.setRemoteFile("/rekey.bin");
    client.setLocalFile(copy.toString());
    client.download();
    assertArrayEquals(data, Files.readAllBytes(copy));
    client.disconnect();
  }

  private static byte[] randomBytes(int count) {
    byte[] data = new byte[count];
    new Random(count).nextBytes(data);
    return data;
  }

  private static List<String> listedNames(SftpClient client) {
    List<String> names = new ArrayList<String>();
    for (Object entry : client.getDirectoryEntries())
      names.add(((DirectoryEntry) entry).getFileName());
    return names;
  }

  @Test
  void sftpClientTransfersListsAndManagesFiles(@TempDir Path local) throws Exception {
    SftpClient client = sftp();
    Path folder = Files.createDirectory(root.resolve("client"));
    client.changeDirectory("client");
    byte[] data = randomBytes(100000);
    Path source = local.resolve("source.bin");
    Files.write(source, data);
    client.setLocalFile(source.toString());
    client.setRemoteFile("data.bin");
    client.upload();
    assertArrayEquals(data, Files.readAllBytes(folder.resolve("data.bin")));

    Files.write(folder.resolve("notes.txt"), new byte[] { 1 });
    client.setRemoteFile("*.BIN");
    client.listDirectory();
    assertEquals(Arrays.asList("data.bin"), listedNames(client));

    Path copy = local.resolve("copy.bin");
    client.setRemoteFile("data.bin");
    client.setLocalFile(copy.toString());
    client.download();
    assertArrayEquals(data, Files.readAllBytes(copy));

    // A download from StartByte appends the rest to a local file that holds the start.
    Path part = local.resolve("part.bin");
    Files.write(part, Arrays.copyOf(data, 40000));
    client.setLocalFile(part.toString());
    client.setStartByte(40000);
    client.setResumeTransfers(true);
    client.download();
    client.setResumeTransfers(false);
    assertArrayEquals(data, Files.readAllBytes(part));

    TarEntry attributes = client.getFileAttributes();
    assertEquals(100000, attributes.getFileSize());
    assertFalse(attributes.isDirectory());
    TarEntry times = new TarEntry();
    times.setFlags(8);
    times.setAccessTime(1500000000000L);
    times.setModifiedTime(1600000000000L);
    client.setFileAttributes(times);
    client.updateFileProperties();
    assertEquals(1600000000000L, Files.getLastModifiedTime(folder.resolve("data.bin")).toMillis());
    assertEquals(1600000000000L, client.getFileAttributes().getModifiedTime());

    client.renameRemoteFile("moved.bin");
    assertTrue(client.fileExists("moved.bin"));
    assertFalse(client.fileExists("data.bin"));
    client.deleteRemoteFile("moved.bin");
    assertFalse(Files.exists(folder.resolve("moved.bin")));

    client.makeDirectory("a/b/c");
    assertTrue(Files.isDirectory(folder.resolve("a/b/c")));
    client.removeDirectory("a/b/c");
    assertFalse(Files.exists(folder.resolve("a/b/c")));
    assertTrue(Files.isDirectory(folder.resolve("a/b")));

    // A failed download reports the server's status and leaves no partial local file.
    Path missing = local.resolve("missing.bin");
    client.setRemoteFile("missing.bin");
    client.setLocalFile(missing.toString());
    CryptoException error = assertThrows(CryptoException.class, client::download);
    assertEquals(1103, error.getCode());
    assertFalse(Files.exists(missing));
    // A resumed download that fails on the server keeps the part already downloaded.
    client.setLocalFile(part.toString());
    client.setStartByte(40000);
    client.setResumeTransfers(true);
    assertThrows(CryptoException.class, client::download);
    client.setResumeTransfers(false);
    assertArrayEquals(data, Files.readAllBytes(part));
    client.disconnect();
    assertFalse(client.isConnected());
  }

  @Test
  void queuedUploadFailsOnlyTheFileThatCannotBeRead(@TempDir Path local) throws Exception {
    SftpClient client = sftp();
    Path folder = Files.createDirectory(root.resolve("queue"));
    byte[] data = randomBytes(200000);
    Files.write(local.resolve("good.bin"), data);
    client.queueTransfer(local.resolve("good.bin").toString(), "/queue/a.bin");
    client.queueTransfer(local.resolve("good.bin").toString(), "/queue/c.bin");
    // Reading it fails with an I/O error, as a failing disk does.
    client.queueTransfer("/proc/self/mem", "/queue/bad.bin");
    client.queueTransfer(local.resolve("good.bin").toString(), "/queue/d.bin");
    client.upload();
    for (String name : new String[] { "a.bin", "c.bin", "d.bin" })
      assertArrayEquals(data, Files.readAllBytes(folder.resolve(name)), name);
    client.disconnect();
  }

  @Test
  void sftpSessionChannelUploadsDownloadsAndLists(@TempDir Path local) throws Exception {
    SftpClient host = sftp();
    SftpSessionChannel channel = new SftpSessionChannel(host, "session", "7");
    // As SftpClient.openSessionChannel sets up its delegate.
    channel.initLocal(7, host.getMaxWindowSize(), host.getMaxPacketSize());
    channel.setPacketSize(32768);
    host.getChannels().put("7", channel);
    channel.initialize(host);
    Path folder = Files.createDirectory(root.resolve("channel"));
    channel.setRemoteDirectory("/channel/");
    byte[] data = randomBytes(70000);
    Path source = local.resolve("source.bin");
    Files.write(source, data);
    channel.setLocalFile(source.toString());
    channel.setRemoteName("channel.bin");
    channel.upload(true, false);
    assertArrayEquals(data, Files.readAllBytes(folder.resolve("channel.bin")));

    Path copy = local.resolve("copy.bin");
    channel.setLocalFile(copy.toString());
    channel.download(false);
    assertArrayEquals(data, Files.readAllBytes(copy));

    channel.setRemoteName("chan*");
    channel.listDirectory(false);
    assertEquals(Arrays.asList("channel.bin"), listedNames(host));

    // Version 3 sets attributes by path, with no handle to open or close.
    TarEntry times = new TarEntry();
    times.setFlags(8);
    times.setModifiedTime(1600000000000L);
    channel.setRemoteName("channel.bin");
    channel.setFileAttributes(times, false);
    assertEquals(1600000000000L, Files.getLastModifiedTime(folder.resolve("channel.bin")).toMillis());

    // A local file that fails to read ends the upload with an error instead of retrying forever.
    channel.setRemoteName("unreadable.bin");
    channel.setLocalFile("/proc/self/mem");
    FileException unreadable = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(FileException.class, () -> channel.upload(true, false)));
    assertEquals(305, unreadable.getCode());

    // A full local disk fails the download instead of reporting it done.
    channel.setRemoteName("channel.bin");
    channel.setOverwrite(true);
    channel.setLocalFile("/dev/full");
    FileException full = assertThrows(FileException.class, () -> channel.download(false));
    assertEquals(304, full.getCode());
    host.disconnect();
  }
}
