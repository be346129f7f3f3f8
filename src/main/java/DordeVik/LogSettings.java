package DordeVik;

/**
 * A log target a host sets on the connection; lines at or below the connection's verbosity are
 * written to it.
 */
public interface LogSettings extends LogSink {
}
