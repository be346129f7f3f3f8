package DordeVik;

/**
 * A data access that serves named operations, for example the operations the table scripts call.
 */
public interface OperationDataAccess {

  /** The operation of the given name, or null when there is none. */
  Operation getOperation(String name) throws Exception;

  /** The description of the operation of the given name, or null when there is none. */
  Operation getOperationInfo(String name) throws Exception;
}
