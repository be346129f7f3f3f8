package DordeVik;

/**
 * Renders the items of a feed as a response, written to the feed's output: begin, one call for
 * each item, the errors, then end.
 */
public interface ResponseRenderer {
  void begin(FeedSink sink) throws CacheException;

  void writeItem(FeedSink sink, DataRecord item) throws CacheException;

  void end(FeedSink sink) throws CacheException;

  void writeError(FeedSink sink, CacheException error) throws CacheException;
}
