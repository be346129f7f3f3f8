package DordeVik;

import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A ChainingCipherMode over a named engine: a JCA transformation that runs one block (such as
 * "AES/ECB/NoPadding"), or a stream cipher (such as "ARCFOUR"), which sets streamMode. The JDK
 * gives the engine where it has one, Bouncy Castle otherwise (CAST5, Twofish).
 */
class BlockCipherTransform extends ChainingCipherMode
{
    private final Cipher cipher;

    /**
     * The block size is in bytes and the feedback size in bits.
     */
    BlockCipherTransform(String engine, int blockSize, byte[] key, byte[] iv, int cipherMode, int paddingMode, int feedbackSize, boolean encrypt) throws CryptoException {
        super(iv, blockSize, cipherMode, paddingMode, feedbackSize);
        this.encrypting = encrypt;
        try {
            this.cipher = newCipher(engine);
            this.streamMode = cipher.getBlockSize() == 0;
            String algorithm = engine.split("/")[0];
            cipher.init(decryptsBlocks() ? Cipher.DECRYPT_MODE : Cipher.ENCRYPT_MODE, new SecretKeySpec(key, algorithm));
        } catch (GeneralSecurityException e) {
            throw new CryptoException(0, "Cannot use the cipher " + engine + ": " + e.getMessage());
        }
    }

    @Override
    protected void processBlock() throws Exception {
        cipher.update(block, 0, block.length, block, 0);
    }

    private static Cipher newCipher(String transformation) throws GeneralSecurityException {
        try {
            return Cipher.getInstance(transformation);
        } catch (NoSuchAlgorithmException e) {
            return Cipher.getInstance(transformation, CryptoFactory.bouncyCastle());
        }
    }
}
