/*
 * A MASK function that replaces the middle of a string with one repeated mask character, keeping a
 * given number of leading and trailing characters.
 */
package DordeVik;

public class MaskFunction extends BaseFunction
{
	public MaskFunction()
	{
		super("MASK", 12, 2, 4);
	}

	@Override
	public Object evaluate(EvalContext cxt, Object[] args) throws Exception
	{
		checkArguments(args);
		// Null or empty text or mask character yields null rather than an error.
		if ((isNull(args[0])) || (isNull(args[1]))) return null;
		int i = 0;
		int j = 0;
		String s = IntConverter.toStringValue(args[0], (String)null);
		if (BooleanUtils.isEmpty(s)) return null;
		String s2 = IntConverter.toStringValue(args[1], (String)null);
		if (BooleanUtils.isEmpty(s2)) return null;
		if (s2.length() > 1) throw 
		FunctionErrors.create("Function", FunctionErrors.format("The value for mask_character must be a single character"), new Object[0]);
		if (args.length > 2)
		{
			i = IntConverter.toInt(args[2], 0);
			if (i < 0) throw
			FunctionErrors.create("Function", FunctionErrors.format("You must provide a positive number for {0} index.", new Object[] { "start" }), new Object[0]);
		}
		if (args.length > 3)
		{
			j = IntConverter.toInt(args[3], 0);
			if (j < 0) throw 
			FunctionErrors.create("Function", FunctionErrors.format("You must provide a positive number for {0} index.", new Object[] { "end" }), new Object[0]);
		}
		int i2 = 0;
		// The masked count is the length minus both kept ends: "123456789" with start 2 and end 3
		// gives 4 and "12****789". When it is below 1, the text is returned unmasked.
		if ((i2 = s.length() - j - i) < 1) return s;
		StringBuilder result = new StringBuilder(s.substring(0, i));
		int k = 0;
		while (k < i2)
		{
			result.append(s2);
			k++;
		}
		if (j > 0) result.append(s.substring(s.length() - j));
		return result.toString();
	}
}
