/*
 * Implements the SQL CAST function. evaluate converts its first argument to the type named by the
 * second, using the optional third and fourth arguments as precision and scale. describe derives
 * the result column's metadata from the same arguments. Both paths share the static helpers
 * toSqlType, getPrecision and getScale, which read the argument array by fixed position: index 1
 * must hold a type name string, and indexes 2 and 3 are optional. Date, time, timestamp, decimal,
 * integer, string and one extra type code get dedicated handling; any other target is parsed from
 * the value's string form.
 */
package DordeVik;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.Charset;

public class CastFunction extends BaseFunction {
	public static final String NAME = "CAST";
	/**
	 * Returned by isStrict; false unless the boolean constructor sets it.
	 */
	private boolean strictCast;

	public CastFunction() {
		this( false );
	}

	public CastFunction( boolean strictCast ) {
		super( NAME, -99, 2, 255 );
		this.strictCast = strictCast;
	}

	@Override
	public Object evaluate( EvalContext ctx, Object[] p ) throws Exception {
		// Without at least a value and a type name there is nothing to cast, so the result is
		// null.
		if ( p == null || p.length <= 1 )
			return null;
		Object val = null;
		// The type name is resolved before the null check, so an unknown or unsupported type name
		// throws even when the value is null.
		int type = toSqlType( p );
		// Scale is -1 when there is no fourth argument; both the decimal branch and the generic
		// parse at the end use it.
		int pr = getScale( p );
		val = p[0];
		if ( val == null ) return null;
		if ( type == java.sql.Types.DATE )
		{
			// Values that are not already date-times are printed and reparsed as a timestamp; only
			// year, month and day are then kept, so any time part is dropped.
			if (! (val instanceof DateTimeValue ) )
			{
				String in = SqlValueFactory.converter.asString( val );
				val = SqlValueFactory.converter.parse( in, java.sql.Types.TIMESTAMP, 0 );
			}
			DateTimeValue dv = (DateTimeValue)val;
			return  SqlValueFactory.createDate( dv.getYear(), dv.getMonth(), dv.getDay() );
		}
		else if ( type == java.sql.Types.TIME )
		{
			// The UseRSBTime setting, false by default, picks TimeValue.of over
			// SqlValueFactory.createTime for values that must be built; an existing TimeValue is
			// returned unchanged either way.
			boolean bUseRSBTime = getBooleanSetting( ctx.getFrame(), SettingKey.UseRSBTime, false );
			// if the value is already a time, return it.
			if (val instanceof TimeValue) {
				  return val;
			  }
			if ( val instanceof DateTimeValue  )
			{
				DateTimeValue dv = (DateTimeValue)val;
				if (bUseRSBTime) {
				  return TimeValue.of(dv.getHour(), dv.getMinute(), dv.getSecond(), dv.getFraction());
				}
				return SqlValueFactory.createTime( dv.getHour(), dv.getMinute(), dv.getSecond(), dv.getFraction() );
			}

			// Any other value is printed, parsed as a timestamp and reduced to hour, minute,
			// second and fraction.
			String in = SqlValueFactory.converter.asString( val );
			DateTimeValue dv = (DateTimeValue)SqlValueFactory.converter.parse( in, java.sql.Types.TIMESTAMP, 0 );
			if ((bUseRSBTime)) {
			    return TimeValue.of(dv.getHour(), dv.getMinute(), dv.getSecond(), dv.getFraction());
			}
			return  SqlValueFactory.createTime( dv.getHour(), dv.getMinute(), dv.getSecond(), dv.getFraction() );
		}
		else if ( type == java.sql.Types.TIMESTAMP )
		{
			if (! (val instanceof DateTimeValue ) )
			{
				// Conversion of values that are not date-times is left to the output's toDateTime.
				val = ctx.getOutput().toDateTime( val, (DateTimeValue)null);
			}
			return val;
		}
		else
		{
			if ( type == java.sql.Types.DECIMAL )
			{
				int prec = getPrecision( p );
				// A scale larger than the precision is rejected first; with no precision (-1) this
				// also rejects any scale of 0 or more.
				if (pr > prec)
				{
				  throw ErrorFactory.create( NAME, "The scale should be less than or equals to the precision.", new Object[0]);
				}
				else if (prec > -1  )
				{
					String in = SqlValueFactory.converter.asString( val );
					// Empty text casts to zero rather than failing.
					if (in == null || in.equals(""))
					{
						return BigDecimal.ZERO;
					}
					else
					{
						boolean isPositive = true;
						if (in.charAt(0) == '-')
						{
						  isPositive = false;
						}
						int i = isPositive?0:1;
						int len = in.length();
						// beforeDecSize counts every character before the first point, not only
						// digits, after skipping a leading minus sign; a lone leading 0, as in
						// "0.5", counts as no characters.
						int beforeDecSize = 0;
						boolean isNotAfterDecimalPlace = true;
						for (;i < len; i++)
						{
						  if (in.charAt(i) == '.')
						  {
							if ((beforeDecSize == 1) && (i - 1 >= 0) && (in.charAt(i - 1) == '0'))
							{
							  beforeDecSize = 0;
							}
							isNotAfterDecimalPlace = false;
						  }
						  else if (isNotAfterDecimalPlace)
						  {
							beforeDecSize++;
						  }
						}
						// Example: "123.45" with precision 5 has three integer characters; scale 2
						// fits since 2 <= 5 - 3 and gives 123.45, while scale 3 throws the
						// invalid-scale error. With no scale, "12.7" at precision 5 rounds HALF_UP
						// to 13.
						if (prec >= beforeDecSize)
						{
						  BigDecimal bdVal = (BigDecimal)SqlValueFactory.converter.parse( in, type, pr );
						  // The parse above still receives -1; only the fit check and setScale use
						  // the default scale of 0.
						  if (pr == -1)
						  {
							pr = 0;
						  }
						  if (pr > prec - beforeDecSize)
						  {
							throw ErrorFactory.create( NAME, "The scale '{0}' specified in the CAST function is invalid.", new Object[] {Integer.valueOf(pr)} );
						  }
						  return bdVal.setScale( pr, RoundingMode.HALF_UP );
						}
						// Reached when the integer part is longer than the precision, e.g. "1234"
						// with precision 3.
						throw ErrorFactory.create(NAME, "The precision '{0}' specified in the CAST function is invalid.", new Object[] {Integer.valueOf(prec)} );
					}
				}
			}
			else if ( type == java.sql.Types.BIGINT )
			{
				String strValue = SqlValueFactory.converter.asString( val );
				// Non-numeric text throws NumberFormatException here, outside the try, so it is
				// not turned into the cast error below.
				BigDecimal decimalVal = new BigDecimal(strValue);
				BigDecimal valueToParse;
				// Magnitudes below one become zero directly: for them precision minus scale is
				// zero or negative (0.5 gives 0, 0.05 gives -1), and a MathContext of 0 means
				// unlimited precision while a negative one is rejected.
				if (decimalVal.abs().compareTo(BigDecimal.ONE) < 0)
				{
				  valueToParse = BigDecimal.ZERO;
				}
				else if (decimalVal.compareTo(BigDecimal.ZERO) < 0)
				{
					// Rounding to the count of integer digits truncates toward zero, CEILING for
					// negatives and FLOOR for positives: -12.7 has precision 3 and scale 1, so
					// MathContext(2) gives -12, and 12.7 gives 12.
					valueToParse = decimalVal.round(new MathContext(decimalVal.precision() - decimalVal.scale(), RoundingMode.CEILING));
				}
				else
				{
				  valueToParse = decimalVal.round(new MathContext(decimalVal.precision() - decimalVal.scale(), RoundingMode.FLOOR));
				}
				try
				{
					// longValueExact throws when the truncated value lies outside the long range,
					// which is reported as a cast error.
					return Long.valueOf(valueToParse.longValueExact());
				}
				catch (Exception e)
				{
					throw FunctionErrors.create( "Function", FunctionErrors.format( "The value '{0}' can't be cast to LONG.", new Object[] { strValue } ), new Object[0] );
				}
			}
			else if ( type == java.sql.Types.INTEGER )
			{
				String strValue = SqlValueFactory.converter.asString( val );
				Double dVal = null;
				try
				{
				  // Parsing as a double accepts fractional text; intValue then truncates toward
				  // zero, so "-12.9" gives -12.
				  dVal = Double.parseDouble(strValue);
				}
				catch (Exception e)
				{
					throw FunctionErrors.create( "Function",  FunctionErrors.format( "The value '{0}' can't be cast to INTEGER.", new Object[] { strValue } ), new Object[0] );
				}
				// The bounds are the int limits, so "2147483647.5" is rejected rather than
				// truncated to the maximum.
				if ((dVal < -2.147483648E9D) || (dVal > 2.147483647E9D))
				{
				  throw FunctionErrors.create( "Function", FunctionErrors.format( "The value '{0}' can't be cast to INTEGER.",  new Object[] { strValue } ), new Object[0]);
				}
				return Integer.valueOf(dVal.intValue());
			}
			else if ( type == java.sql.Types.SMALLINT )
			{
				String strValue = SqlValueFactory.converter.asString( val );
				Float fVal = null;
				try
				{
				  // Same parse, range check and truncation as INTEGER, but with float parsing and
				  // short limits; a parse failure reports the exception's own message.
				  fVal = Float.valueOf(Float.parseFloat(strValue));
				}
				catch (Exception e)
				{
				  throw FunctionErrors.create( "Function", CipherException.messageOf(e), new Object[0] );
				}
				if ((fVal.floatValue() < -32768.0F) || (fVal.floatValue() > 32767.0F))
				{
					throw FunctionErrors.create( "Function", FunctionErrors.format( "The value '{0}' can't be cast to SHORT", new Object[] { strValue } ), new Object[0] );
				}
				return Short.valueOf(fVal.shortValue());
			}
			else if ( type == java.sql.Types.VARCHAR )
			{
				if ( val instanceof DateTimeValue )
				{
					DateTimeValue dv = (DateTimeValue)val;
					// Kind 1 prints as a year-month-day date; kind 2 prints as a time, with the
					// fraction only when it is nonzero; any other kind uses the converter's string
					// form.
					if (1 == dv.getKind())
					{
						return dv.format("yyyy-MM-dd");
					}
					else if (2 == dv.getKind())
					{
						if (dv.getFraction() != 0)
						{
							return dv.format("HH:mm:ss.fff");
						}
						return dv.format("HH:mm:ss");
					}
					return SqlValueFactory.converter.asString( dv );
				}
				else if ( val instanceof byte[] )
				{
					// Byte arrays are decoded with the windows-1252 charset rather than the
					// platform default.
					return new String((byte[])val, Charset.forName("windows-1252"));
				}
				else
				{
					return SqlValueFactory.converter.asString( val );
				}
			}
			else if ( type == 66647 )
			{
				// Trimmed text gets hyphens only when exactly 32 characters long, split into
				// groups of 8, 4, 4, 4 and 12; any other length is returned trimmed but otherwise
				// unchanged.
				String strVal = SqlValueFactory.converter.asString( val );
				strVal = strVal.trim();
				if (strVal.length() == 32)
				{
					String p1 = strVal.substring( 0, 8 );
					String p2 = strVal.substring( 8, 12 );
					String p3 = strVal.substring( 12, 16 );
					String p4 = strVal.substring( 16, 20 );
					String p5 = strVal.substring( 20 );
					strVal = p1  + "-" +  p2  + "-" +  p3  + "-" +  p4 + "-" + p5;
				}
				return strVal;
			}
		}
		// All other target types, plus DECIMAL with no precision, are parsed from the value's
		// string form with the requested scale, which may be -1.
		String strVal = SqlValueFactory.converter.asString( val );
		return SqlValueFactory.converter.parse( strVal, type, pr );
	}
	
