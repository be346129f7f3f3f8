/*
 * Loads a PKCS #7 signed-data blob, from bytes or from a named file, into the inherited
 * certificate list and selects one certificate from it. loadFromSource turns the text forms into
 * binary, parsePkcs7 decodes it and appends one record per certificate, and orderChain rearranges
 * the list into issuer-to-subject order using findNeighbor. selectCertificate then picks a record
 * by subject or SHA-1 thumbprint, fills a CertificateDetails and stores the chosen subject and
 * handle. The two static methods build or extend a signed-data structure with raw certificate
 * bytes.
 */
package DordeVik;

import java.io.File;
import java.util.Vector;

public class Pkcs7CertificateLoader extends AbstractCertificateLoader implements CertificateProvider {

    protected Pkcs7CertificateLoader() {
    }
    
    @Override
    public void loadFromSource( int type, byte[] source, String password )
    {

        // With type 11 the bytes are a file name; the file must exist and is read in full,
        // replacing source, otherwise a FileException naming only the file is thrown.
        if( type == 11 ) {
// source holds the name of the file to load

            String chain = ByteArrays.toText( source );
            File f = new File( chain );
            if( !f.exists() )
                throw new FileException( 303,
                    String.format( "Could not open file (%s).", f.getName() ) );

            try {
                source = CertificateUtil.readFile( chain );
            }
            catch( Exception e ) {

                throw new FileException( 305,
                    String.format( "Could not read file (%s).", f.getName() ) );
            }
        }

        byte[] bgn = ByteArrays.fromText( "-----BEGIN PKCS7-----" );
        byte[] end = ByteArrays.fromText( "-----END PKCS7-----" );

        // This text form is recognised only when the header starts at byte 0.
        if( ByteComparator.regionMatches( bgn, 0, source, 0, bgn.length ) ) {
// base64 encoded = text mode

            int start = bgn.length;
            // Skips the line breaks after the header so the base64 starts at the first data byte.
            while( start < source.length && (source[ start ] == '\r' || source[ start ] == '\n') )
                start ++;

            int i = ByteComparator.indexOf( source, end );
            if( i < 0 )
                throw new FileException( 0, "Cannot find '-----END PKCS7-----' in the P7B file." );

            // Steps back from the end marker over line breaks, so i ends on the last base64 byte
            // and the span start..i is decoded.
            i -- ;
            while( i >= 0 && (source[ i ] == '\r' || source[  i ] == '\n') )
                i -- ;

            source = ByteArrays.decodeBase64( ByteArrays.copyRange( source, start, i - start + 1 ) );
        }
        else if( ByteArrays.isText( source ) ) {

            // Other text is searched for the SIGNED DATA markers anywhere; whitespace is removed
            // before decoding, and if decoding throws, source is left as the original text.
            String s = ByteArrays.toText( source );
            int i = s.indexOf( "-----BEGIN PKCS #7 SIGNED DATA-----" );
            if( i >= 0 ) {
                int j = s.indexOf( "-----END PKCS #7 SIGNED DATA-----", i );
                if( j > i ) {

                    s = s.substring( i + "-----BEGIN PKCS #7 SIGNED DATA-----".length(), j );
                    s = s.replace( "\r", "" ); s = s.replace( "\n", "" ); s = s.replace( "\t", "" ); s = s.replace( " ", "" );

                    try {
                        source = ByteArrays.decodeBase64( s );
                    }
                    catch( Exception ex ) {}
                }
            }
        }

        // Bytes matching neither text form reach the parser unchanged.
        parsePkcs7( source );
    }

