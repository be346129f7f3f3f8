package DordeVik;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Hashtable;

/**
 * The SSH and SFTP code's small system helpers: table access that tolerates null keys and values,
 * waiting on and waking a monitor, the current thread, local path joins, and the name of this
 * host for the protocol clients.
 */
class ChannelLock {

    /**
     * The value under the key, or null when there is none or the key is null.
     */
    static Object get(Hashtable table, Object key) {
        return key == null ? null : table.get(key);
    }

    static Object lookup(Hashtable table, Object key) {
        return get(table, key);
    }

    /**
     * Puts the value under the key; a null value removes the key.
     */
    static void put(Hashtable table, Object key, Object value) {
        if (value == null) {
            table.remove(key);
        } else {
            table.put(key, value);
        }
    }

    static void store(Hashtable table, Object key, Object value) {
        put(table, key, value);
    }

    static int size(Hashtable table) {
        return table.size();
    }

    /**
     * The keys as they are now, so the table may change while they are walked.
     */
    static HashtableEnumerator keys(Hashtable table) {
        synchronized (table) {
            return new HashtableEnumerator(table.keySet());
        }
    }

    static HashtableEnumerator iterate(Collection values) {
        return new HashtableEnumerator(values);
    }

    /**
     * Wakes every thread that waits on the lock.
     */
    static void wake(Object lock) {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    static void signal(Object lock) {
        wake(lock);
    }

    /**
     * Waits on the lock until it is woken or the milliseconds have passed.
     */
    static void waitFor(Object lock, long millis) {
        synchronized (lock) {
            try {
                lock.wait(millis);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
            }
        }
    }

    static void waitOn(Object lock, long millis) {
        waitFor(lock, millis);
    }

    static Thread currentThread() {
        return Thread.currentThread();
    }

    /**
     * The local path of the file in the directory.
     */
    static String combine(String directory, String file) {
        return new File(directory == null ? "" : directory, file == null ? "" : file).getPath();
    }

    /**
     * The name of this host.
     */
    public static String getHostName() throws UnknownHostException {
        return InetAddress.getLocalHost().getHostName();
    }
}
