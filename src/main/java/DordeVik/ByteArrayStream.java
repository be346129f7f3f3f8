/*
 * Reads bytes from an in-memory array through the RandomAccessInput operations. A single cursor,
 * position, holds the index of the last byte consumed, so every read, skip, seek and availability
 * check works on position + 1; mark and reset save and restore that cursor.
 */
package DordeVik;

import java.io.IOException;

public class ByteArrayStream extends RandomAccessInput
{
    private static byte[] EMPTY;
    private byte[] buffer;
    private int position;
    private int limit;
    private int mark;
    
    /**
     * A null array is replaced by the shared zero-length EMPTY array, so hasMore is false and
     * available is 0 from the start.
     */
    public ByteArrayStream(final byte[] data) {
        this.mark = Integer.MIN_VALUE;
        this.position = -1;
        if (data != null) {
            this.buffer = data;
            this.limit = this.buffer.length;
        }
        else {
            this.buffer = ByteArrayStream.EMPTY;
            this.limit = 0;
        }
    }
    
    @Override
    public void mark() throws IOException {
        this.mark = this.position;
    }
    
    @Override
    public void reset() throws IOException {
        if (this.mark != Integer.MIN_VALUE) {
            this.position = this.mark;
        }
        // The mark is cleared after each reset, so a second reset without a new mark leaves the
        // position unchanged.
        this.mark = Integer.MIN_VALUE;
    }
    
    @Override
    public void seek(final int offset) throws IOException {
        // Storing offset - 1 makes the next read return buffer[offset]; e.g. seek(4) on ten bytes
        // leaves available() at 10 - 4 = 6.
        this.position = offset - 1;
    }
    
    @Override
    public int available() throws IOException {
        return this.limit - (this.position + 1);
    }
    
    @Override
    public boolean hasMore() throws IOException {
        return this.position + 1 < this.limit;
    }
    
    @Override
    public void skip(final int count) throws IOException {
        this.position += count;
    }
    
    @Override
    public int readUnsignedByte() throws IOException {
        return 0xFF & this.buffer[++this.position];
    }
    
    @Override
    public int read(final byte[] target, final int offset, final int length) throws IOException {
        System.arraycopy(this.buffer, this.position + 1, target, offset, length);
        this.position += length;
        return length;
    }
    
    static {
        ByteArrayStream.EMPTY = new byte[0];
    }
}