	@Override
	public OperationSource describe( OperationSource[] d ) throws Exception {
		// Nullability comes from the first argument's expression; type, precision and scale come
		// from the metadata values at indexes 1 to 3.
		int len = d.length;

		// params mirrors evaluate's argument layout so the shared helpers read the same positions;
		// index 0 stays null because only the type arguments matter here.
		Object[] params = new Object[d.length];
		boolean t = false;
		if ( len >= 1 )
			if ( d[0].getExpression() != null )
				t = d[0].getExpression().isNullable();
		if ( len >= 2 )
			if ( d[1].getMetadata() != null )
				params[1] = d[1].getMetadata().getValue();
		if ( len >= 3 )
			if ( d[2].getMetadata() != null )
				params[2] = d[2].getMetadata().getValue();
		if ( len >= 4 )
			if ( d[3].getMetadata() != null )
				params[3] = d[3].getMetadata().getValue();
		int type = toSqlType( params );
		int prec = getPrecision( params );
		// A missing precision or scale reads as negative and is replaced by the type's default
		// before the column size is computed.
		if ( prec < 0 )
			prec = TypeDefaults.defaultPrecision( type );
		int scale = getScale( params );
		if ( scale < 0 )
			scale = TypeDefaults.defaultScale( type );
		int size = TypeDefaults.columnSize( type, prec );

		ColumnMetadata cmd = new ColumnMetadata( -1, "", "", "", "", NAME, NAME, type, 0, prec, size, scale, false, false, false, true, true, t, false, null, null, null );
		return new ColumnExpression( cmd, null );
	}
	
