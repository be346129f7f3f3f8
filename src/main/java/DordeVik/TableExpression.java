package DordeVik;

/**
 * A table as a statement names it, which a data access resolves to a <code>TableRef</code>.
 */
public interface TableExpression {
}
