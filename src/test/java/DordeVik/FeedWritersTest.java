package DordeVik;

import static java.nio.charset.StandardCharsets.UTF_8;
import static DordeVik.ScriptKeywordTest.row;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Feeds read into items, item files in each format, and the JSONP, phone page and WSDL writers
 * over a small table.
 */
class FeedWritersTest {

  @Test
  void rssAndAtomDocumentsReadIntoItems() {
    FeedSink sink = new FeedSink();
    FeedParserHandler rss = new FeedParserHandler(sink);
    rss.parse(("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>News</title>"
        + "<item><title>One</title><category domain=\"d\">c1</category><image><url>http://x/i</url></image></item>"
        + "<item><title>Two &amp; more</title><description><![CDATA[<b>bold</b>]]></description></item></channel></rss>").getBytes(UTF_8));
    assertNull(rss.getErrorCode());
    assertEquals(2, sink.getItems().size());
    DataRecord one = sink.getItems().get(0);
    assertEquals("One", one.getValue("rss:title"));
    assertEquals("d", one.getValue("rss:category@domain"));
    assertEquals("http://x/i", one.getValue("rss:image_url"));
    assertEquals("http://www.w3.org/2005/Atom", one.getContext().get("atom"));
    DataRecord two = sink.getItems().get(1);
    assertEquals("Two & more", two.getValue("rss:title"));
    assertEquals("<b>bold</b>", two.getValue("rss:description"));
    assertNull(two.getValue("rss:category"));
    assertEquals("News", sink.getFeedRecord().getValue("rss:title"));

    FeedSink atomSink = new FeedSink();
    FeedParserHandler atom = new FeedParserHandler(atomSink);
    atom.setMaxItems(1);
    atom.parseText("<feed xmlns=\"http://www.w3.org/2005/Atom\"><title>F</title><entry><title>E1</title><link href=\"http://a/1\"/>"
        + "<author><name>Ann</name></author></entry><entry><title>E2</title></entry></feed>");
    assertEquals(1, atomSink.getItems().size());
    assertEquals("E1", atomSink.getItems().get(0).getValue("atom:title"));
    assertEquals("http://a/1", atomSink.getItems().get(0).getValue("atom:link@href"));
    assertEquals("Ann", atomSink.getItems().get(0).getValue("atom:author_name"));
    assertEquals("F", atomSink.getFeedRecord().getValue("atom:title"));

    FeedParserHandler broken = new FeedParserHandler(new FeedSink());
    broken.parseText("<rss><channel>\n<item></channel></rss>");
    assertEquals("rsb:parse", broken.getErrorCode());
    assertTrue(broken.getErrorMessage().startsWith("Could not parse the incoming feed, error on line :2"));
  }

