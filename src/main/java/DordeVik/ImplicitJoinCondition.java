package DordeVik;

import java.util.List;

/**
 * The condition of a join that is not written out: equality on the given columns, or on every
 * column name the two tables share when the list is null. It is worked out when the tables'
 * columns are known; problems found then go to the shared exception list.
 */
public class ImplicitJoinCondition extends Criteria {
  private final ParameterList<LiteralNode> columns;
  private final List<Exception> exceptions;

  public ImplicitJoinCondition(ParameterList<LiteralNode> columns, List<Exception> exceptions) {
    this.columns = columns;
    this.exceptions = exceptions;
  }

  public ParameterList<LiteralNode> getColumns() {
    return this.columns;
  }

  public List<Exception> getExceptions() {
    return this.exceptions;
  }
}
