package DordeVik;

import java.util.List;

/**
 * A join made from a statement's FROM list rather than written with JOIN: attaching it turns the
 * last FROM table of a SELECT into the table joined to the ones before it.
 */
public class JoinNode extends JoinClause {
  private final List<Exception> exceptions;

  public JoinNode(ImplicitJoinCondition condition, List<Exception> exceptions, JoinKind kind) {
    super(kind, null, condition);
    this.exceptions = exceptions;
  }

  /** A statement with fewer than two FROM tables records an error instead. */
  public void attach(JoinContext statement, ParserContext context) {
    ParameterList<ProviderInfo> sources = statement instanceof SelectStatement ? ((SelectStatement)statement).getSources() : null;
    if (sources == null || sources.size() < 2) {
      this.exceptions.add(new CacheException("ParseException", "A join needs two tables."));
      return;
    }
    this.table = sources.remove(sources.size() - 1);
    statement.getJoins().add(this);
  }
}
