package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/**
 * The validate keyword and the getinfo operation, run by the ScriptRunner as table scripts run.
 */
class ScriptKeywordTest {
  final ScriptRunner runner = new ScriptRunner(null, null);

  static Script script(final String body) {
    return new Script() {
        @Override
        public String getText() {
          return "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">" + body + "</rsb:script>";
        }
      };
  }

  static Row row(String... pairs) {
    Row row = new Row();
    for (int i = 0; i < pairs.length; i += 2)
      row.set(pairs[i], pairs[i + 1]);
    return row;
  }

  @Test
  void validateFailsOnAMissingAttributeAndPassesWithIt() throws Exception {
    Script script = script("<rsb:validate attr=\"name\" code=\"400\"/><rsb:push/>");
    KeywordException missing = assertThrows(KeywordException.class, () -> this.runner.execute(script, "GET", new Row(), new Row()));
    assertEquals("400", missing.getCategory());
    assertEquals("The name setting is required.", missing.getMessage());
    assertThrows(KeywordException.class, () -> this.runner.execute(script, "GET", new Row(), row("name", "")));
    assertEquals("jira", this.runner.execute(script, "GET", new Row(), row("name", "jira")).get(0).get("name"));

    // "item.attr" names the item; the message is evaluated against the items, and the code
    // defaults to the keyword as written.
    Script named = script("<assert attr=\"_input.key\" message=\"A [kind] needs a key.\"/>");
    KeywordException e = assertThrows(KeywordException.class, () -> this.runner.execute(named, "GET", new Row(), row("kind", "project")));
    assertEquals("assert", e.getCategory());
    assertEquals("A project needs a key.", e.getMessage());
    assertEquals("The other setting is required.", assertThrows(KeywordException.class,
        () -> this.runner.execute(script("<api:validate item=\"other\"/>"), "GET", new Row(), new Row())).getMessage());
    assertEquals("Attribute 'item' or 'attr' must be specified for rsb:validate.", assertThrows(KeywordException.class,
        () -> this.runner.execute(script("<rsb:validate code=\"1\"/>"), "GET", new Row(), new Row())).getMessage());
    assertEquals("Unknown attribute value.", assertThrows(KeywordException.class,
        () -> this.runner.execute(script("<rsb:validate attr=\"a\" value=\"b\"/>"), "GET", new Row(), new Row())).getMessage());
  }

  static List<String> describe(List<Row> rows) {
    List<String> items = new ArrayList<String>();
    for (Row row : rows)
      items.add(row.get("type") + " " + row.get("name") + " " + row.get("req") + " " + row.get("def"));
    return items;
  }

  @Test
  void getinfoDescribesTheInputsAndOutputsOfATableOrOperation() throws Exception {
    Script getinfo = script("<rsb:call op=\"getinfo\" output=\"info\"><rsb:push item=\"info\"/></rsb:call>");
    List<Row> boards = this.runner.execute(getinfo, "GET", new Row(), row("name", "Boards.rsd", "type", "all"));
    assertEquals(List.of("output Id false ", "output Name false ", "output Type false ", "input ProjectKeyOrId false ", "input FilterId false "), describe(boards));
    assertEquals("The Id of the board.", boards.get(0).get("description"));
    assertEquals("Tom & Jerry", this.runner.execute(getinfo, "GET", new Row(),
        row("name", "Cartoons", "type", "all", "info_xml", "<rsb:info><attr name=\"Id\" desc=\"Tom &amp; Jerry\"/></rsb:info>")).get(0).get("description"));
    assertEquals(List.of("input FilterId false "),
        describe(this.runner.execute(getinfo, "GET", new Row(), row("name", "database://Boards.rsd", "type", "input", "mask", "F*"))));

    // An operation of the registry describes itself through its info XML.
    List<Row> own = this.runner.execute(getinfo, "GET", new Row(), row("name", "rsb:getinfo", "type", "input"));
    assertEquals(List.of("input name true ", "input info_xml false ", "input type false all", "input mask false *", "input assembly false ",
        "input rsbscript false "), describe(own));

    CacheException missing = assertThrows(CacheException.class, () -> this.runner.execute(getinfo, "GET", new Row(), row("name", "NoSuch.rsd", "type", "all")));
    assertEquals("Operation nosuch.rsd was not found or it does not define Info.", missing.getMessage());
    CacheException noInfo = assertThrows(CacheException.class, () -> this.runner.execute(getinfo, "GET", new Row(), row("name", "jiraadoSelect", "type", "all")));
    assertEquals("Could not load operation DordeVik.CustomFieldSpec", noInfo.getMessage());
  }
}
