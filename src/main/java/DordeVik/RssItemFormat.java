package DordeVik;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * An item as an RSS &lt;item&gt;: an attribute "rss:title" (or "title") is its &lt;title&gt;
 * element. Attributes of other namespaces and of element attributes ("a@b") are not written.
 * It is read as FeedParserHandler reads an item, with the "rss:" names.
 */
class RssItemFormat extends ItemFormat {
  private DataRecord item = new DataRecord();

  /** The root element of the item, its namespace declaration, and the prefix of the names its elements give. */
  String root() {
    return "item";
  }

  String namespace() {
    return "";
  }

  String prefix() {
    return "rss:";
  }

  @Override
  public void read(InputStreamReader reader) throws FunctionException {
    try {
      new FeedParserHandler().parseFeed(this.item, readText(reader));
    } catch (CacheException e) {
      throw new FunctionException("rsb:format", "Unable to read the item from the file: " + e.getMessage(), e);
    }
    putItem(this.item);
  }

  @Override
  public void write(OutputStreamWriter writer) throws FunctionException {
    this.item = getItem();
    StringBuilder xml = new StringBuilder("<").append(root()).append(namespace()).append(">\n");
    for (Object name : this.item.getNames(null, false)) {
      String element = ((String)name).startsWith(prefix()) ? ((String)name).substring(prefix().length()) : (String)name;
      if (element.indexOf(':') >= 0 || element.indexOf('@') >= 0)
        continue;
      for (Object value : this.item.getValues((String)name, false))
        xml.append("  <").append(element).append('>').append(StringUtils.escapeHtml((String)value)).append("</").append(element).append(">\n");
    }
    writeText(writer, xml.append("</").append(root()).append(">\n").toString());
  }

  @Override
  public void reset() {
    this.item = new DataRecord();
  }
}
