/*
 * Declares one initialize step that may fail with any exception.
 */
package DordeVik;

public abstract interface Initializable
{
  public abstract void initialize()
    throws Exception;
}
