package DordeVik;

/**
 * What a field handler registered on a data connection is run for.
 */
public class SyncAction {
  public enum Kind {
    SELECT
  }
}
