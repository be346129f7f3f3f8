package DordeVik;

/**
 * Block cipher with a 52-entry key schedule and 8-byte blocks.
 * 
 */
class Rc5Cipher extends CipherBase
{
    /**
     * The 52-entry schedule is filled once in the constructor, inverted for a decryptor that runs
     * blocks backwards, and reused for every block.
     */
    private short[] keyTable = new short[52];

    Rc5Cipher(byte[] key, byte[] iv, int padding, int encryptionFlags, int symmModeFlags)
    {
        // Block size and the second size are both 8 bytes.
        super(iv, 8, 8, padding, encryptionFlags, symmModeFlags);
        Rc5KeyUtil.expandKey(key, keyTable);
        if (decryptsBlocks())
            Rc5KeyUtil.invertKey(keyTable);
        encryptSupported = decryptSupported = true;
    }

    @Override
    protected void transform() throws Exception
    {
        // Works on the base class's current block in place.
        Rc5KeyUtil.cryptBlock(block, keyTable);
    }
}
