package DordeVik;

/**
 * An operation that a table script calls by name, such as a stored procedure's download; it reads
 * its inputs from the Settings it is given and writes its output rows there.
 */
public interface Command {
  String getName();

  void execute(Settings settings) throws CacheException;
}
