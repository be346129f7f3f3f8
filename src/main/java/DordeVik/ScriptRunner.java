package DordeVik;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads the table scripts of a connection from a resource catalog (the Jira catalog when none is
 * given) and runs them.
 * <p>
 * <code>run</code> reads a script for its schema: it gives one row per item that its info section
 * declares (<code>attr</code>, <code>input</code> and <code>output</code>), holding each attribute of the item under
 * "info:" and the attribute's name without its prefix, for example "info:name" or "info:default".
 * <p>
 * <code>execute</code> runs a script for a method (GET, POST, MERGE or DELETE) with an input item,
 * "_input", and returns the items it pushes. The keywords are those of the rsb: and api: scripts:
 * <code>script</code> (a block with <code>method=</code> runs only for its method),
 * <code>set attr="[item.]name" value=</code> (on _input unless an item is named),
 * <code>call op= [input=] [output=|out=]</code> (runs the operation with the input item and runs
 * its children once for each row it gives, which is then the current item, also named by
 * output), <code>push [item=] [op= [input=]]</code> (pushes the named item, or each row of the
 * operation, or the current item), <code>info</code> (read by run only) and <code>validate</code>
 * (ValidateTag, under each of its names). Operations are found
 * in the OperationRegistry. Scripts are read leniently: prefixes need no declaration, and a raw
 * '&lt;' or '&gt;' may stand inside an attribute value.
 */
public class ScriptRunner {
  private static final Pattern ATTRIBUTE_VALUE = Pattern.compile("=\"([^\"]*)\"");

  protected CoreJiraConnection connection;

  private ResourceCatalog catalog;

  public ScriptRunner(CoreJiraConnection connection, ResourceCatalog catalog) {
    this.connection = connection;
    this.catalog = catalog;
  }

  /** The script of the resource name, for example "sys_connect.rsd", or null when there is none. */
  public Script loadScript(String name) throws Exception {
    if (this.catalog == null)
      this.catalog = ResourceCatalog.forJira(); 
    final String text = this.catalog.getSchema(name);
    if (text == null)
      return null; 
    return new Script() {
        @Override
        public String getText() {
          return text;
        }
      };
  }

  public List<Row> run(Script script) throws Exception {
    List<Row> rows = new ArrayList<Row>();
    for (Row item : getItems(script)) {
      Row row = new Row();
      for (String name : item.getNames()) {
        if (!name.equals("item"))
          row.set("info:" + localName(name), item.getObject(name));
      }
      rows.add(row);
    }
    return rows;
  }

  /**
   * The items of the script's info section: each attribute under its full name
   * ("other:urlname"), and the kind of item ("attr", "input", or "output" of a procedure) under
   * "item".
   */
  public List<Row> getItems(Script script) throws Exception {
    List<Row> rows = new ArrayList<Row>();
    for (Node info = parse(script).getFirstChild(); info != null; info = info.getNextSibling()) {
      if (!"info".equals(localName(info.getNodeName())))
        continue; 
      NodeList items = info.getChildNodes();
      for (int i = 0; i < items.getLength(); i++) {
        Node item = items.item(i);
        if (item.getNodeType() != Node.ELEMENT_NODE || !("attr".equals(item.getNodeName()) || "input".equals(item.getNodeName()) || "output".equals(item.getNodeName())))
          continue; 
        Row row = new Row();
        row.set("item", item.getNodeName());
        NamedNodeMap attributes = item.getAttributes();
        for (int j = 0; j < attributes.getLength(); j++)
          row.set(attributes.item(j).getNodeName(), attributes.item(j).getNodeValue());
        rows.add(row);
      } 
    } 
    return rows;
  }

  /** The attributes of the script's info element, by their full names ("title", "other:isinternal"). */
  public Hashtable<String, String> getInfo(Script script) throws Exception {
    Hashtable<String, String> attributes = new Hashtable<String, String>();
    for (Node info = parse(script).getFirstChild(); info != null; info = info.getNextSibling()) {
      if ("info".equals(localName(info.getNodeName()))) {
        NamedNodeMap map = info.getAttributes();
        for (int j = 0; j < map.getLength(); j++)
          attributes.put(map.item(j).getNodeName(), map.item(j).getNodeValue());
      }
    }
    return attributes;
  }

