package DordeVik;

/**
 * Packs the rows of an operation for a caller that reads them in packets.
 */
public interface RowPackager {
}
