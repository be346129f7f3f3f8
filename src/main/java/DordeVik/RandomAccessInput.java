package DordeVik;

import java.io.IOException;

/**
 * Input that can be read a byte or a block at a time, and moved in: seek, skip, mark and reset.
 */
public abstract class RandomAccessInput
{
    public abstract void mark() throws IOException;

    public abstract void reset() throws IOException;

    public abstract void seek(int offset) throws IOException;

    public abstract int available() throws IOException;

    public abstract boolean hasMore() throws IOException;

    public abstract void skip(int count) throws IOException;

    public abstract int readUnsignedByte() throws IOException;

    public abstract int read(byte[] target, int offset, int length) throws IOException;
}
