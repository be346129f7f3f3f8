package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * A table operation of the scripts (op jiraadoSelect and its siblings): it reads its parameters
 * from the settings it runs with (the connection settings and the script's input: the table, its
 * columns and the statement), makes its helpers (query builder, data connection), and reads the
 * table page by page through the operation of the table's pager, which writes the rows to the
 * settings' output. Each page is set up anew, so that the query builder of a page starts empty;
 * the pages share the store of the operation (SessionStore.getStore). A write (jiraadoInsert,
 * jiraadoUpdate, jiraadoDelete) runs a QueryRequestTask instead, and writes the rows the source
 * gives back for it.
 */
public abstract class SpecBase implements Command, RequestExecutor {
  static final String MAPPINGS = "ColumnMappings";

  /** The paths of the error messages in an error response. */
  protected String[] messagePaths;
  /** The paths of the error details in an error response. */
  protected String[] errorPaths;
  protected Parameters parameters;
  protected Settings settings;
  protected CoreJiraConnection session;
  protected BaseQueryBuilder queryBuilder;
  protected RestDataConnection dataConnection;
  protected FieldRegistry fieldRegistry;
  /** The columns of the table, pseudo columns included. */
  protected Variable columns;
  protected String tableName;
  protected String tableAlias;
  protected String baseUrl;
  protected QueryType queryType = QueryType.SELECT;

  public String getName() {
    return this.settings == null ? null : this.settings.get("op");
  }

  /**
   * Reads, or writes to, the table of the "tablename" setting, as the "op" setting names.
   */
  public void execute(Settings settings) throws CacheException {
    this.settings = settings;
    this.session = (CoreJiraConnection)settings.getObject("connection");
    this.columns = (Variable)settings.getObject("columns");
    this.tableName = settings.get("tablename");
    this.tableAlias = settings.get("tablealias");
    String op = BooleanUtils.nonNull(getName()).toLowerCase();
    this.queryType = op.endsWith("insert") ? QueryType.INSERT : op.endsWith("update") ? QueryType.UPDATE : op.endsWith("delete") ? QueryType.DELETE : QueryType.SELECT;
    SessionStore.getStore(settings);
    if (this.queryType != QueryType.SELECT) {
      write();
      return;
    }
    List<String> pages = new ArrayList<String>();
    pages.add(null);
    while (!pages.isEmpty()) {
      setUp();
      JiraIssuesPager pager = new JiraIssuesPager();
      pager.init((CustomFieldSpec)this, pages.remove(0));
      pager.execute();
      pages.addAll(pager.pendingPages);
    }
  }

  /** Writes the row, or the rows of the source's reader, and outputs the rows the source gives back. */
  protected void write() throws CacheException {
    setUp();
    QueryRequestTask task = new QueryRequestTask();
    task.init((CustomFieldSpec)this);
    RowReader rows = this.queryBuilder.dataSource.getRows();
    if (rows != null)
      task.executeRepeated(rows);
    else
      task.execute();
    if (task.pendingRequest != null)
      execute(task.pendingRequest, task.parameters, task);
    for (Row row : task.succeededRows) {
      for (String name : row.getNames())
        this.settings.setOutput(name, row.get(name));
      this.settings.complete();
    }
  }

  /**
   * Sends a request of a write: the URL, method and record path of the parameters, else those
   * the task set; each row the source gives back is a success of the task, and a response
   * without rows counts as one.
   */
  public void execute(RequestConfig request, Map<String, Object> parameters, BaseRequestTask task) throws CacheException {
    request.setUrl(BooleanUtils.valueOrDefault((String)parameters.get("url"), task.requestUrl));
    request.setMethod(BooleanUtils.valueOrDefault((String)parameters.get("requesttype"), task.operation));
    request.setAccept(BooleanUtils.valueOrDefault((String)parameters.get("repeatelementxpath"), task.repeatElementXPath));
    this.settings.setRequest("OpSettings", request);
    Parameters call = new Parameters(this.parameters);
    for (Map.Entry<String, Object> parameter : parameters.entrySet())
      call.set(parameter.getKey(), parameter.getValue());
    // The response of a write is the written item, not the sub-list that a read of the table takes.
    call.set("SubRepeatElement", "");
    Parameters[] rows = this.settings.execute(this.dataConnection, call);
    if (rows.length == 0)
      task.addSuccess(new Row());
    for (Row row : rows)
      task.addSuccess(row);
  }

  /** Makes the helpers and reads the parameters for one page. */
  protected void setUp() throws CacheException {
    createHelpers();
    applyConnectionSettings(this.settings);
    refreshSettings();
    registerSelectTypes();
    this.queryBuilder.entity = this.tableName;
    this.queryBuilder.columns = this.columns;
    this.queryBuilder.queryType = this.queryType;
    this.queryBuilder.dataSource = (DataSource)this.settings.getObject("datasource");
    this.queryBuilder.query = this.queryBuilder.dataSource.getStatement();
    this.parameters.set("messagepaths", this.messagePaths);
    this.parameters.set("errorpaths", this.errorPaths);
  }

  /** Reads the parameters from the settings: every value they see, and an empty column mapping. */
  public void applyConnectionSettings(Settings settings) throws FunctionException {
    this.parameters = settings.copy();
    this.parameters.set(MAPPINGS, new Hashtable<String, String>());
  }

  public abstract void createHelpers() throws FunctionException;

  public void refreshSettings() throws FunctionException {
  }

  /** Registers the field handlers of SELECT on the data connection; none by default. */
  protected void registerSelectTypes() {
  }

  /** Maps the column to the path of its value in the response. */
  @SuppressWarnings("unchecked")
  protected void putMapping(Parameters parameters, String column, String path) {
    ((Hashtable<String, String>)parameters.getObject(MAPPINGS)).put(column, path);
  }
}
