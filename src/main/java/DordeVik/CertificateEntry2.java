package DordeVik;

/**
 * A certificate in the certificate set of signed data, kept as its whole DER encoding in value.
 */
class CertificateEntry2 extends AbstractCodec
{
  OctetStringValue value;

  @Override
  protected void onDecoded()
  {
    DerWriter whole = new DerWriter();
    whole.writeBytes(data, parsedTag);
    value = new OctetStringValue();
    value.setValue(whole.toByteArray());
  }

  @Override
  public void encode(DerWriter writer)
  {
    writer.write(value.data);
  }
}
