package DordeVik;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the rows of a source on threads of its own and queues them as items. Reading starts at
 * the first question for an item; a full queue holds the reading up until items are taken. The
 * timeout bounds the reading in milliseconds (-1 for no bound); an error of the source is the
 * error of the next wait.
 */
public class PageProvider {
  private final Callable<List<Row>> source;
  private LinkedBlockingQueue<DataItem> queue = new LinkedBlockingQueue<DataItem>();
  private int threadCount = 1;
  private int timeout = -1;
  private ColumnListener columnListener;
  private Future<?> reading;
  private long startedAt;
  private volatile boolean done;
  private volatile Exception error;

  public PageProvider(Callable<List<Row>> source) {
    this.source = source;
  }

  public void setQueueSize(int size) {
    this.queue = new LinkedBlockingQueue<DataItem>(size);
  }

  public void setThreadCount(int count) {
    this.threadCount = count;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public void setColumnListener(ColumnListener listener) {
    this.columnListener = listener;
  }

  private synchronized void start() {
    if (this.reading != null)
      return;
    ExecutorService threads = Executors.newFixedThreadPool(this.threadCount);
    this.startedAt = System.currentTimeMillis();
    this.reading = threads.submit(new Runnable() {
        public void run() {
          try {
            List<Row> rows = PageProvider.this.source.call();
            if (PageProvider.this.columnListener != null)
              PageProvider.this.columnListener.onColumns(rows.isEmpty() ? new String[0] : rows.get(0).getNames());
            for (Row row : rows)
              PageProvider.this.queue.put(new DataItem(row));
          } catch (InterruptedException e) {
            PageProvider.this.error = new EngineException("rsb:pageresult", "The reading of the pages has timed out.");
          } catch (Exception e) {
            PageProvider.this.error = e;
          } finally {
            PageProvider.this.done = true;
          }
        }
      });
    threads.shutdown();
  }

  /** Whether every item has been read and taken. */
  public boolean isFinished() {
    return this.done && this.queue.isEmpty();
  }

  /**
   * Waits for an item, at most the milliseconds given (-1 without a limit); false when none is
   * left or none came in time.
   */
  public boolean waitForItem(int wait) throws EngineException {
    start();
    long until = wait < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + wait;
    while (this.queue.isEmpty() && !this.done && System.currentTimeMillis() < until) {
      if (this.timeout >= 0 && System.currentTimeMillis() - this.startedAt > this.timeout)
        this.reading.cancel(true);
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        throw new EngineException("rsb:pageresult", "The wait for a page was interrupted.");
      }
    }
    if (this.queue.isEmpty() && this.error != null)
      throw this.error instanceof EngineException ? (EngineException)this.error : new EngineException("rsb:pageresult", AsnException.messageOf(this.error));
    return !this.queue.isEmpty();
  }

  /** The next item, or null when none is queued. */
  public DataItem nextItem() {
    return this.queue.poll();
  }
}
