package DordeVik;

/**
 * A failure while reading metadata of one kind (tables, columns, indexes, ...).
 */
public class MetadataException extends CacheException
{
  public MetadataException(String kind, String message, Throwable cause)
  {
    super(kind, message, cause);
  }
}
