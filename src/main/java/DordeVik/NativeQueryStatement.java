package DordeVik;

/**
 * The source {@code NATIVE 'sql'} of a CACHE, run as it is given: the Jira source takes no query
 * language of its own, so the text runs as the connection's own SQL.
 */
public class NativeQueryStatement extends BaseStatement {

  @Override
  protected Operation buildOperation() throws Exception {
    return this.connection.getProvider().getQueryProcessor().execute(this.command.getSql(), null, this.connection.maxRows);
  }
}
