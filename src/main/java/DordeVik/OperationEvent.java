package DordeVik;

/**
 * An operation about to run or just run, as OperationListener is told of it.
 */
public class OperationEvent {
}
