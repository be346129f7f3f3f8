package DordeVik;

/**
 * Puts and reads long values of a given byte width in a memory buffer.
 */
abstract class MemoryAccessorBase
{
	public abstract void put(long l, byte[] b, int ndx, int len);

	public abstract long getLong(byte[] b, int ndx, int len);
}
