package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.http2.DefaultHttp2FrameReader;
import io.netty.handler.codec.http2.DefaultHttp2FrameWriter;
import io.netty.handler.codec.http2.DefaultHttp2Headers;
import io.netty.handler.codec.http2.DefaultHttp2HeadersDecoder;
import io.netty.handler.codec.http2.DefaultHttp2HeadersEncoder;
import io.netty.handler.codec.http2.Http2FrameAdapter;
import io.netty.handler.codec.http2.Http2Headers;
import io.netty.handler.codec.http2.Http2HeadersEncoder;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * HPACK header blocks against RFC 7541 Appendix C and against Netty's HPACK, and HEADERS frames
 * against Netty's frame reader and writer.
 */
class Http2HeadersFrameTest {
  static final String[][] REQUESTS = {
    { ":method", "GET", ":scheme", "http", ":path", "/", ":authority", "www.example.com" },
    { ":method", "GET", ":scheme", "http", ":path", "/", ":authority", "www.example.com", "cache-control", "no-cache" },
    { ":method", "GET", ":scheme", "https", ":path", "/index.html", ":authority", "www.example.com", "custom-key", "custom-value" } };
  // C.3 without and C.4 with Huffman coding.
  static final String[][] REQUEST_BLOCKS = {
    { "828684410f7777772e6578616d706c652e636f6d", "828684be58086e6f2d6361636865",
      "828785bf400a637573746f6d2d6b65790c637573746f6d2d76616c7565" },
    { "828684418cf1e3c2e5f23a6ba0ab90f4ff", "828684be5886a8eb10649cbf",
      "828785bf408825a849e95ba97d7f8925a849e95bb8e8b4bf" } };
  static final String[][] RESPONSES = {
    { ":status", "302", "cache-control", "private", "date", "Mon, 21 Oct 2013 20:13:21 GMT", "location", "https://www.example.com" },
    { ":status", "307", "cache-control", "private", "date", "Mon, 21 Oct 2013 20:13:21 GMT", "location", "https://www.example.com" },
    { ":status", "200", "cache-control", "private", "date", "Mon, 21 Oct 2013 20:13:22 GMT", "location", "https://www.example.com",
      "content-encoding", "gzip", "set-cookie", "foo=ASDJKHQKBZXOQWEOPIUAXQWEOIU; max-age=3600; version=1" } };
  // C.6: responses with Huffman coding in a 256-octet table, which drops its oldest entries.
  static final String[] RESPONSE_BLOCKS = {
    "488264025885aec3771a4b6196d07abe941054d444a8200595040b8166e082a62d1bff6e919d29ad171863c78f0b97c8e9ae82ae43d3",
    "4883640effc1c0bf",
    "88c16196d07abe941054d444a8200595040b8166e084a62d1bffc05a839bd9ab77ad94e7821dd7f2e6c7b335dfdfcd5b3960d5af27087f3672c1ab270fb5291f9587316065c003ed4ee5b1063d5007" };

  static Vector<HeaderField> fields(String... pairs) {
    Vector<HeaderField> fields = new Vector<HeaderField>();
    for (int i = 0; i < pairs.length; i += 2)
      fields.add(new HeaderField(pairs[i], pairs[i + 1]));
    return fields;
  }

  static List<String> text(List<?> fields) {
    List<String> text = new ArrayList<String>();
    for (Object field : fields)
      text.add(((HeaderField)field).getName() + ": " + ((HeaderField)field).getValue());
    return text;
  }

  static List<String> text(Http2Headers headers) {
    List<String> text = new ArrayList<String>();
    for (Map.Entry<CharSequence, CharSequence> header : headers)
      text.add(header.getKey() + ": " + header.getValue());
    return text;
  }

  static Vector<?> decode(byte[] block, Http2Connection connection) {
    return Http2HeadersFrame.decodeHeaders(block, 0, block.length, connection);
  }

  @Test
  void requestBlocksMatchRfc7541AppendixC() {
    for (int huffman = 0; huffman < 2; huffman++) {
      HeaderTable encoderTable = new HeaderTable();
      Http2Connection decoder = new Http2Connection();
      for (int i = 0; i < REQUESTS.length; i++) {
        byte[] block = Http2HeadersFrame.encodeHeaders(huffman == 1, fields(REQUESTS[i]), encoderTable, "");
        assertEquals(REQUEST_BLOCKS[huffman][i], HexFormat.of().formatHex(block));
        assertEquals(text(fields(REQUESTS[i])), text(decode(block, decoder)));
      }
    }
  }

  @Test
  void responseBlocksMatchRfc7541AppendixCInASmallTable() {
    Http2Connection decoder = new Http2Connection();
    decoder.setHeaderTableSize(256);
    for (int i = 0; i < RESPONSES.length; i++)
      assertEquals(text(fields(RESPONSES[i])), text(decode(HexFormat.of().parseHex(RESPONSE_BLOCKS[i]), decoder)));
    // After C.6.3 the table holds only the last three fields; index 62 is the newest.
    assertEquals("set-cookie", decoder.getDecoderTable().get(62).getName());
    assertEquals("Mon, 21 Oct 2013 20:13:22 GMT", decoder.getDecoderTable().get(64).getValue());
    assertThrows(FileException.class, () -> decoder.getDecoderTable().get(65));
  }

