package DordeVik;

/**
 * The encrypted content info of enveloped data: the content type, the content encryption
 * algorithm, and the optional [0] IMPLICIT encrypted content, whose bytes go to the parse context
 * as they arrive.
 */
class EncryptedContentInfo extends AbstractCodec
{
  ObjectIdentifier contentType = new ObjectIdentifier();
  AlgorithmIdentifier contentEncryptionAlgorithm = new AlgorithmIdentifier();
  DataContent encryptedContent;

  public EncryptedContentInfo(ParseContext context)
  {
    tag = 48;
    encryptedContent = new DataContent(context);
    encryptedContent.tag = 0x80;
    encryptedContent.setOptional(true);
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    return decodeParts(buffer, index, contentType, contentEncryptionAlgorithm, encryptedContent);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    throw new AsnException(446, "Enveloped data is only read.");
  }
}