	@Override
	public boolean isStrict() {
		return strictCast;
	}
	
	@Override
	public boolean isDeterministic() {
		return true;
	}

	/**
	 * Reads the type name and optional precision and scale literals from a parsed call and returns
	 * {type code, precision, scale}, with -1 for any that are absent.
	 */
	public static int[] getTypeParams( FunctionDefinition def ) throws Exception {
		NodeList params = def.getParameters();
		Object[] vals = new Object[params.size()];
		if ( params.size() >= 2 )
			vals[1] = params.get( 1 ).getLiteral().getString( (String)null );
		if ( params.size() >= 3 )
			vals[2] = Integer.valueOf( params.get( 2 ).getLiteral().getInt( -1 ) );
		if ( params.size() >= 4 )
			vals[3] = Integer.valueOf( params.get( 3 ).getLiteral().getInt( -1 ) );

		int[] ret = new int[3];
		ret[0] = toSqlType( vals );
		ret[1] = getPrecision( vals );
		ret[2] = getScale( vals );
		return ret;
	}

	public static int toSqlType( Object[] p ) throws Exception {
		String typeName = null;
		// Matching ignores case, and some names match by prefix, so "integer" maps to int and
		// "shortint" to short.
		String lower = ((String)p[1]).toLowerCase();
		String buff = lower;
		if ( buff.equals( "varchar" ) || buff.equals( "string" ) || buff.equals( "nvarchar" ) || buff.equals( "nchar" ) || buff.equals( "char" ) ) {
			typeName = "string";
		} else {
			if ( buff.equals( "tinyint" ) ) {
				typeName = "tinyint";
			} else {
				if ( buff.startsWith( "short" ) || buff.equals( "smallint" ) ) {
					typeName = "short";
				} else {
					if ( buff.startsWith( "int" ) ) {
						typeName = "int";
					} else if ( buff.equals( "long" ) || buff.equals( "bigint" ) ) {
						typeName = "long";
					} else if ( buff.equals( "real" ) ) {
						typeName = "float";
					} else if ( buff.equals( "double" ) || buff.equals( "float" ) ) {
						typeName = "double";
					} else if ( buff.equals( "decimal" ) || buff.equals( "numeric" ) || buff.equals( "number" ) ) {
						typeName = "decimal";
					} else if ( buff.equals( "bool" ) || buff.equals( "boolean" ) ) {
						typeName = "boolean";
					} else if ( buff.startsWith( "datetime" ) || buff.equals( "timestamp" ) ) {
						typeName = "datetime";
					} else if ( buff.startsWith( "date" ) ) {
						typeName = "date";
					} else if ( buff.equals( "time" ) ) {
						typeName = "time";
					} else {
						if ( buff.equals( "guid" ) || buff.equals( "uuid" ) ) {
							typeName = "uuid";
						} else {
							// Binary names get a specific unsupported message; any other unmatched
							// name is reported as unknown.
							if ( buff.equals( "binary" ) || buff.equals( "varbinary" ) || buff.equals( "longvarbinary" ) ) {
								throw ErrorFactory.create( "sql:function", "{0} is not supported as a target type for CAST.", new Object[] { buff } );
							}
							throw ErrorFactory.create( "sql:function", "Unknown datatype: {0}.", new Object[] { buff } );
						}
					}
				}
			}
		}
		return SqlTypes.fromName( typeName );
	}

	public static int getPrecision( Object[] p ) throws Exception {
		int prec = -1;
		try {
			// Precision sits at index 2 and is -1 when the array is too short; conversion errors
			// are rethrown as a plain Exception that carries only the message.
			if ( p.length < 3 )
				return prec;
			prec = IntConverter.toInt( p[2], -1 );
		} catch ( Exception e ) {
			throw new Exception( CipherException.messageOf(e) );
		}

		return prec;
	}

	public static int getScale( Object[] p ) throws Exception {
		int scale = -1;
		try {
			// Scale sits at index 3, with the same -1 default and error handling as getPrecision.
			if ( p.length < 4 )
				return scale;
			scale = IntConverter.toInt( p[3], -1 );
		} catch ( Exception e ) {
			throw new Exception( CipherException.messageOf( e ) );
		}

		return scale;
	}
}
