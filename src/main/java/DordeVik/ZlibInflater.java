package DordeVik;

import java.util.zip.Inflater;

/**
 * The decompressor of SSH packets: raw inflate, the transport checks the zlib header itself.
 */
class ZlibInflater extends Inflater {
  ZlibInflater() {
    super(true);
  }

  int remaining() {
    return getRemaining();
  }
}
