package DordeVik;

/**
 * Builds the text of a number pattern by repeating a part.
 */
public class NumberPatternBuilder {

  /**
   * The text in params[0] repeated the number of times in params[1]; for example {"0", "3"} gives
   * "000". A missing, negative or unreadable count gives "".
   */
  public String build(String[] params) {
    int count = params.length > 1 ? BooleanUtils.toInt(params[1], 0) : 0;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < count; i++)
      sb.append(params[0]);
    return sb.toString();
  }
}
