package DordeVik;

public interface StatusListener {

    void notifyStatus(int severity, String message);

    /**
     * The current position is a long while the total is an int.
     */
    void notifyProgress(long currentObject, int totalObjects);
}
