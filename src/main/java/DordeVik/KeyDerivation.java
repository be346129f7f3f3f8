/*
 * Derives keys of a requested byte length from a password and salt. Three methods feed a different
 * HMAC engine into expandWithDigest, which chains hashes block by block; the XOR variant splits
 * the password into two halves, expands each with its own engine and XORs the results.
 * deriveKeyPkcs12 works separately, building each block from a SHA-1 hash wrapped in MD5.
 */
package DordeVik;

public class KeyDerivation {

    public static byte[] deriveKeyWithArcFour( byte[] password, byte[] salt, int keySize )
        throws CryptoException2 {

        return expandWithDigest( new ArcFourStream( password ), salt, keySize );
    }

    public static byte[] deriveKeyWithAltCipher( byte[] password, byte[] salt, int keySize )
        throws CryptoException2 {

        return expandWithDigest( new AltStreamCipher( password ), salt, keySize );
    }

    public static byte[] deriveKeyXorHalves( byte[] password, byte[] salt, int keySize )
    throws CryptoException2
    {

        int length = password.length;
        // Halves round up, so an odd length makes them overlap: a 5-byte password gives bytes 0-2
        // and bytes 2-4.
        int newPasswordLength = (int)Math.ceil( length / 2.0 );

        byte[] password1 = new byte[ newPasswordLength ];
        byte[] password2 = new byte[ newPasswordLength ];
        System.arraycopy( password, 0, password1, 0, newPasswordLength );
        System.arraycopy( password, length - newPasswordLength, password2, 0, newPasswordLength );

        FirstHalfCipher hmac1 = new FirstHalfCipher( password1 );
        SecondHalfCipher hmac2 = new SecondHalfCipher( password2 );

        byte[] bytes1 = expandWithDigest( hmac1, salt, keySize );
        byte[] bytes2 = expandWithDigest( hmac2, salt, keySize );
        
        // Both expansions return keySize bytes, so the XOR covers the whole key.
        byte[] key_final = new byte[ bytes1.length ];
        for( int i = 0; i < key_final.length; i ++  )
            key_final[ i ] = (byte) (bytes1[ i ] ^ bytes2[ i ]);

        return key_final;
    }

    public static byte[] deriveKeyPkcs12( byte[] password, byte[] salt, int keySize )
        throws CryptoException2 {

        Digest md5 = Digest.create( "MD5" );
        Digest sha1 = Digest.create( "SHA1" );

        byte id = 65;
        byte[] key = new byte[ keySize ];

        // The prefix grows by one byte per round and must fit in these 100 bytes; each round
        // yields up to 16 MD5 bytes.
        byte[] data = new byte[100];
        int keyLen = key.length;
        int sb = 1;
        int keyIndex = 0;
        while( keyLen > 0 ) {

            // prefix of 'A', 'BB', 'CCC', ...
            int plen = id;

            for( int i = 0; i < sb; i ++  )
                data[i] = (byte) plen;

            sha1.initialize();
            sha1.transformBlock( data, 0, sb, data, 0 );

            sha1.transformBlock( password, 0, password.length, password, 0 );
            sha1.transformFinalBlock( salt, 0, salt.length );

            byte[] output1 = DigestUtils.getHash( sha1 );
            md5.initialize();
            md5.transformBlock( password, 0, password.length, password, 0 );

            md5.transformFinalBlock( output1, 0, output1.length );
            byte[] output2 = DigestUtils.getHash( md5 );

            // The last round copies only what is left: a 24-byte key takes 16 bytes from round one
            // and 8 from round two.
            int copy = Math.min( output2.length, keyLen );
            System.arraycopy( output2, 0, key, keyIndex, copy );

            keyLen -= copy;
            keyIndex += copy;

            sb ++ ;
            id = (byte) (id + 1) ;
        }

        return key;
    }

    private static byte[] expandWithDigest( HmacEngine hmac, byte[] salt, int keyLen )
        throws CryptoException2 {

        // acu starts as the salt and then holds each previous Ui; acu1 reserves its first
        // hash-size bytes for Ui with the salt after them, which assumes computeHash returns
        // getHashSize()/8 bytes.
        byte[] keyBytes = new byte[ keyLen ];
        byte[] acu = salt;
        int size    = hmac.getHashSize() / 8;
        byte[] acu1 = new byte[ size + salt.length ];
        System.arraycopy( salt, 0, acu1, size, salt.length );

        int offset  = 0;
        int keysize = keyLen;

        while( keysize > 0 ) {

            // compute Ui
            byte[] ui = hmac.computeHash( acu );
            // Copies are kept so acu and the output block do not share the arrays computeHash
            // returned.
            ui = ui.clone();

            // compute the output block from Ui followed by the salt
            System.arraycopy( ui, 0, acu1, 0, ui.length );
            byte[] ui_prev = hmac.computeHash( acu1 );
            ui_prev = ui_prev.clone();

            // For a 40-byte key and a 20-byte hash, two rounds each copy 20 bytes; a zero length
            // returns an empty array without hashing.
            int sub = Math.min( ui_prev.length, keysize );

            // add to output key
            System.arraycopy( ui_prev, 0, keyBytes, offset, sub );

            offset += sub;
            keysize -= sub;

            acu = ui;
        }

        return keyBytes;
    }
}
