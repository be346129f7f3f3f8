package DordeVik;

import java.util.Vector;

/**
 * DataBridge that forwards status and error notifications to the owner when it is a StatusListener.
 */
public class CallbackBridge extends DataBridge<ColumnNode, TableNode, FilterNode> {

  private Vector pendingRows = new Vector();
  private Vector pendingColumns = new Vector();
  private Vector pendingParams = new Vector();

  private StatusListener listener = null;

  /**
   * The third argument to the base constructor is passed as the fixed value 7.
   */
  public CallbackBridge(Object h, Object cb) {
    super(h, cb, 7);
    // Notifications are forwarded only when the owner implements StatusListener; otherwise
    // notifyStatus and notifyError do nothing.
    if (h instanceof StatusListener) {
      listener = (StatusListener)h;
    }
  }

  @Override
  protected ColumnNode newColumnNode() {
    return (new ColumnNode());
  }

  @Override
  protected TableNode newTableNode() {
    return (new TableNode());
  }

  @Override
  protected FilterNode newFilterNode() {
    return (new FilterNode());
  }

  /**
   * The getters rebuild a list if its field is null, so callers always get a non-null Vector.
   */
  @Override
  protected Vector getPendingRows() {
    if (pendingRows == null) {
      pendingRows = new Vector();
    }
    return pendingRows;
  }

  @Override
  protected Vector getPendingColumns() {
    if (pendingColumns == null) {
      pendingColumns = new Vector();
    }
    return pendingColumns;
  }

  @Override
  protected Vector getPendingParams() {
    if (pendingParams == null) {
      pendingParams = new Vector();
    }
    return pendingParams;
  }

  // These properties are not supported here and are rejected as unknown.
  @Override
  protected String getProperty(PropertyReader config) throws FileException {
    // These names are rejected here even if the base class would accept them, so they fail with
    // code 202 instead of being read.
    if (config.isNamed("EnableTransferAcceleration") || config.isNamed("UseTransferAcceleration")
        || config.isNamed("ProductToken") || config.isNamed("UserToken") || config.isNamed("UseServerSideEncryption")) {
      throw new FileException(202, "Unknown config property name \"" + config.getName() + "\".");
    } else {
      return (super.getProperty(config));
    }
  }

  @Override
  public void notifyStatus(int count, int code, boolean probing[]) {
    if (listener != null) {
      listener.notifyStatus(count, code, probing);
    }
  }

  @Override
  public void notifyError(int code, String info, String detail, long cmask, String key, String id, String string) {
    if (listener != null) {
      listener.notifyError(code, info, detail, cmask, key, id, string);
    }
  }
}
