/*
 * Record listener that receives one event with its timing, location and message details.
 */
package DordeVik;

public interface EventRecorder extends RecordListener {
  public void record(String event, String category, int severity, long record_count, long start, long elapsed,
      String url, String message, String details, int seq);
}
