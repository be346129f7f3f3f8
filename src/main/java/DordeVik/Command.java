package DordeVik;

/**
 * An operation that a table script calls by name, such as a stored procedure's download; it reads
 * its inputs from the Settings it is given and writes its output rows there.
 */
public interface Command {
  String getName();

  void execute(Settings settings) throws CacheException;

  /** The info element that describes the operation's inputs and outputs (see getinfo); null when it has none. */
  default String getInfoXml() {
    return null;
  }
}
