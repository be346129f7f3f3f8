/*
 * Prepares and sends write requests for an entity through a shared parameters map and the
 * inherited query builder. execute builds a single request, turning an Attachments post into an
 * upload; executeRepeated either prepares one bulk request for Issues or sends one request per
 * input row, reusing the same map for each. addSuccess and addFailure collect rows into separate
 * lists, marking successes.
 */
package DordeVik;

public class QueryRequestTask extends BaseRequestTask
{
    @Override
    public void execute() throws CacheException {
        // An insert of an attachment is sent as an upload, and the file name and content columns
        // are copied into the request parameters.
        if (BooleanUtils.equalsIgnoreCase(this.entityName, "Attachments") && this.operation.equals("post")) {
            this.operation = "UPLOAD";
            this.copyParameters();
            this.parameters.put("filename", this.getFileName());
        }
        // The query builder must be built before getQueryString is read, so the URL and post data
        // reflect the current entries.
        super.queryBuilder.build();
        this.requestUrl = this.baseUrl + super.queryBuilder.getQueryString();
        this.parameters.put("postdata", this.buildPostData(((JiraQueryBuilder) super.queryBuilder).entries, this.entityName, false));
        this.prepared = true;
    }
    
    @Override
    public void executeRepeated(final RowReader rows) throws CacheException {
        if (BooleanUtils.equalsIgnoreCase(this.entityName, "Issues")) {
            // The base URL's API path segment 2 is swapped for 3 and the bulk endpoint appended;
            // all rows go into one post body, and no request is sent from this branch.
            this.requestUrl = BooleanUtils.replace(this.baseUrl, "rest/api/2", "rest/api/3") + "issue/bulk";
            this.repeatElementXPath = "/json/issues";
            this.parameters.put("postdata", this.buildBulkPostData(rows));
        }
        else {
            final ColumnMapping mapping = new ColumnMapping(rows, this.statement.getTargetTable().getSourceTable().getColumns(), this.statement.getTargetTable().getColumns(), this.statement.getTargetTable().getAlias(), this.options);
            final String[] names = mapping.names;
            final Expression[] expressions = mapping.expressions;
            final boolean upload = BooleanUtils.equalsIgnoreCase(this.entityName, "Attachments");
            this.parameters.put("requesttype", upload ? "UPLOAD" : "post");
            // Each row rebuilds the value list, the URL and the post data and sends its own
            // request with the same pendingRequest, which is cleared only after the loop.
            while (rows.next()) {
                final ParameterList list = new ParameterList();
                for (int size = names.length, i = 0; i < size; ++i) {
                    // Because parameters persists across rows, an upload column missing from this
                    // row is removed so the previous row's value is not sent again.
                    if (rows.hasValue(rows.getColumnIndex(names[i]))) {
                        final String columnName = expressions[i].getColumnName();
                        final String value = rows.getString(rows.getColumnIndex(names[i]));
                        list.add(new ColumnValue(columnName, new ConstantExpression(new Metadata(DataType.STRING, value))));
                        // An attachment's file columns go with its upload, as execute copies them.
                        if (upload)
                            this.parameters.put(columnName, BooleanUtils.nonNull(value));
                    }
                    else if (upload)
                        this.parameters.remove(expressions[i].getColumnName());
                }
                if (upload)
                    this.parameters.put("filename", this.getFileName());
                ((JiraQueryBuilder) super.queryBuilder).setResults(list);
                super.queryBuilder.build();
                this.parameters.put("repeatelementxpath", this.repeatElementXPath);
                this.parameters.put("url", this.baseUrl + super.queryBuilder.getQueryString());
                this.parameters.put("postdata", this.buildPostData(((JiraQueryBuilder) super.queryBuilder).entries, this.entityName, false));
                this.requestExecutor.execute(this.pendingRequest, this.parameters, this);
            }
            this.pendingRequest = null;
        }
    }
    
    @Override
    public void addFailure(final Row row) throws CacheException {
        this.failedRows.add(row);
    }
    
    @Override
    public void addSuccess(final Row row) throws CacheException {
        row.set("Success", "true");
        this.succeededRows.add(row);
    }
    
    /**
     * Only the Name, FilePath and ContentEncoded values of the inserted row, matched
     * case-insensitively, are copied into the request parameters under their column names.
     */
    private void copyParameters() throws CacheException {
        for (final LiteralNode literalNode : this.statement.getValueSource().getColumns()) {
            final String name = literalNode.getName();
            if (BooleanUtils.equalsIgnoreCase(name, "Name") || BooleanUtils.equalsIgnoreCase(name, "FilePath") || BooleanUtils.equalsIgnoreCase(name, "ContentEncoded")) {
                this.parameters.put(name, literalNode.getValue().getResultType().asString(""));
            }
        }
    }
}
