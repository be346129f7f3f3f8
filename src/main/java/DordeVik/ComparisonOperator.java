package DordeVik;

/**
 * Comparison operators. FALSE is the always-false comparison; CUSTOM stands for an operator the
 * tree keeps as text.
 */
public enum ComparisonOperator {
  EQUAL("="), NOT_EQUAL("!="), BIGGER(">"), BIGGER_EQUAL(">="), SMALLER("<"), SMALLER_EQUAL("<="), IS("IS"), IS_NOT("IS NOT"),
  IN("IN"), NOT_IN("NOT IN"), LIKE("LIKE"), FALSE("FALSE"), CUSTOM(""), CONTAINS("CONTAINS");

  private final String text;

  ComparisonOperator(String text) {
    this.text = text;
  }

  /** The operator as written in SQL; empty for CUSTOM. */
  public String getText() {
    return this.text;
  }
}