  @Test
  void nettyHpackReadsOurBlocksAndWeReadNettys() throws Exception {
    String[] request = { ":method", "POST", ":scheme", "https", ":path", "/rest/api/2/search", ":authority", "jira.example.com",
        "authorization", "Basic YWRtaW46YWRtaW4=", "user-agent", "\u00e9t\u00e9/1.0", "x-long", "v".repeat(300) };
    DefaultHttp2HeadersDecoder nettyDecoder = new DefaultHttp2HeadersDecoder(true);
    HeaderTable encoderTable = new HeaderTable();
    DefaultHttp2HeadersEncoder nettyEncoder = new DefaultHttp2HeadersEncoder((name, value) -> name.toString().equals("authorization"));
    // A smaller table makes Netty begin its next block with a table size update (0x3f 0xe1 0x01).
    nettyEncoder.configuration().maxHeaderTableSize(256);
    Http2Connection decoder = new Http2Connection();
    for (int round = 0; round < 2; round++) {
      byte[] ours = Http2HeadersFrame.encodeHeaders(round == 0, fields(request), encoderTable, "Authorization");
      assertEquals(text(fields(request)), text(nettyDecoder.decodeHeaders(1, Unpooled.wrappedBuffer(ours))));

      Http2Headers headers = new DefaultHttp2Headers();
      for (int i = 0; i < request.length; i += 2)
        headers.add(request[i], request[i + 1]);
      ByteBuf block = Unpooled.buffer();
      nettyEncoder.encodeHeaders(1, headers, block);
      assertEquals(text(fields(request)), text(decode(ByteBufUtil.getBytes(block), decoder)));
    }
    assertEquals(256, decoder.getHeaderTableSize());
    // RFC 7541 6.2.3: a sensitive field is a never-indexed literal (0001xxxx), with an indexed or a new name.
    assertEquals("1f080178" + "1008782d7365637265740179", HexFormat.of().formatHex(Http2HeadersFrame.encodeHeaders(false,
        fields("authorization", "x", "x-secret", "y"), new HeaderTable(), "authorization,x-secret")));
    // Netty never indexes authorization, and x-long is larger than the table: neither is kept.
    assertEquals("user-agent", decoder.getDecoderTable().get(62).getName());
    assertEquals(-1, decoder.getDecoderTable().indexOf(new HeaderField("authorization", "Basic YWRtaW46YWRtaW4=")));
  }

  @Test
  void headersFramesPassBetweenNettyAndUs() throws Exception {
    EmbeddedChannel channel = new EmbeddedChannel(new ChannelInboundHandlerAdapter());
    ChannelHandlerContext ctx = channel.pipeline().firstContext();
    Http2Connection connection = new Http2Connection();
    connection.headers = fields(":method", "GET", ":scheme", "https", ":path", "/", "authorization", "Bearer abc");
    connection.setNeverIndexedHeaders("authorization");
    Http2HeadersFrame frame = new Http2HeadersFrame(connection);
    frame.setStreamId(5);
    frame.setFlags(0x20);
    frame.setEndHeaders();
    frame.setEndStream();
    List<String> read = new ArrayList<String>();
    new DefaultHttp2FrameReader(true).readFrame(ctx, Unpooled.wrappedBuffer(frame.encodeFrame()), new Http2FrameAdapter() {
      @Override
      public void onHeadersRead(ChannelHandlerContext c, int streamId, Http2Headers headers, int dependency, short weight,
          boolean exclusive, int padding, boolean endOfStream) {
        read.add(streamId + " " + weight + " " + endOfStream + " " + text(headers));
      }
    });
    assertEquals(List.of("5 1 true " + text(connection.headers)), read);

    Http2Headers headers = new DefaultHttp2Headers().status("204").add("server", "netty");
    new DefaultHttp2FrameWriter().writeHeaders(ctx, 7, headers, 3, (short)16, false, 6, false, ctx.newPromise());
    channel.flushOutbound();
    ByteBuf written = Unpooled.buffer();
    for (ByteBuf part; (part = channel.readOutbound()) != null; part.release())
      written.writeBytes(part);
    Http2HeadersFrame received = new Http2HeadersFrame(new Http2Connection());
    received.decodeFrame(ByteBufUtil.getBytes(written));
    assertEquals(7, received.getStreamId());
    assertTrue(received.isEndHeaders() && received.isPriority());
    assertFalse(received.isEndStream());
    assertEquals(text(headers), text(received.getHeaders()));
  }

  @Test
  void malformedBlocksAreCompressionErrors() {
    Http2Connection connection = new Http2Connection();
    // '0' is 00000: the three bits after it are not the start of EOS.
    assertThrows(FileException.class, () -> Huffman.decode(new byte[] { 0x00 }));
    assertThrows(FileException.class, () -> decode(new byte[] { (byte)0xbe }, connection));
    assertThrows(FileException.class, () -> decode(HexFormat.of().parseHex("3fffffffff0f"), connection));
    // A table size update past the 4096 octets that the decoder allows.
    assertThrows(FileException.class, () -> decode(HexFormat.of().parseHex("3fe21f"), connection));
  }
}
