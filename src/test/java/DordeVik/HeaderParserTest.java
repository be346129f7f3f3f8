package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Vector;
import org.junit.jupiter.api.Test;

/**
 * Header blocks as RFC 5322 writes them: folded lines, quoted colons, lookup by name.
 */
class HeaderParserTest {

  @Test
  void parsesFoldedLinesAndQuotedColonsAndFindsHeadersByName() {
    String text = "Content-Type: multipart/mixed;\r\n\tboundary=\"a:b\"\r\n\"X:Quoted\": one: two\r\n"
        + "bad line\r\n\r\nSubject:   Hello  \r\n";
    Vector<HeaderField> headers = new Vector<HeaderField>();
    String[] error = new String[1];
    HeaderParser.parseHeaders(headers, text, error);

    assertEquals(3, headers.size());
    assertEquals("Invalid header line 'bad line'.", error[0]);
    HeaderField type = HeaderParser.findHeader(headers, "content-type");
    assertEquals("multipart/mixed;\r\n\tboundary=\"a:b\"", type.getValue());
    // Unfolding drops each CRLF that a space or tab follows (RFC 5322, 2.2.3).
    assertEquals(type.getValue().replaceAll("\r\n(?=[ \t])", ""), HeaderParser.unfold(type.getValue()));
    assertEquals("\"X:Quoted\"", headers.get(1).getName());
    assertEquals("one: two", headers.get(1).getValue());
    assertEquals("Hello", HeaderParser.getHeaderValue(headers, "SUBJECT"));
    assertFalse(HeaderParser.hasHeader(headers, "Date"));
    assertNull(HeaderParser.findHeader(headers, "Date"));
    assertEquals("", HeaderParser.getHeaderValue(headers, "Date"));

    HeaderParser again = new HeaderParser(HeaderParser.toHeaderString(headers));
    assertEquals(3, again.size());
    for (int i = 0; i < 3; i++) {
      assertEquals(headers.get(i).getName(), again.getName(i));
      assertEquals(headers.get(i).getValue(), again.getValue(i));
    }
  }
}
