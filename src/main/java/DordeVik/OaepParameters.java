package DordeVik;

/**
 * RSAES-OAEP parameters: the [0] hash algorithm, the [1] mask generation function and the [2]
 * source of the label; each is null when the encoding leaves it out, meaning its default.
 */
class OaepParameters extends AbstractCodec
{
  AlgorithmIdentifier hashAlgorithm;
  MaskGenAlgorithm maskGenAlgorithm;
  AlgorithmIdentifier sourceAlgorithm;
  private final ExplicitContent[] parts = { new ExplicitContent(0xA0), new ExplicitContent(0xA1), new ExplicitContent(0xA2) };

  public OaepParameters()
  {
    tag = 48;
    for (int i = 0; i < parts.length; i++) {
      parts[i].setOptional(true);
      parts[i].content = i == 1 ? new MaskGenAlgorithm() : new AlgorithmIdentifier();
    }
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    index = decodeParts(buffer, index, parts);
    hashAlgorithm = parts[0].decoded ? (AlgorithmIdentifier)parts[0].content : null;
    maskGenAlgorithm = parts[1].decoded ? (MaskGenAlgorithm)parts[1].content : null;
    sourceAlgorithm = parts[2].decoded ? (AlgorithmIdentifier)parts[2].content : null;
    return index;
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    AsnComponent[] values = { hashAlgorithm, maskGenAlgorithm, sourceAlgorithm };
    for (int i = 0; i < parts.length; i++) {
      ExplicitContent part = new ExplicitContent(parts[i].tag);
      part.content = values[i];
      part.encode(content);
    }
    content.wrap(tag);
    writer.write(content.toByteArray());
  }
}
