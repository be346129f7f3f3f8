package DordeVik;

/**
 * An element that a BaseScanner has open: its local name and its namespace.
 */
class ElementInfo
{
  private final String name;
  final String namespace;

  ElementInfo(String name, String namespace)
  {
    this.name = name;
    this.namespace = namespace;
  }

  /**
   * The local name.
   */
  public String getValue()
  {
    return name;
  }
}
