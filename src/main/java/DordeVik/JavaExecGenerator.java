package DordeVik;

/**
 * Writes the keywords of a script as Java statements that run them: each statement calls the
 * keyword's runner with its name, its attribute expressions as string literals and the context.
 */
public class JavaExecGenerator extends CodeGenerator {

  /** A comment that names the line of the element. */
  public JavaExecGenerator writeLineInfo(XmlElement2 element) {
    return write("// line " + element.lineNumber);
  }

  public JavaExecGenerator newLine() {
    return write("\n");
  }

  public JavaExecGenerator write(String text) {
    this.code.append(text);
    return this;
  }

  /**
   * The arguments of a call to the runner of the class: the keyword's name and the text of each
   * expression, null where the keyword has none.
   */
  public JavaExecGenerator writeArguments(String runner, String name, AttributeExpression... expressions) {
    write(literal(name));
    for (AttributeExpression expression : expressions)
      write(", ").write(expression == null ? "null" : literal(expression.toString()));
    return this;
  }

  public JavaExecGenerator writeContextArgument() {
    return write("context");
  }

  public JavaExecGenerator endStatement() {
    return write(";\n");
  }

  private static String literal(String text) {
    return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
  }
}
