package DordeVik;

/**
 * An element of any type, kept as its tag and content bytes.
 */
class AsnField extends AbstractCodec
{
  @Override
  protected void onDecoded()
  {
    tag = parsedTag;
  }

  @Override
  public void encode(DerWriter writer)
  {
    writer.writeBytes(data, tag);
  }
}