    private void parsePkcs7( byte[] source ) {

        // parse the blob into an ASN Tree
        ContentInfo ci = new ContentInfo();
        ci.decode( source );

        if( ! (ci.contentParser.content instanceof SignedDataContent) )
            throw new FileException( 271, "Blob is not a correct PKCS7 structure." );

        SignedDataContent sdc = (SignedDataContent) ci.contentParser.content;

        // read certificates into vector
        for( int j = 0; j < sdc.certificates.size(); j ++ ) {

            CertificateRecord rec = new CertificateRecord();
            rec.certificate = (CertificateEntry2) sdc.certificates.get( j );
            rec.friendlyName = getSubject( rec.certificate );
            // Records are appended, so certificates from earlier loads stay in the list;
            // friendlyName is the subject name.
            certificates.add( rec );
        }
        orderChain( certificates );
    }

    /**
     * Builds the chain from the first certificate: parent lookups prepend issuers, then child
     * lookups from the last element append certificates it issued. For [B issued by A, C issued by
     * B, A issued by A] this gives A, B, C. Certificates neither walk reaches are not put back,
     * since the list is cleared and refilled from v.
     */
    private void orderChain( Vector certs ) {

        // Zero or one certificate needs no ordering.
        if( certs.size() <= 1 )
            return ;

        // find leaf and root by looking at names
        Vector v = new Vector();
        CertificateRecord cr = (CertificateRecord) certs.get( 0 );
        certs.removeElementAt( 0 );
        v.add( cr );

        while( true ) {

            cr = findNeighbor( cr, certs, true );
            if( cr == null )
                break;

            v.insertElementAt( cr, 0 );
        }

        cr = (CertificateRecord) v.get( v.size() - 1 );
        while( true ) {

            cr = findNeighbor( cr, certs, false );
            if( cr == null )
                break;

            v.add( cr );
        }

        // order the chain by going from the root to the leaf
        certs.clear();
        for( int j = 0; j < v.size(); j ++  )
            certs.add( v.get( j ) );
    }

    /**
     * Compares names as exact strings and removes the match from certs, so each certificate is
     * used at most once and the walks in orderChain end even for a self-issued root.
     */
    private CertificateRecord findNeighbor( CertificateRecord cr, Vector certs, boolean parent )
    {

        String name1 = getSubject( cr.certificate );
        String name2 = getIssuer( cr.certificate );

        if( parent ) {
// search for the certificate whose subject is the issuer of cr

            for( int j = 0; j < certs.size(); j ++ ) {

                CertificateRecord tmp = (CertificateRecord) certs.get( j );
                if( name2.equals( getSubject( tmp.certificate ) ) ) {

                    certs.removeElementAt( j );
                    return tmp;
                }
            }
        }
        else {
// search for the certificate whose issuer is the subject of cr

            for( int j = 0; j < certs.size(); j ++ ) {

                CertificateRecord tmp = (CertificateRecord) certs.get( j );
                if( name1.equals( getIssuer( tmp.certificate ) ) ) {

                    certs.removeElementAt( j );
                    return tmp;
                }
            }
        }

        return null;
    }

