package DordeVik;

/**
 * An error of CMS decryption, with a numeric code.
 */
class CmsException extends FileException
{
  public CmsException(int code, String message)
  {
    super(code, message);
  }
}
