package DordeVik;

/**
 * The mask generation function of RSAES-OAEP (MGF1), whose parameters name its digest algorithm.
 */
class MaskGenAlgorithm extends AlgorithmIdentifier
{
  AlgorithmIdentifier digestAlgorithm;

  @Override
  protected AbstractCodec newParameters()
  {
    digestAlgorithm = new AlgorithmIdentifier();
    return digestAlgorithm;
  }
}
