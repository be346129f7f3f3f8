/*
 * Implements ROUND over string arguments. It parses the number, the digit count and an optional
 * mode, then rounds or truncates. The result is formatted back to text, with the fraction part of
 * the output pattern built from the number of fraction characters in the input.
 */
package DordeVik;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <p>
 * Returns the numeric value rounded to the specified length or precision.
 * </p>
 * 
 */
public class RoundFunction extends AbstractFunction implements FunctionInterface {

	/**
	 * Returns the full function description
	 */
	@Override
	public String getDescription() {
		return "<rsb:info"
		    + " title='ROUND ( numeric_expression , integer_length [ ,function ] )'"
		    + " desc='Returns the numeric value rounded to the specified length or precision.'>"
		    + "<ns prefix=SqlMath        name=http://www.vendor.example/formatters/string />"
		
		    + "<input name='numeric_expression' desc='The expression of a numeric data type.' required='true' />"
		
		    + "<input name='length' desc='The precision to round the numeric expression to.' required='true' />"
		
		    + "<input name='function' desc='The optional type of operation to perform. When the function parameter "
		    + "is omitted or has a value of 0 (default), numeric_expression is rounded. When a value other than 0"
		    + " is specified, numeric_expression is truncated.' />"
		
		    + "<output desc='The absolute (positive) value of the specified numeric expression.' xs:type='double'/>"
		    + "</rsb:info>";
	}

	/**
	 * Performs the ROUND function for a list of parameter values.
	 * 
	 * @param values
	 *            A list of parameter values.
	 * @return A string that contains the value of the ROUND function.
	 */
	@Override
	public String evaluate(String[] values) throws CacheException {
		if (values.length < 2)
			throw FunctionErrorFactory.create("ROUND",
			    "You must set at least two parameters.");

		if (values.length > 3)
			throw FunctionErrorFactory.create("ROUND",
			    "You can set at most three parameters.");

		// Counts the characters after the first dot in the raw input; for example, "2.345" gives
		// 3. This count drives both the first rounding and the output pattern.
		int indexOfDot = values[0].indexOf('.');
		int decimalLength = 0;

		if ((indexOfDot > -1))
			decimalLength = values[0].substring(indexOfDot + 1).length();

		// One-element arrays serve as out-parameters for the parse helpers, which report success
		// through their boolean return.
		double[] number = new double[1];

		if (!NumberParser.parseDouble(values[0], number))
			NumberParser.throwInvalidNumber("ROUND", values[0]);

		int[] decimals = new int[1];

		if (!NumberParser.parseInt(values[1], decimals))
			NumberParser.throwInvalidInteger("ROUND", values[1]);

		boolean function = false;
		int[] operation = new int[1];

		if (values.length > 2) {
			if (!NumberParser.parseInt(values[2], operation))
				NumberParser.throwInvalidInteger("ROUND", values[2]);

			// Any nonzero mode, negative included, selects truncation. A mode of 0 or an omitted
			// third argument rounds.
			if (operation[0] != 0)
				function = true;
		}

		number[0] = NumberParser.roundTo(decimalLength, number[0]);

		if (function)
			number[0] = NumberParser.truncateTo(decimals[0], number[0]);
		else
			number[0] = NumberParser.roundTo(decimals[0], number[0]);

		// A zero result uses "0" so a digit is printed. Otherwise "#" lets DecimalFormat drop the
		// integer zero, so values below one start with the dot.
		String pattern = (number[0] == 0) ? "0" : "#";

		if (decimalLength > 0)
			pattern += "." + new NumberPatternBuilder().build(new String[]{"0", decimalLength + ""});

		// Locale.ROOT keeps the decimal separator a dot whatever the default locale is.
		DecimalFormat f = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		return f.format(number[0]);
	}
}
