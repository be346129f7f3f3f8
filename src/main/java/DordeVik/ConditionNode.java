package DordeVik;

/**
 * A condition as the dialect hooks of {@link ValueVisitorAdapter} see it; every {@link Condition}
 * is one.
 */
public interface ConditionNode {
}
