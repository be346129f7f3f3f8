package DordeVik;

/**
 * What an expression is evaluated in: the connection, the schema and the input and output rows.
 */
public interface EvaluationContext {
}
