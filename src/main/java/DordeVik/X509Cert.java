package DordeVik;

/**
 * A certificate named by its issuer and serial number, as a recipient info names it; the serial
 * number keeps the content bytes of its INTEGER.
 */
class X509Cert extends AbstractCodec
{
  RdnSequence issuer = new RdnSequence();
  AsnField serialNumber = new AsnField();

  public X509Cert()
  {
    tag = 48;
    serialNumber.tag = 2;
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    return decodeParts(buffer, index, issuer, serialNumber);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    issuer.encode(content);
    serialNumber.encode(content);
    content.wrap(tag);
    writer.write(content.toByteArray());
  }
}
