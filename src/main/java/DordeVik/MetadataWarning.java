package DordeVik;

/**
 * A metadata problem that is reported but does not stop the listing.
 */
public class MetadataWarning extends MetadataException
{
  public MetadataWarning(String kind, String message, Throwable cause)
  {
    super(kind, message, cause);
  }
}
