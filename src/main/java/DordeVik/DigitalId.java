package DordeVik;

/**
 * Another name for Context.
 */
class DigitalId extends Context
{
  public DigitalId(int storeType, String store, String password, String subject)
  {
    super(storeType, store, password, subject);
  }
}
