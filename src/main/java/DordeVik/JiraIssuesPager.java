/*
 * Runs a Jira query through the engine. prepare configures the query builder from the properties
 * and any operation key, buildRequest sets the URL, HTTP method and array paths, and onRecordStart
 * and onRecordEnd handle each parsed row. Further pages are queued in pendingPages as offset keys.
 * Issues whose nested table overflows are queued as keys of the form 0:IssueId:id, and their
 * IssueRecord is stored in the session store under the same key. A later run given such a key
 * restores that record, narrows the query to the one issue and copies its fields onto sub-records.
 * Rows judged duplicate are skipped before anything is written.
 */
package DordeVik;

import java.util.Hashtable;

/**
 * Handles pagination for Jira issue queries.
 */
public class JiraIssuesPager extends AbstractJiraOperation {
    /**
     * Filled by collectFieldTypes in buildRequest and published to the engine as CustomFieldsType,
     * but only for the Issues table.
     */
    private Hashtable<String, JiraIssueTable.ColumnInfo> issueFieldTypes = new Hashtable<String, JiraIssueTable.ColumnInfo>();
    private boolean searchMode;
    /**
     * Last IssueId seen by trackTableOverflow, so consecutive rows of the same issue queue at most
     * one overflow key.
     */
    private String previousIssueId = "";
    private boolean worklogsMode;
    /**
     * Id of the last row checked by isDuplicateRecord; in Worklogs mode a row repeating that Id is
     * dropped.
     */
    private String previousRecordId = "";
    /**
     * Set when the operation key has the form offset:IssueId:id. Pagination is then tracked on
     * firstIssue instead of the session-wide flag.
     */
    private boolean issueIdMode = false;
    private String repeatElement;
    private IssueRecord firstIssue;
    private KeyValueStore requestSettings;
    private boolean hasMore;

//
//  Public API
//
    @Override
    public void execute() throws CacheException {
        // Must run before prepare, which reads and removes the operation key entry from this
        // store.
        requestSettings = SessionStore.getStore(engine);
        prepare();
        engine.setAttribute("OpSettings", config);
        engine.run(input, properties, this, null);
    } 

//
//  Internal API
//
    @Override
    protected void prepare() throws CacheException {
        this.repeatElement = properties.getProperty("RepeatElement");
        this.worklogsMode = BooleanUtils.areEqual(tableName, "Worklogs");
        // Either the IsSearch property or other:IsIssues turns search mode on; both default to
        // false when absent or unparsable.
        this.searchMode = BooleanUtils.toBoolean(properties.getProperty("IsSearch"), false) ||
                          BooleanUtils.toBoolean(otherProps.get("other:IsIssues"), false);

        // Restore the issue stored under the operation key
        if (!BooleanUtils.isEmpty(operationKey)) {
            // The entry is removed right after being read, so each stored record is restored by
            // one run only.
            firstIssue = (IssueRecord) SessionStore.get(requestSettings, operationKey);
            requestSettings.remove(operationKey);

            // keys of the form offset:IssueId:id continue the pages of a single issue
            String[] parts = BooleanUtils.split(operationKey, ":");
            if (parts.length == 3 && BooleanUtils.areEqual(parts[1], "IssueId")) {
                issueIdMode = true;
                searchMode = false; // prevent processing as jql search query

                // reset operation key (e.g. 2 in 2:IssueId:JIRA-456)
                operationKey = parts[0];

                // restrict the query to this issue
                queryBuilder.setQuery(ProviderFactory.parse("SELECT * FROM " + tableName + " WHERE IssueId='" + parts[2].replace("'", "''") + "'").toSql());
            }
        }

        ((JiraQueryBuilder) queryBuilder).setPagedSearch(BooleanUtils.toBoolean(connectionProps.get("IncludeCustomFields"), false));
        ((JiraQueryBuilder) queryBuilder).setJqlMode(searchMode);
        ((JiraQueryBuilder) queryBuilder).setSearchMode(BooleanUtils.toBoolean(otherProps.get("other:IsIssues"), false));

        // Override the query with the table code, if one is set
        if (!BooleanUtils.isEmpty(properties.getProperty("JiraTableCode"))) {
            queryBuilder.setQuery(properties.getProperty("JiraTableCode"));
        }

        super.prepare();
    }

