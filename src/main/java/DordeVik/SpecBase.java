package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A table operation of the scripts (op jiraadoSelect and its siblings): it reads its parameters
 * from the settings it runs with (the connection settings and the script's input: the table, its
 * columns and the statement), makes its helpers (query builder, data connection), and reads the
 * table page by page through the operation of the table's pager, which writes the rows to the
 * settings' output. Each page is set up anew, so that the query builder of a page starts empty;
 * the pages share the store of the operation (SessionStore.getStore).
 */
public abstract class SpecBase implements Command {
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
   * Reads the table of the "tablename" setting.
   */
  public void execute(Settings settings) throws CacheException {
    this.settings = settings;
    this.session = (CoreJiraConnection)settings.getObject("connection");
    this.columns = (Variable)settings.getObject("columns");
    this.tableName = settings.get("tablename");
    this.tableAlias = settings.get("tablealias");
    SessionStore.getStore(settings);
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
