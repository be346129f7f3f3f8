package DordeVik;

/**
 * An attribute of an XmlElement2: its local name, its value and its name as written, with its
 * prefix ("xs:type").
 */
public class XmlAttribute {
  public String name;
  public String value;
  private final String qName;

  public XmlAttribute(String name, String value, String qName) {
    this.name = name;
    this.value = value;
    this.qName = qName;
  }

  public String getName() {
    return this.name;
  }

  public String getValue() {
    return this.value;
  }

  public String getQName() {
    return this.qName;
  }
}
