package DordeVik;

import java.sql.PreparedStatement;

/**
 * A request prepared on a JDBC database: the statement that runs it.
 */
public class PreparedRequest {
  private final ExecutionRequest request;
  private final PreparedStatement statement;

  public PreparedRequest(ExecutionRequest request, PreparedStatement statement) {
    this.request = request;
    this.statement = statement;
  }

  public ExecutionRequest getRequest() {
    return this.request;
  }

  public PreparedStatement getStatement() {
    return this.statement;
  }

  public void close() throws Exception {
    this.statement.close();
  }
}
