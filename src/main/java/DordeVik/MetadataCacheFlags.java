package DordeVik;

/**
 * Which kinds of metadata are kept in the metadata cache.
 */
public class MetadataCacheFlags {
  public boolean catalogs;

  public boolean schemas;

  public boolean tables;

  public boolean columns;

  public boolean procedures;

  public boolean parameters;

  public boolean indexes;

  public boolean keys;
}
