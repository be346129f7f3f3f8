/*
 * Provides a one-argument SQL function: getFunctionInfo describes it, and evaluate passes the
 * argument to a shared StringFormatter with no extra parameters.
 */
package DordeVik;

public class TrimFunction extends FunctionBase implements FunctionInterface
{
  private static final StringFormatter stringFormatter = new StringFormatter();
  
  @Override
  public String getFunctionInfo()
  {
    return "<rsb:info title='TRIM(character_expression)' desc='Returns the character expression with leading and trailing blanks removed.'><ns prefix=SqlString         name=http://www.acme.example/formatters/string /><input name='character_expression' desc='The character expression.' req='true'/><output desc='The character expression with leading and trailing blanks removed.'/></rsb:info>";
  }
  
  @Override
  public String evaluate(String[] args) throws CacheException
  {
    // Any argument count other than one is rejected with an error that names this function.
    if (args.length != 1)
    {
      throw FunctionErrors.create(BooleanUtils.nameOf(this), "You must set one parameter.", new Object[0]);
    }
    

    return stringFormatter.format(args[0], new String[0]);
  }
}
