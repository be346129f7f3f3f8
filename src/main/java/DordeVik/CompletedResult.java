package DordeVik;

/**
 * The result after the last statement of a batch has run: no columns and no rows.
 */
public class CompletedResult extends TableOperation {

  public CompletedResult() {
    super(null, null, new java.util.ArrayList<Row>());
  }
}
