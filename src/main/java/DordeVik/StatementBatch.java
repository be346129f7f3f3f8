package DordeVik;

import java.util.List;

/**
 * The statements of one SQL text, run one after another: the current plan runs, and advancing
 * it makes the next one current. After the last statement a plan that gives a CompletedResult is
 * current, then none.
 */
public class StatementBatch {
  private final CoreJiraConnection connection;
  private final List<ProviderFactory> commands;
  private final ExecutionOptions options;
  private int current;

  public StatementBatch(CoreJiraConnection connection, List<ProviderFactory> commands, ExecutionOptions options) {
    this.connection = connection;
    this.commands = commands;
    this.options = options;
  }

  /** The plan to run; null once the batch is through. */
  public Statement getCurrentPlan() {
    if (this.current > this.commands.size())
      return null;
    return new Statement(this.connection, this.current < this.commands.size() ? this.commands.get(this.current) : null, this);
  }

  void advance() {
    this.current++;
  }

  /** A batch is not canceled: each statement runs to its end. */
  public boolean isCanceled() {
    return false;
  }

  public boolean isOpen() {
    return this.connection.isConnected();
  }

  public ExecutionOptions getExecutionOptions() {
    return this.options;
  }

  /** Ends the batch: no plan is left to run. */
  public void close() {
    this.current = this.commands.size() + 1;
  }
}
