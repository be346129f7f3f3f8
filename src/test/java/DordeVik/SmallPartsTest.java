package DordeVik;

import static java.nio.charset.StandardCharsets.UTF_16LE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

/**
 * The small I/O parts, each through its own calls; values are written with java.nio.ByteBuffer.
 */
class SmallPartsTest {

  @Test
  void binaryReaderReadsLittleEndianValuesAndStrings() throws IOException {
    ByteBuffer b = ByteBuffer.allocate(100).order(ByteOrder.LITTLE_ENDIAN);
    b.put((byte)250).put((byte)252).putShort((short)0xBEEF).put((byte)253).put(new byte[] { 1, 2, 3 });
    b.put((byte)254).putLong(1L << 40);
    byte[] text = "h\u00e9llo".getBytes(UTF_8);
    b.put((byte)text.length).put(text);
    b.put("A\u0100B".getBytes(UTF_16LE)).putShort((short)0);
    b.put("xyz".getBytes(UTF_8)).put((byte)0);
    b.putInt(-2).putInt(-2).putFloat(1.5f).putDouble(-2.25).put((byte)0xFF);
    BinaryReader reader = new BinaryReader(Arrays.copyOf(b.array(), b.position()));

    assertEquals(250, reader.readPackedLong());
    assertEquals(0xBEEF, reader.readPackedLong());
    assertEquals(0x030201, reader.readPackedLong());
    assertEquals(1L << 40, reader.readPackedLong());
    assertEquals("h\u00e9llo", reader.readPrefixedText(new Charset2("UTF-8")));
    // A two-byte terminator is read in whole UTF-16 units, so a 0 byte inside a character stays.
    assertEquals("A\u0100B", reader.readNullTerminatedText(new Charset2("UTF-16LE")));
    assertEquals("xyz", reader.readTerminatedString(20127));
    assertEquals(-2, reader.readInt());
    assertEquals(0xFFFFFFFEL, reader.readUnsignedInt());
    assertEquals(1.5f, reader.readFloat());
    assertEquals(-2.25, reader.readDouble());
    IOException error = assertThrows(IOException.class, reader::readPackedLong);
    assertEquals("Cannot read bytes from the stream.", error.getMessage());
    assertFalse(reader.hasMore());
    assertThrows(IOException.class, reader::readUnsignedByte);
  }

  @Test
  void byteArrayStreamSeeksSkipsAndResetsToItsMarkOnce() throws IOException {
    ByteArrayStream stream = new ByteArrayStream(new byte[] { 10, 20, 30, (byte)200 });
    assertEquals(4, stream.available());
    assertEquals(10, stream.readUnsignedByte());
    stream.mark();
    stream.skip(1);
    assertEquals(30, stream.readUnsignedByte());
    stream.reset();
    assertEquals(20, stream.readUnsignedByte());
    stream.reset();
    assertEquals(30, stream.readUnsignedByte());
    stream.seek(1);
    byte[] two = new byte[2];
    assertEquals(2, stream.read(two, 0, 2));
    assertArrayEquals(new byte[] { 20, 30 }, two);
    assertEquals(200, stream.readUnsignedByte());
    assertFalse(stream.hasMore());
    assertEquals(0, new ByteArrayStream(null).available());
  }

  @Test
  void memoryAccessorPutsAndReadsLongsOfAnyWidth() {
    MemoryAccessor memory = new MemoryAccessor();
    byte[] buffer = new byte[10];
    memory.put(0x1122334455667788L, buffer, 1, 8);
    assertArrayEquals(ByteBuffer.allocate(8).putLong(0x1122334455667788L).array(), Arrays.copyOfRange(buffer, 1, 9));
    assertEquals(0x1122334455667788L, memory.getLong(buffer, 1, 8));
    memory.put(0xABCDEFL, buffer, 0, 3);
    assertEquals(0xABCDEFL, memory.getLong(buffer, 0, 3));
  }

  @Test
  void pdfDictionaryCloneKeepsContentTypeAndParent() {
    PdfDictionary root = new PdfDictionary(new Hashtable<String, Object>(), null);
    Hashtable<String, Object> content = new Hashtable<String, Object>();
    PdfDictionary dictionary = new PdfDictionary(content, root);
    PdfObject copy = dictionary.clone();
    assertNotSame(dictionary, copy);
    assertInstanceOf(PdfDictionary.class, copy);
    assertSame(content, copy.getContent());
    assertSame(root, copy.getParent());
    assertEquals(PdfObject.ObjectType.Dictionary, copy.getType());
  }

  @Test
  void idUtilCompletesAddressesAndMakesShortTokens() {
    assertEquals("bob@example.com", IdUtil.appendDomain("bob", "Alice <alice@example.com>"));
    assertEquals("bob@example.com", IdUtil.appendDomain("bob", "example.com"));
    assertEquals("bob@here", IdUtil.appendDomain("bob@here", "alice@example.com"));
    String token = new String(Base64.getDecoder().decode(IdUtil.generateToken(new Constants(), 16)), UTF_8);
    assertTrue(token.matches("[0-9a-f]{8}"), token);
    token = new String(Base64.getDecoder().decode(IdUtil.generateToken(new Constants(), 4)), UTF_8);
    assertTrue(token.matches("[0-9a-f]{4}0000"), token);
  }

  @Test
  void awtEventQueueDropsTheHeldEventWhenNestedAndPushesANestedQueue() throws Exception {
    EventQueue system = Toolkit.getDefaultToolkit().getSystemEventQueue();
    AwtEventQueue queue = new AwtEventQueue();
    system.push(queue);
    try {
      ActionEvent held = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "held");
      EventQueueState.pendingEvent = held;
      EventQueueState.nestingLevel = 1;
      EventQueue.invokeAndWait(() -> { });
      EventQueue.invokeAndWait(() -> { });
      assertSame(held, EventQueueState.pendingEvent);
      EventQueueState.nestingLevel = 2;
      EventQueue.invokeAndWait(() -> { });
      EventQueue.invokeAndWait(() -> { });
      assertNull(EventQueueState.pendingEvent);

      // The nested queue goes on top of it; a pop clears the current queue, and popping both gives
      // the system queue back.
      AwtEventQueue nested = new AwtEventQueue();
      queue.push(nested);
      assertSame(nested, Toolkit.getDefaultToolkit().getSystemEventQueue());
      EventQueue.invokeAndWait(() -> { });
      EventQueueState.currentQueue = queue;
      nested.pop();
      assertNull(EventQueueState.currentQueue);
      queue.pop();
      assertSame(system, Toolkit.getDefaultToolkit().getSystemEventQueue());
    } finally {
      EventQueueState.nestingLevel = 0;
      EventQueueState.pendingEvent = null;
    }
  }
}
