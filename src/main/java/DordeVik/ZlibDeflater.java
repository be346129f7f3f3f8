package DordeVik;

import java.util.zip.Deflater;

/**
 * The compressor of SSH packets: raw deflate (the zlib header is written by the transport), each
 * packet ending on a sync flush so the peer can inflate it at once.
 */
class ZlibDeflater extends Deflater {
  private int flush = NO_FLUSH;

  ZlibDeflater() {
    super(DEFAULT_COMPRESSION, true);
  }

  /**
   * Makes the next deflate calls end the input with a sync flush.
   */
  void syncFlush() {
    flush = SYNC_FLUSH;
  }

  @Override
  public int deflate(byte[] output, int offset, int length) {
    return deflate(output, offset, length, flush);
  }

  /**
   * Writes what the flush still holds back and gives the count.
   */
  int finishBlock(byte[] output, int offset, int length) {
    int count = deflate(output, offset, length, SYNC_FLUSH);
    flush = NO_FLUSH;
    return count;
  }
}