    @Override
    public void buildRequest() throws CacheException {
        requestUrl = baseUrl + queryBuilder.getApiPath(); // base url + api path
        // Re-read from the builder rather than kept from prepare, so the builder's current JQL
        // mode drives the repeat path and field collection below.
        searchMode = ((JiraQueryBuilder) queryBuilder).isJqlMode();

        // hasMore holds the builder's single-entity flag here; paginate uses its negation for the
        // Users table.
        hasMore = ((JiraQueryBuilder) queryBuilder).getSingleEntityFilter();
        repeatElementPath = resolveRepeatElement(hasMore, searchMode, ((JiraQueryBuilder) queryBuilder).endpoint);

        // Handle bulk query
        if (((JiraQueryBuilder) queryBuilder).isLargeIssueSet()) {
            // Large issue sets are sent as a POST with the JQL as the body instead of in the URL.
            httpMethod = "post";
            properties.setProperty("postdata", ((JiraQueryBuilder) queryBuilder).getJql());
        }

        // Register the nested item paths and the repeat element
        config.addArrayPath("/json/issues/changelog/histories/items");
        config.addArrayPath("/json/values/items");
        // In search mode, field types come from the subrepeatelement property instead of the
        // resolved repeat path.
        collectFieldTypes(issueFieldTypes, searchMode ? properties.getProperty("subrepeatelement") : repeatElementPath);

        // Get all the CustomFields Type
        if (BooleanUtils.areEqual(tableName, "Issues")) {
            engine.setAttribute("CustomFieldsType", issueFieldTypes);
        }
    }

    @Override
    public void onRecordStart(Row row) throws CacheException {
        // Start first layer pagination
        if (currentLayer == 1) {
            // Pagination is decided only from first-layer rows, which carry the page counters.
            paginate(row);
        }

        if (searchMode) {
            trackTableOverflow(row);
        }
    }

    @Override
    public void onRecordEnd(Row row) throws CacheException {
        // Duplicates are dropped before any field copying or writing.
        if (isDuplicateRecord(row)) {
            return;
        }

        // Add issue properties to all Sub-repeat records
        if (firstIssue != null && BooleanUtils.isEmpty(row.getValue("IssueCreatedDate"))) {
            copyFirstIssueFields(row);
        }

        // Each record is written as new-record mark, columns, data, then flushed.
        engine.getWriter().setNewRecord(true);
        engine.getWriter().write(row.getColumns());
        engine.getWriter().write(row.getData());
        engine.flushRecord();
    }

