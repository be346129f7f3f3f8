package DordeVik;

/**
 * Base class for objects that can be cloned.
 */

public abstract class CloneableBase implements Cloneable {

  /**
   * The package-private constructor limits subclasses to this package.
   */
  CloneableBase() {}

}
