package DordeVik;

/**
 * Unpacks the parameters for RC2 encryption.
 * 
 */
class Rc2ParameterSpec extends AsnComponent 
{
  /**
   * Exception code for unknown RC2 parameter.
   */
  public static final int ERROR_CODE = 223;
  
  // fields
  Rc2Key key;
  CipherModeHandler modeHandler;
  
  /**
   * Create a new RC2 parameter object.
   */
  public Rc2ParameterSpec()
  {
    key = new Rc2Key();
    modeHandler = new CipherModeHandler();
    // constructed SEQUENCE tag
    tag = 48;
  }

  /**
   * Uses the same mapping as Rc2Parameters: 128 to 58, 64 to 120, 40 to 160; any other size
   * throws.
   */
  public void setKeySize(int keySize) throws AsnException
  {
    switch(keySize)    
    {
      case 128: key.value = 58; break;
      case 64: key.value = 120; break;
      case 40: key.value = 160; break;
      default:
        throw new AsnException(ERROR_CODE,  "Unsupported key size for RC2.");
    }
  }
  
  public int getKeySize() throws AsnException
  {
    switch(key.value) 
    {
      case 58: return 128;
      case 120: return 64;
      case 160: return 40;
      default:
        throw new AsnException(ERROR_CODE, "Unsupported key size for RC2.");
    }
  }

  @Override
  public void encode(DerWriter asn) throws AsnException 
  {
    // The fields are encoded into a temporary writer first so the SEQUENCE wrapper can carry their
    // total length.
    DerWriter tmp = new DerWriter();
    key.encode(tmp);
    modeHandler.encode(tmp);
    tmp.wrap(tag);
    asn.write(tmp.toByteArray());
  }
  
  /**
   * Decodes the encoded data into the component object.
   */
  @Override
  protected int decode(byte[] b, int ndx)
  {
    // Stops at the first part that fails to decode and returns the index reached so far.
    ndx = key.parse(b, ndx);
    if(!key.decoded) return ndx;
    ndx = modeHandler.parse(b, ndx);
    if(!modeHandler.decoded) return ndx;
    ndx = completeDecode(b, ndx);
    return ndx; 
  }
}
