package DordeVik;

/**
 * Receives the trace of a component: the bytes that pass through it and its log lines, each with
 * a level.
 */
interface TraceWriter {
    boolean isEnabled();

    int getLevel();

    /**
     * Writes bytes that passed through, after the prefix that says where they went.
     */
    void write(String prefix, byte[] data, int offset, int length);

    void log(int level, String message, String module);
}
