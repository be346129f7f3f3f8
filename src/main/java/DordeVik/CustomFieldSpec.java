/*
 * Configures one table of a REST connection and shapes its requests and responses.
 * applyConnectionSettings derives credentials, the OAuth 2.0 flag and a base URL ending in the
 * table's API path. refreshSettings copies table metadata into blank parameters and passes cloud,
 * notification and ordering flags to the query builder, while createHelpers and
 * registerSelectTypes choose the collaborators and per-table select handlers. buildRequestBody and
 * buildIssueUpdates turn column values into path/value pairs for XmlParamBuilder, and
 * resolveRootPath and addColumnMappings tie response JSON paths to columns. The casts of
 * queryBuilder assume createHelpers has run.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;

public class CustomFieldSpec extends SpecBase {
	/**
	 * These are column attribute keys, but the methods below spell the same strings inline, so
	 * changing a constant here does not change what they read.
	 */
	public static final String ABSOLUTE_XPATH_PARAM = "other:absolutexpath";
	public static final String INSERT_XPATH_PARAM = "other:insertXPath";
	public static final String URL_NAME_PARAM = "other:urlname";
	public static final String CUD_PARAMETER_NAME_PARAM = "other:cudParameterName";
	public static final String SERVER_ORDER_BY_PARAM = "other:serversideOrderBy";
	public static final String IS_QUERY_PARAMETER_PARAM = "other:isQueryParameter";
	public static final String RELATIVE_XPATH_PARAM = "other:relativexpath";
	public static final String CF_CLAUSE_PARAM = "other:cfclause";
	public static final String INSERT_FIELD_PARAM = "other:insertField";
	public static final String FIELD_NAME_PARAM = "other:fieldName";
	public static final String CUSTOM_FIELD_TYPE_PARAM = "other:customFieldType";
	public static final String READONLY_PARAM = "other:readonly";
	public static final String FORCE_EXEC_MODEL_PARAM = "other:forceExecModel";
	public static final String IS_CLOUD_INSTANCE = "IsCloudInstance";
	protected static final String BULK_ISSUE_PATH = "issue/bulk";
	/**
	 * True only when authscheme is OAUTH or AUTO and OAuthVersion is 2.0.
	 */
	protected boolean useOAuth2;
	/**
	 * Table metadata loaded in refreshSettings; it supplies defaults for RepeatElement,
	 * SubRepeatElement, IsSearch, CloudXPath and XPath.
	 */
	protected FieldMetadata metadata;
	/**
	 * Read from IsCloudInstance, false when absent, in applyConnectionSettings and again in
	 * refreshSettings; resolveRootPath uses it to prefer CloudXPath.
	 */
	public boolean cloudInstance;

	@Override
	public void applyConnectionSettings(Settings settings) throws FunctionException {
		// The message and error paths are assigned before the base class applies the settings, so
		// they are already set during that call.
		messagePaths = new String[] { "/json/message", "/json/errorMessages/*", "/json/errors/*",
				"/json/errors/elementErrors/*/errors/*" };
		errorPaths = new String[] { "/json/errors" };
		super.applyConnectionSettings(settings);
		// When both user and password are present, api_key becomes CryptoUtils.encode of
		// 'user:password'; for example, user ann and password pw give encode('ann:pw'). Otherwise
		// api_key is left as it was.
		if ((!CryptoUtils.isBlank(parameters.get("user"))) && (!CryptoUtils.isBlank(parameters.get("password")))) {
			parameters.set("api_key", CryptoUtils
					.encode(new StringBuilder().append(parameters.get("user")).append(":")
							.append(parameters.get("password")).toString()));
		}
		useOAuth2 = (((CryptoUtils.same(parameters.get("authscheme"), "OAUTH"))
				|| (CryptoUtils.same(parameters.get("authscheme"), "AUTO")))
				&& (CryptoUtils.same(parameters.get("OAuthVersion"), "2.0")));
		String operationName = settings.getString("operationName");
		// flag is 1 for the three OAuth token operations and 0 for everything else.
		int flag = ((((!CryptoUtils.same(operationName, "GetOAuthAccessToken"))
				&& (!CryptoUtils.same(operationName, "GetOAuthAuthorizationURL")))
				&& (!CryptoUtils.same(operationName, "RefreshOAuthAccessToken"))) ? 0 : 1);
		// The base URL comes from the OAuth gateway, '/ex/jira/' and the id OAuthUtils.resolve
		// returns for the token only with OAuth 2.0 and flag 0. The token operations and all other
		// schemes use the url parameter.
		baseUrl = ((useOAuth2) && (flag == 0)
				? new StringBuilder().append(OAuthUtils.gateway() + "/ex/jira/")
						.append(OAuthUtils.resolve(settings, parameters, parameters.get("token"))).toString()
				: parameters.get("url"));
		// The timezone lookup runs only with an open session and a query builder. It must see
		// baseUrl before the next step appends the API path, since resolveTimezone adds its own
		// '/rest/api/2/myself'.
		if ((session != null) && (!session.isClosed()) && (queryBuilder != null)) {
			((JiraQueryBuilder) queryBuilder).setTimeZone(resolveTimezone(this.settings, parameters, baseUrl));
		}
		// Board, sprint and epic tables get '/rest/agile/1.0/' and every other table gets
		// '/rest/api/2/'. BaseApiUrl then holds the full URL.
		baseUrl += getApiBasePath(tableName);
		parameters.set("TableName", tableName);
		parameters.set("BaseApiUrl", baseUrl);
		cloudInstance = CryptoUtils.toBoolean(parameters.get("IsCloudInstance"), false);
	}

	@Override
	public void createHelpers() throws FunctionException {
		// queryBuilder must be a JiraQueryBuilder, because the other methods cast it to that type.
		dataConnection = new JiraDataConnection();
		fieldRegistry = new FieldRegistry();
		queryBuilder = new JiraQueryBuilder();
	}

	@Override
	public void refreshSettings() throws FunctionException {
		super.refreshSettings();
		// Metadata is read after the base refresh. Each of the five parameters below is filled
		// from it only when the user left it blank, so an explicit setting always wins.
		metadata = FieldUtils.getMetadata(settings, tableName, true);
		if ((CryptoUtils.isBlank(parameters.get("RepeatElement")))
				&& (!CryptoUtils.isBlank(metadata.get("RepeatElement")))) {
			parameters.set("RepeatElement", metadata.get("RepeatElement"));
		}
		if ((CryptoUtils.isBlank(parameters.get("SubRepeatElement")))
				&& (!CryptoUtils.isBlank(metadata.get("SubRepeatElement")))) {
			parameters.set("SubRepeatElement", metadata.get("SubRepeatElement"));
		}
		if ((CryptoUtils.isBlank(parameters.get("IsSearch")))
				&& (!CryptoUtils.isBlank(metadata.get("IsSearch")))) {
			parameters.set("IsSearch", metadata.get("IsSearch"));
		}
		if ((CryptoUtils.isBlank(parameters.get("CloudXPath")))
				&& (!CryptoUtils.isBlank(metadata.get("CloudXPath")))) {
			parameters.set("CloudXPath", metadata.get("CloudXPath"));
		}
		if ((CryptoUtils.isBlank(parameters.get("XPath")))
				&& (!CryptoUtils.isBlank(metadata.get("XPath")))) {
			parameters.set("XPath", metadata.get("XPath"));
		}
		// With no query builder these flags are skipped, and cloudInstance is refreshed only
		// inside this branch. Otherwise anyProject follows cloudInstance, and notifyUsers and
		// UseDefaultOrderBy default to true when unset.
		if (queryBuilder != null) {
			cloudInstance = CryptoUtils.toBoolean(parameters.get("IsCloudInstance"), false);
			((JiraQueryBuilder) queryBuilder).anyProject = (cloudInstance);
			((JiraQueryBuilder) queryBuilder)
					.setNotifyUsers(CryptoUtils.toBoolean(parameters.get("notifyUsers"), true));
			((JiraQueryBuilder) queryBuilder)
					.setDefaultOrderById(CryptoUtils.toBoolean(parameters.get("UseDefaultOrderBy"), true));
		}
	}

	@Override
	protected void registerSelectTypes() {
		super.registerSelectTypes();
		// Only ProjectRoles, Issues and IssueCustomFields get an extra SELECT handler from this
		// method.
		if (dataConnection != null) {
			if (CryptoUtils.same(tableName, "ProjectRoles"))
				dataConnection.register(ProjectRolesSync.class, SyncAction.Kind.SELECT);
			else if (CryptoUtils.same(tableName, "Issues")) {
				dataConnection.register(CustomFieldsSync.class, SyncAction.Kind.SELECT);
			} else if (CryptoUtils.same(tableName, "IssueCustomFields"))
				dataConnection.register(IssueCustomFieldsSync.class, SyncAction.Kind.SELECT);
		}
	}

	/**
	 * Turns each field into one or more '/JSON/...' entries and returns the builder's string form;
	 * a readonly column anywhere aborts the whole body. Branches that write their own entries use
	 * continue to skip the generic write at the end.
	 */
	public static String buildRequestBody(ArrayList<JiraQueryBuilder.FieldValue> fields, String operation,
			boolean forCreate) throws FunctionException {
		XmlParamBuilder params = new XmlParamBuilder();
		for (int idx = 0; idx < fields.size(); idx++) {
			JiraQueryBuilder.FieldValue fieldValue = fields.get(idx);
			if (CryptoUtils.toBoolean(fieldValue.column.getAttribute("other:readonly"), false)) {
				throw ErrorHelper.create("", "Column {0} is readonly.",
						new Object[] { fieldValue.column.getName() });
			}
			// insertXPath takes precedence over relativexpath, and the XML-safe column name, in
			// Jira's lower camel case (Name is name), is used when both are blank.
			String relPath = (CryptoUtils.isBlank(fieldValue.column.getAttribute("other:insertXPath"))
					? fieldValue.column.getAttribute("other:relativexpath")
					: fieldValue.column.getAttribute("other:insertXPath"));
			if (CryptoUtils.isBlank(relPath)) {
				relPath = CryptoUtils.toXmlName(fieldValue.column.getName());
				relPath = Character.toLowerCase(relPath.charAt(0)) + relPath.substring(1);
			}
			String fullPath = new StringBuilder("/JSON/").append(relPath).toString();
			int type = fieldValue.column.getType();
			// Without a customFieldType attribute the type is NONE, which sends the column to the
			// operation-specific handling in the final else branch.
			ColumnType columnType = toColumnType(fieldValue.column.getAttribute("other:customFieldType"));
			if (columnType != ColumnType.NONE) {
				if ((columnType != ColumnType.MULTI_GROUP_PICKER) && (columnType != ColumnType.MULTI_USER_PICKER)) {
					// For sprint fields only the type passed to FieldUtils.aggregate changes; the
					// value itself goes through the generic write.
					if (columnType == ColumnType.SPRINT)
						type = 4;
					else {
						// The value is split on commas with trimming and each part gets its own
						// index, e.g. 'a, b' gives path[0]/value = a and path[1]/value = b. A
						// blank value writes null at the plain path.
						if ((columnType == ColumnType.MULTI_SELECT) || (columnType == ColumnType.MULTI_CHECKBOXES)) {
							if (!CryptoUtils.isBlank(fieldValue.value)) {
								String[] values = CryptoUtils.split(fieldValue.value, true, ",");
								String joined = "";
								for (int j = 0; j < values.length; j++) {
									params.add(new StringBuilder().append(fullPath).append("[").append(j)
											.append("]/value").toString(), values[j],
											FieldUtils.aggregate(type, ValueKind.TEXT));
								}
								continue;
							}
							params.add(fullPath, null, ValueKind.TEXT);
							continue;
						}

						if (columnType == ColumnType.CASCADE) {
							if (!CryptoUtils.isBlank(fieldValue.value)) {
								// The value is split on '->' without trimming. 'Parent->Child'
								// writes path/value = Parent and path/child/value = Child.
								// '->Child' throws because the parent is blank, and a missing or
								// blank child is left out.
								String[] values = CryptoUtils.split(fieldValue.value, false, "->");
								if ((values.length > 0) && (CryptoUtils.isBlank(values[0]))) {
									throw ErrorHelper.create("", "No parent option selected for column '{0}'",
											new Object[] { fieldValue.column.getName() });
								}
								params.add(new StringBuilder().append(fullPath).append("/value").toString(), values[0],
										FieldUtils.aggregate(type, ValueKind.TEXT));
								if ((values.length > 1) && (!CryptoUtils.isBlank(values[1]))) {
									params.add(new StringBuilder().append(fullPath).append("/child/value").toString(),
											values[1], FieldUtils.aggregate(type, ValueKind.TEXT));
								}
								continue;
							}
							params.add(fullPath, null, ValueKind.TEXT);
							continue;
						}

						// Labels split on commas into path[0], path[1] and so on. A blank value
						// writes an empty string at path[0] rather than null.
						if (columnType == ColumnType.LABEL) {
							if (!CryptoUtils.isBlank(fieldValue.value)) {
								String[] values = CryptoUtils.split(fieldValue.value, true, ",");
								String joined = "";
								for (int j = 0; j < values.length; j++) {
									params.add(new StringBuilder().append(fullPath).append("[").append(j).append("]")
											.toString(), values[j], FieldUtils.aggregate(type, ValueKind.TEXT));
								}
								continue;
							}
							params.add(new StringBuilder().append(fullPath).append("[0]").toString(), "",
									ValueKind.TEXT);
							continue;
						}

						// A non-blank value goes to path/value through the generic write, and a
						// blank one writes null. PROJECT, the single pickers and DATETIME reach
						// the generic write with path and type unchanged.
						if ((columnType == ColumnType.RADIO_BUTTONS) || (columnType == ColumnType.SELECT)) {
							if (CryptoUtils.isBlank(fieldValue.value)) {
								params.add(fullPath, null, ValueKind.TEXT);
								continue;
							}
							fullPath = new StringBuilder().append(fullPath).append("/value").toString();
						}
					}
				} else {
					// Only one picker element is written: a non-blank value goes whole to
					// path[0]/name, while a blank one writes null at the plain path.
					if (CryptoUtils.isBlank(fieldValue.value)) {
						params.add(fullPath, null, ValueKind.TEXT);
						continue;
					}
					fullPath = new StringBuilder().append(fullPath).append("[0]/name").toString();
				}
			} else {
				// For the issues operation, a column with insertField writes its raw value to
				// '/JSON/update/<insertField>[0]' instead of its own path.
				if ((!CryptoUtils.isBlank(fieldValue.column.getAttribute("other:insertField")))
						&& (CryptoUtils.same("issues", operation))) {
					String updatePrefix = "/JSON/update/";
					String insertField = fieldValue.column.getAttribute("other:insertField");
					params.add(new StringBuilder().append(updatePrefix).append(insertField).append("[0]").toString(),
							fieldValue.value, FieldUtils.aggregate("aggregate", ValueKind.TEXT));
					continue;
				}
				// The Labels column of Issues is split on commas into indexed entries like the
				// LABEL type, but a null split result writes nothing.
				if (CryptoUtils.same("Issues", operation)
						&& CryptoUtils.same(fieldValue.column.getName(), "Labels")) {
					String[] values = CryptoUtils.split(fieldValue.value, true, ",");
					String joined = "";
					if (values != null)
						for (int j = 0; j < values.length; j++) {
							params.add(new StringBuilder().append(fullPath).append("[").append(j).append("]")
									.toString(), values[j], FieldUtils.aggregate(type, ValueKind.TEXT));
						}
					continue;
				}
				// SubTask on IssueTypes is never sent on create. Otherwise it is sent as the text
				// 'subtask' only when the value is true, and false writes nothing.
				if (CryptoUtils.same("IssueTypes", operation)
						&& CryptoUtils.same(fieldValue.column.getName(), "SubTask")) {
					if (forCreate || !CryptoUtils.toBoolean(fieldValue.value, false))
						continue;
					fieldValue.value = "subtask";
					params.add(fullPath, fieldValue.value, ValueKind.TEXT);
					continue;
				}
			}
			// A non-blank aggregate attribute sends the value as PLAIN; otherwise
			// FieldUtils.aggregate picks the kind from the column type, with TEXT as the second
			// argument.
			int kind = (!CryptoUtils.isBlank(fieldValue.column.getAttribute("other:aggregate"))
					? ValueKind.PLAIN
					: FieldUtils.aggregate(type, ValueKind.TEXT));
			params.add(fullPath, fieldValue.value, kind);
		}
		return params.toString();
	}

	/**
	 * Checks the session cache first, then the Timezone parameter. Only when both are blank does
	 * it request '/rest/api/2/myself' with a copy of the settings merged with the parameters. It
	 * takes Timezone from a single returned row, falls back to America/New_York for any other row
	 * count, and caches the result in the session so later calls skip the request.
	 */
	private static String resolveTimezone(Settings settings, Parameters parameters, String baseUrl)
			throws FunctionException {
		String timezone = CryptoUtils.firstNonEmpty((String) SessionStore.get(settings, "Timezone"),
				parameters.get("Timezone"));
		if (CryptoUtils.isBlank(timezone)) {
			Parameters copy = settings.copy();
			CryptoUtils.merge(parameters, copy, false);
			RequestConfig request = new RequestConfig();
			request.setUrl(new StringBuilder().append(baseUrl).append("/rest/api/2/myself").toString());
			request.setMethod("get");
			request.setAccept("/json");
			settings.setRequest("OpSettings", request);
			Parameters[] rows = settings.execute(new JiraDataConnection(), copy);
			if (rows.length == 1)
				timezone = rows[0].get("Timezone");
			else {
				timezone = "America/New_York";
			}
			SessionStore.put(settings, "Timezone", timezone);
		}
		return timezone;
	}

	private String getApiBasePath(String tableName) {
		String root = "/rest/";
		String base;
		if ((CryptoUtils.same(tableName, "Boards")) || (CryptoUtils.same(tableName, "Sprints"))
				|| (CryptoUtils.same(tableName, "SprintIssues"))
				|| (CryptoUtils.same(tableName, "BoardIssues"))
				|| (CryptoUtils.same(tableName, "BoardSprints"))
				|| (CryptoUtils.same(tableName, "Epics")))
			base = new StringBuilder().append(root).append("agile/1.0/").toString();
		else {
			base = new StringBuilder().append(root).append("api/2/").toString();
		}
		return base;
	}

	/**
	 * Adds one '/JSON/issueUpdates[i]' element per row, with i counting from 0 for every row read,
	 * so a row with no non-null values still yields an empty element. Only columns whose reader
	 * value is present and non-null are written.
	 */
	protected String buildIssueUpdates(RowReader reader) throws FunctionException {
		XmlParamBuilder params = new XmlParamBuilder();
		UpdateParser parser = new UpdateParser(reader,
				session.getContext().getParent().getName(), session.getContext().getName(),
				session.getContext().getDefaultSchema(), tableAlias);
		String[] names = parser.columnNames;
		Expression[] exprs = parser.columns;
		int issueIndex = 0;
		while (reader.next()) {
			params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex).append("]").toString(), "",
					ValueKind.ELEMENT);
			for (int nameIndex = 0; nameIndex < names.length; nameIndex++) {
				JiraQueryBuilder.FieldValue fieldValue = ((JiraQueryBuilder) queryBuilder).new FieldValue();
				if ((reader.hasValue(reader.findColumn(names[nameIndex])))
						&& (reader.getValue(reader.findColumn(names[nameIndex])) != null)) {
					fieldValue.value = reader.getValue(reader.findColumn(names[nameIndex]));
					fieldValue.column = exprs[nameIndex];
					String relPath = fieldValue.column.getAttribute("other:relativexpath");
					// Description and Environment are wrapped as a version 1 document holding one
					// paragraph with one text node. For example, Description 'Hi' on row 0 ends up
					// at '/JSON/issueUpdates[0]/fields/description/content[0]/content[0]/text'.
					if (CryptoUtils.same(fieldValue.column.getName(), "Description")) {
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/description/type").toString(), "doc", ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/description/version").toString(), "1", ValueKind.NUMERIC);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/description/content[0]/type").toString(), "paragraph",
								ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/description/content[0]/content[0]/type").toString(), "text",
								ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/description/content[0]/content[0]/text").toString(),
								fieldValue.value, ValueKind.TEXT);
					} else if (CryptoUtils.same(fieldValue.column.getName(), "Environment")) {
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/environment/type").toString(), "doc", ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/environment/version").toString(), "1", ValueKind.NUMERIC);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/environment/content[0]/type").toString(), "paragraph",
								ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/environment/content[0]/content[0]/type").toString(), "text",
								ValueKind.TEXT);
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
								.append("]/fields/environment/content[0]/content[0]/text").toString(),
								fieldValue.value, ValueKind.TEXT);
					} else if (CryptoUtils.same(fieldValue.column.getName(), "Labels")) {
						// Labels go to '/fields/labels[j]', one comma-separated part per index,
						// with the kind chosen for 'string'.
						String value = fieldValue.value;
						boolean trimSpaces = true;
						String delimiter = ",";
						String[] values = CryptoUtils.split(value, trimSpaces, delimiter);
						if (values != null)
							for (int valueIndex = 0; valueIndex < values.length; valueIndex++) {
								params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex)
										.append("]/fields/labels[").append(valueIndex).append("]").toString(),
										values[valueIndex], FieldUtils.aggregate("string", ValueKind.TEXT));
							}
					} else {
						// Any other column is written at its relativexpath under the row's
						// element, with the kind chosen from the column type.
						params.add(new StringBuilder().append("/JSON/issueUpdates[").append(issueIndex).append("]/")
								.append(relPath).toString(), fieldValue.value, FieldUtils.aggregate(
										fieldValue.column.getType(), ValueKind.TEXT));
					}
				}
			}
			issueIndex++;
		}
		return params.toString();
	}

	/**
	 * When Name is blank, FilePath is required, with error code 500 if it is missing. Its base
	 * name is returned, or the whole FilePath if CryptoUtils.baseName throws.
	 */
	protected String getResourceName() throws FunctionException {
		if (!CryptoUtils.isBlank(parameters.get("Name"))) {
			return parameters.get("name");
		}
		String filePath = parameters.get("FilePath");
		if (CryptoUtils.isBlank(filePath)) {
			throw ErrorHelper.create("500", "Column '{0}' or '{1}' is required.",
					new Object[] { "FilePath", "Name" });
		}
		try {
			return CryptoUtils.baseName(filePath);
		} catch (Exception e) {
		}
		return filePath;
	}

	/**
	 * An explicit path always wins. After it, the Issues table or search mode maps to "/json/issues",
	 * then forceJson, then CloudXPath on cloud, then XPath, and finally "/json". forceJson must
	 * not be null when those first checks fail, or unboxing throws.
	 */
	protected String resolveRootPath(Boolean forceJson, boolean isSearch, String path) throws FunctionException {
		if (!CryptoUtils.isBlank(path)) {
			return path;
		}
		if ((((JiraQueryBuilder) queryBuilder).isSearchMode()) || (isSearch)) {
			return "/json/issues";
		}
		if (forceJson) {
			return "/json";
		}
		if ((cloudInstance) && (!CryptoUtils.isBlank(parameters.get("CloudXPath")))) {
			return parameters.get("CloudXPath");
		}
		if (!CryptoUtils.isBlank(parameters.get("XPath"))) {
			return parameters.get("XPath");
		}
		return "/json";
	}

	/**
	 * Paging fields map to fixed JSON paths, and Audit reads offset and limit instead of startAt
	 * and maxResults. The four nested tables also map tableTotal and tableMax under their nested
	 * list; for example, comments reads '/json/issues/fields/comment/total'.
	 */
	protected void addColumnMappings(Hashtable<String, ColumnInfo> mappings, String basePath)
			throws FunctionException {
		putMapping(parameters, "__total", "/json/total");
		putMapping(parameters, "__isLast", "/json/isLast");
		if (CryptoUtils.same(tableName, "Audit")) {
			putMapping(parameters, "__startat", "/json/offset");
			putMapping(parameters, "__maxresults", "/json/limit");
		} else {
			putMapping(parameters, "__startat", "/json/startAt");
			putMapping(parameters, "__maxresults", "/json/maxResults");
		}
		String tableXPath = null;
		if (CryptoUtils.same(tableName, "comments"))
			tableXPath = "/json/issues/fields/comment/";
		else if (CryptoUtils.same(tableName, "issuechangelogs"))
			tableXPath = "/json/issues/changelog/";
		else if (CryptoUtils.same(tableName, "worklogs"))
			tableXPath = "/json/issues/fields/worklog/";
		else if (CryptoUtils.same(tableName, "attachments")) {
			tableXPath = "/json/issues/fields/attachment/";
		}
		if (tableXPath != null) {
			putMapping(parameters, "tableTotal", new StringBuilder().append(tableXPath).append("total").toString());
			putMapping(parameters, "tableMax",
					new StringBuilder().append(tableXPath).append("maxResults").toString());
		}
		// A column with customFieldType and no aggregate attribute goes into mappings, keyed by
		// its relativexpath with '/' turned into '_', so fields/customfield_1 becomes
		// fields_customfield_1. An empty aggregate string still counts as present here. Other
		// columns map to basePath plus relativexpath, else to absolutexpath, else get no mapping.
		for (Expression column : columns.all()) {
			String customType = column.getAttribute("other:customFieldType");
			if ((!CryptoUtils.isBlank(customType))
					&& (column.getAttribute("other:aggregate") == null)) {
				String path = CryptoUtils.replace(column.getAttribute("other:relativexpath"), "/", "_");
				mappings.put(path, new ColumnInfo(column.getName(), customType, path));
			} else {
				String path = column.getAttribute("other:relativexpath");
				if (!CryptoUtils.isBlank(path)) {
					putMapping(parameters, column.getName(),
							new StringBuilder().append(basePath).append("/").append(path).toString());
				} else if (!CryptoUtils.isBlank(column.getAttribute("other:absolutexpath")))
					putMapping(parameters, column.getName(), column.getAttribute("other:absolutexpath"));
			}
		}
	}

	/**
	 * Matching ignores case, so 'MultiSelect' gives MULTI_SELECT; null and unrecognized names give
	 * NONE.
	 */
	public static ColumnType toColumnType(String name) {
		if (name == null) {
			return ColumnType.NONE;
		}
		String lower = name.toLowerCase();
		if (lower.equals("labels"))
			return ColumnType.LABEL;
		if (lower.equals("gh-sprint"))
			return ColumnType.SPRINT;
		if (lower.equals("project"))
			return ColumnType.PROJECT;
		if (lower.equals("multigrouppicker"))
			return ColumnType.MULTI_GROUP_PICKER;
		if (lower.equals("multiuserpicker"))
			return ColumnType.MULTI_USER_PICKER;
		if (lower.equals("userpicker"))
			return ColumnType.SINGLE_USER_PICKER;
		if (lower.equals("grouppicker"))
			return ColumnType.SINGLE_GROUP_PICKER;
		if (lower.equals("select"))
			return ColumnType.SELECT;
		if (lower.equals("multiselect"))
			return ColumnType.MULTI_SELECT;
		if (lower.equals("multicheckboxes"))
			return ColumnType.MULTI_CHECKBOXES;
		if (lower.equals("cascadingselect"))
			return ColumnType.CASCADE;
		if (lower.equals("radiobuttons"))
			return ColumnType.RADIO_BUTTONS;
		if (lower.equals("datetime")) {
			return ColumnType.DATETIME;
		}
		return ColumnType.NONE;
	}

	public static enum ColumnType {
		NONE, LABEL, SPRINT, PROJECT, MULTI_GROUP_PICKER, MULTI_USER_PICKER, SINGLE_USER_PICKER, SINGLE_GROUP_PICKER, SELECT, MULTI_SELECT, MULTI_CHECKBOXES, CASCADE, RADIO_BUTTONS, DATETIME;
	}

	/**
	 * Describes a custom-typed column collected by addColumnMappings. As an inner class it needs
	 * an enclosing CustomFieldSpec instance.
	 */
	public class ColumnInfo {
		public CustomFieldSpec.ColumnType type;
		public String path;
		public String name;

		public ColumnInfo(String name, String customType, String path) {
			type = CustomFieldSpec.toColumnType(customType);
			this.path = path;
			this.name = name;
		}
	}
}
