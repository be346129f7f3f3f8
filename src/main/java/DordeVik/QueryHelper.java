package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the query builders: request URLs from endpoint templates, query strings, column
 * lookup and the values of a statement.
 */
public class QueryHelper {

  /**
   * The URL of the template that the parameters fill best: among the templates whose
   * placeholders ({name}, matched to parameter names ignoring case) can all be filled, the one
   * with the most placeholders; without such a template, the first one, with its unfilled
   * placeholders left empty. Values are URL-encoded. The parameters used are removed from the
   * list when asked.
   */
  public static String buildUrl(List<QueryParam> params, String[] templates, boolean removeUsed) {
    if (templates == null || templates.length == 0)
      return "";
    String best = null;
    int bestCount = -1;
    for (String template : templates) {
      List<String> names = placeholders(template);
      boolean filled = true;
      for (String name : names)
        filled &= find(params, name) != null;
      if (filled && names.size() > bestCount) {
        best = template;
        bestCount = names.size();
      }
    }
    if (best == null)
      best = templates[0];
    for (String name : placeholders(best)) {
      QueryParam param = find(params, name);
      best = best.replace("{" + name + "}", param == null ? "" : BooleanUtils.escape(unquote(param.value)));
      if (param != null && removeUsed)
        params.remove(param);
    }
    return best;
  }

  /** "?a=1&amp;b=2" for the parameters with a value, URL-encoded; empty when there are none. */
  public static String buildQueryString(List<QueryParam> params) {
    StringBuilder builder = new StringBuilder();
    for (QueryParam param : params) {
      if (param.value == null)
        continue;
      builder.append(builder.length() == 0 ? "?" : "&").append(BooleanUtils.escape(param.name)).append('=').append(BooleanUtils.escape(param.value));
    }
    return builder.toString();
  }

  /** The column of the name, ignoring case, or null. */
  public static Expression findColumn(String name, Variable columns) {
    return columns.getColumn(name);
  }

  /** Puts the value of a constant expression into the operand; null for NULL or any other expression. */
  public static void evaluate(ExpressionArg value, Operand operand) {
    Metadata literal = value == null ? null : value.getLiteral();
    operand.value = literal == null || literal.getType() == DataType.NULL ? null : literal.getValue();
  }

  /** True when the comma-separated operator list (blanks written as '_') holds the operator. */
  public static boolean supportsOperator(String operators, ComparisonOperator op) {
    String text = op.getText().replace(' ', '_');
    for (String item : BooleanUtils.split(operators, true, ","))
      if (item.equalsIgnoreCase(text) || (op == ComparisonOperator.NOT_EQUAL && item.equals("<>")))
        return true;
    return false;
  }

  private static List<String> placeholders(String template) {
    List<String> names = new ArrayList<String>();
    for (int i = template.indexOf('{'); i >= 0; i = template.indexOf('{', i + 1))
      names.add(template.substring(i + 1, template.indexOf('}', i)));
    return names;
  }

  private static QueryParam find(List<QueryParam> params, String name) {
    for (QueryParam param : params)
      if (param.name.equalsIgnoreCase(name) && param.value != null)
        return param;
    return null;
  }

  private static String unquote(String value) {
    return value.length() > 1 && value.startsWith("\"") && value.endsWith("\"") ? value.substring(1, value.length() - 1) : value;
  }
}
