/*
 * Implements substring counting from the right end of the value. index is how many characters to
 * drop from the end, and the optional length is how many characters to keep before them. An
 * out-of-range index returns the value unchanged.
 */
package DordeVik;

public class SubstringFunction extends AbstractStringFunction implements StringFunction {
    @Override
    public String getInfo() {
        return
                "<rsb:info title='[rss:attr | substring(integer_index[, integer_length])]' desc='Returns a substring of the attribute value; starts at the index specified by the parameter and counts to the right.'>" +
                        "<ns prefix=String         name=http://www.vendor.example/formatters/string />" +
                        "<input name='index' desc='The zero-based index at which the substring starts from the right.' required='true' />" +
                        "<input name='length' desc='The optional length of characters from the start index. The substring to the end is returned if length is not specified.'/>" +
                        "<output desc='The substring.'/>" +
                        "</rsb:info>";
    }

    @Override
    public String apply(String value, String[] parameters) throws CacheException {
        if (parameters.length < 1)
            throw new CacheException(BooleanUtils.nameOf(this), "You must set one parameter.");

        // A missing or unreadable index falls back to 0, and a missing length to -1, meaning up to
        // the end.
        int index = BooleanUtils.toInt(parameters[0], 0);
        int len = -1;
        if (parameters.length > 1)
            len = BooleanUtils.toInt(parameters[1], -1);

        // A negative index, or one at or past the value's length, leaves the value unchanged.
        if (index >= 0) {
            if (value.length() > index) {
                if (len < 0) {
                    // With "abcdef" and index 2, the last two characters are dropped, giving
                    // "abcd".
                    value = value.substring(0, value.length() - index);
                } else {
                    // With "abcdef", index 2 and length 3, len2 is 5, so the result is
                    // substring(1, 4), which is "bcd". len2 is capped at the value's length, so an
                    // oversized length keeps everything from the start.
                    int len2 = Math.min(value.length(), index + len);
                    value = value.substring(value.length() - len2, value.length() - index);
                }
            }
        }
        return value;
    }
}
