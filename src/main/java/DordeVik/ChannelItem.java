package DordeVik;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The information of an operation or script, as its info element declares it: its title and
 * description, its inputs, its outputs (the attr elements of a table script are its columns,
 * which it gives as outputs) and its namespaces (ns). The info element is read leniently: its
 * attribute values may be unquoted, and its prefixes need no declaration; the entities in the
 * values are decoded. writeTo writes one item for each attribute that the type and the mask (a name
 * pattern) select.
 */
public class ChannelItem {
  public static final int TYPE_ALL = 0;
  public static final int TYPE_INPUT = 1;
  public static final int TYPE_OUTPUT = 2;
  public static final int TYPE_NAMESPACE = 3;
  private static final String[] KINDS = { "", "input", "output", "namespace" };
  private static final Pattern ELEMENT = Pattern.compile("<([\\w:.-]+)((?:\\s+[\\w:.-]+\\s*=\\s*(?:\"[^\"]*\"|'[^']*'|[^\\s\"'>/]+))*)\\s*/?>");
  private static final Pattern ATTRIBUTE = Pattern.compile("([\\w:.-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"'>/]+))");

  public String title = "";
  public String description = "";
  public Vector<ColumnInfo> inputs = new Vector<ColumnInfo>();
  public Vector<ColumnInfo> outputs = new Vector<ColumnInfo>();
  private final Object owner;
  private final String name;
  /** Each attribute: its kind (TYPE_INPUT...) under "kind" and the items writeTo writes. */
  private final Vector<Row> attributes = new Vector<Row>();
  private int type = TYPE_ALL;
  private String mask = "*";

  /** The information of the named operation or script, for its owner (null when it has none). */
  public ChannelItem(Object owner, String name) {
    this.owner = owner;
    this.name = name;
  }

  public void setType(int type) {
    this.type = type;
  }

  /** The pattern of the names to write; empty or null writes every name. */
  public void setMask(String mask) {
    this.mask = BooleanUtils.isNullOrEmpty(mask) ? "*" : mask;
  }

  public void setInfoXml(String xml) {
    Matcher element = ELEMENT.matcher(xml.replaceAll("(?s)<!--.*?-->", ""));
    while (element.find()) {
      Row values = new Row();
      Matcher attribute = ATTRIBUTE.matcher(element.group(2));
      while (attribute.find())
        values.set(attribute.group(1), BooleanUtils.normalizeResponse(attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4)));
      String tag = element.group(1).substring(element.group(1).indexOf(':') + 1);
      if (tag.equals("info")) {
        this.title = BooleanUtils.nonNull(values.get("title"));
        this.description = BooleanUtils.nonNull(BooleanUtils.coalesce(values.get("description"), values.get("desc")));
      } else if (tag.equals("ns")) {
        add(TYPE_NAMESPACE, values.get("prefix"), values.get("name"), null, false, null);
      } else if (tag.equals("input") || tag.equals("output") || tag.equals("attr")) {
        boolean required = BooleanUtils.toBoolean(BooleanUtils.coalesce(values.get("required"), values.get("isrequired")), false);
        String xsType = BooleanUtils.valueOrDefault(values.get("xs:type"), "string");
        ColumnInfo column = new ColumnInfo(null, null, this.name, null, values.get("name"), !required,
            BooleanUtils.toBoolean(values.get("key"), false), DataTypes.fromName(xsType), xsType, 0, xsType);
        (tag.equals("input") ? this.inputs : this.outputs).add(column);
        add(tag.equals("input") ? TYPE_INPUT : TYPE_OUTPUT, values.get("name"), BooleanUtils.coalesce(values.get("description"), values.get("desc")),
            values.get("source"), required, values.get("default"));
      }
    }
  }

  private void add(int kind, String name, String description, String source, boolean required, String def) {
    Row attribute = new Row();
    attribute.set("kind", kind);
    attribute.set("name", name);
    attribute.set("type", KINDS[kind]);
    attribute.set("description", BooleanUtils.nonNull(description));
    attribute.set("source", BooleanUtils.nonNull(source));
    attribute.set("req", String.valueOf(required));
    attribute.set("def", BooleanUtils.nonNull(def));
    this.attributes.add(attribute);
  }

  /** Writes the title and description to the feed, and an item for each attribute selected. */
  public void writeTo(FeedSink sink) throws CacheException {
    sink.getFeedRecord().putValue("title", this.title);
    sink.getFeedRecord().putValue("description", this.description);
    for (Row attribute : this.attributes) {
      if ((this.type != TYPE_ALL && !attribute.getObject("kind").equals(this.type)) || !PatternMatcher.matches(attribute.get("name"), this.mask))
        continue;
      DataRecord item = new DataRecord();
      for (String field : new String[] { "name", "type", "description", "source", "req", "def" })
        item.putValue(field, attribute.get(field));
      sink.write(item);
    }
  }
}
