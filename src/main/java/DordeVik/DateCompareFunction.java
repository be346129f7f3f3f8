/*
 * Compares a date given as the attribute value with a date from the first argument, or with the
 * current time when that argument is absent or empty, and returns the signed comparison as text;
 * getInfoXml describes the two inputs.
 */
package DordeVik;

public class DateCompareFunction extends AbstractStringFunction implements StringFunction {

    @Override
    public String getInfoXml() {

        StringBuilder sb = new StringBuilder();
        sb.append( "<rsb:info title='[rss:attr | " )
        .append( BooleanUtils.getFunctionName( this ) )
        .append( "([value][, inputformat])]' desc='Returns a signed number indicating the relative values of dates represented by the attribute value and parameter value.'>" )
        .append( "<ns prefix='Date'           name=http://www.rssbus.com/formatters/date />" )
        .append( "<input name='value' desc='The optional string representation of the date that will be compared with the attribute value. Default is now.'/>" )
        .append( "<input name='inputformat' desc='The optional input format specifier. Default is autodetected.'/>" )
        .append( "<output desc='A signed number that will be less than 0 if date represented by attribute value is after the date represented by parameter value, 0 if they are they same, greater than 0 if  if date represented by attribute value is before the date represented by parameter value.'/>" )
        .append( "</rsb:info>" );

        return sb.toString();
    }

    @Override
    public String format( String value, String[] args )
        throws CacheException {

        try {

                // The target stays the current time unless a non-empty first argument replaces it.
                DateTimeValue target = DateTimeValue.now();

                String format = null;
                if( args != null ){

                        // The optional second argument is a format specifier used for both the
                        // argument date and the attribute value, so it is read before either is
                        // parsed.
                        if( args.length > 1 )
                                format = args[ 1 ];

                        if( args.length > 0 ) {

                                String targetValue = args[ 0 ];
                                if( ! BooleanUtils.isNullOrEmpty( targetValue ) )
                                        target = DateTimeValue.parse( targetValue, format );
                        }
                }

                DateTimeValue self = BooleanUtils.parseDate( value, DateTimeValue.now(), format );
                // The result is self.compareTo(target) turned into text; any exception from
                // parsing or comparing ends in the catch below.
                return BooleanUtils.toText( self.compareTo( target ) );
        }
        catch( Exception ex ) {
            // Every failure, including a date that will not parse, is reported as a CacheException
            // carrying this function's name.
            throw new CacheException( BooleanUtils.getFunctionName( this ), BooleanUtils.getMessage( ex ) );
        }
    }
}
