package DordeVik;

/**
 * One token of a SQL text, as read by {@link Node}. Keywords, names and symbols match
 * {@link #is(String)} without regard to case; quoted names, strings and numbers never do, so a
 * quoted [SET] is a name and not a keyword.
 */
public class CallNode {
  public static final int WORD = 0;
  public static final int QUOTED = 1;
  public static final int STRING = 2;
  public static final int NUMBER = 3;
  public static final int SYMBOL = 4;
  public static final int PARAMETER = 5;
  public static final int END = 6;

  public static final CallNode CLOSE_PAREN = new CallNode(SYMBOL, ")", -1);

  /** One of the kind constants above. */
  public final int kind;
  /** The token text; quotes and brackets are removed and doubled quotes undone. */
  public final String value;
  /** Offset of the token in the SQL text, or -1. */
  public final int position;

  public CallNode(int kind, String value, int position) {
    this.kind = kind;
    this.value = value;
    this.position = position;
  }

  public boolean is(String text) {
    return (this.kind == WORD || this.kind == SYMBOL) && this.value.equalsIgnoreCase(text);
  }

  /** True for a name: a bare word or a quoted identifier. */
  public boolean isName() {
    return this.kind == WORD || this.kind == QUOTED;
  }

  @Override
  public String toString() {
    return this.kind == END ? "end of statement" : this.value;
  }
}
