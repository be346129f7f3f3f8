package DordeVik;

/**
 * A table script: the text of an <code>rsb:script</code>, whose info section declares the items
 * (columns and inputs) of the table or procedure. A parsed script also gives its information, and
 * a template runs into a feed.
 */
public interface Script {

  /** The script text; null for a template made otherwise. */
  default String getText() {
    return null;
  }

  /** The parsed script, or null when it has not been parsed. */
  default ItemHolder getParsed() {
    return null;
  }

  /** Runs the template into the feed; a table script runs through ScriptRunner.execute instead. */
  default void execute(FeedSink sink) throws CacheException {
    throw new CacheException("rsb:script", "The script is not a template.");
  }
}
