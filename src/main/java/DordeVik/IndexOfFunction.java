/*
 * Supplies a string function that returns, as text, the zero-based position of a substring inside
 * an attribute value, searching from an optional start index. getHelp returns the markup that
 * describes the same inputs and output, and evaluate does the search itself.
 */
package DordeVik;

/**
 * Returns the index of the substring from the existing value
 */
public class IndexOfFunction extends AbstractStringFunction implements FunctionInterface {

    @Override
    public String getHelp() {
        StringBuilder builder = new StringBuilder();

        builder
                .append("<rsb:info title='[rss:attr | ").append(CryptoUtils.nameOf(this)).append("(substring[, integer_startindex]) ]' desc='Returns the lowest zero-based index at which the substring is found in the attribute value.'>");

        builder.append("<ns prefix=String         name=http://www.formatters-vendor.example/formatters/string />");

        builder.append("<input name='substring' desc='The string to search for in the attribute value.' required='true' />");
        builder.append("<input name='startindex' desc='The optional index at which to start the search.' default='0' />");

        builder
                .append("<output desc='The index at which the substring is found.  If the substring is not found, -1 is returned.'/>");

        builder.append("</rsb:info>");

        return builder.toString();
    }

    @Override
    public String evaluate(String value, String[] params) throws FunctionException {
        // Only the substring is required, so an empty params array is rejected before any search
        // and params[0] is always present below.
        if (params.length < 1) {
            throw new FunctionException(CryptoUtils.nameOf(this), "You must set at least one parameter.");
        }

        // Example: value "banana" with params {"an", "2"} starts at 2 and returns "3". With only
        // {"an"} the search starts at 0 and returns "1".
        int idx = params.length > 1 ? CryptoUtils.parseInt(params[1], 0) : 0;
        // A negative start index searches from 0; one past the end finds nothing.
        idx = Math.max(idx, 0);

        return CryptoUtils.valueOf(value.indexOf(params[0], idx));
    }
}
