/*
 * Implements SPACE(repeatcount), which returns a run of spaces as long as the count. A null count
 * gives an empty string, and so does a count that is negative or is not an integer.
 */
package DordeVik;

public class SpaceFunction extends ScalarFunction implements StringFunction {
    @Override
    public String getInfo() {
        return
                "<rsb:info title='SPACE(repeatcount)' desc='Returns the string that consists of repeated spaces.'>" +
                        "<ns prefix=SqlString         name=http://www.vendor.example/formatters/string />" +
                        "<input name='repeatcount' desc='The number of spaces.' required='true' />" +
                        "<output desc='The string of spaces.'/>" +
                        "</rsb:info>";
    }

    @Override
    public String evaluate(String[] parameters) throws CacheException {
        // Exactly one parameter is required; any other count throws.
        if (parameters.length != 1) {
            throw FunctionErrors.create(BooleanUtils.nameOf(this), "You must set one parameter.", new Object[0]);
        }
        if (parameters[0] == null) {
            return "";
        }

        int num = 0;
        // A value that cannot be parsed leaves num at 0, so the result is empty.
        try {
            num = Integer.parseInt(parameters[0]);
        } catch (Exception ignored) {
        }

        String value = "";
        // For example, "3" gives three spaces. A negative count skips the loop and returns "".
        while (num > 0) {
            value = value + ' ';
            num--;
        }
        return value;
    }
}
