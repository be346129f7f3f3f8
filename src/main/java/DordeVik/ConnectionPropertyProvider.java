package DordeVik;

/**
 * A table of connection properties: a flat String[] with 15 slots per property (name, label,
 * type, default, allowed values, description, required, category, documented, SENSITIVE/PASSWORD
 * marker, order, category number, condition, OAuth-setting flag, UI hints). The tables name their
 * one method in four ways; each name falls through to the next, so a table that overrides any one
 * of them answers all four.
 */
interface ConnectionPropertyProvider {
  default String[] getConnectionProperties() {
    return getProperties();
  }

  default String[] getProperties() {
    return getPropertyMetadata();
  }

  default String[] getPropertyMetadata() {
    return getPropertyDefinitions();
  }

  default String[] getPropertyDefinitions() {
    return getConnectionProperties();
  }
}
