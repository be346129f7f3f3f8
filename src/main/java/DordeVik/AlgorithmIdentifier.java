package DordeVik;

/**
 * An algorithm identifier: the algorithm OID and its optional parameters, which RSAES-OAEP has
 * as OaepParameters and any other algorithm as an element kept whole.
 */
class AlgorithmIdentifier extends AbstractCodec
{
  ObjectIdentifier algorithm = new ObjectIdentifier();
  AbstractCodec parameters;

  public AlgorithmIdentifier()
  {
    tag = 48;
  }

  /**
   * The parameters for the algorithm that was read.
   */
  protected AbstractCodec newParameters()
  {
    return algorithm.value.equals("1.2.840.113549.1.1.7") ? new OaepParameters() : new AsnField();
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    index = algorithm.parse(buffer, index);
    if (!algorithm.decoded)
      return index;
    if (parameters == null && !atContentEnd(buffer, index)) {
      if (index + 2 > buffer.length)
        return index;
      parameters = newParameters();
    }
    if (parameters != null) {
      index = parameters.parse(buffer, index);
      if (!parameters.decoded)
        return index;
    }
    return completeDecode(buffer, index);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    algorithm.encode(content);
    if (parameters != null)
      parameters.encode(content);
    content.wrap(tag);
    writer.write(content.toByteArray());
  }
}
