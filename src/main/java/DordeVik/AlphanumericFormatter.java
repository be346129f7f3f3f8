package DordeVik;

/**
 * Returns only the alphanumeric characters in a string.
 */
public class AlphanumericFormatter extends AbstractStringFunction implements
        StringFunction {
    @Override
    public String getDescription() {
        return "<rsb:info title='[rss:attr | " + CoreUtils.nameOf(this) + "()]' desc='Returns only the alphanumeric characters in a string.'>" +
        "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
        "<output desc='An alphanumeric string.'/>" +
        "</rsb:info>";
    }

    @Override
    public String filterAlphanumeric(String input, String[] args)
            throws FormatterException {
        String ret = "";
        char[] chars = input.toCharArray(); // Convert the string to a character array.

        // For each character in the string value, eliminate any characters that
        // are not alphanumeric.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Only ASCII letters and digits are kept, so accented and other Unicode letters or
            // digits are dropped. Empty input gives "". Null input fails at toCharArray.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                ret = ret + c;
            }
        }

        return ret;
    }
}
