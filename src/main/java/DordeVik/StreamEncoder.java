/*
 * Writes encoded data to an output stream through one of two encoders chosen once by mode: mode 0
 * uses KnownLengthEncoder, which receives the total length, and any other mode uses
 * StreamingEncoder. The constructor already calls begin on the chosen encoder, so callers only
 * write and must then call finish, both forwarded to it.
 */
package DordeVik;

import java.io.IOException;
import java.io.OutputStream;

public class StreamEncoder
{
    private int mode;
    private KnownLengthEncoder deflater;
    private StreamingEncoder inflater;
    
    public StreamEncoder(final OutputStream outputStream, final StreamCodec codec, final long length, final int mode) throws IOException {
        this.mode = 0;
        this.deflater = null;
        this.inflater = null;
        this.mode = mode;
        if (this.mode == 0) {
            (this.deflater = new KnownLengthEncoder(outputStream, codec, length)).begin();
        }
        else {
            (this.inflater = new StreamingEncoder(outputStream, codec)).begin();
        }
    }
    
    public void write(final byte[] buffer, final int offset, final int count) throws IOException {
        if (this.mode == 0) {
            this.deflater.write(buffer, offset, count);
        }
        else {
            this.inflater.write(buffer, offset, count);
        }
    }
    
    public void finish() throws IOException {
        if (this.mode == 0) {
            this.deflater.finish();
        }
        else {
            this.inflater.finish();
        }
    }
}
