package DordeVik;

/**
 * The node of a filter that a data bridge makes.
 */
public class FilterNode {
}
