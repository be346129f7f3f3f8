package DordeVik;

/**
 * Memory access through the ByteArrays helpers.
 */
class MemoryAccessor extends MemoryAccessorBase
{

	/**
	 * Put long into memory buffer.
	 * @param l Long value
	 * @param b Buffer
	 * @param ndx Position into the buffer
	 * @param len Number of bytes
	 */
	@Override
	public void put(long l, byte[] b, int ndx, int len)
	{
		// Writes len bytes of l at ndx; the caller must leave room for them in b.
		ByteArrays.putLong(l, b, ndx, len);
	}

	/**
	 * Reads a long from a buffer.
	 * @param b Buffer
	 * @param ndx Position
	 * @param len Number of bytes.
	 */
	@Override
	public long getLong(byte[] b, int ndx, int len)
	{
		// Reads the same len-byte layout that put() writes.
		return(ByteArrays.getLong(b, ndx, len));
	}
}
