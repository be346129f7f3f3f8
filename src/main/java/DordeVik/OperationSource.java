/*
 * Supplies an expression together with its metadata.
 */
package DordeVik;

public interface OperationSource {
    Expression getExpression();

    Metadata getMetadata();
}
