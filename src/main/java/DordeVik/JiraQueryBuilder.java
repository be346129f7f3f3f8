package DordeVik;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class JiraQueryBuilder extends BaseQueryBuilder{
	
	private final static  String dateTimeFormat ="yyyy-MM-dd HH:mm";
	protected final static  String dateFormat ="yyyy-MM-dd";
					
	private static final String CUD_FILTER_KEY = "other:isCUDFilter";
	private static final String SINGLE_ENTITY_FILTER_KEY = "other:isSingleEntityFilter";
	
	public boolean anyProject;
	protected String endpoint ="";
	private boolean notifyUsers = true;

	public ArrayList<FieldValue> entries = new ArrayList<FieldValue>();
	private List<QueryParam> params = new ArrayList<QueryParam>();
	private boolean singleEntityFilter = false;
	private boolean jqlMode =false;
	private boolean pagedSearch=false;
	private String jql = "";
	private boolean searchMode;
	
	private ParameterList<LiteralNode> results = null;
	private boolean sqlMode = false;
	private StringBuilder whereClause = new StringBuilder();

	private String fieldList =null;
	private boolean useSqlFallback =false;
	private StringBuilder orderByClause = new StringBuilder();
	private String timeZone;
	private boolean defaultOrderById=true;
	
	
	@Override
	public String toQueryString() throws EngineException {

		String entityName = entity;
		
		String[] endpoints = resolveEndpoints(entityName);
		
		addQueryParams();
		
		String query = QueryHelper.buildUrl(params,endpoints,true);
	
		if(isLargeIssueSet()){
			jql = toJsonQuery(params);
		}else{
			
			String queryStr = QueryHelper.buildQueryString(params);		
									
			if (TextUtil.isNullOrEmpty(queryStr)==false &&query.contains("?")) {
				queryStr = "&"+queryStr.substring(1);
			}
			
			query += queryStr;
		}		
		
		String[] parts = TextUtil.split(query,"?");
		String sql = TextUtil.replace(parts[0],"+","%20");
		
		if (parts.length == 2) {		
			String field = parts[1];
			field=	TextUtil.replace(TextUtil.replace(TextUtil.replace(field, "%20", "+"),"%2c","%2C"),",","%2C");
			sql += "?" + field;
		}
		
		return sql;
	}
	
	@Override
 	public void setTable(TableInfo currentTableInfo) throws EngineException
	{	
		if(jqlMode){
			this.sqlMode =true;
			useSqlFallback = true;
		}
		
	   super.setTable(currentTableInfo);
	}
	

	@Override
	public void buildFieldList(ParameterList<LiteralNode> nodes) throws EngineException
	{
		StringBuilder fields = new StringBuilder();
		Hashtable temp = new Hashtable();
		for(LiteralNode node:nodes){
			
			if(node instanceof IdentifierNode && !(node instanceof ComputedNode))
			{	
				Expression c = QueryHelper.findColumn(node.getName().toLowerCase(), columns);
				
				String fName = null;
				if(!TextUtil.isNullOrEmpty(c.getAttribute("other:fieldName")))
					fName = c.getAttribute("other:fieldName");
				else if(!TextUtil.isNullOrEmpty(c.getAttribute("other:urlname")))
					fName = c.getAttribute("other:urlname");
				else if(TextUtil.toBoolean(c.getAttribute("IsPseudoColumn"), false))
					fName = c.getName();
				if(!TextUtil.isNullOrEmpty(fName) && !temp.containsKey(fName)){				
					
					fields.append(temp.size()==0?fName:",".concat(fName));
					temp.put(fName, true);
				}
			}
		}
		
		this.fieldList = fields.toString();
	}
	
	@Override
	public boolean addOrderBy(SortColumn o) throws EngineException
	{
		Expression c = QueryHelper.findColumn(o.getColumnName(), this.columns);
		boolean isServersideOrderBy = TextUtil.toBoolean(c.getAttribute("other:serversideOrderBy"), false);
		
		if (isServersideOrderBy)
		{
			if (this.orderByClause.length() > 0)
			{
				this.orderByClause.append(", ");
			}
			String direction = (o.getDirection() == SortDirection.Asc ? "ASC"
					: "DESC");
			

			if (!TextUtil.isNullOrEmpty(c.getAttribute("other:customFieldType")))
				this.orderByClause.append(c.getAttribute("other:cfclause")).append(" ")
						.append(direction);
			else if (TextUtil.isNullOrEmpty(c.getAttribute("other:urlname")) == false ) 
			 this.orderByClause.append(c.getAttribute("other:urlname")).append(" ").append(direction);
			
			if (this.orderByClause.length() > 0 && this.orderByClause.indexOf("ORDER BY ") != 0)
				this.orderByClause.insert(0, "ORDER BY ");
			
		}
		return isServersideOrderBy;
	}
	
	@Override
	public boolean convertExpression(ExpressionArg a, ArrayList<FilterCondition> conditions, boolean has_IsNull)
			throws EngineException {
	
		if (a instanceof ConditionalExpression && (this.sqlMode||this.useSqlFallback))
		{
			ConditionalExpression conditionalExpression = (ConditionalExpression)a;
			int start = this.whereClause.length();
			this.whereClause.append("(");
			boolean isSubItemConverted = convertExpression(conditionalExpression.getLeft(), conditions, has_IsNull);
							
			LogicalOperator op = conditionalExpression.getOperator();
			if (isSubItemConverted)
			{
				if (op == LogicalOperator.And)
					this.whereClause.append(" AND ");
				else if (op == LogicalOperator.Or)
					this.whereClause.append("  OR ");				

			}
			else
				this.whereClause.setLength(start + 1);
			int rightStart = this.whereClause.length();
			boolean isRightConverted = convertExpression(conditionalExpression.getRight(), conditions, has_IsNull);
			// drop the dangling " AND " when only the left side was converted
			if(isSubItemConverted && !isRightConverted && op == LogicalOperator.And)
			{
				this.whereClause.setLength(rightStart-5);
			}
			this.whereClause.append(")");
			// an OR is sent only whole: a side the JQL cannot hold takes the other side back out
			if (op == LogicalOperator.Or && !(isSubItemConverted && isRightConverted))
				this.whereClause.setLength(start);
			
			return isSubItemConverted && isRightConverted;
		}
		else
			return super.convertExpression(a, conditions, has_IsNull);
	}

	@Override
	public void addClause(ConditionalExpression conditionalExpression) {

		this.clauses.add(new QueryClause(conditionalExpression, ClauseType.Where));
	}
	
	@Override
	public boolean addCondition(ComparisonOperator op, Operand left, Operand right,
			boolean negate, ExpressionArg a) throws EngineException {

		if (TextUtil.toBoolean(left.column.getAttribute("other:mirror"), false))
		{ 
			this.mirrorColumns.put(left.column.getName().toLowerCase(), new FilterCondition(left.value, right.value, op,left.column));
		}

		return buildCondition(op, left, right, negate, a);
	}


	private boolean buildCondition(ComparisonOperator op, Operand l, Operand r, boolean negate,	ExpressionArg a) throws EngineException {

		String value = r.getText();
		boolean isList =false;
		if (op == ComparisonOperator.IN || op == ComparisonOperator.NOT_IN)
		{
			isList =true;
			StringBuilder builder = new StringBuilder("(");
			for (int i = 0; i < r.getValues().size(); i++)
			{
				String item = (String) r.getValues().get(i);

				if (this.jqlMode && ( TextUtil.equalsIgnoreCase("key", l.column.getName()) ||   TextUtil.equalsIgnoreCase("id", l.column.getName())))// for jql
				{
					item = item.toLowerCase();
				}
				
				if (i != 0)
					builder.append(",");
				
				
				if (l.getColumn().getDataType() == 12)
					builder.append("\"").append(item).append("\"");
				else
					builder.append(item);
			}

			builder.append(")");
			value = builder.toString();
		}
		
		String field = l.getText();
		
		String operator_str = new ComparisonExpression(null, op, null).getOperatorText();
		
		Expression column = QueryHelper.findColumn(field, this.columns);
		
		boolean isQueryParameter = TextUtil.toBoolean(column.getAttribute("other:isQueryParameter"), false);
		
		boolean isSupportedOperator = false;
		if(l.column.getAttribute("other:supportedoperators")!=null){	 
			isSupportedOperator = QueryHelper.supportsOperator( TextUtil.replace(l.column.getAttribute("other:supportedoperators"),	" ", "_"), op);
		}
		
		if (this.queryType != QueryType.SELECT) {
			
			boolean conditionSupported = (op == ComparisonOperator.EQUAL)
					&& (column.isKey() || TextUtil.toBoolean(l.getColumn().getAttribute(CUD_FILTER_KEY), false));
	
			if (conditionSupported)
			{
				String fName =TextUtil.coalesce( column.getAttribute("other:cudParameterName"), field);
				params.add(new QueryParam( fName, value,operator_str));
			}
			
			return conditionSupported;

		}

		if(isSupportedOperator)
		{
			if(this.sqlMode){// post condition to jql
				return appendComparison( op, negate, value, isList, field, operator_str, column);
			}else if (isQueryParameter) {
				params.add(new QueryParam("query", value, operator_str));
				return !requiresExecModel(column, op);
			}
			
			this.singleEntityFilter |= (column.isKey() || TextUtil.toBoolean(l.getColumn().getAttribute(SINGLE_ENTITY_FILTER_KEY), false))
					&& !this.needsIdOnly(field);

			String  custom_name    = displayName(column);
			
			if(TextUtil.equalsIgnoreCase(this.entity, "Groups"))
			{
				if(op == ComparisonOperator.NOT_EQUAL)
					custom_name ="exclude";
				else if(op == ComparisonOperator.CONTAINS && negate)
				{
					return false;
				} 
			}
			if( TextUtil.equalsIgnoreCase(this.entity, "Users") && TextUtil.equalsIgnoreCase(field, "GroupName"))		
			{
				this.endpoint = "/json/values";
			}
			if((TextUtil.equalsIgnoreCase(field, "IssueId") || TextUtil.equalsIgnoreCase(field, "IssueKey")) && op ==  ComparisonOperator.EQUAL)
				params.add(new QueryParam(field,value, operator_str));
			else
				params.add(new QueryParam(custom_name, value, operator_str));
			return !requiresExecModel(column, op);
		}
		else
		{
			clauses.add(new QueryClause(a, ClauseType.Where));
		}
		
		return false;

	}

	private boolean requiresExecModel(Expression c, ComparisonOperator op) throws EngineException {
		boolean require = TextUtil.toBoolean(c.getAttribute("other:forceExecModel"), false) || op == ComparisonOperator.LIKE;
		if (require) {
			clauses.add(new QueryClause(ConstantExpression.PLACEHOLDER, ClauseType.Where));
		}
		
		return require;
	}

	
	private boolean appendComparison(ComparisonOperator op, boolean negate, String value,
			boolean isList, String field, String operator_str,
			Expression column) throws EngineException {
		
		if(negate && TextUtil.equalsIgnoreCase(operator_str, "LIKE"))
		{
			operator_str = "NOT LIKE";
		}
		
		boolean isJql = (TextUtil.equalsIgnoreCase(field, "jql") && op == ComparisonOperator.EQUAL);
		
		if (isJql)
			this.whereClause.append(" ").append(value).append(" ");
		else
		{
			boolean noNeedToConvert = TextUtil.toBoolean( column.getAttribute("other:mirror"),false);
			if(!noNeedToConvert)
			{
			if (op == ComparisonOperator.LIKE)
			{
				while (value.startsWith("%") && value.length() > 1)
					value = value.substring(1);
				
				value = escapeJql(value);
				value =TextUtil.replace(TextUtil.replace(value, "_", "?"),"%", "*");
				
				if(!value.endsWith("*"))
					value+="*";
				
				if(hasNonAscii(value))
					value = escapeJql(TextUtil.replace(value, "*", "\"*"));
			}
			
			int type = column.getDataType();
			
			if(!TextUtil.isNullOrEmpty(column.getAttribute("other:urltype")))
				type = DataTypes.fromName(column.getAttribute("other:urltype"));
				
			if(type == Types.TIMESTAMP
					&& (op != ComparisonOperator.IS && op != ComparisonOperator.IS_NOT))
			{
				
				if( op == ComparisonOperator.NOT_IN || op == ComparisonOperator.IN)
				{
					value = formatValueList(value,false);
				}
				else
				{
					DateTimeValue d = DateTimeValue.parseInZone(value, this.timeZone);
					if ((op == ComparisonOperator.SMALLER_EQUAL || op == ComparisonOperator.SMALLER)
							&& TextUtil.toBoolean(
									column.getAttribute("other:forceExecModel"), false))
						d.shift(1);
					else if((op == ComparisonOperator.BIGGER_EQUAL ||op == ComparisonOperator.BIGGER)
							&& TextUtil.toBoolean(
									column.getAttribute("other:forceExecModel"), false))
						d.shift(-1);
					else if(op == ComparisonOperator.EQUAL)
					{						
						d.shift(-1);
						String beforev =  d.format(JiraQueryBuilder.dateTimeFormat);
						this.whereClause.append("(");
						this.whereClause.append(this.columnValue(column));
						this.whereClause.append(" ").append(this.toSqlOperator(">")).append(" \"").append( beforev).append("\"");
						this.whereClause.append(" AND ");
						d.shift(2);
						String before = d.format(JiraQueryBuilder.dateTimeFormat);
						this.whereClause.append(this.columnValue(column));
						this.whereClause.append(" ").append(this.toSqlOperator("<")).append(" ").append("\"").append(before).append("\") ");
						return true;
					}
					
					value = d.format(JiraQueryBuilder.dateTimeFormat);
				}
			}
			else if (type == Types.DATE
					&& (op != ComparisonOperator.IS && op != ComparisonOperator.IS_NOT))
			{
				if( op == ComparisonOperator.NOT_IN || op == ComparisonOperator.IN)
				{
					value = formatValueList(value, true);
				}
				else
				{
					DateTimeValue d = DateTimeValue.parse(value, false, true);
					value = d.format(JiraQueryBuilder.dateFormat);
				}
			}

			if (!isList &&(type == Types.VARCHAR || type == Types.DATE || type == Types.TIMESTAMP))
			{
				if (value == null)
					value = "NULL";
				else
					value = "\"" + value + "\"";
			}
		

			this.whereClause.append(columnValue(column)).append(" ")
					.append(this.toSqlOperator(operator_str)).append(" ")
					.append(TextUtil.isNullOrEmpty(value) ? "NULL" : value).append(" ");		
			return true;
			}
			else
				this.params.add(new QueryParam(TextUtil.escape(field), value));
		}
		
		return false;
	}

	public boolean isLargeIssueSet()
	{
		if(!(TextUtil.equalsIgnoreCase(entity, "Issues") || searchMode)||!this.pagedSearch)
			return false;
		
		return this.dataSource.getNodes().size()>30;
	}
	
	private static UrlFieldMap buildFieldMap(String entityName,
		boolean usesAccountId) {
		UrlFieldMap fieldMap = new UrlFieldMap();

		if (TextUtil.equalsIgnoreCase(entityName, "ProjectVersions")) {
			fieldMap.addKeyField("ProjectId");
			fieldMap.addKeyField("ProjectKey");

			ArrayList<String> componentIdList = new ArrayList<String>();
			componentIdList.add("projectKey");

			fieldMap.aliases.put("projectid", componentIdList);

			ArrayList<String> componentIdListKey = new ArrayList<String>();
			componentIdListKey.add("projectId");

			fieldMap.aliases.put("projectkey", componentIdListKey);

		} else if (TextUtil.equalsIgnoreCase(entityName, "projectcomponents")) {
			fieldMap.addKeyField("ProjectKey");
		} else if (TextUtil.equalsIgnoreCase(entityName, "sprints")) {
			fieldMap.addKeyField("OriginBoardId");
		} else if (TextUtil.equalsIgnoreCase(entityName, "projects")) {
			fieldMap.addKeyField("Key");
			fieldMap.addKeyField("Name");
			if (usesAccountId) {
				fieldMap.addKeyField("LeadAccountId");
			} else {
				fieldMap.addKeyField("LeadAccountName");
			}

			fieldMap.addKeyField("ProjectTypeKey");
		}

		return fieldMap;
	}

	private String toSqlOperator(String operator_str) {
		if(TextUtil.equalsIgnoreCase(operator_str, "LIKE"))
			return "~";
		else if(TextUtil.equalsIgnoreCase(operator_str, "NOT LIKE"))
			return "!~";
		return operator_str;
	}
	
	private boolean needsIdOnly(String field) {
		
		return TextUtil.equalsIgnoreCase("roles", this.entity)
				|| TextUtil.equalsIgnoreCase("projectroles", this.entity)
				|| (TextUtil.equalsIgnoreCase("projectcomponents", this.entity) && !TextUtil
						.equalsIgnoreCase(field, "id"))
				|| (TextUtil.equalsIgnoreCase("projectversions", this.entity) && !TextUtil
						.equalsIgnoreCase(field, "id"))
				|| (TextUtil.equalsIgnoreCase("boardsprints", this.entity) && !TextUtil
						.equalsIgnoreCase(field, "id"))
				|| (TextUtil.equalsIgnoreCase("sprintissues", this.entity) && !TextUtil
						.equalsIgnoreCase(field, "id"))
				|| (TextUtil.equalsIgnoreCase("boardissues", this.entity) && !TextUtil
						.equalsIgnoreCase(field, "id"))
				|| (TextUtil.equalsIgnoreCase("comments", this.entity) && TextUtil.equalsIgnoreCase(
						field, "issueid"))
				|| (TextUtil.equalsIgnoreCase("worklogs", this.entity) && TextUtil
						.equalsIgnoreCase(field, "issueid"))
				|| (TextUtil.equalsIgnoreCase("epics", this.entity) && TextUtil.equalsIgnoreCase(field, "boardid"));
	}
	
	
	
	private void addQueryParams() throws EngineException {

		if (this.queryType == QueryType.SELECT) {
			
			if(this.jqlMode)
			{
				appendPseudoCondition(whereClause);
				
				if(!this.whereClause.toString().toUpperCase().contains(" ORDER BY"))
				{
					String orderBy = this.orderByClause.toString();							
					
					if(this.defaultOrderById&&TextUtil.isNullOrEmpty(orderBy))
					{
						this.whereClause.append(" ").append("ORDER BY id ASC");
					}else if (!TextUtil.isNullOrEmpty(orderBy))
					{
						this.whereClause.append(" ").append(orderBy);
					}
				}
				
				
				if (this.whereClause.length() > 0)
					this.params.add(new QueryParam("jql", this.whereClause.toString()));
				
				
					
				if((TextUtil.equalsIgnoreCase(this.entity, "issues") ||  this.searchMode||TextUtil.equalsIgnoreCase(this.entity, "SprintIssues")||TextUtil.equalsIgnoreCase(this.entity, "BoardIssues"))){
					this.jqlMode =false;
					this.params.add(new QueryParam("fields", fieldList ));
				}
			}
			
			
			if(TextUtil.equalsIgnoreCase(this.entity, "Groups")){
				
				this.params.add(new QueryParam("maxResults", "1000"));
			} else {
				String limitKeyword = "maxResults";
				String startAtKeyword = "startAt";
				
				if(TextUtil.equalsIgnoreCase(this.entity,"Audit"))
				{
					limitKeyword = "limit";
					startAtKeyword = "offset";
				}
				
				this.params.add(new QueryParam(limitKeyword, this.maxResults + ""));	
				this.params.add(new QueryParam(startAtKeyword, this.startAt));
			}

		} else {

			addFieldFilters(this.queryType == QueryType.INSERT);

		}
		
		if(this.queryType == QueryType.SELECT && TextUtil.equalsIgnoreCase(this.entity, "users"))
		{
			if(!hasParam( "groupname"))
			{
				if(!hasParam( "username")&&!this.anyProject)
					this.params.add(new QueryParam("username", "."));
			}
			else
			{
				removeParam("username");
			}
		}
		
		if (!this.notifyUsers)
		{
			if ((TextUtil.equalsIgnoreCase(this.entity, "Issues") && (this.queryType == QueryType.UPDATE))
					|| (TextUtil.equalsIgnoreCase(this.entity, "Worklogs") && (this.queryType != QueryType.SELECT)))
				this.params.add(new QueryParam("notifyUsers", "false"));
		}
	
	}

	private void appendPseudoCondition(StringBuilder where) {
		
		String pseudoCondition ;
		
		if(TextUtil.equalsIgnoreCase(this.entity, "Attachments"))
		{
			pseudoCondition = "attachments IS NOT EMPTY";
		}
		else if(TextUtil.equalsIgnoreCase(this.entity, "Worklogs"))
		{
			pseudoCondition = "timespent IS NOT EMPTY";
		}
		else if(TextUtil.equalsIgnoreCase(this.entity, "IssueAffectedVersions"))
		{
			pseudoCondition = "affectedVersion IS NOT EMPTY";
		}
		else if(TextUtil.equalsIgnoreCase(this.entity, "IssueComponents"))
		{
			pseudoCondition = "component IS NOT EMPTY";
		}
		else if(TextUtil.equalsIgnoreCase(this.entity, "IssueSubtasks"))
		{
			pseudoCondition = "issuetype NOT IN subtaskIssueTypes()";
		}
		else if(TextUtil.equalsIgnoreCase(this.entity, "IssueFixVersions"))
		{
			pseudoCondition = "fixVersion is not EMPTY";
		}
		else return;
		
		if(where.length() > 0)
			where.insert(0,"(").append(") AND ").append(pseudoCondition);
		else
			where.append(pseudoCondition);
		
	}

	private String displayName(Expression col) {
		if (TextUtil.isNullOrEmpty(col.getAttribute("other:urlname")) == false)
		   return col.getAttribute("other:urlname");
		return col.getName();
	}
	
	private String columnValue(Expression col){
		if (TextUtil.isNullOrEmpty(col.getAttribute("other:cfclause"))==false)
			return col.getAttribute("other:cfclause");
		else if (TextUtil.isNullOrEmpty(col.getAttribute("other:urlname"))==false)
			return col.getAttribute("other:urlname");
		return col.getName();
	}

	private String[] resolveEndpoints(String entityName) {
		
		boolean hasIds = this.params.size() != 0 ||  this.mirrorColumns.size() != 0;
		 
		ResourceEndpoints endpoints = new ResourceEndpoints();
		endpoints.initEndpoints(this.anyProject, hasIds);
		
		Hashtable partNodes = endpoints.endpoints.get(entityName.toLowerCase());

		String[] url = null;
				
		if(partNodes==null){
			
			if(this.searchMode){
				url = new String[]{"search"};
			}else{
				url = new String[]{"search?fields="+entityName+","+this.fieldList};	
			}
			
		}else
			url = (String[]) partNodes.get(queryType);
		
		return url;
	}

	// Escapes JQL reserved characters as \\uXXXX sequences.
	private String escapeJql(String value) {
		StringBuilder builder = new StringBuilder();
		for (char ch : value.toCharArray()) {
			if (ch == '+')
				builder.append("\\u002b");
			else if (ch == '-')
				builder.append("\\u002d");
			else if (ch == '&')
				builder.append("\\u0026");
			else if (ch == '!')
				builder.append("\\u0021");
			else if (ch == '(')
				builder.append("\\u0028");
			else if (ch == ')')
				builder.append("\\u0029");
			else if (ch == '{')
				builder.append("\\u007b");
			else if (ch == '}')
				builder.append("\\u007d");
			else if (ch == '[')
				builder.append("\\u005b");
			else if (ch == ']')
				builder.append("\\u005d");
			else if (ch == '^')
				builder.append("\\u005e");
			else if (ch == '~')
				builder.append("\\u007e");
			else if (ch == '*')
				builder.append("\\u002a");
			else if (ch == '?')
				builder.append("\\u003f");
			else if (ch == '"')
				builder.append("\\u0022");
			else if (ch == '/')
				builder.append("\\u002f");
			else if (ch == ':')
				builder.append("\\u003a");
			else
				builder.append(ch);
		}
		return builder.toString();
	}

	private boolean hasParam(String name) {
		if (params != null && params.size() > 0) {
			for (QueryParam param : params) {
				if (TextUtil.equalsIgnoreCase(param.name, name))
					return true;
			}
		}
		return false;
	}

	private void removeParam(String name) {
		if (params != null && params.size() > 0) {
			for (int i = 0; i < params.size(); i++) {
				if (TextUtil.equalsIgnoreCase(params.get(i).name, name))
					params.remove(i);
			}
		}
	}

	private String toJsonQuery(List<QueryParam> params) throws EngineException {
		
		JsonPathWriter builder = new JsonPathWriter();
		for (QueryParam param : params) {
			String name = param.name;
			String value = param.value;
			
			if(TextUtil.equalsIgnoreCase(name, "fields")){
				value = toJsonArray(value);
				builder.put("/JSON/" + name, value, JsonValueType.ARRAY);
			}else if(TextUtil.equalsIgnoreCase(name, "maxResults")||TextUtil.equalsIgnoreCase(name, "startAt"))
				builder.put("/JSON/" + name, value, JsonValueType.NUMBER);
			else
				builder.put("/JSON/" + name, value, JsonValueType.STRING);
		}

		return builder.toString();
	}

	private String toJsonArray(String value) {
		
		value = "[\"" + value + "\"]";
		
		return value.replaceAll(",", "\",\"");
	}
	
	private boolean hasNonAscii(String name)
	{
		if (name == null)
			return false;

		for (int i = 0; i < name.length(); i++)
		{
			char[] tempChar = name.toCharArray();
			int ascii = Character.codePointAt(tempChar, i);

			if (ascii >= 128)
				return true;
		}
		return false;
	}
	
	
	
	public class FieldValue{
		
		public Expression column=null;
		public String value="";
		
		public void setValue(String v){
			
			if(column != null && column.getDataType() ==16)
			{
				v = TextUtil.escape(v);
			}
			
			this.value = v;
		}
		
	}
	
	
	private void addFieldFilters(Boolean noEmpty) throws EngineException
	{
		if (this.results == null)
		{
			
			this.results = this.dataSource.getNodes();
		}

		UrlFieldMap fieldMap = buildFieldMap(this.entity,	this.anyProject);
	
		for (LiteralNode node : this.results)
		{
		
			Operand r = new Operand();
				
			QueryHelper.evaluate(node.getValue(), r);
			
			FieldValue fviv = new JiraQueryBuilder.FieldValue();
			
			Expression col = this.columns.getColumn(node.getName());
			fviv.column = col;
			
			if (isSubResource(this.dataSource.getTableName(),col .getName())&&!TextUtil.isNullOrEmpty(r.value))
			{
				this.params.add(new QueryParam(col .getName(), r.value));
			}
			else if (!col .isReadOnly()
					&& (!TextUtil.equalsIgnoreCase(entity, "sprints") || this.queryType != QueryType.INSERT || !TextUtil.equalsIgnoreCase(
							"State", col .getName()))) 
			{

				if (col .getDataType() == Types.TIMESTAMP&&!TextUtil.isNullOrEmpty(r.value))
				{
					
					if(TextUtil.equalsIgnoreCase(this.entity, "worklogs")&& TextUtil.equalsIgnoreCase(col.getName(),"Started")||  TextUtil.equalsIgnoreCase(this.entity, "sprints") || TextUtil.equalsIgnoreCase(col.getAttribute("other:customFieldType"),"datetime"))
					{											
						String value = DateTimeValue.parse(r.value, false, true).format("yyyy-MM-dd'T'HH:mm:ss.fffzzz");
						// drop the colon from the trailing zone offset
						if(value.substring(value.length()-4).contains(":"))
						{
							int index = value.lastIndexOf(":");
							value = value.substring(0, index)+value.substring((index+1));
						}
						
						r.value=value;
					}
					else
						r.value=DateTimeValue.parseInZone(r.value,this.timeZone).format(JiraQueryBuilder.dateTimeFormat);
				}						
			
				fieldMap.markField(col .getName());

				if (!TextUtil.isNullOrEmpty(r.value) ||noEmpty== false )
				{
					fviv.setValue(r.value);
					this.entries.add(fviv);
				}
			}
		}

		if (this.queryType == QueryType.INSERT)
			fieldMap.validate();

	
		
	}
	
	
	
	private boolean isSubResource(String entityName, String col){
		if(TextUtil.equalsIgnoreCase(entityName, "comments")||TextUtil.equalsIgnoreCase(entityName, "worklogs")||TextUtil.equalsIgnoreCase(entityName, "issuefixversions")||TextUtil.equalsIgnoreCase(entityName, "attachments"))
			if(TextUtil.equalsIgnoreCase(col,"issueId")||TextUtil.equalsIgnoreCase(col,"issuekey"))
				return true;
		return false;
	}
	
	private String formatValueList( String value, boolean isDate) throws EngineException
	{
		value = stripQuotes(value);
		value = stripParens(value);
		if (value.length() == 0)
		{
			return value;
		}

		StringBuilder valueBuilder = new StringBuilder("(\"");

		String[] values = value.split(",");
		boolean firstItem = true;
		for (String item : values)
		{
			item = this.stripQuotes(item);

			if (!firstItem)
			{
				valueBuilder.append(",\"");
			}

			String dateStr = null;
			if(isDate) 
				dateStr = DateTimeValue.parse(item, false, true).format("yyyy-MM-dd");
			else 
				dateStr = DateTimeValue.parseInZone(item, this.timeZone).format("yyyy-MM-dd HH:mm");
			
			valueBuilder.append(dateStr).append("\"");

			firstItem = false;

		}
		valueBuilder.append(")");
		value = valueBuilder.toString();
		
		return value;
	}
	
	private String stripQuotes(String value) {
		if (value.startsWith("\"") && value.endsWith("\""))
		{
			value = value.substring(1, value.length() - 1);
		}

		return value;
	}
	
	private String stripParens(String value){
       if (value.startsWith("(") && value.endsWith(")"))
       {
           value = value.substring(1, value.length() - 1);
       }

       return value;
   }

    public boolean isSearchMode(){
	    return this.searchMode;
    }

    public boolean isJqlMode(){
	   return this.jqlMode;
    }

    public int getMaxResults(){
		return this.maxResults;
    }

    public boolean getSingleEntityFilter(){
	   return this.singleEntityFilter;
    }

    public String getJql(){
        return jql;
    }

	public void setResults(ParameterList<LiteralNode> nodes ){
	  results = nodes;
    }
    
    public void setSearchMode( boolean mode){
    	searchMode = mode;
     }
    
    public void setJqlMode( boolean mode){
    	jqlMode = mode;
     }
    
    public void setPagedSearch(boolean mode){
    	pagedSearch = mode;
    }

    public void setNotifyUsers(boolean pNotifyUsers){
    	notifyUsers = pNotifyUsers;
     }

    public void setUseSqlFallback(boolean pUseSqlFallback){
    	useSqlFallback = pUseSqlFallback;
    }

    public void setTimeZone(String pTimeZone){
    	timeZone = pTimeZone;
    }

    public void setDefaultOrderById(boolean pDefaultOrderById){
    	defaultOrderById = pDefaultOrderById;
    }

}
