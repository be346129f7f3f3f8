/*
 * Formatter that deletes every run of whitespace from an attribute value; getDescription supplies
 * its help text, and input passes through replaceAll.
 */
package DordeVik;

public class NoWhitespaceFunction extends AbstractStringFunction implements FunctionInterface {
	static final String WHITESPACE_PATTERN = "\\s+";

	@Override
	public String getDescription() {
		return "<rsb:info title='[rss:attr | nowhitespace() ]' desc='Removes the white space from the string represented by the atttribute value.'><ns prefix=String         name=http://formatters.example/formatters/string /><output desc='The string without the space.'/></rsb:info>";
	}

	@Override
	public String removeWhitespace(String value, String[] parameters) throws FunctionException {
		return value.replaceAll("\\s+", "");
	}
}
