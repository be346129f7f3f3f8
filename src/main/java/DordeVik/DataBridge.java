package DordeVik;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The base of the bridges between a data component and its host: a bridge makes the nodes of
 * columns (C), tables (T) and filters (F), keeps the rows, columns and parameters pending, reads
 * and sets its config properties, and reports status and errors. It is made for a host and a
 * callback, with the kind of component it bridges.
 */
public abstract class DataBridge<C, T, F> {
  protected final Object host;
  protected final Object callback;
  protected final int kind;
  private final Hashtable<String, String> properties = new Hashtable<String, String>();

  protected DataBridge(Object host, Object callback, int kind) {
    this.host = host;
    this.callback = callback;
    this.kind = kind;
  }

  protected abstract C newColumnNode();

  protected abstract T newTableNode();

  protected abstract F newFilterNode();

  protected abstract Vector getPendingRows();

  protected abstract Vector getPendingColumns();

  protected abstract Vector getPendingParams();

  /**
   * A config property: "Name=Value" sets it and gives the value, "Name" gives the value set
   * (empty when none is). Names are matched ignoring case.
   */
  protected String getProperty(PropertyReader config) throws FileException {
    String key = config.getName().toLowerCase();
    if (config.getValue() != null)
      this.properties.put(key, config.getValue());
    return BooleanUtils.nonNull(this.properties.get(key));
  }

  public abstract void notifyStatus(int count, int code, boolean[] probing);

  public abstract void notifyError(int code, String info, String detail, long mask, String key, String id, String text);
}
