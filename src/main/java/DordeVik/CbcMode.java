package DordeVik;

/**
 * An OCTET STRING, such as the IV of CBC parameters.
 */
class CbcMode extends AsnField
{
  public CbcMode()
  {
    tag = 4;
  }
}