    // Queue the remaining pages, if any
    private void paginate(Row row) throws CacheException
    {
        // Page size and total as reported in the response, if present
        pageSize = BooleanUtils.toInt(row.getValue("__maxresults"), pageSize);

        // Without __total, total falls back to pageSize, so the startAt + pageSize < total test
        // below fails.
        int total = BooleanUtils.toInt(row.getValue("__total"), pageSize);
        // __isLast defaults to true, so a response without it does not queue a next page by
        // itself.
        boolean isLast = BooleanUtils.toBoolean(row.getValueAt("__isLast", 0), true);
        boolean hasSintaxSugar = (row.getValue("__startat")    != null &&
                row.getValue("__maxresults") != null &&
                row.getValue("__total")      != null);

        int startAt = Integer.parseInt(startOffset), i;

        // All remaining pages are queued at most once: per issue through
        // firstIssue.paginationConsumed in issue id mode, otherwise through the
        // FirstLayerPaginationConsumed session flag.
        if (issueIdMode
                ? firstIssue.paginationConsumed == false
                : BooleanUtils.toBoolean((String) SessionStore.get(requestSettings, "FirstLayerPaginationConsumed"), false) == false) {
            //If row has __startat, __maxresults & __total, then jira has pagination
            if (hasSintaxSugar && startAt + pageSize < total) {
                // Example: startAt 0, pageSize 50, total 120 queues offsets 50 and 100; at i = 100
                // the test 150 < 120 fails.
                for (i = startAt; i + pageSize < total; i += pageSize) {
                    String offsetKey = BooleanUtils.intToString(i + pageSize);

                    // offsetKey template: offset, or offset:IssueId:id in issue id mode
                    if (issueIdMode) {
                        // The key becomes, for example, 50:IssueId:10001.
                        offsetKey += ":" + "IssueId" + ":" + firstIssue.issueId;

                        firstIssue.paginationConsumed = true;
                        // The record is stored with paginationConsumed set, so the run that
                        // restores it does not queue the same pages again.
                        SessionStore.put(requestSettings, offsetKey, firstIssue);
                    }

                    pendingPages.add(offsetKey);
                }

                SessionStore.put(requestSettings, "FirstLayerPaginationConsumed", "true");
            } else if (!isLast || (!hasSintaxSugar && (BooleanUtils.areEqual(tableName, "Users") && !hasMore))) {
                // Without counts, one next page is queued, for example "50" for startAt 0 and
                // pageSize 50. This happens when __isLast is false, or for the Users table when
                // the query is not single-entity.
                pendingPages.add(BooleanUtils.intToString(startAt + pageSize));
            }
        }
    }

    /*Algorithm for Sub-Repeat changes tracking:
        If tableTotal is greater than tableMax, add a new record in the requestSettings using key=0:IssueId:id and value=IssueRecord
    */
    private void trackTableOverflow(Row row) throws CacheException {
        String currentIssueId = row.getValue("IssueId");
        int total = BooleanUtils.toInt(row.getValue("tableTotal"), 0);
        int max = BooleanUtils.toInt(row.getValue("tableMax"), 0);

        // Queues only when the nested table reports more entries than it returned, and only on the
        // first row of each issue.
        if (total > max && !BooleanUtils.areEqual(currentIssueId, previousIssueId)) {
            String issueKey = "0" + ":" + "IssueId" + ":" + currentIssueId;

            // This local shadows the firstIssue field; it snapshots the current row for the later
            // per-issue run.
            IssueRecord firstIssue = new IssueRecord(row);
            SessionStore.put(requestSettings, issueKey, firstIssue);

            pendingPages.add(issueKey);
        }

        previousIssueId = currentIssueId;
    }

    private boolean isDuplicateRecord(Row row) throws CacheException {
        boolean isSubRepeatDuplicate =
                repeatElement != null ? row.getValue(repeatElement) == null : false;
        int tableTotal = BooleanUtils.toInt(row.getValue("tableTotal"), 0);
        int tableMax = BooleanUtils.toInt(row.getValue("tableMax"), 0);

        // Rows whose tableTotal exceeds tableMax are dropped as well.
        boolean isDuplicate = isSubRepeatDuplicate || tableTotal > tableMax || false;

        String recordId = row.getValue("Id");

        isDuplicate = isDuplicate || this.worklogsMode && BooleanUtils.areEqual(previousRecordId, recordId);

        // Updated for every row, including dropped ones, so only directly repeated Ids are caught.
        previousRecordId = recordId;

        return isDuplicate;
    }

    private void copyFirstIssueFields(Row row) throws CacheException {
        row.setValue("IssueId", firstIssue.issueId);
        row.setValue("IssueKey", firstIssue.issueKey);
        row.setValue("IssueCreatedDate", firstIssue.createdDate);
        row.setValue("IssueUpdatedDate", firstIssue.updatedDate);
        row.setValue("ProjectId", firstIssue.projectId);
        row.setValue("ProjectName", firstIssue.projectName);
    }
}
