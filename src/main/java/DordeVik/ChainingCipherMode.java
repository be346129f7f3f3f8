/*
 * Runs an in-place block transform (processBlock, applied to the shared block buffer) under
 * several cipher modes: ECB, CBC, OFB, CFB, their one-byte variants, a whole-buffer stream mode
 * and ciphertext stealing. Every chaining mode loads the saved feedback register into block at the
 * start and stores block back into feedback at the end, so consecutive calls continue one chain.
 * transformFinal finishes encryption: it checks bounds, hands decryption to the base, dispatches
 * stream and CTS, pads the input according to the padding mode and then runs transform.
 */
package DordeVik;

abstract class ChainingCipherMode extends SymmetricCipherBase {
    protected ChainingCipherMode(
            byte[] initializationVector,
            int offset,
            int length,
            int ivLength,
            int off
    ) {
        super(initializationVector, offset, length, ivLength, off);
    }

    @Override
    protected void transformEcb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        // Each pass copies a whole block without checking the remaining count, so the caller must
        // pass a length that is a multiple of blockSize.
        while (inLength > 0) {
            System.arraycopy(input, inOffset, super.block, 0, super.blockSize);
            inOffset += super.blockSize;
            processBlock();
            System.arraycopy(super.block, 0, output, outOffset, super.blockSize);
            outOffset += super.blockSize;
            inLength -= super.blockSize;
        }
    }

    @Override
    protected void transformCbc(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        // The first input block is XORed with feedback, which is the IV or the last cipher block
        // of the previous call.
        System.arraycopy(feedback, 0, super.block, 0, super.blockSize);
        while (inLength > 0) {
            for (int index = 0; index < super.blockSize; ++index) {
                // After each pass, block still holds the previous cipher block, so XORing in place
                // chains each block to the one before it.
                super.block[index] ^= input[inOffset++];
            }
            processBlock();
            System.arraycopy(super.block, 0, output, outOffset, super.blockSize);
            outOffset += super.blockSize;
            inLength -= super.blockSize;
        }
        // The last cipher block is saved so that the next call continues the same CBC chain.
        System.arraycopy(super.block, 0, feedback, 0, super.blockSize);
    }

    @Override
    protected void transformOfb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, super.block, 0, super.blockSize);

        while (inLength > 0) {
            // The keystream comes from encrypting the previous keystream block; the input never
            // enters the register.
            processBlock();
            // A short last block uses only part of the keystream. For example, 20 bytes with
            // blockSize 16 take 16 bytes, then 4. The unused 12 bytes are not kept, and the next
            // call encrypts the stored register again.
            int count = Math.min(inLength, super.blockSize);
            for (int index = 0; index < count; ++index) {
                output[outOffset++] = (byte) (input[inOffset++] ^ super.block[index]);
                --inLength;
            }
        }
        System.arraycopy(super.block, 0, feedback, 0, super.blockSize);
    }

    @Override
    protected void transformOfb8(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, super.block, 0, super.blockSize);

        // The register is saved before processBlock overwrites block, so that it can be shifted
        // afterwards.
        byte[] savedBlock = new byte[super.blockSize];
        while (inLength > 0) {
            System.arraycopy(super.block, 0, savedBlock, 0, super.blockSize);
            processBlock();
            output[outOffset++] = (byte) (input[inOffset++] ^ super.block[0]);
            --inLength;
            // The register shifts left one byte and the new byte enters at the end. With blockSize
            // 8 and register r0..r7, the result is r1..r7 followed by the first output byte of the
            // transform. The last slot is written first because the arraycopy below only fills
            // indices 0 to blockSize-2.
            super.block[super.blockSize - 1] = super.block[0];
            System.arraycopy(savedBlock, 1, super.block, 0, super.blockSize - 1);
        }
        System.arraycopy(super.block, 0, feedback, 0, super.blockSize);
    }

    @Override
    protected void transformCfb8(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, super.block, 0, super.blockSize);

        byte[] savedBlock = new byte[super.blockSize];
        while (inLength > 0) {
            System.arraycopy(super.block, 0, savedBlock, 0, super.blockSize);
            processBlock();
            byte cipherByte = (byte) (input[inOffset++] ^ super.block[0]);
            // Unlike the OFB variant above, the produced cipher byte, not the keystream byte, is
            // shifted into the register.
            super.block[super.blockSize - 1] = cipherByte;
            output[outOffset++] = cipherByte;
            --inLength;
            System.arraycopy(savedBlock, 1, super.block, 0, super.blockSize - 1);
        }
        System.arraycopy(super.block, 0, feedback, 0, super.blockSize);
    }

    @Override
    protected void transformCfb(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        System.arraycopy(feedback, 0, super.block, 0, super.blockSize);

        while (inLength > 0) {
            processBlock();
            int count = Math.min(inLength, super.blockSize);
            for (int index = 0; index < count; ++index) {
                // XORing in place turns block into the cipher block, and the next processBlock
                // encrypts that, giving the CFB chaining.
                super.block[index] ^= input[inOffset++];
                output[outOffset++] = super.block[index];
                --inLength;
            }
        }
        System.arraycopy(super.block, 0, feedback, 0, super.blockSize);
    }

    @Override
    protected void transformStream(byte[] input, int inOffset, int inLength, byte[] output, int outOffset) throws Exception {
        // Stream mode sizes block to the whole input and runs processBlock once over it.
        if (super.block == null || super.block.length != inLength) {
            super.block = new byte[inLength];
        }
        System.arraycopy(input, inOffset, super.block, 0, inLength);
        processBlock();
        System.arraycopy(super.block, 0, output, outOffset, inLength);
    }

    @Override
    protected byte[] transformCts(byte[] input, int inOffset, int inLength) throws Exception {
        // transformKeepingTail returns how many bytes it wrote to buffered. The bytes it held back
        // are read afterwards from tailBuffer, with tailLength as their count.
        byte[] buffered = new byte[inLength + tailLength];
        int processed = transformKeepingTail(input, inOffset, inLength, buffered, 0);
        // Stealing needs one full block plus at least one more byte in the tail.
        if (tailLength <= blockSize)
            throw new Exception("CTS require the plaintext to be longer than one block.");

        byte[] tailCipher = new byte[blockSize];
        // The first tail block is CBC-encrypted, continuing the chain from feedback.
        transformCbc(super.tailBuffer, 0, blockSize, tailCipher, 0);
        // The partial last block is zero-filled up to the end of tailBuffer. The next call reads
        // tailBuffer from blockSize to 2*blockSize, so the buffer must be that long.
        for (int index = tailLength; index < super.tailBuffer.length; ++index) {
            super.tailBuffer[index] = 0;
        }
        byte[] lastCipher = new byte[blockSize];
        transformCbc(super.tailBuffer, blockSize, blockSize, lastCipher, 0);
        byte[] result = new byte[processed + tailLength];
        System.arraycopy(buffered, 0, result, 0, processed);
        System.arraycopy(lastCipher, 0, result, processed, lastCipher.length);
        // The last two blocks are swapped and the earlier one is truncated. With blockSize 16 and
        // tailLength 20, the output gets 16 bytes of lastCipher, then 4 bytes of tailCipher, so it
        // stays processed+20 long.
        System.arraycopy(tailCipher, 0, result, processed + lastCipher.length, tailLength - blockSize);
        return result;
    }

    /**
     * Subclasses transform super.block in place; every caller reads the result back from block.
     */
    protected abstract void processBlock() throws Exception;

    @Override
    public byte[] transformFinal(byte[] inputArray, int inOffset, int inLength)
            throws Exception {
        if (inOffset + inLength > inputArray.length)
            throw new Exception("Offset and length combination goes beyond bounds of array.");

        // A decryptor removes the padding instead of adding it; the base does that.
        if (!super.encrypting)
            return decryptFinal(inputArray, inOffset, inLength);

        if (super.streamMode) {
            byte[] input = new byte[inLength];
            transformStream(inputArray, inOffset, inLength, input, 0);
            return input;
        }

        // Mode 5 is ciphertext stealing, which needs no padding and returns before the padding
        // step.
        if (super.cipherMode == 5) {
            return transformCts(inputArray, inOffset, inLength);
        }

        int remainder = inLength % super.blockSize;
        // Modes 3 and 4 skip padding entirely and go straight to transform.
        if (super.cipherMode != 4 && super.cipherMode != 3) {
            // Padding mode 1 means none, so any partial block is an error.
            if (remainder > 0 && super.paddingMode == 1) {
                throw new Exception("Length is not a multiple of InputBlockSize and Padding is set to None.");
            }

            if (super.paddingMode != 1) {
                // A full block of padding is added when remainder is 0. For example, blockSize 16
                // and inLength 20 give padLength 12.
                int padLength = super.blockSize - remainder;
                if (padLength > 0) {
                    byte[] inputArray2 = new byte[inLength + padLength];
                    System.arraycopy(inputArray, inOffset, inputArray2, 0, inLength);

                    byte padding = 0;
                    // Modes 2, 4 and 5 use padLength as the pad value. Mode 3 pads with zeros.
                    switch (super.paddingMode) {
                        case 2:
                        case 4:
                        case 5:
                            padding = (byte) padLength;
                            break;
                        case 3:
                            padding = 0;
                            break;
                    }

                    // The random bytes are used only as filler for mode 5.
                    byte[] ivbuffer = DigestUtils.randomBytes(super.blockSize);
                    for (int i = inLength; i < inLength + padLength; i++) {
                        byte v = padding;
                        // The final pad byte always holds the pad value. Mode 4 zeroes the bytes
                        // before it, and mode 5 fills them with random bytes.
                        if (i < inLength + padLength - 1) {
                            if (super.paddingMode == 4) {
                                v = 0;
                            }
                            if (super.paddingMode == 5) {
                                v = ivbuffer[i % super.blockSize];
                            }
                        }
                        inputArray2[i] = v;
                    }
                    inputArray = inputArray2;
                    inOffset = 0;
                    inLength += padLength;
                }
            }
        }

        // The output is sized to the padded length, which is a whole number of blocks for the
        // padded modes.
        byte[] ret = new byte[inLength];
        transform(inputArray, inOffset, inLength, ret, 0);

        return ret;
    }
}
