package DordeVik;

class ContentInfoEncoder extends AsnComponent {
	ContentTypeOid contentType = new ContentTypeOid();
	ExplicitContent content = new ExplicitContent(0xa0);

	public ContentInfoEncoder() {
		tag = 0x30;
	}

	@Override
	public void encode(DerWriter w) throws AsnException {
		DerWriter intW = new DerWriter();
		contentType.encode(intW);
		content.encode(intW);
		// The contents go to a scratch writer first so wrap can prefix the tag and the length of
		// the whole encoded body.
		intW.wrap(tag);
		w.write(intW.toByteArray());
	}

	@Override
	protected int decode(byte[] dts, int ps) {
		// If the type OID does not decode, return the position reached, without reading the
		// content or finishing.
		ps = contentType.parse(dts, ps);
		if (!contentType.decoded)
			return ps;
		Object pkiData = null;
		// Only this content type has its explicit [0] content parsed; any other type goes straight
		// to finish.
		if (contentType.value.equals("1.2.840.113549.1.9.22.1")) {
			ps = content.parseContent(dts, ps, new ContentDecoder());
			if (!content.decoded)
				return ps;
		} else {
			AsnException ex = new AsnException(224,
					"Unrecognized Content-Type object identifier "
							+ contentType.value);
		}
		return completeDecode(dts, ps);
	}
}
