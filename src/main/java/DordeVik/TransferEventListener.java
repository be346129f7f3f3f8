package DordeVik;

/**
 * Hears the events of a transfer: the names it lists, counts, named steps, the bytes that pass
 * and flags; the array arguments let the listener answer.
 */
interface TransferEventListener {
    void onNames(String[] names, boolean[] hasMoreNames);

    void onCount(int bytes);

    void onEvent(String name, int currentItem, int itemsRemaining, String unit, boolean[] cancel);

    void onBytes(byte[] bytes, String name, long offset, int len);

    void onFlag(int what, boolean[] moreFlags);
}
