package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SqlParserTest {

  static TableInfo parse(String sql) throws Exception {
    return ProviderFactory.parse(sql).getStatement();
  }

  static String constant(ExpressionArg arg) {
    return ((ConstantExpression)arg).getLiteral().getValue();
  }

  @Test
  void eachStatementKindParsesIntoItsTree() throws Exception {
    SelectStatement select = (SelectStatement)parse(
        "SELECT p.Key AS k, COUNT(*) FROM Projects p WHERE p.Name LIKE 'A%' GROUP BY p.Key HAVING COUNT(*) > 1 ORDER BY k DESC LIMIT 5 OFFSET 10");
    assertEquals("Projects", select.getTable().getTableName());
    assertEquals("k", select.getColumns().get(0).getAlias());
    assertEquals(1, select.getGroupBy().size());
    assertEquals(ComparisonOperator.LIKE, ((ComparisonCondition)select.getWhere()).getOperator());
    assertEquals("5", constant(select.getLimit()));
    assertEquals("10", constant(select.getOffset()));

    InsertStatement insert = (InsertStatement)parse("INSERT INTO Issues (Summary, ProjectKey) VALUES ('s', 'P')");
    assertEquals(2, insert.getColumns().size());
    assertEquals("s", constant(insert.getRows().get(0).get(0)));
    assertTrue(parse("UPSERT INTO Issues (Key, Summary) VALUES ('P-1', 's')") instanceof UpsertStatement);
    assertTrue(parse("DELETE FROM Issues WHERE Key = 'P-1'").getWhere() instanceof ComparisonCondition);
    assertTrue(((Query)parse("CACHE SELECT * FROM Issues")).getTarget() instanceof SelectStatement);
    assertTrue(((Query)parse("LOAD MEMORY Issues")).isLoadMemory());

    ParameterList<ProviderFactory> all = ProviderFactory.parseAll("SELECT 1; UPDATE Issues SET Summary = 'x';");
    assertEquals(2, all.size());
    assertEquals(CommandType.UPDATE, all.get(1).getCommandType());
  }

  @Test
  void updateIsReadIntoItsParts() throws Exception {
    UpdateStatement update = (UpdateStatement)parse("UPDATE Jira.Issues SET Summary = 'new', Priority = 'High' WHERE Key = 'P-1' AND Id > 3");
    assertEquals("Issues", update.getTable().getTableName());
    assertEquals(2, update.getColumns().size());
    assertEquals("Priority", update.getColumns().get(1).getName());
    assertEquals("High", constant(((ColumnValue)update.getColumns().get(1)).getValue()));
    assertEquals(LogicalOperator.And, ((BinaryCondition)update.getWhere()).getOperator());
    assertNull(update.getSelectQuery());
  }

  @Test
  void iifIsRewrittenToCase() throws Exception {
    LiteralNode column = parse("SELECT IIF(Votes > 1, 'many', 'few') AS v FROM Issues").getColumns().get(0);
    IifToCaseRewriter rewriter = new IifToCaseRewriter();
    assertTrue(rewriter.accepts(column));
    FunctionDefinition rewritten = (FunctionDefinition)rewriter.resolve(column);
    assertEquals("CASE", rewritten.getName());
    assertEquals("v", rewritten.getAlias());
    assertNull(rewritten.getParameters().get(0));
    assertEquals("few", constant((ExpressionArg)rewritten.getParameters().get(3)));
  }

  @Test
  void notIsPushedThroughAndOrAndComparisons() throws Exception {
    TableInfo statement = parse("SELECT * FROM Issues WHERE NOT (Votes >= 1 OR Key = 'P-1') AND NOT Summary CONTAINS 'x'");
    new NegationNormalizer().transformStatement(statement);
    BinaryCondition and = (BinaryCondition)statement.getWhere();
    BinaryCondition pushed = (BinaryCondition)and.getLeft();
    assertEquals(LogicalOperator.And, pushed.getOperator());
    assertEquals(ComparisonOperator.SMALLER, ((ComparisonCondition)pushed.getLeft()).getOperator());
    assertEquals(ComparisonOperator.NOT_EQUAL, ((ComparisonCondition)pushed.getRight()).getOperator());
    // An operator with no inverse keeps its NOT.
    assertTrue(and.getRight() instanceof NotCondition);
  }

  @Test
  void aSyntaxErrorNamesItsTokenAndPosition() {
    Exception e = assertThrows(Exception.class, () -> parse("SELECT a b c FROM Issues"));
    assertTrue(e.getMessage().contains("'c'"), e.getMessage());
    assertTrue(e.getMessage().contains("11"), e.getMessage());
  }
}
