package DordeVik;

/**
 * Works out the type of the value of a select list node.
 */
public interface TypeResolver {

  /** The resolver for the node. */
  TypeResolver forNode(LiteralNode node);

  TypeInfo evaluate(EvaluationContext context) throws Exception;
}
