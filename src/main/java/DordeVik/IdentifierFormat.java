package DordeVik;

/**
 * How identifiers are quoted: a pattern in which "%s" stands for the name, such as "[%s]".
 */
public class IdentifierFormat implements Cloneable {
  /** Square brackets, the quoting of the driver's SQL. Callers clone it before changing it. */
  public static final IdentifierFormat DEFAULT = new IdentifierFormat("[%s]");

  private String quotePattern;

  public IdentifierFormat(String paramString) {
    this.quotePattern = paramString;
  }

  public void setQuotePattern(String paramString) {
    this.quotePattern = paramString;
  }

  @Override
  public IdentifierFormat clone() {
    return new IdentifierFormat(this.quotePattern);
  }
}
