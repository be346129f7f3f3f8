package DordeVik;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.ServiceLoader;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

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
    register("getinfo", GetInfoOperation.class);
  }

  private void register(String name, Class<? extends Command> type) {
    this.entries.put(name.toLowerCase(), new OperationEntry(name, type.getName()));
  }

  /** The operation of the name, or null. */
  public OperationEntry find(String name) {
    return this.entries.get(name.toLowerCase());
  }

  /** Registers the operations that the jars of the class path declare (META-INF/services/DordeVik.Command). */
  public void loadDefaults(FeedSink sink) {
    for (Command command : ServiceLoader.load(Command.class))
      register(command.getName(), command.getClass());
  }

  /** The path of a jar of operations, relative to the feed's Location setting. */
  public static String resolveAssemblyPath(FeedSink sink, String name) {
    return StringUtils.mapPath(sink, name);
  }

  /** Registers the operations that a jar declares (META-INF/services/DordeVik.Command) and that the class path holds. */
  public void loadAssembly(File jar) throws CacheException {
    try (JarFile file = new JarFile(jar)) {
      ZipEntry services = file.getEntry("META-INF/services/" + Command.class.getName());
      for (String line : services == null ? new String[0] : new String(file.getInputStream(services).readAllBytes(), StandardCharsets.UTF_8).split("\\s+")) {
        if (!line.isEmpty() && !line.startsWith("#")) {
          Command command = (Command)ObjectFactory.newInstance(Class.forName(line));
          register(command.getName(), command.getClass());
        }
      }
    } catch (IOException | ReflectiveOperationException e) {
      throw new CacheException("rsb:getinfo", "Could not load the operations of " + jar + ": " + AsnException.messageOf(e), e);
    }
  }
}
