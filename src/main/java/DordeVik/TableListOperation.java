package DordeVik;

/**
 * The listings of the system tables: jiraadoListTables and jiraadoListViews give a row for each
 * table or view of the Jira data access (Sys_Tables), jiraadoListColumns a row for each column of
 * the table of the TableName input (Sys_TableColumns).
 */
public class TableListOperation implements Command {
  private String name;

  public String getName() {
    return this.name;
  }

  public void execute(Settings settings) throws CacheException {
    this.name = settings.get("op");
    JiraDataAccess access = (JiraDataAccess)settings.getObject("dataaccess");
    try {
      if (BooleanUtils.same(this.name, "jiraadoListColumns")) {
        for (Expression column : access.getColumns(null, null, settings.get("TableName"))) {
          settings.setOutput("ColumnName", column.getColumnName());
          settings.setOutput("IsKey", String.valueOf(column.isKey()));
          settings.setOutput("SystemDataType", column.getAttribute("xs:type"));
          settings.setOutput("IsReadOnly", String.valueOf(column.isReadOnly() || BooleanUtils.toBoolean(column.getAttribute("other:readonly"), false)));
          settings.setOutput("IsNullable", String.valueOf(column.isNullable()));
          settings.setOutput("IsDBGenerated", "false");
          settings.setOutput("Description", column.getDescription());
          settings.complete();
        }
        return;
      }
      String type = BooleanUtils.same(this.name, "jiraadoListViews") ? "VIEW" : "TABLE";
      for (TableEntry table : access.listTables()) {
        if (!table.getType().equals(type))
          continue;
        settings.setOutput("Id", table.getName());
        settings.setOutput("CatalogName", table.getCatalog());
        settings.setOutput("SchemaName", table.getSchema());
        settings.setOutput("TableName", table.getName());
        settings.setOutput("Type", type);
        settings.setOutput("TableType#", type);
        settings.complete();
      }
    } catch (CacheException e) {
      throw e;
    } catch (Exception e) {
      throw new CacheException("", AsnException.messageOf(e), e);
    }
  }
}
