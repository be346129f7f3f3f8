/*
 * Derives and caches an encryption key, a MAC key and a two-byte check value from a password and
 * salt, remembering the last inputs so repeated calls with the same password, salt and key length
 * reuse the earlier result. deriveKeysWithSalt picks the salt, either the previous one when reuse
 * is enabled and its length fits, or fresh random bytes, and then calls deriveKeys.
 */
package DordeVik;

class KeyMaterial {
    byte[] encKey;
    byte[] macKey;
    byte[] checkValue;
    int lastLength;
    byte[] lastSalt;
    byte[] lastPassword;
    boolean reuseCache;

    public KeyMaterial() {
        encKey = null;
        macKey = null;
        checkValue = null;
        lastLength = 0;
        lastSalt = new byte[0];
        lastPassword = new byte[0];
        reuseCache = false;
    }

    public void setReuseCache(final boolean reuseCache) {
        this.reuseCache = reuseCache;
    }

    public byte[] getEncKey() {
        return this.encKey;
    }

    public byte[] getMacKey() {
        return this.macKey;
    }

    public byte[] getCheckValue() {
        return this.checkValue;
    }

    public byte[] getSalt() {
        return this.lastSalt;
    }

    public void deriveKeys(final byte[] password, final byte[] salt, final KeyParams keyParams) throws CryptoException2 {
        // Derivation is skipped when password, salt and key length are unchanged.
        if (!TextCodec.arraysEqual(password, this.lastPassword) || !TextCodec.arraysEqual(salt, this.lastSalt) || this.lastLength != keyParams.getKeyLength()) {
            final KeyGenerator keyGenerator = new KeyGenerator(password, salt, 1000);
            final int keyLength = keyParams.getKeyLength();
            // One output is split in order, e.g. a key length of 16 asks for 34 bytes: 0-15
            // encryption key, 16-31 MAC key, 32-33 check value.
            final byte[] derived = keyGenerator.getBytes(2 + 2 * keyLength);
            this.encKey = new byte[keyLength];
            this.macKey = new byte[keyLength];
            this.checkValue = new byte[2];
            System.arraycopy(derived, 0, this.encKey, 0, keyLength);
            System.arraycopy(derived, keyLength, this.macKey, 0, keyLength);
            System.arraycopy(derived, keyLength * 2, this.checkValue, 0, 2);
            this.lastPassword = password;
            this.lastSalt = salt;
            this.lastLength = keyParams.getKeyLength();
        }
    }

    public void deriveKeysWithSalt(final byte[] password, final KeyParams keyParams) throws Exception {
        final byte[] noSalt = null;
        byte[] salt;
        if (this.reuseCache && this.lastSalt.length == keyParams.getSaltLength()) {
            salt = this.lastSalt;
        }
        else {
            // Whichever salt is chosen becomes lastSalt after derivation, so getSalt returns it
            // afterwards.
            salt = DigestUtils.randomBytes(keyParams.getSaltLength());
        }
        this.deriveKeys(password, salt, keyParams);
    }
}
