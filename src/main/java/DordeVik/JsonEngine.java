package DordeVik;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Reads a JSON document and selects values in it by path, over Jackson's tree. The text is given
 * with setEncoding (or added with writeChars, or read with loadFrom) and parsed by pop. A path
 * such as /json/_embedded/factors/[1]/provider selects a value (setRawValue): /json is the
 * document, each further step a member name, and [i] the i-th element of an array, counted from
 * 1; a path with no value there throws. The selected value is read with getFormattedValue (its
 * text, trimmed when trimming is on), getValue, getRawValue (its JSON text) and getValueType, and
 * its children are the items (getItems): member name, or empty for an element, and text. The
 * selected object can be changed (putIntValue, removeName, addAttribute, ...) and the document
 * written out with writeTo. Errors are FileExceptions; a parse error also goes to the listener.
 */
public class JsonEngine {
  private static final ObjectMapper MAPPER = new ObjectMapper();
  private static final JsonNodeFactory NODES = JsonNodeFactory.instance;

  /** Set while the owner sets its defaults. */
  public boolean initializing;

  private final JsonListener listener;
  private final Object parent;
  private final Vector<JsonValueEntry> items = new Vector<JsonValueEntry>();
  private StringBuilder text = new StringBuilder();
  private JsonNode document;
  private JsonNode selected;
  private JsonNode holder;
  private String key = "";
  private int depth;
  private boolean trimming;
  private boolean ignoreWhitespace;
  private boolean allowEmpty = true;
  private boolean finished;
  private String prefix = "";
  private String namespace = "";
  private String localName = "";
  private String label = "";

  public JsonEngine(JsonListener listener, Object parent) {
    this.listener = listener;
    this.parent = parent;
  }

  /** The engine keeps the whole text until it parses it, so this changes nothing. */
  public void setBuffered(boolean buffered) {
  }

  public boolean isTrimmingEnabled() {
    return this.trimming;
  }

  public void setTrimmingEnabled(boolean trimming) {
    this.trimming = trimming;
  }

  /** The JSON text to read. */
  public String getEncoding() {
    return this.text.toString();
  }

  /** Sets the JSON text to read, which pop parses; the document read before is dropped. */
  public void setEncoding(String text) {
    this.text = new StringBuilder(BooleanUtils.nonNull(text));
    discard();
  }

  public String getPrefix() {
    return this.prefix;
  }

  public void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  public String getNamespace() {
    return this.namespace;
  }

  public void setNamespace(String namespace) {
    this.namespace = namespace;
  }

  public String getLocalName() {
    return this.localName;
  }

  public void setLocalName(String localName) {
    this.localName = localName;
  }

  /** With whitespace ignored, text of only whitespace is empty (see setAllowEmpty). */
  public void setIgnoreWhitespace(boolean ignoreWhitespace) {
    this.ignoreWhitespace = ignoreWhitespace;
  }

  /** Whether empty text is read as an empty document rather than an error. */
  public void setAllowEmpty(boolean allowEmpty) {
    this.allowEmpty = allowEmpty;
  }

  /** Whether the text has been read to its end. */
  public boolean isFinished() {
    return this.finished;
  }

  /** Whether a document has been read. */
  public boolean isReady() {
    return this.document != null;
  }

  /** The children of the selected value. */
  public Vector<JsonValueEntry> getItems() {
    return this.items;
  }

  /** The text of the selected value: a string without its quotes, empty for null, else its JSON. */
  public String getValue() {
    if (this.selected == null || this.selected.isNull())
      return "";
    return this.selected.isValueNode() ? this.selected.asText() : this.selected.toString();
  }

  /** Replaces the selected value with the string. */
  public void setValue(String value) {
    if (this.selected != null)
      replace(NODES.textNode(value));
  }

  public int getValueType() {
    JsonNode node = this.selected;
    if (node == null || node.isNull())
      return JsonReader.NULL;
    return node.isObject() ? JsonReader.OBJECT : node.isArray() ? JsonReader.ARRAY : node.isNumber() ? JsonReader.NUMBER
        : node.isBoolean() ? JsonReader.BOOL : JsonReader.STRING;
  }

  /** The name of the selected value. */
  public String getKey() {
    return this.key;
  }

  /** Selects the member of the selected object with the name; an empty name changes nothing. */
  public void setKey(String name) {
    if (!BooleanUtils.isNullOrEmpty(name))
      step(name, false);
  }

  /** The JSON text of the selected value. */
  public String getRawValue() {
    return this.selected == null ? "" : this.selected.toString();
  }

  /** The text of the selected value, null for a JSON null. */
  public String getStringValue() {
    return this.selected == null || this.selected.isNull() ? null : getValue();
  }

