package DordeVik;

/**
 * A record created with its type set.
 */
public class TypedRecord extends BaseRecord {
  /** The type of a record with no more specific type. */
  public static final int DEFAULT_TYPE = 0;

  public TypedRecord(int type) {
    setType(type);
  }
}
