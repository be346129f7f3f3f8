package DordeVik;

/**
 * A request that failed for now and may be sent again, such as one refused by a rate limit. The
 * wait before the next attempt is in milliseconds; -1 when the server gave none.
 */
public class RetryableException extends CacheException {
  private int retryAfter = -1;

  public RetryableException(String category, String message) {
    super(category, message);
  }

  public void setRetryAfter(int milliseconds) {
    this.retryAfter = milliseconds;
  }

  public int getRetryAfter() {
    return this.retryAfter;
  }
}
