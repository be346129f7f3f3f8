package DordeVik;

/**
 * ByteData - a byte array with the time it expires
 */
class ByteData
{
	public byte[] data = null;
	/**
	 * Stays 0 until a caller sets it. The constructor keeps the array reference.
	 */
	public long expiresAt = 0L;

	ByteData(byte[] data)
	{
		this.data = data;
	}
}
