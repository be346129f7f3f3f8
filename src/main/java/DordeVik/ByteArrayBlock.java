package DordeVik;

/**
 * A block holding a byte array, written with a tag of 3.
 */
class ByteArrayBlock extends AbstractRc2Params
{
	/**
	 * Creates a new empty block with a tag of 3.
	 */
	public ByteArrayBlock()
	{
		// The tag is fixed at 3 in both constructors, and encode passes it along with the content.
		tag = 3;
	}

	/**
	 * Creates a new block with a tag of 3 using the content of the specified array.
	 * 
	 * @param input an array of byte.
	 */
	public ByteArrayBlock(byte[] input)
	{
		tag = 3;
		this.data = input;
	}

	/**
	 * Writes the content of the block to the specified DER writer.
	 * 
	 * @param writer an asn writer object.
	 * 
	 * @throws AsnException
	 */
	@Override
	public void encode(DerWriter writer)
		throws AsnException
	{
		// Content set by the array constructor is written as is; the empty constructor leaves it
		// unset.
		writer.writeBytes(data, tag);
	}
}
