/*
 * A pair of callbacks, before and after, each receiving an OperationEvent and allowed to throw any
 * exception.
 */
package DordeVik;

public abstract interface OperationListener
{
  public abstract void before(OperationEvent event)
    throws Exception;

  public abstract void after(OperationEvent event)
    throws Exception;
}
