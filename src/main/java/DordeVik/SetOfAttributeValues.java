/*
 * Encodes and decodes a DER SET OF whose components must all be attribute values. Encoding writes
 * each component into a temporary buffer, wraps it with tag 49 and emits the bytes. Decoding reads
 * the length first and supplies AttributeValue as the element type.
 */
package DordeVik;

/**
 * Represents a SET OF attribute values.
 * 
 */
class SetOfAttributeValues extends AbstractSetOf {
	public SetOfAttributeValues() {
		tag = 49; // constructed SET tag
	}

	@Override
	public void encode(final DerWriter asn1) throws FileException {
		final Asn1Reader values = new Asn1Reader();

		for (int i = 0; i < this.components.size(); i++) {
			// Any other component type aborts encoding with error 222 before anything is written
			// to asn1.
			if (!(this.components.get(i) instanceof AttributeValue))
				throw new FileException(222,
						"Type validation error in SetOfAttributeValues.");
			((AttributeValue) this.components.get(i)).encode(values);
		}

		values.wrap(tag);
		asn1.write(values.toByteArray());
	}

	@Override
	protected int decode(final byte[] data, int offset) {
		length = ByteArrays.readLength(data, offset, lengthForm);
		return super.decode(data, offset);
	}

	@Override
	protected AbstractCodec createComponent() {
		return new AttributeValue();
	}
}
