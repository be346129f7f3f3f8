/*
 * Rewrites a condition tree so that NOT is pushed down toward the leaves. normalize walks binary
 * nodes and, on reaching a NOT, passes its operand to negate. negate applies De Morgan's laws to
 * AND/OR, cancels double negation and swaps a comparison's operator for its opposite; conditions
 * without an opposite stay wrapped in NOT. Because negate calls normalize again on what it builds,
 * nested negations are resolved in one pass.
 */
package DordeVik;

public class NegationNormalizer extends TreeTransformer {
  @Override
  protected Condition transform(final Condition condition) throws Exception {
    return NegationNormalizer.normalize(condition);
  }

  /**
   * Builds a new BinaryCondition from normalized children rather than changing the input, and
   * keeps children that are not conditions as they are. A NOT whose operand is not a condition,
   * like any other node type, is returned unchanged.
   */
  private static Condition normalize(final Condition condition) throws Exception {
    Condition result = condition;

    if (condition instanceof BinaryCondition) {
      final BinaryCondition binaryCond = (BinaryCondition) condition;
      TargetNode left = binaryCond.getLeft();
      TargetNode right = binaryCond.getRight();

      if (left instanceof Condition) {
        left = NegationNormalizer.normalize((Condition) left);
      }

      if (right instanceof Condition) {
        right = NegationNormalizer.normalize((Condition) right);
      }

      result = new BinaryCondition(left, binaryCond.getOperator(), right);
    } else if (condition instanceof NotCondition) {
      final TargetNode operand = ((NotCondition) condition).getOperand();

      if (operand instanceof Condition) {
        result = NegationNormalizer.negate((Condition) operand);
      }
    }

    return result;
  }

  /**
   * Returns the logical opposite of the condition in normal form. Example: NOT (a > 1 AND b = 2)
   * becomes a <= 1 OR b != 2. The And branch builds NOT a > 1 OR NOT b = 2, and normalize then
   * sends each new NOT back here.
   */
  @SuppressWarnings("checkstyle:FinalLocalVariable")
  private static Condition negate(final Condition condition) throws Exception {
    Condition result = condition;

    if (condition instanceof PredicateCondition) {
      result = new NotCondition(condition);
    } else if (condition instanceof SubqueryCondition) {
      result = new NotCondition(condition);
    } else if (condition instanceof BinaryCondition) {
      final BinaryCondition binaryCond = (BinaryCondition) condition;
      final TargetNode left = binaryCond.getLeft();
      final TargetNode right = binaryCond.getRight();

      LogicalOperator operator;
      if (binaryCond.getOperator() == LogicalOperator.And) {
        operator = LogicalOperator.Or;
      } else {
        operator = LogicalOperator.And;
      }
      result = NegationNormalizer.normalize(new BinaryCondition(new NotCondition(left), operator, new NotCondition(right)));
    } else if (condition instanceof NotCondition) {
      // Double negation: the inner operand is returned in normalized form with no NOT left around
      // it.
      result = NegationNormalizer.normalize((Condition) ((NotCondition) condition).getOperand());
    } else if (condition instanceof ComparisonCondition) {
      final ComparisonCondition comparisonCond = (ComparisonCondition) condition;
      final ComparisonOperator comparisonOp = comparisonCond.getOperator();

      // Each operator is swapped for its complement while keeping the same operands, so x IN list
      // becomes x NOT_IN list and x >= 5 becomes x < 5.
      switch (comparisonOp) {
        case EQUAL:
          result =
          new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.NOT_EQUAL, comparisonCond.getRight());
          break;

        case BIGGER_EQUAL:
          result = new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.SMALLER, comparisonCond.getRight());
          break;

        case BIGGER:
          result =
              new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.SMALLER_EQUAL, comparisonCond.getRight());
          break;

        case SMALLER_EQUAL:
          result = new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.BIGGER, comparisonCond.getRight());
          break;

        case SMALLER:
          result =
              new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.BIGGER_EQUAL, comparisonCond.getRight());
          break;

        case NOT_EQUAL:
          result = new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.EQUAL, comparisonCond.getRight());
          break;

        case IS_NOT:
          result = new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.IS, comparisonCond.getRight());
          break;

        case NOT_IN:
          result = new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.IN, comparisonCond.getRight());
          break;

        case IN:
          result =
              new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.NOT_IN, comparisonCond.getRight());
          break;

        case IS:
          result =
              new ComparisonCondition(comparisonCond.getLeft(), ComparisonOperator.IS_NOT, comparisonCond.getRight());
          break;

        // FALSE and LIKE get no inverted operator, so the negation stays an explicit NOT around
        // the comparison.
        case FALSE:
        case LIKE:
          result = new NotCondition(comparisonCond);
          break;

        // CUSTOM, CONTAINS and any other operator have no inverse either, so they are wrapped in NOT.
        default:
          result = new NotCondition(comparisonCond);
          break;
      }
    }

    return result;
  }
}
