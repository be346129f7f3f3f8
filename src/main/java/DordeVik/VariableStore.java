package DordeVik;

/**
 * Where the variables of a script page are read: a variable is named "attr" (an attribute of the
 * current item) or "item.attr".
 */
public interface VariableStore {
  /** The value of the variable, or null when it is not set. */
  Object getVariable(String name);

  /** Whether the variable of the name is true. */
  boolean isTrue(Object name);
}
