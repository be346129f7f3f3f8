package DordeVik;

/**
 * An error of a JsonReader's engine, thrown on by the reader.
 */
public class JsonRuntimeException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public JsonRuntimeException(Throwable cause) {
    super(cause.getMessage(), cause);
  }
}
