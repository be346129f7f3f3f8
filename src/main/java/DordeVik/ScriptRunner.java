package DordeVik;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Loads the table scripts of a connection from a resource catalog (the Jira catalog when none is
 * given) and runs them for their schema: running a script gives one row per item that its info
 * section declares (<code>attr</code> and <code>input</code>), holding each attribute of the item
 * under "info:" and the attribute's name without its prefix, for example "info:name" or
 * "info:default". The script operations (set, call, push) are run by the script engine.
 */
public class ScriptRunner {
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
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(false);
    Element root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(script.getText()))).getDocumentElement();
    List<Row> rows = new ArrayList<Row>();
    for (Node info = root.getFirstChild(); info != null; info = info.getNextSibling()) {
      if (!"info".equals(localName(info.getNodeName())))
        continue; 
      NodeList items = info.getChildNodes();
      for (int i = 0; i < items.getLength(); i++) {
        Node item = items.item(i);
        if (item.getNodeType() != Node.ELEMENT_NODE || !("attr".equals(item.getNodeName()) || "input".equals(item.getNodeName())))
          continue; 
        Row row = new Row();
        NamedNodeMap attributes = item.getAttributes();
        for (int j = 0; j < attributes.getLength(); j++) {
          Node attribute = attributes.item(j);
          row.set("info:" + localName(attribute.getNodeName()), attribute.getNodeValue());
        } 
        rows.add(row);
      } 
    } 
    return rows;
  }

  private static String localName(String name) {
    return name.substring(name.indexOf(':') + 1);
  }
}
