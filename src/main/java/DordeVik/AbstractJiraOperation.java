package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * One page of a Jira table operation: it builds the request of the page from the operation's
 * query builder and runs it through its engine (the operation's settings), which hands each
 * record of the response to onRecordStart and onRecordEnd. The pages still to read are left in
 * pendingPages, by their keys: the offset of the page, or offset:IssueId:id for the rest of a
 * sub-list of one issue.
 */
public abstract class AbstractJiraOperation {
  protected Settings engine;
  protected RequestConfig config = new RequestConfig();
  protected Parameters input;
  protected Parameters properties;
  protected FieldMetadata otherProps;
  protected Parameters connectionProps;
  protected String operationKey;
  protected String tableName;
  protected BaseQueryBuilder queryBuilder;
  protected String requestUrl;
  protected String baseUrl;
  protected String httpMethod = "get";
  protected String repeatElementPath;
  /** The number of the record being read in the response, from 1. */
  protected int currentLayer;
  protected int pageSize;
  protected String startOffset;
  protected List<String> pendingPages = new ArrayList<String>();
  RestDataConnection dataConnection;
  private CustomFieldSpec spec;

  /** Takes the page of the key (null for the first) of the operation's set-up. */
  void init(CustomFieldSpec spec, String operationKey) {
    this.spec = spec;
    this.engine = spec.settings;
    this.input = spec.parameters;
    this.properties = spec.parameters;
    this.connectionProps = spec.parameters;
    this.otherProps = FieldUtils.getMetadata(spec.settings, spec.tableName, true);
    this.operationKey = operationKey;
    this.tableName = spec.tableName;
    this.queryBuilder = spec.queryBuilder;
    this.baseUrl = spec.baseUrl;
    this.dataConnection = spec.dataConnection;
    this.pageSize = BooleanUtils.toInt(spec.parameters.get("Pagesize"), 100);
  }

  public abstract void execute() throws CacheException;

  /** Builds the query of the page from its offset and makes the request. */
  protected void prepare() throws CacheException {
    this.startOffset = BooleanUtils.isEmpty(this.operationKey) ? "0" : this.operationKey;
    this.queryBuilder.maxResults = this.pageSize;
    this.queryBuilder.startAt = this.startOffset;
    this.queryBuilder.build();
    buildRequest();
    this.config.setUrl(this.requestUrl);
    this.config.setMethod(this.httpMethod);
    this.config.setAccept(this.repeatElementPath);
  }

  public abstract void buildRequest() throws CacheException;

  public abstract void onRecordStart(Row row) throws CacheException;

  public abstract void onRecordEnd(Row row) throws CacheException;

  /** The path of the records in the response (see CustomFieldSpec.resolveRootPath). */
  protected String resolveRepeatElement(boolean singleEntity, boolean searchMode, String path) throws CacheException {
    return this.spec.resolveRootPath(singleEntity, searchMode, path);
  }

  /** Maps the columns to their paths below the base path, and collects the custom field types. */
  protected void collectFieldTypes(Hashtable<String, CustomFieldSpec.ColumnInfo> types, String basePath) throws CacheException {
    this.spec.addColumnMappings(types, basePath);
  }

  /** Gives the record the value of each column that an equality of the statement names but the response lacks. */
  void mirror(Row record) {
    for (FilterCondition condition : this.queryBuilder.mirrorColumns.values()) {
      if (condition.operator == ComparisonOperator.EQUAL && record.getValue(condition.column.getName()) == null)
        record.set(condition.column.getName(), condition.right);
    }
  }
}
