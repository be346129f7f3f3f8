/*
 * generateToken digests the current time mixed with two hash codes, resizes the result to idLength
 * and then 8, and encodes it; appendDomain adds a domain taken from a header to a name lacking
 * one.
 */
package DordeVik;

class IdUtil {
	public static String generateToken( Constants c, int idLength )
	{
		long time = System.currentTimeMillis();
		time += c.hashCode();
		time += new Object().hashCode();
		String timestamp = ByteArrays.digest( "" + c.hashCode() + time );
		timestamp = ByteArrays.resize( 8, ByteArrays.resize( idLength, timestamp ) );
		timestamp = ByteArrays.encode( timestamp );
		return ( timestamp );
	}

	public static String appendDomain( String original, String header )
	{
		// Text inside angle brackets is used only when '<' is not the first character; with no
		// closing '>', everything after '<' is taken.
		if ( header.indexOf( "<" ) > 0 )
		{
			int start = header.indexOf( "<" ) + 1;
			if ( start > 0 )
			{
				int end = header.indexOf( ">", start );
				if ( end > start )
				{
					header = header.substring( start, end );
				}
				else
				{
					header = header.substring( start );
				}
			}
		}
		if ( original.indexOf( "@" ) < 0 )
		{
			String domain;
			int i = header.indexOf( "@" );
			if ( i > 0 )
			{
				domain = header.substring( i );
			}
			else
			{
				domain = "@" + header;
			}
			// A domain already contained in the name is not appended again.
			if ( original.indexOf( domain ) < 0 )
			{
				original = original + domain;
			}
		}

		return original;
	}
}
