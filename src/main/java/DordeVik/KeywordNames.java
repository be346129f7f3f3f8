package DordeVik;

/**
 * The names a script keyword answers to: its own and its synonyms, each as the script writes it
 * (with its prefix, or without one), matched ignoring case.
 */
public class KeywordNames {
  private final String[] names;

  public KeywordNames(String... names) {
    this.names = names;
  }

  /** Whether the tag name is one of the names. */
  public boolean contains(String tagName) {
    for (String name : this.names) {
      if (name.equalsIgnoreCase(tagName))
        return true;
    }
    return false;
  }

  /**
   * The name of the element's keyword as the script writes it; an element of another keyword is an
   * error.
   */
  public String resolve(XmlElement2 element) throws KeywordException {
    if (!contains(element.getQName()))
      throw new KeywordException(this.names[0], "The element " + element.getQName() + " is not the keyword " + this.names[0] + ".", element);
    return element.getQName();
  }
}
