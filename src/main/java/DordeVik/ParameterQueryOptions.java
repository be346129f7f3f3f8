package DordeVik;

/**
 * How a procedure parameter listing is fetched.
 */
public class ParameterQueryOptions {
  /** Without an exact procedure name, fetch the parameters procedure by procedure. */
  public boolean expandProcedures;

  public boolean includeHidden;

  /** When off, parameters of direction 6 are left out. */
  public boolean includeAllDirections;

  /** Take the name arguments as names, not as LIKE patterns. */
  public boolean exactMatch;
}
