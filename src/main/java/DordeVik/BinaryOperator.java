package DordeVik;

/**
 * Enumeration for supported binary operators.
 * 
 */
public enum BinaryOperator 
{
  /** String concatenation operator */
  CONCAT,
  /** Summation of two expressions. */
  PLUS, 
  /** Subtraction of two expressions. */
  MINUS,
  /** Multiplication of two expressions. */
  MULTIPLY,
  /** Division of two expressions. */
  DIVIDE,
  /** Modulus of two expressions. */
  MODULUS,
  /** Bitwise And operator. */
  BitwiseAND

}
