package DordeVik;

/**
 * State shared while one statement is parsed: the dialect hooks in use.
 */
public class ParserContext {
  private final ValueVisitorAdapter adapter;

  public ParserContext(ValueVisitorAdapter adapter) {
    this.adapter = adapter;
  }

  /** The dialect hooks, or null for the engine's own dialect. */
  public ValueVisitorAdapter getAdapter() {
    return this.adapter;
  }
}
