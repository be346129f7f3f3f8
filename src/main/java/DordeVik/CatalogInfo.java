package DordeVik;

/**
 * A catalog as reported by a data access.
 */
public class CatalogInfo {
  private String name;

  private String description;

  public CatalogInfo(String name, String description) {
    this.name = name;
    this.description = description;
  }

  public String getName() {
    return name;
  }
}
