/*
 * Writes a log message only while the logging flag is set; otherwise it returns an empty string
 * without writing anything.
 */
package DordeVik;

class ConditionalLog {

    public static String logMessage(String message, String requestId) {
        return logMessage(-2147483647, message, requestId);
    }

    private static String logMessage(int priority, String message, String requestId) {

        if (!ByteArrays.isFlagSet(Settings.LOGGING_ENABLED)) {
            return "";
        }

        return Log.write(priority, message, requestId);
    }
}
