/*
 * Encodes and decodes RC2 parameters as a SEQUENCE holding an integer followed by the CBC mode
 * component, with the key size kept in that integer through a fixed two-way table.
 */
package DordeVik;

/**
 * Description of parameters for RC2 encryption.
 */
class Rc2Parameters extends AbstractCodec
{
	// fields
	IntegerCodec codec = new IntegerCodec();
	CbcMode cbcMode = new CbcMode();
	
	/**
	 * Constructor.
	 */
	public Rc2Parameters()
	{
		// constructed SEQUENCE tag
		tag = 48;
	}
	
	/**
	 * Sizes other than 128, 64 and 40 throw 223; e.g. setKeySize(64) stores 120 and getKeySize
	 * maps 120 back to 64, so both switches must stay in step.
	 */
	public void setKeySize(int size) throws FileException
	{
		switch(size) {
			case 128: codec.value = 58; break;
			case 64: codec.value = 120; break;
			case 40: codec.value = 160; break;
			default:
				throw new FileException(223, "Unsupported key size for RC2.");
		}
	}
	
	public int getKeySize() throws FileException
	{
		switch(codec.value) {
			case 58: return 128;
			case 120: return 64;
			case 160: return 40;
			default:
				throw new FileException(223, "Unsupported key size for RC2.");
		}
	}
	
	@Override
	public void encode(DerWriter asn) throws FileException
	{
		Asn1Reader tmp = new Asn1Reader();
		codec.encode(tmp);
		cbcMode.encode(tmp);

		tmp.wrap(tag);
		asn.write(tmp.toByteArray());
	}
	
	/**
	 * Decodes the encoded data into the component object.
	 */
	@Override
	protected int decode(byte[] b, int ndx)
	{
		// Returns at the first child that fails to decode, so completeDecode runs only after both
		// children decoded.
		ndx = codec.parse(b, ndx);
		if(!codec.decoded)return(ndx);
		ndx = cbcMode.parse(b, ndx);
		if(!cbcMode.decoded)return(ndx);
		ndx = completeDecode(b, ndx);
		return(ndx); 
	}
}
