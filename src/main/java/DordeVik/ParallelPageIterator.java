package DordeVik;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs a page provider while limiting the number of parallel iterators.
 * Pools are specific to each connection and are segregated by iterator name.
 */
class ParallelPageIterator extends PageTask {
    /**
     * Waiting for a slot gives up after 120000 ms, which is two minutes.
     */
    private static final int SEMAPHORE_TIMEOUT_MS = 120000;
    /**
     * Pools are keyed by connection name, and semaphores by "connection:iterator". Both are
     * static, so they are shared by all instances.
     */
    private static Hashtable<String, IteratorPool > iteratorPools =
        new Hashtable<String, IteratorPool>();
    private static Hashtable<String, Semaphore> semaphores =
        new Hashtable<String, Semaphore>();
    private PageListener pageListener;
    private PageProvider pageProvider;
    private String iteratorName;
    private int iteratorKey;
    /**
     * Constructor for the ParallelPageIterator.
     *
     * @param request client request object
     * @param context the executor context
     * @param source the script or query that provides the pages
     * @param parameters additional parameters passed with the request
     * @param spec the iterator specification, may be null
     * @param pageListener listener for page result
     */
    public ParallelPageIterator(ClientRequest request,
                                final ScriptExecutor context,
                                final Object source,
                                final Hashtable parameters,
                                final IteratorSpec spec,
                                final PageListener pageListener) {
        super(request, context, source, parameters);
        this.pageListener = pageListener;
        if (spec != null) {
            iteratorName = spec.getName();
        } else {
            iteratorName = "";
        }

    }

    /**
     * Start the iterator processing
     * @throws Exception is there is a problem executing processing in
     * the remote iterator
     */
    @Override
    public void start() throws Exception {
        // A slot is taken before the provider opens. collectRows releases it, so start must be
        // followed by collectRows.
        iteratorKey = acquireIterator(connection, iteratorName);
        ProviderFactory query = null;
        Hashtable params = null;
        if (source instanceof String) {
            query = pageProviders.parseQuery((String) source);
        }
        if (query != null || source instanceof ScriptSource) {
            params = parameters;
            if (params == null) {
                params = new Hashtable();
            }
            // The slot key reaches the script or query as the "iterator@key" parameter. The
            // caller's parameter table is changed in place when one is given.
            params.put("iterator@key", iteratorKey + "");
        }

        if (source instanceof ScriptSource) {
            pageProvider = pageProviders.open(context, (ScriptSource) source, params, pageListener);
        } else if (query != null) {
            pageProvider = pageProviders.openQuery(context, query, params, pageListener);
        }

        if (pageProvider != null) {
            // The queue defaults to 5000 items. One thread is used and there is no timeout.
            pageProvider.setQueueSize(getConfiguration().getInt(SettingKey.ParallelPageProviderQueueSize, 5000));
            pageProvider.setThreadCount(1);
            pageProvider.setTimeout(-1);
            if (pageListener instanceof ColumnListener) {
                // the page listener also receives the column names
                pageProvider.setColumnListener((ColumnListener) pageListener);
            }
        }
    }

    /**
     * Aggregate the results from the page
     * @return a list of DataItem objects
     * @throws EngineException if there is a problem processing the request
     */
    @Override
    public List<DataItem> collectRows() throws EngineException {
        // -1 waits without a limit for each item.
        final int timeout = -1;

        try {
            final List<DataItem> rows =
                new ArrayList<DataItem>();

            if (pageProvider == null) {
                return rows;
            }

            while (!pageProvider.isFinished() &&
                   pageProvider.waitForItem(timeout)) {
                final DataItem item = pageProvider.nextItem();
                rows.add(item);
            }

            return rows;
        } finally {
            // The slot is released even when reading fails or no provider was opened.
            releaseIterator(connection, iteratorName, iteratorKey);
        }
    }

    /**
     * Returns iterator names and state information for the connection.
     *
     * @param connection
     *            user connection
     * @return a list of iterator names, can be empty.
     * @throws EngineException
     *             if the connection name is not defined.
     */
    public static ArrayList<String> listIterators(Session connection)
            throws EngineException {
        String connectionName = connection
                .getStringProperty("_userconnection");
        if (BooleanUtils.isNullOrEmpty(connectionName)) {
            throw Errors.create("CoreException",
                    "Unknown connection: _userconnection is not defined", new Object[0]);
        }
        synchronized (iteratorPools) {
            if (iteratorPools.containsKey(connectionName)) {
                return iteratorPools
                        .get(connectionName).getNames();
            }
        }
        return new ArrayList<String>();
    }

