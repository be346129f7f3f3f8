package DordeVik;

/**
 * An OCTET STRING whose value is set as a whole.
 */
class OctetStringValue extends CbcMode
{
  public void setValue(byte[] value)
  {
    data = value;
  }
}
