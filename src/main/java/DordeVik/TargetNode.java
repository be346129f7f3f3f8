package DordeVik;

/**
 * Anything that can stand as an operand of a condition; every {@link ExpressionArg} is one.
 */
public abstract class TargetNode {
}
