/*
 * Wraps an input stream and copies every byte read from it to a trace writer under a fixed prefix,
 * leaving the data returned to the caller unchanged. The optional header text is traced once, at
 * construction, before any body bytes. Tracing happens only while the writer is non-null and
 * enabled.
 */
package DordeVik;

import java.io.IOException;
import java.io.InputStream;

class TracingInputStream extends InputStream {

    private String prefix;
    private TraceWriter trace;
    private InputStream source;

    public TracingInputStream(InputStream source, TraceWriter trace, String prefix, String headers) {

        this.prefix = "";
        this.trace = null;
        this.source = null;
        this.source = source;
        this.trace = trace;

        // A null prefix becomes an empty string, so the trace writer is never given a null prefix.
        if (prefix == null) {
            prefix = "";
        }

        this.prefix = prefix;

        this.traceHeaders(headers);
    }

    @Override
    public int available() throws IOException {
        return this.source.available();
    }

    @Override
    public int read() throws IOException {

        int value = this.source.read();

        // The end-of-stream value -1 is not traced.
        if (value != -1) {

            byte[] trc = new byte[]{(byte) (value & 255)};
            this.traceBytes(trc, 0, 1);
        }


        return value;
    }

    @Override
    public int read(byte[] dest, int start, int length) throws IOException {

        int num = this.source.read(dest, start, length);

        // Only the bytes actually read are traced, num bytes starting at start; a result of 0 or
        // -1 traces nothing.
        if (num > 0) {
            this.traceBytes(dest, start, num);
        }

        return num;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    private void traceHeaders(String headers) {

        if (this.trace != null && this.trace.isEnabled()) {

            if (headers == null || headers.length() == 0) {
                return;
            }

            // Headers are padded so they end with a blank line: "A: b\r\n" gains one "\r\n" and
            // "A: b" gains "\r\n\r\n", which separates the traced headers from the body that
            // follows.
            if (!headers.endsWith(

                    "\r\n\r\n")) {

                if (headers.endsWith(

                        "\r\n")) {
                    headers = headers + "\r\n";
                } else {
                    headers = headers + "\r\n\r\n";
                }
            }

            byte[] bytes = ByteArrays.toBytes(headers);
            this.trace.write(this.prefix, bytes, 0, bytes.length);
        }
    }

    private void traceBytes(byte[] src, int start, int length) {

        if (this.trace != null && this.trace.isEnabled()) {
            this.trace.write(this.prefix, src, start, length);
        }
    }
}
