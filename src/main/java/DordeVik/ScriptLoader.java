package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a table script and runs it for its rows in one call.
 */
public class ScriptLoader extends ScriptRunner {

  public ScriptLoader(CoreJiraConnection connection, ResourceCatalog catalog) {
    super(connection, catalog);
  }

  /**
   * The rows of the script. A missing script gives no rows, or a CacheException when it is
   * required.
   */
  public List<Row> loadRows(String name, boolean required) throws Exception {
    Script script = loadScript(name);
    if (script == null) {
      if (required)
        throw new CacheException("ScriptException", ErrorFactory.format("The script {0} was not found.", new Object[] { name })); 
      return new ArrayList<Row>();
    } 
    return run(script);
  }
}