    /**
     * Reads the configuration for the max number of parallel iterators.
     *
     * @param connection
     *            user connections
     * @return the number of parallel iterators.
     */
    private static int readMaxThreads(Session connection) {
        // The default is 5 parallel iterators when MaxThreads is absent or unparsable.
        int limit = 5;
        String limitStr = connection.getStringProperty("MaxThreads");
        try {
            limit = BooleanUtils
                    .parseInt(limitStr, limit);
        } catch (CacheException e) {
            // Ignore it, keep the defaults
        }
        return limit;
    }

    /**
     * Acquire an iterator slot.
     *
     * @param connection
     *            user connection
     * @param iterator
     *            iterator name
     * @return the acquired slot/key of the iterator
     * @throws EngineException
     */
    private static int acquireIterator(Session connection,
            String iterator) throws EngineException {
        int key = 0;

        final String connectionName = connection
                .getStringProperty("_userconnection");
        if (BooleanUtils.isNullOrEmpty(connectionName)) {
            throw Errors.create("rsb:pageresult:acquire page",
                    "Unknown connection: _userconnection is not defined", new Object[0]);
        }
        String semaphoresKey = connectionName + ":" + iterator;
        Semaphore semaphore;

        // The limit is read only when the semaphore is first created. Later changes to MaxThreads
        // do not affect an existing semaphore.
        synchronized (semaphores) {
            if (!semaphores.containsKey(semaphoresKey)) {
                int limit = readMaxThreads(connection);
                // A fair semaphore hands out slots in the order they were requested.
                semaphore = new Semaphore(limit, true);
                semaphores.put(semaphoresKey, semaphore);
            } else {
                semaphore = semaphores.get(semaphoresKey);
            }
        }
        IteratorPool iterators = null;
        synchronized (iteratorPools) {
            if (!iteratorPools.containsKey(connectionName)) {
                iterators = new IteratorPool();
                iteratorPools.put(connectionName, iterators);
            } else {
                iterators = iteratorPools.get(connectionName);
            }
        }
        try {
            // An interrupt is turned into an engine error with the interrupt as its cause.
            if (!semaphore.tryAcquire(1, ParallelPageIterator.SEMAPHORE_TIMEOUT_MS,
                    TimeUnit.MILLISECONDS)) {
                throw Errors.create("rsb:iterator",
                        "Timeout when acquiring iterator semaphore.", new Object[0]);
            }
        } catch (InterruptedException e) {
            throw Errors.createWithCause("rsb:iterator",
                    "Failed to acquire iterator semaphore.", e, new Object[0]);
        }
        key = iterators.acquire();
        return key;
    }

    /**
     * Release an iterator slot.
     *
     * @param connection
     *            user connection
     * @param iterator
     *            iterator name
     * @param key
     *            iterator slot to be released
     * @throws EngineException
     */
    private static void releaseIterator(Session connection,
            String iterator, int key) throws EngineException {
        Semaphore semaphore = null;
        String connectionName = connection
                .getStringProperty("_userconnection");
        String semaphoresKey = connectionName + ":" + iterator;
        synchronized (semaphores) {
            if (semaphores.containsKey(semaphoresKey)) {
                semaphore = semaphores.get(semaphoresKey);
            }
        }

        synchronized (iteratorPools) {
            if (iteratorPools.containsKey(connectionName)) {
                iteratorPools
                        .get(connectionName).release(key);
            }
        }

        // If the semaphore was discarded meanwhile, no permit is returned.
        if (semaphore != null) {
            semaphore.release(1);
        }
    }

    /**
     * Clear iterator hash tables.
     *
     * @param connection
     *            user connection
     */
    public static void clearConnection(Session connection) {
        String connectionName = connection
                .getStringProperty("_userconnection");
        synchronized (semaphores) {
            Enumeration keys = semaphores.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.startsWith(connectionName + ":")) {
                    semaphores.remove(key);
                }
            }
        }
        synchronized (iteratorPools) {
            Enumeration keys = iteratorPools.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                if (key.equals(connectionName)) {
                    iteratorPools.get(key).clear();
                }
            }
        }
    }

    /**
     * Discards the given iterator from the pool.
     *
     * @param connection
     *            user connection
     * @param iterator
     *            iterator name
     */
    public static void discardIterator(Session connection,
            String iterator) {
        String connectionName = connection
                .getStringProperty("_userconnection");
        // Removing the semaphore makes the next acquire create a fresh one with the current limit.
        String semaphoresKey = connectionName + ":" + iterator;

        synchronized (semaphores) {
            if (semaphores.containsKey(semaphoresKey)) {
                semaphores.remove(semaphoresKey);
            }
        }
        synchronized (iteratorPools) {
            if (iteratorPools.containsKey(connectionName)) {
                iteratorPools
                        .get(connectionName).discard();
            }
        }
    }
}
