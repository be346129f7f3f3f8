package DordeVik;

/**
 * Something that supplies nodes to a node wrapper.
 */
public interface NodeSource {
}
