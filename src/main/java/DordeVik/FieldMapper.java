/*
 * Turns field description records into column definitions and appends them to the caller's column
 * list. configure must run first: it renames the columns already in the list, reads the
 * simple-name and cloud flags, and fills the two lookup tables. For each record, evaluateField
 * decides whether it is excluded, isIncluded reports that result, and buildFields creates one or
 * more columns carrying xpath, type, operator and clause properties. Every column name passes
 * through makeUniqueName against the one shared reservedWords list.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.Hashtable;

public class FieldMapper extends FieldHandler {
	/**
	 * Keys are lowercased schema types; a non-custom record whose schema_type is listed here is
	 * excluded. The values only need to be non-empty.
	 */
	private Hashtable<String, String> systemFieldIds = new Hashtable<>();
	/**
	 * Looked up by lowercased schema_system rather than by type; a hit also excludes a non-custom
	 * record.
	 */
	private Hashtable<String, String> excludedFieldIds = new Hashtable<>();
	/**
	 * Held by reference: assignNames renames its entries, hasField reads it and buildFields
	 * appends to it.
	 */
	private ArrayList<ColumnDefinition> fields;
	private ArrayList<String> reservedWords = new ArrayList<>();
	private boolean useSimpleNames;
	/**
	 * Result of the last evaluateField call, read by isIncluded, so the two must run in that order
	 * for each record.
	 */
	private boolean excluded;
	private boolean cloudInstance;

	public FieldMapper(ArrayList<ColumnDefinition> outFields) {
		super(true, true);
		fields = outFields;
	}

	@Override
	public void configure(Settings settings) throws CacheException {
		assignNames();
		useSimpleNames = BooleanUtils.toBoolean(settings.getProperty("UseSimpleNames"), false);
		cloudInstance = BooleanUtils.toBoolean(settings.getProperty("IsCloudInstance"), false);
		initSystemFields();
		initExcludedFields();
	}

	@Override
	public void evaluateField(Parameters record) throws CacheException {
		String id = record.getValue("id");
		String name = record.getValue("name");
		String type = BooleanUtils.valueOrDefault(record.getValue("schema_type"), "string");
		String system = record.getValue("schema_system");
		boolean isCustom = BooleanUtils.toBoolean(record.getValue("custom"), false);
		// A custom record is never excluded; for example, a non-custom record with schema_system
		// "worklog" is excluded here even if its type is unknown.
		boolean isSystem = !BooleanUtils.isEmpty(system) && !BooleanUtils.isEmpty(excludedFieldIds.get(system.toLowerCase()));
		boolean isKnown = !BooleanUtils.isEmpty(systemFieldIds.get(type.toLowerCase()));
		// Both id and name are compared with the urlname property of enabled columns, so a
		// non-custom field that is already mapped is skipped.
		boolean isExisting =  hasField(id) || hasField(name);
		excluded = !isCustom && (isSystem || isKnown || isExisting);
	}

	@Override
	public boolean isIncluded() { return !excluded; }

	@Override
	public void buildFields(Parameters record) throws CacheException {
		// Joins "fields" and the id in xpaths. For option and multi-value types it becomes "_", so
		// id customfield_10 gives "fields_customfield_10" instead of "fields/customfield_10", and
		// the default relativexpath follows.
		String sep = "/"; 
		String id = record.getValue("id");
		String name = record.getValue("name");
		String type = BooleanUtils.valueOrDefault(record.getValue("schema_type"), "string");
		String cfclause = record.getValue("schema_customId");
		String operators = "";
		String customType = "";
		String insert = "";
		String aggregate = "";
		if (id.startsWith("customfield_")) {
			String customSchema = record.getValue("schema_custom");
			// The last colon-separated segment of the custom schema is the custom type, for
			// example "plugin:datepicker" gives "datepicker". It drives the column type, the
			// operators and the branches below.
			customType = lastSegment(customSchema);
			JiraIssueTable.ColumnType colType = JiraIssueTable.toColumnType(customType);
			boolean isNextGen = customSchema.contains("tempo");
			boolean isIssueLink = customType.contains("epic");
			// Date custom types override the schema type so that toJiraType later yields datetime
			// or date.
			if (BooleanUtils.isEqual(customType, "datetime")) type = "datetime";
			else if (BooleanUtils.isEqual(customType, "datepicker")) type = "date";
			if (colType == JiraIssueTable.ColumnType.CASCADE || colType == JiraIssueTable.ColumnType.MULTI_CHECKBOXES
					|| colType == JiraIssueTable.ColumnType.MULTI_SELECT || colType == JiraIssueTable.ColumnType.SELECT
					|| colType == JiraIssueTable.ColumnType.RADIO_BUTTONS
					|| colType == JiraIssueTable.ColumnType.MULTI_USER_PICKER
					|| colType == JiraIssueTable.ColumnType.MULTI_GROUP_PICKER) {
				insert = "fields/" + id;
				sep = "_";
			}
			// Columns collected here replace the single default column. If no branch adds any,
			// control falls through to the default column at the end.
			ArrayList<ColumnDefinition> cFields = new ArrayList<>();
			String path = "fields" + sep + id;
			if (colType == JiraIssueTable.ColumnType.PROJECT) {
				ColumnDefinition cfield = new ColumnDefinition(name + "Key");
				cfield.setProperty("other:relativexpath", path + "/key");
				cFields.add(cfield);
				cfield = new ColumnDefinition(name + "Name");
				cfield.hidden = true;
				cfield.setProperty("other:relativexpath", path + "/name");
				cFields.add(cfield);
			} else if (colType == JiraIssueTable.ColumnType.SINGLE_USER_PICKER) {
				ColumnDefinition cfield = new ColumnDefinition(name + "_Name");
				cfield.setProperty("other:relativexpath", path + "/name");
				cFields.add(cfield);
				cfield = new ColumnDefinition(name + "_DisplayName");
				cfield.hidden = true;
				cfield.setProperty("other:relativexpath", path + "/displayName");
				cFields.add(cfield);
			} else if (colType == JiraIssueTable.ColumnType.MULTI_USER_PICKER) {
				ColumnDefinition cfield = new ColumnDefinition(name + "_Names");
				// With sep "_" this gives, for example, "fields_customfield_10_name".
				cfield.setProperty("other:relativexpath", path +"_name");
				cFields.add(cfield);
				cfield = new ColumnDefinition(name + "_DisplayNames");
				cfield.hidden = true;
				cfield.setProperty("other:relativexpath", path +"_displayname");
				cFields.add(cfield);
			} else if (colType == JiraIssueTable.ColumnType.SINGLE_GROUP_PICKER) {
				ColumnDefinition cfield = new ColumnDefinition(name);
				cfield.setProperty("other:relativexpath", path + "/name");
				cFields.add(cfield);
			} else if (isNextGen) {
				ColumnDefinition cfield = new ColumnDefinition(name);
				if (BooleanUtils.isEqual(name, "Iteration Field")) {
					// Reassigning name as well carries the rename into the Id column and into the
					// default column if nothing is added.
					name = "Iteration";
					cfield.name = "Iteration";
				}
				if (cloudInstance) {
					// In cloud mode, iteration types add no columns and fall back to one default
					// column named Iteration.
					if (!customType.contains("iteration")) {
						cfield.name = cfield.name + "Name";
						cfield.hidden = true;
						cfield.setProperty("other:relativexpath", path + "/value");
						cFields.add(cfield);
						cfield = new ColumnDefinition(name + "Id");
						cfield.setProperty("other:relativexpath", path + "/id");
						cfield.setProperty("other:insertXPath", "fields/" + id);
						cFields.add(cfield);
					}
				} else {
					if (customType.contains("account")) {
						cfield.name = "AccountName";
						cfield.hidden = true;
						// Type "option2" reads the /value child; any other type reads /name.
						cfield.setProperty("other:relativexpath", path + (BooleanUtils.isEqual(type, "option2") ? "/value" :  "/name"));
						cFields.add(cfield);
						cfield = new ColumnDefinition("AccountId");
						cfield.setProperty("other:relativexpath", path + "/id");
						cfield.setProperty("other:insertXPath", "fields/" + id);
						cFields.add(cfield);
					} else if (BooleanUtils.isEqual(name, "Team")) {
						cfield.name = "TeamId";
						cfield.setProperty("other:relativexpath", path);
						cFields.add(cfield);
					}
				}
			} else if (isIssueLink) {
				ColumnDefinition cfield = new ColumnDefinition(name);
				if (BooleanUtils.isEqual(name, "Epic Status"))
					cfield.setProperty("other:relativexpath", path + "/value");
				else
					cfield.setProperty("other:relativexpath", "fields" + sep + id);
				cFields.add(cfield);
			} else if (colType == JiraIssueTable.ColumnType.NONE || colType == JiraIssueTable.ColumnType.SPRINT) {
				if (!isSimpleType(type)) {
					// For example, "/fields/customfield_10". The default column is the only one
					// that uses this value.
					aggregate = "/" + path;
				}
			}
			// For system fields customType stays empty, so operatorsFor returns "" and the column
			// is not filterable.
			operators = operatorsFor(customType);
			if (cFields.size() > 0) {
				String typeName = toJiraType(type);
				// Wrapped once, before the loop, so every generated column shares one clause; for
				// example, "10010" becomes "cf[10010]".
				cfclause = "cf[" + cfclause + "]";
				for (ColumnDefinition cfield: cFields) {
					cfield.type = typeName;
					cfield.name = makeUniqueName(cfield.name);
					if (!BooleanUtils.isEmpty(operators)) {
						cfield.filterable = true;
						if (BooleanUtils.isEqual(cfield.type, "datetime"))
							cfield.setProperty("other:forceExecModel", "true");
					}
					cfield.setProperty("other:customFieldType", customType);
					cfield.setProperty("other:cfclause", cfclause);
					cfield.setProperty("other:urlname", id);
					if (!BooleanUtils.isEmpty(insert)) {
						cfield.setProperty("other:insertXPath", insert);
					}
					cfield.setProperty("other:supportedoperators", operators);
					fields.add(cfield);
				}
				// Returning here stops the default single column from also being added.
				return;
			}
		}
		// Reached by system fields and by custom fields for which no branch above produced
		// columns.
		ColumnDefinition field = new ColumnDefinition(makeUniqueName(name));
		field.type = toJiraType(type);
		if (!BooleanUtils.isEmpty(operators)) {
			field.filterable = true;
			if (BooleanUtils.isEqual(field.type, "datetime"))
				field.setProperty("other:forceExecModel", "true");
		}
		field.setProperty("other:supportedoperators", operators);
		field.setProperty("other:urlname", id);
		field.setProperty("other:relativexpath", "fields" + sep + id);
		field.setProperty("other:insertXPath", insert);
		field.setProperty("other:aggregate", aggregate);
		field.setProperty("other:customFieldType", customType);
		if (!BooleanUtils.isEmpty(cfclause)) {
			cfclause = "cf[" + cfclause + "]";
			field.setProperty("other:cfclause", cfclause);
		}
		fields.add(field);
	}

	/**
	 * Splits the schema on ':' and returns the final piece.
	 */
	private String lastSegment(String cType) {
		String[] parts = BooleanUtils.split(cType, true, ':');
		return parts[parts.length - 1];
	}

	/**
	 * True only for an exact match with one of the listed scalar names; anything else, for example
	 * "array", counts as structured and gets an aggregate path.
	 */
	private boolean isSimpleType(String type) {
		String[] types = {"integer", "int", "decimal", "double", "float", "number", "date", "datetime", "string"};
		for (String simpleType: types) {
			if (BooleanUtils.isEqual(type, simpleType))
				return true;
		}
		return false;
	}


	/**
	 * Folds schema types into integer, decimal, date and datetime, with string for everything
	 * else; for example, "number" gives "decimal" and "array" gives "string".
	 */
	private String toJiraType(String type) {
		if (BooleanUtils.isEqual(type, "integer") || BooleanUtils.isEqual(type, "int"))
			return "integer";
		if (BooleanUtils.isEqual(type, "decimal") || BooleanUtils.isEqual(type, "double") || BooleanUtils.isEqual(type, "float") || BooleanUtils.isEqual(type, "number"))
			return "decimal";
		else if (BooleanUtils.isEqual(type, "date"))
			return "date";
		else if (BooleanUtils.isEqual(type, "datetime"))
			return "datetime";
		return "string";
	}


	private String operatorsFor(String type) {
		// The order matters: "datepicker" must be caught here, before the "picker" substring test,
		// to receive the comparison operators. Unlisted types get "", which leaves a column
		// non-filterable.
		if (BooleanUtils.isEqual(type, "datetime") || BooleanUtils.isEqual(type, "datepicker") || BooleanUtils.isEqual(type, "number"))
			return "=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN";
		else if (type.contains("picker") || type.contains("select") || BooleanUtils.isEqual(type, "radiobuttons")
				|| BooleanUtils.isEqual(type, "multicheckboxes") || BooleanUtils.isEqual(type, "labels") || BooleanUtils.isEqual(type, "float"))
			return "=,!=,IS,IS NOT,IN,NOT IN";
		else if (BooleanUtils.isEqual(type, "textfield") || BooleanUtils.isEqual(type, "textarea"))
			return "LIKE,NOT LIKE,IS,IS NOT";
		else if (BooleanUtils.isEqual(type, "project"))
			return "=,!=,IS,IS NOT,IN,NOT IN";
		else if (BooleanUtils.isEqual(type, "gh-sprint"))
			return "IS,IS NOT";
		else if (type.contains("epic"))
			return "=,!=,IS,IS NOT,IN,NOT IN";
		else
			return "";
	}

	private void initSystemFields() {
		systemFieldIds.put("issuetype", "1");
		systemFieldIds.put("project", "1");
		systemFieldIds.put("resolution", "1");
		systemFieldIds.put("watches", "1");
		systemFieldIds.put("priority", "1");
		systemFieldIds.put("assignee", "1");
		systemFieldIds.put("status", "1");
		systemFieldIds.put("timetracking", "1");
		systemFieldIds.put("attachment", "1");
		systemFieldIds.put("progress", "1");
		systemFieldIds.put("votes", "1");
		systemFieldIds.put("comments-page", "1");
		systemFieldIds.put("user", "1");
		systemFieldIds.put("securitylevel", "1");
	}

	private void initExcludedFields() {
		excludedFieldIds.put("worklog", "1");
	}

	private boolean hasField(String name) {
		for (ColumnDefinition field: fields) {
			if (BooleanUtils.isEqual(name, (String) field.getProperties().get("other:urlname")) && !field.disabled)
				return true;
		}
		return false;
	}

	/**
	 * Runs from configure before any record is built, so existing columns pass through the same
	 * uniqueness step as the new ones.
	 */
	private void assignNames () {
		for (ColumnDefinition field: fields) {
			String name = makeUniqueName(field.getName());
			field.setName(name);
		}
	}

	/**
	 * Simplifies the name only when UseSimpleNames is set, then passes it with reservedWords to
	 * makeUnique.
	 */
	private String makeUniqueName (String name) {
		if (useSimpleNames) name = BooleanUtils.toSimpleName(name);
		name = BooleanUtils.makeUnique(reservedWords, name, true);
		return name;
	}

}
