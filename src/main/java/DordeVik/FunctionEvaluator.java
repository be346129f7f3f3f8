package DordeVik;

/**
 * The evaluation context of a connection: the connection as frame, the schema and the input and
 * output cursors, each of them null where the expression has none.
 */
public class FunctionEvaluator extends EvalContext implements EvaluationContext {
  private CoreJiraConnection frame;

  private Schema schema;

  private Cursor input;

  private Cursor output;

  public FunctionEvaluator(CoreJiraConnection frame, Schema schema, Cursor input, Cursor output) {
    this.frame = frame;
    this.schema = schema;
    this.input = input;
    this.output = output;
  }

  public Frame getFrame() {
    return this.frame;
  }

  public Schema getSchema() {
    return this.schema;
  }

  public Cursor getInput() {
    return this.input;
  }

  public Cursor getOutput() {
    return this.output;
  }
}