  /** The methods the script has a block for, upper-cased. */
  public List<String> getMethods(Script script) throws Exception {
    List<String> methods = new ArrayList<String>();
    NodeList blocks = parse(script).getElementsByTagName("*");
    for (int i = 0; i < blocks.getLength(); i++) {
      Element block = (Element)blocks.item(i);
      if ("script".equals(localName(block.getTagName())) && block.hasAttribute("method"))
        methods.add(block.getAttribute("method").toUpperCase());
    }
    return methods;
  }

  /**
   * Runs the script for the method with the input item, the operations with the connection
   * settings, and returns the items it pushes.
   */
  public List<Row> execute(Script script, String method, Row connectionSettings, Row input) throws Exception {
    Hashtable<String, Row> items = new Hashtable<String, Row>();
    items.put("_input", input);
    List<Row> output = new ArrayList<Row>();
    runChildren(parse(script), method, connectionSettings, items, input, output);
    return output;
  }

  private void runChildren(Element parent, String method, Row connectionSettings, Hashtable<String, Row> items, Row current, List<Row> output) throws Exception {
    for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
      if (node.getNodeType() != Node.ELEMENT_NODE)
        continue;
      Element element = (Element)node;
      String keyword = localName(element.getTagName());
      if (keyword.equals("info")) {
        continue;
      } else if (keyword.equals("script")) {
        if (!element.hasAttribute("method") || element.getAttribute("method").equalsIgnoreCase(method))
          runChildren(element, method, connectionSettings, items, current, output);
      } else if (keyword.equals("set")) {
        String attr = element.getAttribute("attr");
        int dot = attr.indexOf('.');
        item(items, dot < 0 ? "_input" : attr.substring(0, dot)).set(attr.substring(dot + 1), element.getAttribute("value"));
      } else if (keyword.equals("call")) {
        String name = element.hasAttribute("output") ? element.getAttribute("output") : element.getAttribute("out");
        for (Row row : call(element, connectionSettings, items)) {
          if (!name.isEmpty())
            items.put(name, row);
          runChildren(element, method, connectionSettings, items, row, output);
        }
      } else if (keyword.equals("push")) {
        if (element.hasAttribute("op"))
          output.addAll(call(element, connectionSettings, items));
        else
          output.add(element.hasAttribute("item") ? item(items, element.getAttribute("item")) : current);
      } else if (ValidateTag.VALIDATE_KEYWORD_NAMES.contains(element.getTagName())) {
        new ValidateTag(new XmlElement2(null, element)).process(new PageContext(items, current));
      } else {
        throw new CacheException("ScriptException", ErrorFactory.format("The script keyword {0} is not supported.", element.getTagName()));
      }
    }
  }

  /** Runs the operation of the element with its input item and gives the rows it writes. */
  private List<Row> call(Element element, Row connectionSettings, Hashtable<String, Row> items) throws Exception {
    String op = element.getAttribute("op");
    OperationEntry entry = new OperationRegistry().find(op);
    if (entry == null)
      throw new CacheException("ScriptException", ErrorFactory.format("The operation {0} is not available.", op));
    Parameters parameters = new Parameters(item(items, element.hasAttribute("input") ? element.getAttribute("input") : "_input"));
    parameters.set("op", op);
    Settings settings = new OperationContext(connectionSettings, parameters);
    ((Command)Class.forName(entry.getClassName()).getConstructor().newInstance()).execute(settings);
    return new ArrayList<Row>(settings.getOutput().getRows());
  }

  private static Row item(Hashtable<String, Row> items, String name) throws CacheException {
    Row item = items.get(name);
    if (item == null)
      throw new CacheException("ScriptException", ErrorFactory.format("The script has no item {0}.", name));
    return item;
  }

  /** The root element of the script, read leniently. */
  private static Element parse(Script script) throws Exception {
    Matcher m = ATTRIBUTE_VALUE.matcher(script.getText());
    StringBuffer text = new StringBuffer();
    while (m.find())
      m.appendReplacement(text, Matcher.quoteReplacement("=\"" + m.group(1).replace("<", "&lt;").replace(">", "&gt;") + "\""));
    m.appendTail(text);
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(false);
    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(text.toString()))).getDocumentElement();
  }

  private static String localName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
