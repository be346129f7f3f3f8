package DordeVik;

/**
 * What a join strategy handles: one of the implicit join kinds, or operation expressions.
 */
public enum JoinType {
  ImplicitCrossJoin, ImplicitNaturalJoin, ImplicitCommaJoin, ImplicitInnerJoin, OperationExpression
}
