package DordeVik;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The value of a keyword's attribute: its text, in which "[attr]" or "[item.attr]" stands for
 * the value of an attribute of the current item or of the named item (empty when it has none).
 */
public class AttributeExpression {
  private static final Pattern REFERENCE = Pattern.compile("\\[([^\\[\\]]+)\\]");

  private final String text;
  private final XmlElement2 element;

  public AttributeExpression(String text, XmlElement2 element) {
    this.text = text;
    this.element = element;
  }

  public String evaluate(PageContext context) throws EngineException {
    Matcher m = REFERENCE.matcher(this.text);
    StringBuffer value = new StringBuffer();
    while (m.find()) {
      Object variable = context.getVariable(m.group(1).trim());
      m.appendReplacement(value, Matcher.quoteReplacement(variable == null ? "" : variable.toString()));
    }
    m.appendTail(value);
    return value.toString();
  }

  /** The text as the script writes it. */
  @Override
  public String toString() {
    return this.text;
  }
}