    @Override
    public CertificateDetails selectCertificate( String subject, byte[] thumbPrint ) {

        // The last certificate matching by exact name or by thumbprint wins, and with '*' that is
        // the last in the list; a substring match is kept only while nothing else has been chosen.
        CertificateRecord secondChoice = null;
        for( int j = 0; j < certificates.size(); j ++ ) {

            CertificateRecord cr = (CertificateRecord) certificates.get( j );
            String name = getSubject( cr.certificate );

            if( subject.equals( "*" ) )
                secondChoice = cr;
            else if( ByteArrays.equalsIgnoreCase( name, subject ) ||
                    ByteArrays.equalsIgnoreCase( CertificateUtil.normalizeName( name ), CertificateUtil.normalizeName( subject ) ) )
                secondChoice = cr;
            else if( secondChoice == null )
                if( name.toLowerCase().indexOf( subject.toLowerCase() ) > -1 ||
                  CertificateUtil.normalizeName( name ).toLowerCase().indexOf( CertificateUtil.normalizeName( subject.toLowerCase() ) ) > -1 )
                    secondChoice = cr;

            // Compared against the SHA-1 thumbprint of the certificate.
            if( ByteArrays.bytesEqual( thumbPrint, CryptoFactory.digest( "SHA1", getEncoded( cr.certificate ) ) ) )
                secondChoice = cr;
        }

        // All fields come from the chosen record, including three thumbprints over the same
        // encoded bytes; selectedSubject and certificateHandle are set as side effects before
        // returning.
        CertificateDetails d = new CertificateDetails();
        if( secondChoice != null ) {

            this.selectedSubject = getSubject( secondChoice.certificate );

            byte[] value = getEncoded( secondChoice.certificate ); 
            d.setEncoded( value );
            d.setSerialNumber( getSerialNumber( secondChoice.certificate ) );
            d.setSignatureAlgorithm( getSignatureAlgorithm( secondChoice.certificate ) );
            d.setVersion( getVersion( secondChoice.certificate ) );
            d.setIssuer( getIssuer( secondChoice.certificate ) );
            d.setEffectiveDate( getEffectiveDate( secondChoice.certificate ) );
            d.setFriendlyName( secondChoice.friendlyName );
            d.setExpirationDate( getExpirationDate( secondChoice.certificate ) );
            d.setPublicKey( getPublicKey( secondChoice.certificate ) );
            d.setPublicKeyAlgorithm( getPublicKeyAlgorithm( secondChoice.certificate ) );
            d.setPublicKeyLength( getPublicKeyLength( secondChoice.certificate ) );
            d.setSubject( this.selectedSubject );
            d.setKeyUsage( getKeyUsage( secondChoice.certificate ) );
            d.setThumbprintMD5( CertificateUtil.computeThumbprint( "MD5", value ) );
            d.setThumbprintSHA1( CertificateUtil.computeThumbprint( "SHA1", value ) );
            d.setThumbprintSHA256( CertificateUtil.computeThumbprint( "SHA256", value ) );
            d.setExtendedKeyUsage( getExtendedKeyUsage( secondChoice.certificate ) );
            d.setPrivateKey( secondChoice.privateKey );

            this.certificateHandle = d.getHandle();
            return d;
        }
        // No match of any kind ends in error 272 rather than a null result.
        throw new FileException( 272, "Cannot find specified certificate." );
    }

    /**
     * Returns a ContentInfo whose content is a new, empty SignedDataContent, ready for
     * addSignedContent.
     */
    public static ContentInfo createEmptySignedData() {

        ContentInfo ci   = new ContentInfo();
        ci.contentParser   = new ContentInfoBody();
        SignedDataContent v = new SignedDataContent();

        ci.contentParser.content   = v;
        // PKCS #7 data
        v.encapContentInfo.contentType.value = "1.2.840.113549.1.7.1";
        v.encapContentInfo.contentType.setOptional( false );
        v.encapContentInfo.content.setOptional( false );
        // PKCS #7 signedData
        ci.algorithmId.value   = "1.2.840.113549.1.7.2";

        return ci;
    }

    public static void addSignedContent( ContentInfo chain, byte[] value )
    {

        // Creates the body and the signed-data content on first use with the same settings as
        // createEmptySignedData; existing content must be a SignedDataContent or the cast throws.
        if( chain.contentParser   == null )
            chain.contentParser   = new ContentInfoBody();

        SignedDataContent p7d = (SignedDataContent) chain.contentParser.content;
        if( p7d == null ) {

            p7d = new SignedDataContent();
            chain.contentParser.content = p7d;

            p7d.encapContentInfo.contentType.value = "1.2.840.113549.1.7.1";
            p7d.encapContentInfo.contentType.setOptional( false );
            p7d.encapContentInfo.content.setOptional( false );
        }

        // Each call appends one certificate entry whose value is an octet string holding the given
        // bytes.
        CertificateEntry2 ce = new CertificateEntry2();
        OctetStringValue os = new OctetStringValue();

        os.setValue( value );
        ce.value = os;

        p7d.certificates.add( ce );
    }
}
