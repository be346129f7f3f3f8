/*
 * Hashes the UTF-8 bytes of the attribute value with a SHA-2 digest from MessageDigest and returns
 * it as base64 by default, or as hex text when the second argument parses as false.
 */
package DordeVik;

import java.security.MessageDigest;

public class Sha2HashFunction extends AbstractStringFunction implements StringFunction {

    @Override
    public String getInfoXml()
    {
        return "<rsb:info title='[rss:attr | sha2hash([algorithm][,encodetobase64])]' desc='Computes the SHA-2 hash of the attribute value.'>"
            + "<ns prefix=Miscellaneous    name=http://www.rssbus.com/formatters/misc />"
            + "<input name='algorithm' desc='The algorithm name of the sha2 function. Default is SHA-256.' values='SHA-256, SHA-384, SHA-512' def='SHA-256' />"
            + "<input name='encodetobase64' desc='The optional boolean value that specifies whether to convert the result into a base 64 encoded string. Default is true.' values='true, false' def='true' />"
            + "<output desc='The base 64 encoded SHA2 hash.'/>"
            + "</rsb:info>";
    }

    @Override
    public String format(String value, String[] args) throws CacheException
    {
        try {

            String algorithm = "SHA-256";

            // An empty or absent first argument keeps SHA-256; any other name goes to
            // MessageDigest.getInstance, and an unknown one fails there.
            if( args.length > 0 ) {

                String alg = args[0];
                if( ! BooleanUtils.isNullOrEmpty( alg ) )
                        algorithm = args[ 0 ];
            }

            byte[] hashData = MessageDigest.getInstance( algorithm ).digest( value.getBytes( "utf-8" ) );

            if( args.length > 1 && ! BooleanUtils.parseBoolean( args[1], true ) )
                return BooleanUtils.toText( BooleanUtils.toHex( hashData, true ) );
            else
                return BooleanUtils.toBase64( hashData );
        }
        catch( Exception ex ) {
            // Every failure, such as a null args array failing on length or an unknown algorithm,
            // becomes a CacheException with the exception's message.
            throw new CacheException( BooleanUtils.getFunctionName( this ), ex.getMessage() );
        }
    }
}
