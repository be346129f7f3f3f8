package DordeVik;

/**
 * How the statements of one execution run: the most rows a result gives (0 for no limit).
 */
public class ExecutionOptions {
  private final int maxRows;

  public ExecutionOptions(int maxRows) {
    this.maxRows = maxRows;
  }

  public int getMaxRows() {
    return this.maxRows;
  }
}
