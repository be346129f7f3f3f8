package DordeVik;

/**
 * Base of the listeners that receive records, such as EventRecorder.
 */
public interface RecordListener
{
}
