/*
 * Passes the offset and length of each onBytes call to a ProgressListener; every other transfer
 * event is ignored.
 */
package DordeVik;

/**
 * Forwards transferred byte counts to a progress listener.
 */
class ByteCountListener implements TransferEventListener {

    ProgressListener listener;

    public ByteCountListener(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNames(String[] names, boolean[] hasMoreNames) {
    }

    @Override
    public void onCount(int bytes) {
    }

    @Override
    public void onEvent(String name, int currentItem, int
        itemsRemaining, String unit, boolean[] cancel) {
    }

    @Override
    public void onBytes(byte[] bytes, String name, long offset, int
        len) {
        // With no listener, byte events are dropped without error.
        if (listener != null) {
            listener.onProgress(offset, len);
        }
    }

    @Override
    public void onFlag(int what, boolean[] moreFlags) {
    }
}
