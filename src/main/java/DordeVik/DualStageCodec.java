/*
 * Writes two UtcTimeValue fields, left then right, inside one tag-48 wrapper, and decode reads
 * them back in that order, returning early at the first one that fails to decode.
 */
package DordeVik;

class DualStageCodec extends AbstractCodec
{
	UtcTimeValue leftCodec = new UtcTimeValue();
	UtcTimeValue rightCodec = new UtcTimeValue();
	
	public DualStageCodec() {
		
		// SEQUENCE
		tag = 48;
	}

	@Override
	public void encode( DerWriter ar ) {

		Asn1Reader bar = new Asn1Reader();
		leftCodec.encode( bar );
		rightCodec.encode( bar );
		
		bar.wrap( tag );
		ar.write( bar.toByteArray() );
	}

	@Override
	protected int decode( byte[] data, int start ) {

		int j = leftCodec.parse( data, start );
		if( ! leftCodec.decoded )
			return j;
		j = rightCodec.parse( data, j );
		
		if( ! rightCodec.decoded )
			return j;
		
		return completeDecode( data, j );
	}
}
