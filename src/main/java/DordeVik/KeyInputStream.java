package DordeVik;

/**
 * Another name for TarInput, for reading the strings and numbers of a key blob.
 */
class KeyInputStream extends TarInput {
    KeyInputStream(byte[] keyData) {
        super(keyData);
    }
}
