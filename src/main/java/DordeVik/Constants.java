package DordeVik;

/**
 * Shared values of the toolkit; an instance seeds IdUtil's tokens with its hash code.
 */
class Constants
{
  static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * Another name for EMPTY_BYTES.
   */
  static final byte[] EMPTY = EMPTY_BYTES;
}
