package DordeVik;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * An item as XML: &lt;item&gt; with an &lt;attr name="..."&gt; element for each value.
 */
class XmlItemFormat extends ItemFormat {
  private DataRecord item = new DataRecord();

  @Override
  public void read(InputStreamReader reader) throws FunctionException {
    XmlTreeParser parser = new XmlTreeParser(null, this);
    parser.setBuildTree(true);
    try {
      parser.parse(readText(reader));
    } catch (AsnException e) {
      throw new FunctionException("rsb:format", "Unable to read the item from the file: " + e.getMessage(), e);
    }
    for (XmlElement2 attr : parser.select("/").getChildren()) {
      for (XmlAttribute attribute : attr.attributes) {
        if (attribute.getName().equals("name"))
          this.item.addValue(attribute.getValue(), attr.text.toString());
      }
    }
    putItem(this.item);
  }

  @Override
  public void write(OutputStreamWriter writer) throws FunctionException {
    this.item = getItem();
    StringBuilder xml = new StringBuilder("<item>\n");
    for (Object name : this.item.getNames(null, false)) {
      for (Object value : this.item.getValues((String)name, false))
        xml.append("  <attr name=\"").append(StringUtils.escapeHtml((String)name)).append("\">").append(StringUtils.escapeHtml((String)value)).append("</attr>\n");
    }
    writeText(writer, xml.append("</item>\n").toString());
  }

  @Override
  public void reset() {
    this.item = new DataRecord();
  }
}
