package DordeVik;

/**
 * Another name for Pkcs7ContentParser.
 */
class ContentInfo extends Pkcs7ContentParser
{
  public ContentInfo()
  {
  }

  public ContentInfo(DataSink sink)
  {
    super(sink);
  }
}
