package DordeVik;

/**
 * SET OF RelativeDistinguishedName; tag 49 is a constructed SET.
 */
class RdnSequence extends SequenceType2 {
	public RdnSequence() {
		this.tag = 49;
	}

	@Override
	public void encode( DerWriter o ) throws CipherException {
		DerWriter bo = new DerWriter();
		for ( int i = 0; i < this.components.size(); ++i ) {
			// Every element must be a RelativeDistinguishedName or encoding fails with code 222.
			if ( !( this.components.get( i ) instanceof RelativeDistinguishedName ) ) {
				throw new CipherException( 222, "Type validation error in RDNSequence." );
			}

			((RelativeDistinguishedName)this.components.get( i )).encode( bo );
		}

		// Components are written into bo first and the tag is written afterwards.
		bo.encodeTag( this.tag );
		o.write( bo.toByteArray() );
	}

	@Override
	protected AsnComponent createComponent() {
		return new RelativeDistinguishedName();
	}
}
