package DordeVik;

/**
 * How a response reader lays out the values of a row.
 */
public class ReaderFlags {
  /** Values of nested objects become columns named by their path, joined by the separator. */
  public static final int FLATTEN_OBJECTS = 1;
  /** Arrays inside a row are kept as one column holding their JSON text. */
  public static final int ARRAYS_AS_TEXT = 2;
  /** Jira's layout: nested objects flattened, and each element of an array a column of its own (fields_labels_0). */
  public static final int JSON_FLAGS = FLATTEN_OBJECTS;
}
