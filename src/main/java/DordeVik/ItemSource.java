package DordeVik;

/**
 * Where a temporary item reads and writes its attributes: each has one value.
 */
public interface ItemSource {
  String getName();

  String[] getNames();

  String getValue(String name) throws CacheException;

  void setValue(String name, String value) throws CacheException;
}
