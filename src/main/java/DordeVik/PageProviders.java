package DordeVik;

import java.util.Hashtable;
import java.util.Map;

/**
 * Opens the page providers of a page task's sources: a table script, run by the ScriptRunner of
 * the context's connection with the parameters as its input, or an SQL query, run by the
 * connection's query processor.
 */
public class PageProviders {

  /**
   * The query of the text. A text that does not parse is kept as written: its parse error comes
   * when the query runs, as the error of an unknown table does.
   */
  public ProviderFactory parseQuery(String text) {
    try {
      return ProviderFactory.parse(text);
    } catch (CacheException e) {
      return new ProviderFactory(text, null, CommandType.UNPARSED);
    }
  }

  public PageProvider open(final ScriptExecutor context, final ScriptSource source, final Hashtable parameters, PageListener listener) {
    return new PageProvider(() -> {
        Row input = new Row();
        for (Object entry : parameters.entrySet())
          input.set(String.valueOf(((Map.Entry)entry).getKey()), ((Map.Entry)entry).getValue());
        return new ScriptRunner(context.getConnection(), null).execute(source.getScript(), source.getMethod(), context.getConnectionSettings(), input);
      });
  }

  /** The query runs as it is written; the parameters are for scripts. */
  public PageProvider openQuery(final ScriptExecutor context, final ProviderFactory query, Hashtable parameters, PageListener listener) {
    return new PageProvider(() -> BaseQuery.rowsOf(context.getConnection().getQueryProcessor().execute(query.getSql(), new Object[0], 0)));
  }
}
