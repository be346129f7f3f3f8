package DordeVik;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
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
