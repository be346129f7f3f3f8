package DordeVik;

/**
 * A script being run, known by its path.
 */
public class Routine {
  private final String path;

  public Routine(String path) {
    this.path = path;
  }

  public String getPath() {
    return this.path;
  }
}
