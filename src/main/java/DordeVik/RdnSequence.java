/*
 * Encodes each RelativeDistinguishedName component into a buffer, then wraps it under the sequence
 * tag and writes it out.
 */
package DordeVik;

/**
 * SEQUENCE OF RelativeDistinguishedName; tag 48 is a constructed SEQUENCE.
 */
class RdnSequence extends SequenceType2 {
	public RdnSequence() {
		this.tag = 48;
	}

	@Override
	public void encode( DerWriter o ) throws CipherException {
		DerWriter bo = new DerWriter();
		for ( int i = 0; i < this.components.size(); ++i ) {
			// Any other component type raises error 222 before anything reaches the output writer.
			if ( !( this.components.get( i ) instanceof RelativeDistinguishedName ) ) {
				throw new CipherException( 222, "Type validation error in RDNSequence." );
			}

			((RelativeDistinguishedName)this.components.get( i )).encode( bo );
		}

		bo.wrap( this.tag );
		o.write( bo.toByteArray() );
	}

	@Override
	protected AsnComponent createComponent() {
		return new RelativeDistinguishedName();
	}
}