  /** Selects the value at the path; an empty path changes nothing. */
  public void setRawValue(String path) {
    if (BooleanUtils.isNullOrEmpty(path))
      return;
    if (this.document == null)
      throw new FileException("No JSON document has been read.");
    String[] steps = path.split("/", -1);
    if (steps.length < 2 || !steps[0].isEmpty() || !steps[1].equals("json"))
      throw new FileException("The path [" + path + "] does not begin with /json.");
    select(this.document, null, "json", 0);
    for (int i = 2; i < steps.length; i++)
      step(steps[i], false);
  }

  /** The selected value as a person reads it: a string as it is, an object or array indented. */
  public String getDisplayValue() {
    if (this.selected == null || this.selected.isValueNode())
      return getValue();
    try {
      return MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(this.selected);
    } catch (JsonProcessingException e) {
      throw new FileException(e);
    }
  }

  public String getFormattedValue() {
    return this.trimming ? getValue().trim() : getValue();
  }

  /** Replaces the selected value with the value of the JSON text; empty text changes nothing. */
  public void setFormattedValue(String json) {
    if (this.selected != null && !BooleanUtils.isNullOrEmpty(json))
      replace(parse(json));
  }

  /** Adds the characters to the text to read. */
  public void writeChars(char[] chars, int start, int length) {
    this.text.append(chars, start, length);
  }

  /** The value as the text of a JSON string, without its quotes. */
  public String translate(String value) {
    try {
      String quoted = MAPPER.writeValueAsString(BooleanUtils.nonNull(value));
      return quoted.substring(1, quoted.length() - 1);
    } catch (JsonProcessingException e) {
      throw new FileException(e);
    }
  }

  /** Reads the text written so far. */
  public void flushBuffer() {
    pop();
  }

  /** Forgets the text and the document. */
  public void reset() {
    this.text = new StringBuilder();
    discard();
  }

  public void close() {
    reset();
  }

  /** The number the index-th item holds. */
  public int getIntAt(int index) {
    return child(index).asInt();
  }

  /** The text of the index-th item. */
  public String getStringAt(int index) {
    return this.items.elementAt(index).getValue();
  }

  /** The number of steps from the document to the selected value. */
  public int getDepthLevel() {
    return this.depth;
  }

  /** Whether the selected object has a member of the name. */
  public boolean hasKey(String name) {
    return this.selected != null && this.selected.isObject() && this.selected.has(name);
  }

  /** Adds a member of the name with the empty value of the type (OBJECT to NULL) to the selected object. */
  public void addAttribute(String uriAndPrefix, String name, int valueType, int valueSize) {
    object().set(name, empty(valueType));
    refresh();
  }

  /** Adds a member of the name holding the numbers from min to max to the selected object. */
  public void addRange(String name, int min, int max) {
    ArrayNode range = object().putArray(name);
    for (int i = min; i <= max; i++)
      range.add(i);
    refresh();
  }

  /** Selects the array member of the name of the selected object, made empty when there is none. */
  public void setCollection(String name) {
    if (!object().has(name))
      object().putArray(name);
    step(name, false);
  }

  /** Reads the text into the document and selects it. */
  public void pop() {
    String source = this.text.toString();
    this.listener.handleStart();
    if ((this.ignoreWhitespace ? source.trim() : source).isEmpty() && !this.allowEmpty)
      fail("There is no JSON text to read.");
    this.document = source.trim().isEmpty() ? NODES.objectNode() : parse(source);
    select(this.document, null, "json", 0);
    this.finished = true;
    this.listener.handleEnd();
  }

  /** Selects the member of the name of the selected object, made an empty object when there is none. */
  public void pushName(String name) {
    step(name, true);
  }

  /** Adds a member of the name with the empty value of the type (OBJECT to NULL) to the selected object. */
  public void addNamed(String uriAndPrefix, String localName, int valueType) {
    addAttribute(uriAndPrefix, localName, valueType, 0);
  }

  public void removeName(String name) {
    object().remove(name);
    refresh();
  }

  public void putIntValue(String name, int value) {
    object().put(name, value);
    refresh();
  }

  /** Selects the value after the selected one in the same object or array. */
  public void nextToken() {
    if (this.holder == null)
      throw new FileException("The selected value has no next value.");
    int index = 0;
    String name = null;
    if (this.holder.isArray()) {
      index = Integer.parseInt(this.key.substring(1, this.key.length() - 1));
      name = "[" + (index + 1) + "]";
    } else {
      for (Iterator<String> names = this.holder.fieldNames(); names.hasNext(); ) {
        if (names.next().equals(this.key)) {
          name = names.hasNext() ? names.next() : null;
          break;
        }
      }
    }
    JsonNode next = name == null ? null : this.holder.isArray() ? this.holder.get(index) : this.holder.get(name);
    if (next == null)
      throw new FileException("The selected value has no next value.");
    select(next, this.holder, name, this.depth);
    this.listener.handleToken(name);
  }

