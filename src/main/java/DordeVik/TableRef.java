package DordeVik;

/**
 * A table of the source as a data access resolves it, to be prepared, described or read.
 */
public interface TableRef {
}
