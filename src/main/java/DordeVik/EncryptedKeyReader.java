/*
 * Reads a key record from a KeyInputStream: two leading strings are discarded, then five big
 * integers fill prime, subprime, base, public and private values, and only then is the passphrase
 * stored.
 */
package DordeVik;

import java.math.BigInteger;

class EncryptedKeyReader extends BaseKeyData {

    public EncryptedKeyReader( byte[] keyData, String passphrase ) throws AsnException {

        KeyInputStream ktr = new KeyInputStream( keyData );
        try {
            // skip the two header fields
            ktr.readString();
            ktr.readString();
            // Signum 1 reads each byte array as an unsigned magnitude, so a leading high bit never
            // makes a value negative.
            prime = new BigInteger( 1, ktr.readBytes() );
            subprime = new BigInteger( 1, ktr.readBytes() );
            base = new BigInteger( 1, ktr.readBytes() );
            publicValue = new BigInteger( 1, ktr.readBytes() );
            privateValue = new BigInteger( 1, ktr.readBytes() );
        }
        catch( Exception e ) {

            throw new AsnException( 280, "Error decoding key: password was incorrect." );
        }

        setPassword( passphrase );
    }
}
