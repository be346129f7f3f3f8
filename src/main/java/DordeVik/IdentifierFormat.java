package DordeVik;

/**
 * How identifiers are quoted: a pattern in which "%s" stands for the name, such as "[%s]".
 */
public class IdentifierFormat implements Cloneable {
  /** Square brackets, the quoting of the driver's SQL. Callers clone it before changing it. */
  public static final IdentifierFormat DEFAULT = new IdentifierFormat("[%s]");

  private String quotePattern;

  public IdentifierFormat(String quotePattern) {
    this.quotePattern = quotePattern;
  }

  public void setQuotePattern(String quotePattern) {
    this.quotePattern = quotePattern;
  }

  @Override
  public IdentifierFormat clone() {
    return new IdentifierFormat(this.quotePattern);
  }
}
