package DordeVik;

/**
 * Writes the code of a script's keywords; this generator writes each keyword by its name, one a
 * line.
 */
public class CodeGenerator {
  protected final StringBuilder code = new StringBuilder();

  public void writeKeyword(String name) {
    this.code.append(name).append('\n');
  }

  /** The code written so far. */
  @Override
  public String toString() {
    return this.code.toString();
  }
}
