package DordeVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * Page iterators limited for each connection by MaxThreads, and the page cache.
 */
class PagingTest {

  @Test
  void iteratorsOfAConnectionWaitForAFreeSlotAndGiveTheScriptsRows() throws Exception {
    CoreJiraConnection connection = new CoreJiraConnection();
    connection.setConnectionProperty("MaxThreads", "1");
    Row settings = new Row();
    settings.set("connection", connection);
    ScriptExecutor context = new ScriptExecutor(settings, new Row());
    ScriptSource source = new ScriptSource(ScriptKeywordTest.script("<rsb:push/>"), "GET");
    final List<String> columns = new ArrayList<String>();
    Hashtable<String, String> parameters = new Hashtable<String, String>();
    parameters.put("kind", "board");
    ParallelPageIterator first = new ParallelPageIterator(new ClientRequest(), context, source, parameters, new IteratorSpec("pages"),
        (ColumnListener)names -> columns.addAll(List.of(names)));
    first.start();
    assertEquals(List.of("1 busy"), ParallelPageIterator.listIterators(connection));

    // A second iterator of the connection waits until the first gives its slot back.
    final ParallelPageIterator second = new ParallelPageIterator(new ClientRequest(), context, source, new Hashtable(), new IteratorSpec("pages"), null);
    final CountDownLatch started = new CountDownLatch(1);
    Thread waiting = new Thread(() -> {
        try {
          second.start();
          started.countDown();
        } catch (Exception e) {
        }
      });
    waiting.start();
    assertFalse(started.await(300, TimeUnit.MILLISECONDS));
    List<DataItem> rows = first.collectRows();
    assertTrue(started.await(5, TimeUnit.SECONDS));
    assertEquals(1, rows.size());
    assertEquals("board", rows.get(0).getValue("kind"));
    assertEquals("1", rows.get(0).getValue("iterator@key"));
    assertTrue(columns.contains("kind"));
    assertEquals(1, second.collectRows().size());
    // An SQL source that does not parse gives its parse error, as one of an unknown table does.
    ParallelPageIterator query = new ParallelPageIterator(new ClientRequest(), context, "SELEC Key FROM Issues", new Hashtable(), new IteratorSpec("pages"), null);
    query.start();
    assertTrue(assertThrows(EngineException.class, query::collectRows).getMessage().contains("Found 'SELEC'"));

    assertEquals(List.of("1 free"), ParallelPageIterator.listIterators(connection));
    // Closing the connection clears its iterators.
    connection.close();
    assertEquals(List.of(), ParallelPageIterator.listIterators(connection));
  }

  @Test
  void pageCacheFlushesTheOldestPagesPastItsLimit() {
    PageCache cache = new PageCache();
    assertEquals(5, cache.getMaxPages());
    for (int i = 0; i < 3; i++)
      cache.addPage(new CachedPage(new ArrayList<Row>(List.of(new Row()))));
    cache.setMaxPages(2);
    cache.addPage(new CachedPage(new ArrayList<Row>()));
    assertEquals(2, cache.getFlushedCount());
    assertNull(cache.getPage(1).getRows());
    assertEquals(1, cache.getPage(2).getRows().size());
  }
}
