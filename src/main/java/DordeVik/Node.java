package DordeVik;

import java.util.ArrayList;

/**
 * The token stream of a SQL text, read front to back by the parser. Names may be quoted with
 * brackets, double quotes or backticks; strings use single quotes; '?' is a parameter marker;
 * '--' and '/* *&#47;' comments are skipped. The stream always ends in an END token.
 */
public class Node {
  private final String sql;
  private final ArrayList<CallNode> tokens = new ArrayList<CallNode>();
  private int index;

  public Node(String sql) throws Exception {
    this.sql = sql == null ? "" : sql;
    tokenize();
  }

  private void tokenize() throws Exception {
    String s = this.sql;
    int i = 0;
    int n = s.length();
    while (i < n) {
      char c = s.charAt(i);
      if (Character.isWhitespace(c)) {
        i++;
      } else if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-') {
        while (i < n && s.charAt(i) != '\n')
          i++;
      } else if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*') {
        int e = s.indexOf("*/", i + 2);
        if (e < 0)
          throw errorAt(i, "Unterminated comment.");
        i = e + 2;
      } else if (c == '\'' || c == '"' || c == '`' || c == '[') {
        char close = c == '[' ? ']' : c;
        StringBuilder b = new StringBuilder();
        int start = i++;
        while (true) {
          if (i >= n)
            throw errorAt(start, "Unterminated " + (c == '\'' ? "string" : "quoted name") + ".");
          char d = s.charAt(i++);
          if (d == close) {
            if (i < n && s.charAt(i) == close) {
              b.append(d);
              i++;
              continue;
            }
            break;
          }
          b.append(d);
        }
        this.tokens.add(new CallNode(c == '\'' ? CallNode.STRING : CallNode.QUOTED, b.toString(), start));
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(s.charAt(i + 1)))) {
        int start = i;
        while (i < n && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.'))
          i++;
        if (i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
          int j = i + 1;
          if (j < n && (s.charAt(j) == '+' || s.charAt(j) == '-'))
            j++;
          if (j < n && Character.isDigit(s.charAt(j))) {
            i = j;
            while (i < n && Character.isDigit(s.charAt(i)))
              i++;
          }
        }
        this.tokens.add(new CallNode(CallNode.NUMBER, s.substring(start, i), start));
      } else if (Character.isLetter(c) || c == '_' || c == '@' || c == '#' || c == '$') {
        int start = i;
        while (i < n && (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '_' || s.charAt(i) == '@' || s.charAt(i) == '#' || s.charAt(i) == '$'))
          i++;
        this.tokens.add(new CallNode(CallNode.WORD, s.substring(start, i), start));
      } else if (c == '?') {
        this.tokens.add(new CallNode(CallNode.PARAMETER, "?", i++));
      } else {
        String two = i + 1 < n ? s.substring(i, i + 2) : "";
        if (two.equals("<>") || two.equals("!=") || two.equals(">=") || two.equals("<=") || two.equals("||")) {
          this.tokens.add(new CallNode(CallNode.SYMBOL, two, i));
          i += 2;
        } else if ("(),.;=<>+-*/%&".indexOf(c) >= 0) {
          this.tokens.add(new CallNode(CallNode.SYMBOL, String.valueOf(c), i++));
        } else {
          throw errorAt(i, "Unexpected character '" + c + "'.");
        }
      }
    }
    this.tokens.add(new CallNode(CallNode.END, "", n));
  }

  /** Moves to the next token; the END token is never passed. */
  public void next() {
    if (this.index < this.tokens.size() - 1)
      this.index++;
  }

  public CallNode current() {
    return this.tokens.get(this.index);
  }

  /** The token {@code ahead} places after the current one, or END. */
  public CallNode peek(int ahead) {
    return this.tokens.get(Math.min(this.index + ahead, this.tokens.size() - 1));
  }

  public boolean atEnd() {
    return current().kind == CallNode.END;
  }

  /** Skips the current token if it is {@code text}, and tells whether it did. */
  public boolean accept(String text) {
    if (current().is(text)) {
      next();
      return true;
    }
    return false;
  }

  /** Skips the current token, which must be {@code text}. */
  public void expect(String text) throws Exception {
    if (!accept(text))
      throw error("Expected '" + text + "'.");
  }

  /** Text of the SQL between two token positions. */
  public String getText(int start, int end) {
    return this.sql.substring(start, end).trim();
  }

  /** A syntax error at the current token, naming the token and its position. */
  public Exception error(String message) {
    CallNode t = current();
    return errorAt(t.position, message + " Found '" + t + "'.");
  }

  private Exception errorAt(int position, String message) {
    return new CacheException("ParseException", message + " (position " + position + ")");
  }
}
