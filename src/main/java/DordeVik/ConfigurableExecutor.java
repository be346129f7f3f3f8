package DordeVik;

/**
 * An executor that takes handlers by number.
 */
public interface ConfigurableExecutor extends OperationExecutor {

  void setHandler(int number, ExecutorHandlers handler);
}
