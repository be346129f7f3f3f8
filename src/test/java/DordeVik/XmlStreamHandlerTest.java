package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * An XMPP stream given in pieces is split into open, element and close events; each element's
 * text is checked with the JDK's XML parser.
 */
class XmlStreamHandlerTest {
  static final String OPEN = "<?xml version='1.0'?><stream:stream xmlns='jabber:client'"
      + " xmlns:stream='http://etherx.jabber.org/streams' to='example.com' version='1.0'>";
  static final String MESSAGE = "\n<message to='a@example.com' note='a>b'><!-- x -->"
      + "<body>1 &lt; 2 <![CDATA[<not-a-tag>]]></body></message>";
  static final String PRESENCE = "<presence/>";
  static final String CLOSE = "\n</stream:stream>";

  static class Events implements StreamListener {
    final List<String> events = new ArrayList<String>();

    public void streamOpened(String text) {
      events.add("open:" + text);
    }

    public void elementReceived(String text) {
      events.add("element:" + text);
    }

    public void streamClosed(String text) {
      events.add("close:" + text);
    }
  }

  @Test
  void splitsAStreamGivenInPiecesIntoOpenElementAndCloseEvents() throws Exception {
    Events listener = new Events();
    XmlStreamHandler handler = new XmlStreamHandler(listener, null);
    String stream = OPEN + MESSAGE + PRESENCE + CLOSE;
    for (int i = 0; i < stream.length(); i += 7)
      handler.characters(stream.substring(i, Math.min(stream.length(), i + 7)));

    assertEquals(List.of("open:" + OPEN, "element:" + MESSAGE, "element:" + PRESENCE, "close:" + CLOSE), listener.events);
    Element message = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new InputSource(new StringReader(MESSAGE.trim()))).getDocumentElement();
    assertEquals("a>b", message.getAttribute("note"));
    assertEquals("1 < 2 <not-a-tag>", message.getTextContent());
  }

  @Test
  void aRootOtherThanTheStreamIsAnError() throws Exception {
    Events listener = new Events();
    XmlStreamHandler handler = new XmlStreamHandler(listener, null);
    CryptoException error = assertThrows(CryptoException.class, () -> handler.characters("<html xmlns='jabber:client'>"));
    assertEquals(603, error.getCode());
    assertEquals(List.of("open:<html xmlns='jabber:client'>"), listener.events);
    handler.reset();
    handler.characters(OPEN + PRESENCE);
    assertEquals("element:" + PRESENCE, listener.events.get(2));
  }
}
