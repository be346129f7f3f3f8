package DordeVik;

public interface StatusListener {

    void notifyStatus(int severity, String message);

    /**
     * The current position is a long while the total is an int.
     */
    void notifyProgress(long currentObject, int totalObjects);

    /**
     * The status of a component: the count of the objects done and a status code; probing[0] is
     * set while the component only probes.
     */
    void notifyStatus(int count, int code, boolean[] probing);

    void notifyError(int code, String info, String detail, long mask, String key, String id, String text);
}