  /** Drops the document read, so that pop reads the text again. */
  public void discard() {
    this.document = null;
    this.selected = null;
    this.holder = null;
    this.key = "";
    this.depth = 0;
    this.items.clear();
    this.finished = false;
  }

  /** Reads the text, unless it has been read. */
  public void finish() {
    if (this.document == null)
      pop();
  }

  /** Reads the JSON text of the stream. */
  public void loadFrom(InputStream in) {
    try {
      setEncoding(new String(BooleanUtils.readFully(in), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new FileException(e);
    }
    pop();
  }

  /** Selects the member of the name of the selected object, made null when there is none. */
  public void setNamedValue(String name) {
    if (!object().has(name))
      object().putNull(name);
    step(name, false);
  }

  /** Writes the document as JSON text. */
  public void writeTo(OutputStream out) {
    try {
      out.write(BooleanUtils.nonNull(this.document == null ? null : this.document.toString()).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new FileException(e);
    }
  }

  /** Names the engine, as the interface and id it serves. */
  public void setLabel(String interfaceDef, int id) {
    this.label = interfaceDef + "#" + id;
  }

  /** Selects nothing, keeping the document. */
  public void resetState() {
    this.selected = null;
    this.holder = null;
    this.key = "";
    this.depth = 0;
    this.items.clear();
  }

  /** Selects the document. */
  public void rewind() {
    if (this.document != null)
      select(this.document, null, "json", 0);
  }

  /** Whether a member of the name is anywhere in the document. */
  public boolean hasName(String name) {
    return this.document != null && this.document.findValue(name) != null;
  }

  public void closeQuietly() {
    reset();
  }

  private JsonNode parse(String json) {
    try {
      return MAPPER.readTree(json);
    } catch (JsonProcessingException e) {
      fail("The JSON text could not be read: " + e.getOriginalMessage());
      return null;
    }
  }

  private void fail(String message) {
    this.listener.handleError(message);
    throw new FileException(message);
  }

  /** Selects the child of the selected value named by the step ([i] for an element). */
  private void step(String name, boolean create) {
    JsonNode node = this.selected;
    JsonNode next = node == null ? null : name.matches("\\[\\d+\\]") ? node.get(Integer.parseInt(name.substring(1, name.length() - 1)) - 1)
        : node.get(name);
    if (next == null && create)
      next = object().putObject(name);
    if (next == null)
      throw new FileException("There is no value at [" + name + "].");
    select(next, node, name, this.depth + 1);
  }

  private void select(JsonNode node, JsonNode holder, String key, int depth) {
    this.selected = node;
    this.holder = holder;
    this.key = key;
    this.depth = depth;
    refresh();
  }

  private void refresh() {
    this.items.clear();
    if (this.selected.isObject()) {
      for (Iterator<Map.Entry<String, JsonNode>> fields = this.selected.fields(); fields.hasNext(); ) {
        Map.Entry<String, JsonNode> field = fields.next();
        this.items.add(new JsonValueEntry(field.getKey(), text(field.getValue())));
      }
    } else if (this.selected.isArray()) {
      for (JsonNode element : this.selected)
        this.items.add(new JsonValueEntry("", text(element)));
    }
  }

  private static String text(JsonNode node) {
    return node.isNull() ? "" : node.isValueNode() ? node.asText() : node.toString();
  }

  private JsonNode child(int index) {
    JsonNode node = this.selected == null ? null : this.selected.isArray() ? this.selected.get(index)
        : this.selected.get(this.items.elementAt(index).getName());
    if (node == null)
      throw new FileException("There is no item " + index + ".");
    return node;
  }

  private ObjectNode object() {
    if (this.selected == null || !this.selected.isObject())
      throw new FileException("The selected value is no object.");
    return (ObjectNode)this.selected;
  }

  private void replace(JsonNode value) {
    if (this.holder == null)
      this.document = value;
    else if (this.holder.isArray())
      ((ArrayNode)this.holder).set(Integer.parseInt(this.key.substring(1, this.key.length() - 1)) - 1, value);
    else
      ((ObjectNode)this.holder).set(this.key, value);
    select(value, this.holder, this.key, this.depth);
  }

  private static JsonNode empty(int valueType) {
    switch (valueType) {
      case JsonReader.OBJECT:
        return NODES.objectNode();
      case JsonReader.ARRAY:
        return NODES.arrayNode();
      case JsonReader.NUMBER:
        return NODES.numberNode(0);
      case JsonReader.BOOL:
        return NODES.booleanNode(false);
      case JsonReader.NULL:
        return NODES.nullNode();
      default:
        return NODES.textNode("");
    }
  }
}
