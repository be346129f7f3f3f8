package DordeVik;

import java.util.Vector;

/**
 * The user defined views of a connection, read from a JSON file that maps each view name to its
 * definition, for example <code>{"OpenIssues": {"query": "SELECT * FROM Issues WHERE ..."}}</code>.
 * A view name may carry its catalog and schema ("Catalog.Schema.View"); parts left out are null.
 */
public class ViewDefinitions {
  /** One entry per view: catalog, schema, view name and query. */
  private Vector<String[]> views = new Vector<String[]>();

  private ViewDefinitions() {
  }

  /**
   * Reads the views from the file. A path that is not set or names no file gives no views. A file
   * that cannot be read or parsed is an error.
   */
  public static ViewDefinitions load(CoreJiraConnection connection, String path) {
    ViewDefinitions definitions = new ViewDefinitions();
    if (BooleanUtils.isNullOrEmpty(path) || !BooleanUtils.fileExists(path))
      return definitions; 
    try {
      Parser parser = new Parser(BooleanUtils.readFile(path));
      parser.expect('{');
      while (!parser.next('}')) {
        String name = parser.string();
        parser.expect(':');
        String query = null;
        if (parser.peek() == '{') {
          parser.expect('{');
          while (!parser.next('}')) {
            String key = parser.string();
            parser.expect(':');
            Object value = parser.value();
            if (key.equalsIgnoreCase("query") && value instanceof String)
              query = (String)value; 
            parser.next(',');
          } 
        } else {
          parser.value();
        } 
        String[] parts = NameParser.split(new Node(name));
        definitions.views.add(new String[] { parts[0], parts[1], parts[2], query });
        parser.next(',');
      } 
    } catch (Exception exception) {
      String message = ErrorFactory.format("The User Defined Views file {0} could not be read: {1}", new Object[] { path, BooleanUtils.getErrorMessage(exception) });
      connection.logMessage(message, 1, "META", "Schema");
      throw new IllegalArgumentException(message, exception);
    } 
    return definitions;
  }

  public int size() {
    return this.views.size();
  }

  /** The catalog, schema, view name and query of the view at the index. */
  public String[] get(int index) {
    return this.views.get(index);
  }

  /** Reads the JSON text, skipping white space before each token. */
  private static class Parser {
    private String text;

    private int pos;

    Parser(String text) {
      this.text = text;
    }

    char peek() {
      while (this.pos < this.text.length() && Character.isWhitespace(this.text.charAt(this.pos)))
        this.pos++; 
      if (this.pos >= this.text.length())
        throw new IllegalArgumentException("Unexpected end of JSON text.");
      return this.text.charAt(this.pos);
    }

    /** Takes the character if it comes next. */
    boolean next(char c) {
      if (peek() != c)
        return false; 
      this.pos++;
      return true;
    }

    void expect(char c) {
      if (!next(c))
        throw new IllegalArgumentException("Expected '" + c + "' at offset " + this.pos + ".");
    }

    String string() {
      expect('"');
      StringBuilder sb = new StringBuilder();
      char c;
      while ((c = this.text.charAt(this.pos++)) != '"') {
        if (c == '\\') {
          c = this.text.charAt(this.pos++);
          switch (c) {
            case 'n': c = '\n'; break;
            case 't': c = '\t'; break;
            case 'r': c = '\r'; break;
            case 'b': c = '\b'; break;
            case 'f': c = '\f'; break;
            case 'u': c = (char)Integer.parseInt(this.text.substring(this.pos, this.pos + 4), 16); this.pos += 4; break;
            default: break;
          }
        } 
        sb.append(c);
      } 
      return sb.toString();
    }

    /** Reads any value; strings are returned, other values are read past and give null. */
    Object value() {
      char c = peek();
      if (c == '"')
        return string(); 
      if (c == '{' || c == '[') {
        char end = (c == '{') ? '}' : ']';
        this.pos++;
        while (!next(end)) {
          if (c == '{') {
            string();
            expect(':');
          } 
          value();
          next(',');
        } 
        return null;
      } 
      while (this.pos < this.text.length() && ",}] \t\r\n".indexOf(this.text.charAt(this.pos)) < 0)
        this.pos++; 
      return null;
    }
  }
}
