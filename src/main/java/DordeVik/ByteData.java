package DordeVik;

/**
 * ByteData - a byte array with a position
 */
class ByteData
{
	public byte[] data = null;
	public long position = 0L;

	ByteData(byte[] data)
	{
		this.data = data;
	}
}
