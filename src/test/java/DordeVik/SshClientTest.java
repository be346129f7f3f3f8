package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Base64;
import java.util.Collections;
import org.apache.sshd.common.config.keys.KeyUtils;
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
}
