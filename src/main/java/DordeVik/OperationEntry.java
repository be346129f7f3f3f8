package DordeVik;

/**
 * An operation the scripts can call: its name and the class that runs it (a Command with a public
 * no-argument constructor).
 */
public class OperationEntry {
  private final String name;
  private final String className;

  public OperationEntry(String name, String className) {
    this.name = name;
    this.className = className;
  }

  public String getName() {
    return this.name;
  }

  public String getClassName() {
    return this.className;
  }
}
