package DordeVik;

/**
 * What a bulk transfer into the cache did: the rows it wrote, the latest time among them, and the
 * error it went on after.
 */
public class CacheResult {
  public Object lastRecordMaxTime;
  public int affectedRows;
  public Exception error;
}
