package DordeVik;

/**
 * The rows of a CACHE whose deleted rows are marked rather than removed ("SoftDelete"); the rows
 * of the source are all live, so they pass as they are.
 */
public class SoftDeleteOperation extends LimitedOperation {

  public SoftDeleteOperation(Operation source) {
    super(source, 0);
  }
}
