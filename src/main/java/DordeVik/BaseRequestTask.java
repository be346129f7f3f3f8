package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A write of a Jira table operation (jiraadoInsert, jiraadoUpdate, jiraadoDelete): execute
 * prepares the request of one row (its URL, method and body), executeRepeated writes the rows
 * of a reader, sending through the request executor what it does not leave pending. The rows the
 * source gives back are added as successes.
 */
public abstract class BaseRequestTask {
  protected String entityName;
  /** The method of the request: post, put, delete, or UPLOAD for a file. */
  protected String operation;
  protected Hashtable<String, Object> parameters = new Hashtable<String, Object>();
  protected BaseQueryBuilder queryBuilder;
  protected String requestUrl;
  protected String baseUrl;
  protected boolean prepared;
  protected String repeatElementXPath = "/json";
  protected DataSource statement;
  protected ExecutionOptions options;
  protected RequestExecutor requestExecutor;
  /** The request still to send after execute or executeRepeated; null when none is left. */
  protected RequestConfig pendingRequest = new RequestConfig();
  protected List<Row> failedRows = new ArrayList<Row>();
  protected List<Row> succeededRows = new ArrayList<Row>();
  private CustomFieldSpec spec;

  /** Takes the write of the operation's set-up. */
  void init(CustomFieldSpec spec) {
    this.spec = spec;
    this.entityName = spec.tableName;
    this.queryBuilder = spec.queryBuilder;
    this.baseUrl = spec.baseUrl;
    this.statement = spec.queryBuilder.dataSource;
    this.requestExecutor = spec;
    this.operation = spec.queryType == QueryType.INSERT ? "post" : spec.queryType == QueryType.UPDATE ? "put" : "delete";
  }

  public abstract void execute() throws CacheException;

  public abstract void executeRepeated(RowReader rows) throws CacheException;

  public abstract void addFailure(Row row) throws CacheException;

  public abstract void addSuccess(Row row) throws CacheException;

  /** The name of the file of an upload (see CustomFieldSpec.getResourceName), of the Name or FilePath the task copied. */
  protected String getFileName() throws CacheException {
    for (String name : new String[] {"Name", "FilePath"})
      this.spec.parameters.set(name, this.parameters.get(name));
    return this.spec.getResourceName();
  }

  /** The body of the write (see CustomFieldSpec.buildRequestBody). */
  protected String buildPostData(ArrayList<JiraQueryBuilder.FieldValue> fields, String operation, boolean forCreate) throws CacheException {
    return CustomFieldSpec.buildRequestBody(fields, operation, forCreate);
  }

  /** The body of a bulk create of the rows (see CustomFieldSpec.buildIssueUpdates). */
  protected String buildBulkPostData(RowReader rows) throws CacheException {
    return this.spec.buildIssueUpdates(rows);
  }
}
