/*
 * SQUARE of one argument: a null argument gives null, and any other is converted to double and
 * squared.
 */
package DordeVik;

public class SquareFunction extends BaseFunction
{
	public SquareFunction()
	{
		super("SQUARE", 8, 1, 1);
	}

	@Override
	public Object evaluate(EvalContext cxt, Object[] args) throws Exception
	{
		checkArguments(args);
		if (isNull(args[0])) return null;
		double d = IntConverter.toDouble(args[0], 0.0D);
		return d * d;
	}
}
