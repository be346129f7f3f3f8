/*
 * Callback interface through which processing reports errors, warnings, info, status and codes,
 * and hands over found items as records, entries, blocks and files; only the signatures are
 * defined here.
 */
package DordeVik;

public interface EventSink
{
    void reportError( int code, String message );
    void reportWarning( int code, String message );
    void addRecord( String expiration, String issued, String name, String result, String options, String description, String thumbprint, boolean isExpired );
    void setStatus( int status );
    void reportInfo( int code, String message );

    void addEntry( byte[] data, String name, String abbrName, String deltaAbbrName, boolean[] flags );
    void setName( String name );
    void setCode( int code );

    void addBlock( int cookieX, long version, int format, byte[] data );
    void addFile( String directoryPath, String fileName, String folderName, long format, String checksum, String checksumType );
}
