package DordeVik;

/**
 * What translating an expression gives (ExpressionTranslator): the evaluator of a function call
 * that the engine computes itself, such as an aggregate.
 */
public interface Evaluator {
}
