package DordeVik;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Writes the values of a column of items, by the items' ids (paths). A value "id=value" is parsed
 * into an operation, which applyValue carries out; applyValue writes an empty value as the
 * default value. The text of a value is set as given (setRawString), trimmed (setText), or as an
 * SQL literal in quotes (setLiteralValue). moveItem gives an item's value to another id.
 */
class ColumnValueWriter {
  protected final Object owner;
  protected final Object callback;
  protected final Hashtable<String, String> values = new Hashtable<String, String>();
  protected String text = "";
  private final Vector<ValueOperation> operations = new Vector<ValueOperation>();
  private String defaultValue = "";

  public ColumnValueWriter(Object owner, Object callback) {
    this.owner = owner;
    this.callback = callback;
  }

  public void setText(String text) {
    this.text = text.trim();
  }

  public void setRawString(String text) {
    this.text = text;
  }

  public void setLiteralValue(String literal) {
    this.text = literal.replaceAll("^'|'$", "").replace("''", "'");
  }

  public void setDefaultValue(String value) {
    this.defaultValue = value;
  }

  public void parseValue(String value, ValueOperation operation) {
    int equals = value == null ? -1 : value.indexOf('=');
    if (equals <= 0)
      throw new FileException(600, "The value \"" + value + "\" is not of the form id=value.");
    operation.id = value.substring(0, equals).trim();
    operation.value = value.substring(equals + 1);
  }

  /** The operations that applyValue carries out. */
  public Vector<ValueOperation> getOperations() {
    return this.operations;
  }

  /** Carries out the operations parsed from the value, and then drops them. */
  public void applyValue(String value) {
    for (ValueOperation operation : this.operations)
      this.values.put(operation.id, operation.value.isEmpty() ? this.defaultValue : operation.value);
    this.operations.clear();
  }

  public void moveItem(String from, String to) {
    String value = this.values.remove(from);
    if (value == null)
      throw new FileException(404, "The item " + from + " has no value.");
    this.values.put(to, value);
  }
}
