package DordeVik;

import java.util.Hashtable;

/**
 * The operations the table scripts call by name (<code>call op=</code>), found ignoring case: the
 * Jira table operations, the stored procedures, the connection test, the listings of the system
 * tables and the core operations of the system procedures.
 */
public class OperationRegistry {
  private final Hashtable<String, OperationEntry> entries = new Hashtable<String, OperationEntry>();

  public OperationRegistry() {
    register("jiraadoSelect", CustomFieldSpec.class);
    register("jiraadoInsert", CustomFieldSpec.class);
    register("jiraadoUpdate", CustomFieldSpec.class);
    register("jiraadoDelete", CustomFieldSpec.class);
    register("jiraadoExecuteOperation", StoredProcedureOperation.class);
    register("coreCreateSchema", CoreOperation.class);
    register("coreClearMetadataCache", CoreOperation.class);
    register("coreInstallLicense", CoreOperation.class);
    register("coreListIndexes", CoreOperation.class);
    register("jiraadoTestConnection", TestConnectionOperation.class);
    register("jiraadoListTables", TableListOperation.class);
    register("jiraadoListViews", TableListOperation.class);
    register("jiraadoListColumns", TableListOperation.class);
  }

  private void register(String name, Class<? extends Command> type) {
    this.entries.put(name.toLowerCase(), new OperationEntry(name, type.getName()));
  }

  /** The operation of the name, or null. */
  public OperationEntry find(String name) {
    return this.entries.get(name.toLowerCase());
  }
}
