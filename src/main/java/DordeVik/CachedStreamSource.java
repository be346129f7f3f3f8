/*
 * Declares a cached byte source with per-index sizes, availability and streams, open or closed
 * state, and bulk reads and writes.
 */
package DordeVik;

import java.io.InputStream;

interface CachedStreamSource
  extends BaseSource
{
  int getSize(int index);

  boolean isOpen();

  boolean isClosed();

  boolean isEmpty();

  void write(byte[] data, int offset, int length);

  void read(byte[] data, int offset, int length);

  InputStream openStream(int index);

  boolean isAvailable(int index);

  int countAt(int index);
}