  @Test
  void itemFilesAreWrittenAndReadBackInEachFormat(@TempDir Path dir) throws Exception {
    String[][] items = {
      { "xml", "rss:title", "A <&> \"B\"", "n", "1" },
      { "json", "title", "A \"q\"\n", "count", "3" },
      { "rss", "rss:title", "T & U", "rss:link", "http://x/1" },
      { "atom", "atom:title", "T", "atom:summary", "S <b>" },
      { "VCard", "fn", "Lee, Ann; Dr", "email", "a@x" } };
    for (String[] item : items) {
      Path file = dir.resolve("item." + item[0]);
      Settings out = new Settings(new Row(), row("format", item[0], item[1], item[2], item[3], item[4]));
      try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(file.toFile()), UTF_8)) {
        ItemFormat.fromContext(out).write(writer);
      }
      Settings in = new Settings(new Row(), row("format", item[0]));
      try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file.toFile()), UTF_8)) {
        ItemFormat.fromContext(in).read(reader);
      }
      Row read = in.getOutput().getRows().get(0);
      assertEquals(item[2], read.get(item[1]), item[0]);
      assertEquals(item[4], read.get(item[3]), item[0]);
      assertNull(read.get("format"), item[0]);
    }
    assertTrue(Files.readString(dir.resolve("item.VCard")).contains("FN:Lee\\, Ann\\; Dr\r\n"));
    assertEquals("Unable to read the item from the file. The format of the file is not supported.",
        assertThrows(FunctionException.class, () -> ItemFormat.fromContext(new Settings(new Row(), row("format", "csv")))).getMessage());
    assertEquals("The context cannot be null.", assertThrows(FunctionException.class, () -> ItemFormat.fromContext(null)).getMessage());
  }

  @Test
  void jsonpWritesTheRowsAndColumnsOfATable() throws Exception {
    JsonpTableWriter writer = new JsonpTableWriter();
    DisplaySpec.Column id = new DisplaySpec.Column();
    id.type = "int";
    id.title = "Group id";
    writer.columnSpecs.put("*", new DisplaySpec.Column());
    writer.columnSpecs.put("Id", id);
    PageContext page = new PageContext(new Hashtable<String, Row>(), null);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    page.output = out;
    page.request.callback = "app.cb_1";
    writer.writeHeader(page);
    writer.writeRow(page, new Record(row("Name", "jira-users", "Id", "1")));
    writer.writeRow(page, new Record(row("Name", "say \"hi\"", "Id", "2")));
    writer.writeFooter(page);
    assertEquals("/**/app.cb_1({\"data\":[[\"1\",\"jira-users\"],[\"2\",\"say \\\"hi\\\"\"]],\"columnnames\":[\"Group id\",\"Name\"],"
        + "\"columntypes\":[\"int\",\"string\"]})", out.toString(UTF_8));
    assertEquals("true", page.getResponseAttributes().getValue("jsonp"));

    out.reset();
    new JsonpTableWriter().writeError(page, new EngineException("404", "No such table"));
    assertEquals("/**/app.cb_1({\"error\":{\"code\":\"404\",\"message\":\"No such table\"}})", out.toString(UTF_8));
    out.reset();
    page.request.callback = null;
    JsonpTableWriter plain = new JsonpTableWriter();
    plain.writeHeader(page);
    plain.writeFooter(page);
    assertEquals("({\"data\":[],\"columnnames\":[],\"columntypes\":[]})", out.toString(UTF_8));
    page.request.callback = "alert(1);x";
    assertEquals("Invalid callback name.", assertThrows(EngineException.class, () -> new JsonpTableWriter().writeHeader(page)).getMessage());
  }

  @Test
  void phonePageListsTheItemsOfATable() throws Exception {
    FeedSink sink = new FeedSink();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    sink.output = out;
    sink.context.itemStack.push(sink.getScriptCache().lookup("Groups.rsd", 5));
    DataRecord group = new Record(row("rss:title", "jira-users", "rss:description", "<i>all</i>", "rss:link", "http://h/g", "other:size", "3 < 4"));
    PhonePageRenderer renderer = new PhonePageRenderer();
    renderer.begin(sink);
    renderer.writeItem(sink, group);
    DataRecord twoTitles = new DataRecord();
    twoTitles.addValue("rss:title", "a");
    twoTitles.addValue("rss:title", "b");
    renderer.writeItem(sink, twoTitles);
    renderer.writeError(sink, new CacheException("500", "bad <x>"));
    renderer.end(sink);
    String html = out.toString(UTF_8);
    assertTrue(html.contains("<title>Groups</title>"));
    assertTrue(html.contains("<h1>Groups</h1>"));
    assertTrue(html.contains("<h3 class=\"ui-li-heading\"><a href=\"#item1\">jira-users</a></h3>"));
    assertTrue(html.contains("<a href=\"#item2\">a<br/>b</a>"));
    assertTrue(html.contains("<h4>rss:description</h4>\n<i>all</i>"));
    assertTrue(html.contains("<a href=\"http://h/g\" rel=\"external\">http://h/g</a>"));
    assertTrue(html.contains("<h4>other:size</h4>\n3 &lt; 4"));
    assertTrue(html.contains("<p>500</p>") && html.contains("<p>bad &lt;x&gt;</p>"));
    assertTrue(html.endsWith("</body>\n</html>"));

    // ex_non_rss leaves out the fields of other namespaces and keeps the RSS ones.
    FeedSink rssOnly = new FeedSink();
    rssOnly.output = new ByteArrayOutputStream();
    rssOnly.context.request.options = "ex_non_rss";
    PhonePageRenderer filtered = new PhonePageRenderer();
    filtered.begin(rssOnly);
    filtered.writeItem(rssOnly, group);
    filtered.end(rssOnly);
    String page = rssOnly.output.toString();
    assertTrue(page.contains("<h4>rss:title</h4>"));
    assertFalse(page.contains("other:size"));
  }

  @Test
  void wsdlDescribesTheInputsAndColumnsOfATable() throws Exception {
    ChannelItem boards = new FeedSink().getScriptCache().lookup("Boards.rsd", 5).getInfo();
    String wsdl = new WsdlGenerator().generateWsdl(boards, new Record(row("Id", "1")));
    assertTrue(wsdl.contains("<complexType name='RSBCallResponseItem'>\r\n<sequence>\r\n<element name='Id' type='integer' minOccurs='0' maxOccurs='1' />\r\n"
        + "<element name='Name' type='string' minOccurs='0' maxOccurs='1' />\r\n<element name='Type' type='string'"));
    assertTrue(wsdl.contains("<element name='RSBCall'>\r\n<complexType><sequence>\r\n<element name='ProjectKeyOrId' type='string'"));
    assertTrue(wsdl.contains("<documentation>Query, insert and delete the agile Boards in Jira.</documentation>"));

    // With several values only the columns that hold data are described; the service is named
    // after the script the thread runs.
    ScriptContext.setCurrent(new ScriptContext(new Routine("scripts/Boards.rsd"), "http://h/boards"));
    try {
      wsdl = new WsdlGenerator().generateWsdl(boards, new Record(row("Id", "1", "Name", "b")));
    } finally {
      ScriptContext.setCurrent(null);
    }
    assertTrue(wsdl.contains("<element name='Name' type='string' minOccurs='0' maxOccurs='1' />\r\n</sequence>"));
    assertFalse(wsdl.contains("name='Type'") || wsdl.contains("name='FilterId'"));
    assertTrue(wsdl.contains("<service name='BoardsService'>") && wsdl.contains("<soap:address location='http://h/boards?@soap='/>"));
  }

  @Test
  void conditionalWriterDropsOutputWhileItsVariableIsFalse() {
    Row item = row("show", "false");
    ByteWriter target = new ByteWriter();
    Hashtable<String, Row> items = new Hashtable<String, Row>();
    items.put("page", item);
    PageContext page = new PageContext(items, item);
    new ConditionalWriter("show", page, target).write("a".getBytes(UTF_8), 0, 1);
    new ConditionalWriter("hide", page, target).write("bc".getBytes(UTF_8), 1, 1);
    item.set("show", "true");
    new ConditionalWriter("page.show", page, target).write("d".getBytes(UTF_8), 0, 1);
    assertEquals("cd", new String(target.toByteArray(), UTF_8));

    assertEquals("", ConditionalLog.logMessage("hidden", "r1"));
    System.setProperty(Settings.LOGGING_ENABLED, "true");
    try {
      assertEquals("[r1] shown", ConditionalLog.logMessage("shown", "r1"));
    } finally {
      System.clearProperty(Settings.LOGGING_ENABLED);
    }
  }
}
