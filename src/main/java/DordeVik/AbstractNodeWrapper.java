package DordeVik;

/**
 * Base of the node wrappers: holds the node source it wraps.
 */
public abstract class AbstractNodeWrapper {
  protected final NodeSource source;

  public AbstractNodeWrapper(NodeSource source) {
    this.source = source;
  }
}
