package DordeVik;

/**
 * The node of a column that a data bridge makes.
 */
public class ColumnNode {
}
