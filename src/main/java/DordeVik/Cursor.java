package DordeVik;

/**
 * The rows an evaluation reads (input) or writes (output); null where it has none.
 */
public interface Cursor {
}
