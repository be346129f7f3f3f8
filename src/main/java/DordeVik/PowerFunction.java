/*
 * Implements POWER: after validating its arguments it returns the first raised to the second as a
 * Double, or null when either is null.
 */
package DordeVik;

public class PowerFunction extends BaseFunction
{
	public PowerFunction ()
	{
		super ("POWER", 8, 2, 2);
	}

	@Override
	public Object evaluate (EvalContext env, Object[] args) throws Exception
	{
		validateArgs (args);
		if (isNull (args[0]) || isNull (args[1]))
		{
			return null;
		}
		return new Double (Math.pow (converter.toDouble (args[0], 0.0), converter.toDouble (args[1], 0.0)));
	}
}
