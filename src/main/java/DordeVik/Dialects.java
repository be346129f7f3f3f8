package DordeVik;

/**
 * Gives the dialect used when neither the driver properties nor the provider name one.
 */
public class Dialects {
  /**
   * A new instance on every call, so a caller may change it: identifiers stored as written.
   */
  public static Dialect getDefault() {
    return new Dialect();
  }
}
