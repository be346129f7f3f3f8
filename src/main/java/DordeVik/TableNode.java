package DordeVik;

/**
 * The node of a table that a data bridge makes.
 */
public class TableNode {
}
