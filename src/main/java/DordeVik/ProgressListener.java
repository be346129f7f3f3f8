package DordeVik;

/**
 * Hears how far an operation has come and the errors it meets.
 */
interface ProgressListener {
    /**
     * The percentage is -1 when the total is not known.
     */
    void onProgress(long bytes, int percent);

    void onError(int code, String message);
}
