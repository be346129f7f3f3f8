package DordeVik;

/**
 * What a parsed command is: a query, a data change, a CACHE or LOAD MEMORY, or SQL that was not
 * parsed.
 */
public enum CommandType {
  SELECT, UPDATE, CACHE, UNPARSED
}
