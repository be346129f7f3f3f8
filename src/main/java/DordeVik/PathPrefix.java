package DordeVik;

/**
 * The prefix of the paths of a listing.
 */
public class PathPrefix {
  private String value = "";

  public void set(String value) {
    this.value = value == null ? "" : value;
  }

  /** Whether the path is the prefix itself, with or without a trailing '/'. */
  public boolean matches(String path) {
    return this.value.replaceAll("/+$", "").equals(path.replaceAll("/+$", ""));
  }

  public int length() {
    return this.value.length();
  }

  public String getValue() {
    return this.value;
  }
}
