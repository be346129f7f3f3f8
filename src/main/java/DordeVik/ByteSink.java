package DordeVik;

/**
 * Where bytes are written.
 */
public abstract class ByteSink {
  public abstract void write(byte[] buffer, int offset, int length);
}
