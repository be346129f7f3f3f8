package DordeVik;

/**
 * Runs the SQL statements of a connection.
 */
public interface QueryProcessor {

  /**
   * Runs the SQL, one statement or several separated by ';', with the values of its parameter
   * markers in order, and returns the result of the first statement. With several statements
   * the result is a <code>Fetchable</code> that moves to the result of the next one.
   *
   * @param maxRows the most rows a result gives; 0 for no limit
   */
  Operation execute(String sql, Object[] parameters, int maxRows) throws Exception;
}
