/*
 * Implements a SQL-style SIGN function: getDocumentation returns its description markup, and
 * evaluate parses exactly one argument as a double and returns "1", "0" or "-1" as text.
 */
package DordeVik;

public class SignFunction extends BaseFunction implements FunctionInterface
{
	@Override
	public String getDocumentation()
   {
       return "<rsb:info title='SIGN ( numeric_expression )' desc='Returns the positive sign (1), 0, or negative sign (-1) of the specified expression.'>" +
               "<ns prefix=SqlMath        name=http://www.formatters.example/formatters/string />" +
               "<input name='numeric_expression' desc='The expression of an indeterminate data type except for the bit data type.' required='true' />" +
                              "<output desc='The positive sign (1) , 0, or negative sign (-1).' xs:type='int'/>" +
               "</rsb:info>";
   }
	
	@Override
	public String evaluate(String[] args) throws EngineException
   {
		// Any argument count other than one throws before parsing.
		if(args.length !=1)
			throw ErrorFactory.create("SIGN", "You must set one parameter.");

       // One-element array acts as the out parameter that tryParseDouble fills.
       double[] d = new double[1];

       if (!NumericHelper.tryParseDouble(args[0], d))
       {
           NumericHelper.reportInvalidNumber("SIGN", args[0]);
       }

       // Negative zero compares equal to 0.0, so it also yields "0"; an input of -3.5 fails this
       // test and returns "-1" below.
       if(d[0]==0.0)
           return "0";
       if(d[0]<0.0)
           return "-1";
       return "1";
   }
}
