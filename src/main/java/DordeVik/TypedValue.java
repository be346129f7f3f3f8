package DordeVik;

/**
 * Another name for a {@link Metadata}: a value of a kind, as text.
 */
public class TypedValue extends Metadata {
  public TypedValue(DataType type, String value) {
    super(type, value);
  }
}
