package DordeVik;

/**
 * The iterator a page task runs as; tasks of one name on one connection share its limit of
 * parallel iterators.
 */
public class IteratorSpec {
  private final String name;

  public IteratorSpec(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }
}
