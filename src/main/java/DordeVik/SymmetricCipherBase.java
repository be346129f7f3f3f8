package DordeVik;

import java.util.Arrays;

/**
 * Runs a block cipher through the chaining modes and paddings, with the codes of the .NET enums:
 * modes CBC 1, ECB 2, OFB 3, CFB 4 and CTS 5, paddings None 1, PKCS7 2, Zeros 3, ANSIX923 4 and
 * ISO10126 5. A feedback size of 8 bits makes OFB and CFB the byte-wise OFB8 and CFB8, and
 * streamMode passes the data through the cipher as it is. The subclass encrypts and pads (the
 * transform hooks and transformFinal); the decrypting side of the modes that feed back the
 * ciphertext, and the removal of the padding, are here. Sizes are in bytes, the feedback size in
 * bits.
 */
abstract class SymmetricCipherBase implements StreamCipher
{
    protected byte[] block;
    protected int blockSize;
    protected byte[] feedback;
    protected byte[] tailBuffer;
    protected int tailLength;
    protected int cipherMode;
    protected int paddingMode;
    protected int feedbackSize;
    protected boolean streamMode;
    protected boolean encrypting = true;

    protected SymmetricCipherBase(byte[] iv, int blockSize, int cipherMode, int paddingMode, int feedbackSize) {
        this.blockSize = blockSize;
        this.cipherMode = cipherMode;
        this.paddingMode = paddingMode;
        this.feedbackSize = feedbackSize;
        this.block = new byte[blockSize];
        this.feedback = new byte[blockSize];
        if (iv != null) {
            System.arraycopy(iv, 0, this.feedback, 0, Math.min(iv.length, blockSize));
        }
        this.tailBuffer = new byte[2 * blockSize];
    }

    /**
     * Runs block in place through the cipher: backwards when decryptsBlocks, else forwards.
     */
    protected abstract void processBlock() throws Exception;

