package DordeVik;

/**
 * The settings of a deflate stream: the compression level, 0 to 9, or -1 for the default.
 */
public class StreamCodec {
  final int level;

  public StreamCodec(int level) {
    this.level = level;
  }
}
