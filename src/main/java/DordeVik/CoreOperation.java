package DordeVik;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * The core operations of the system procedures: coreCreateSchema writes the schema file of a
 * table (its columns with their settings, and a block for each method the table has, calling the
 * operation the input names: getop, postop, mergeop, deleteop), coreClearMetadataCache clears the
 * connection's metadata cache (of the named table only, when a name is given), coreListIndexes
 * lists the key columns of a table as its primary key index, and coreInstallLicense hands the
 * licence to the licensing service.
 */
public class CoreOperation implements Command {
  private String name;

  public String getName() {
    return this.name;
  }

  public void execute(Settings settings) throws CacheException {
    this.name = settings.get("op");
    CoreJiraConnection connection = (CoreJiraConnection)settings.getObject("connection");
    try {
      if (BooleanUtils.same(this.name, "coreCreateSchema")) {
        writeSchema(settings, (JiraDataAccess)settings.getObject("dataaccess"));
        settings.setOutput("Result", "Success");
        settings.complete();
      } else if (BooleanUtils.same(this.name, "coreClearMetadataCache")) {
        if (BooleanUtils.isBlank(settings.get("Name")))
          connection.clearMetadataCache();
        else
          connection.refreshMetadataColumnsInternal(null, null, settings.get("Name"));
      } else if (BooleanUtils.same(this.name, "coreListIndexes")) {
        for (Expression column : ((JiraDataAccess)settings.getObject("dataaccess")).getColumns(null, null, settings.get("TableName"))) {
          if (!column.isKey())
            continue;
          settings.setOutput("IndexName", "PK_" + column.getTableName());
          settings.setOutput("ColumnName", column.getColumnName());
          settings.setOutput("CatalogName", column.getCatalogName());
          settings.setOutput("SchemaName", column.getSchemaName());
          settings.setOutput("TableName", column.getTableName());
          settings.setOutput("IsUnique", "true");
          settings.setOutput("IsPrimary", "true");
          settings.setOutput("Type", "PRIMARY KEY");
          settings.setOutput("SortOrder", "A");
          settings.complete();
        }
      } else {
        LicenseManager.installLicense(settings.get("ProductKey"), settings.get("Name"), settings.get("Email"), settings.get("FileLocation"));
      }
    } catch (CacheException e) {
      throw e;
    } catch (Exception e) {
      throw new CacheException(this.name, AsnException.messageOf(e), e);
    }
  }

  private static void writeSchema(Settings settings, JiraDataAccess access) throws Exception {
    String table = settings.get("TableName");
    Expression[] columns = access.getColumns(null, null, table);
    if (columns.length == 0)
      throw new CacheException("ExecuteException", ErrorFactory.format("The table {0} was not found.", table));
    StringBuilder script = new StringBuilder("<rsb:script>\n  <rsb:info title=\"").append(escape(columns[0].getTableName())).append("\">\n");
    for (Expression column : columns) {
      script.append(BooleanUtils.toBoolean(column.getAttribute("IsPseudoColumn"), false) ? "    <input" : "    <attr");
      for (Map.Entry<String, String> attribute : column.getAttributes().entrySet())
        if (!attribute.getKey().equals("IsPseudoColumn"))
          script.append(' ').append(attribute.getKey()).append("=\"").append(escape(attribute.getValue())).append('"');
      script.append(" />\n");
    }
    script.append("  </rsb:info>\n");
    String[][] methods = { { "GET", "getop" }, { "POST", "postop" }, { "MERGE", "mergeop" }, { "DELETE", "deleteop" } };
    for (String[] method : methods) {
      if (method[0].equals("GET") || access.supports(table, method[0]))
        script.append("  <rsb:script method=\"").append(method[0]).append("\"><rsb:call op=\"").append(escape(settings.get(method[1])))
            .append("\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>\n");
    }
    Files.write(Paths.get(settings.get("FileName")), script.append("</rsb:script>\n").toString().getBytes(StandardCharsets.UTF_8));
  }

  private static String escape(String value) {
    return BooleanUtils.nonNull(value).replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
  }
}