    protected abstract void transformEcb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformCbc(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformOfb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformOfb8(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformCfb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformCfb8(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract void transformStream(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception;

    protected abstract byte[] transformCts(byte[] input, int inOffset, int inLength) throws Exception;

    /**
     * True when the cipher runs backwards: a decryptor in ECB, CBC or CTS. OFB and CFB decrypt
     * with the forward cipher.
     */
    protected boolean decryptsBlocks() {
        return !encrypting && !streamMode && cipherMode != 3 && cipherMode != 4;
    }

    /**
     * Transforms whole blocks (any length in OFB, CFB and stream mode) in the chosen mode.
     */
    protected void transform(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        boolean byteWise = feedbackSize == 8;
        if (streamMode) {
            transformStream(input, inOffset, inLength, output, outOffset);
        } else if (cipherMode == 2) {
            transformEcb(input, inOffset, inLength, output, outOffset);
        } else if (cipherMode == 3 && byteWise) {
            transformOfb8(input, inOffset, inLength, output, outOffset);
        } else if (cipherMode == 3) {
            transformOfb(input, inOffset, inLength, output, outOffset);
        } else if (cipherMode == 4 && byteWise) {
            if (encrypting) {
                transformCfb8(input, inOffset, inLength, output, outOffset);
            } else {
                decryptCfb8(input, inOffset, inLength, output, outOffset);
            }
        } else if (cipherMode == 4) {
            if (encrypting) {
                transformCfb(input, inOffset, inLength, output, outOffset);
            } else {
                decryptCfb(input, inOffset, inLength, output, outOffset);
            }
        } else if (encrypting) {
            transformCbc(input, inOffset, inLength, output, outOffset);
        } else {
            decryptCbc(input, inOffset, inLength, output, outOffset);
        }
    }

    public int process(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        transform(input, inOffset, inLength, output, outOffset);
        return inLength;
    }

    public int getBlockSize() {
        return blockSize;
    }

    /**
     * For CTS: transforms all but the last two blocks (the last one may be partial) and keeps
     * those in tailBuffer; returns how many bytes it wrote.
     */
    protected int transformKeepingTail(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        byte[] all = new byte[tailLength + inLength];
        System.arraycopy(tailBuffer, 0, all, 0, tailLength);
        System.arraycopy(input, inOffset, all, tailLength, inLength);
        int remainder = all.length % blockSize;
        int keep = Math.min(all.length, remainder == 0 ? 2 * blockSize : blockSize + remainder);
        int done = all.length - keep;
        transform(all, 0, done, output, outOffset);
        System.arraycopy(all, done, tailBuffer, 0, keep);
        tailLength = keep;
        return done;
    }

    /**
     * The decrypting transformFinal: transforms the input and removes its padding.
     */
    protected byte[] decryptFinal(byte[] input, int inOffset, int inLength) throws Exception {
        boolean blockMode = !streamMode && cipherMode != 3 && cipherMode != 4;
        if (blockMode && cipherMode == 5) {
            return decryptCts(input, inOffset, inLength);
        }
        if (blockMode && inLength % blockSize != 0) {
            throw new CryptoException(0, "Length of the data to decrypt is not a multiple of the block size.");
        }
        byte[] output = new byte[inLength];
        transform(input, inOffset, inLength, output, 0);
        if (!blockMode || paddingMode == 1 || paddingMode == 3) {
            return output;
        }
        int padLength = inLength == 0 ? 0 : output[inLength - 1] & 0xFF;
        boolean valid = padLength >= 1 && padLength <= blockSize;
        for (int index = inLength - padLength; valid && paddingMode == 2 && index < inLength; index++) {
            valid = output[index] == padLength;
        }
        if (!valid) {
            throw new CryptoException(0, "Padding is invalid and cannot be removed.");
        }
        return Arrays.copyOf(output, inLength - padLength);
    }

    private void decryptCbc(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        byte[] cipherBlock = new byte[blockSize];
        for (; inLength > 0; inLength -= blockSize) {
            System.arraycopy(input, inOffset, cipherBlock, 0, blockSize);
            System.arraycopy(cipherBlock, 0, block, 0, blockSize);
            inOffset += blockSize;
            processBlock();
            for (int index = 0; index < blockSize; ++index) {
                output[outOffset++] = (byte) (block[index] ^ feedback[index]);
            }
            System.arraycopy(cipherBlock, 0, feedback, 0, blockSize);
        }
    }

    private void decryptCfb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, block, 0, blockSize);
        while (inLength > 0) {
            processBlock();
            int count = Math.min(inLength, blockSize);
            for (int index = 0; index < count; ++index, --inLength) {
                byte cipherByte = input[inOffset++];
                output[outOffset++] = (byte) (block[index] ^ cipherByte);
                block[index] = cipherByte;
            }
        }
        System.arraycopy(block, 0, feedback, 0, blockSize);
    }

    private void decryptCfb8(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, block, 0, blockSize);
        byte[] savedBlock = new byte[blockSize];
        for (; inLength > 0; --inLength) {
            System.arraycopy(block, 0, savedBlock, 0, blockSize);
            processBlock();
            byte cipherByte = input[inOffset++];
            output[outOffset++] = (byte) (cipherByte ^ block[0]);
            System.arraycopy(savedBlock, 1, block, 0, blockSize - 1);
            block[blockSize - 1] = cipherByte;
        }
        System.arraycopy(block, 0, feedback, 0, blockSize);
    }

    /**
     * Undoes transformCts: the last full block holds the final plaintext, padded with zeros, and
     * the short block after it the start of the block before it.
     */
    private byte[] decryptCts(byte[] input, int inOffset, int inLength) throws Exception {
        byte[] head = new byte[inLength + tailLength];
        int done = transformKeepingTail(input, inOffset, inLength, head, 0);
        if (tailLength <= blockSize) {
            throw new CryptoException(0, "CTS require the ciphertext to be longer than one block.");
        }
        int shortLength = tailLength - blockSize;
        System.arraycopy(tailBuffer, 0, block, 0, blockSize);
        processBlock();
        byte[] lastCipher = new byte[blockSize];
        System.arraycopy(tailBuffer, blockSize, lastCipher, 0, shortLength);
        System.arraycopy(block, shortLength, lastCipher, shortLength, blockSize - shortLength);
        byte[] result = Arrays.copyOf(head, done + tailLength);
        for (int index = 0; index < shortLength; index++) {
            result[done + blockSize + index] = (byte) (block[index] ^ lastCipher[index]);
        }
        decryptCbc(lastCipher, 0, blockSize, result, done);
        return result;
    }
}
