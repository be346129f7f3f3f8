/*
 * Formats a string of random ASCII digits and letters whose length comes from the optional
 * parameter, with a default of 8.
 */
package DordeVik;

import java.util.Random;

public class RandomTextFormatter extends BaseFormatter implements FunctionInterface {
  private static final Random random = new Random();

  @Override
  public String describe() {
    return "<rsb:info title='[ rss:attr | randomtext([integer_count])]' desc='Returns random text for the specified amount of characters.'><ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc /><input name='count' desc='The optional number of characters to return. The default is 8.' default='8'/><output desc='The random text.'/></rsb:info>";
  }

  @SuppressWarnings("checkstyle:FinalLocalVariable")
  @Override
  public String format(final String s, final String[] param) throws FunctionException {
    int count = 8;

    // A count is read only when exactly one parameter is given; a parse failure keeps 8, and a
    // count of zero or less gives an empty string.
    if (param.length == 1) {
      try {
        count = CryptoUtils.parseIntOrDefault(param[0], 8);
      } catch (final Exception e) { // CHECKSTYLE OFF: IgnoredException
      } // CHECKSTYLE ON: IgnoredException
    }

    String ret = "";
    for (int i = 0; i < count; i++) {
      // Position sets the character class: an even index gives a digit, an odd multiple of 3 an
      // uppercase letter, and any other index a lowercase letter. For count 8 the result runs
      // digit, lower, digit, upper, digit, lower, digit, lower.
      if (i % 2 == 0) {
        ret += (char) (48 + RandomTextFormatter.random.nextInt(10));
      } else if (i % 3 == 0) {
        ret += (char) (65 + RandomTextFormatter.random.nextInt(26));
      } else {
        ret += (char) (97 + RandomTextFormatter.random.nextInt(26));
      }
    }

    return ret;
  }
}
