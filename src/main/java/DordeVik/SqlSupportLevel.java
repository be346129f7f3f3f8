package DordeVik;

/**
 * The SQL the data access is asked to support: the standard set, or the enhanced set that the
 * driver evaluates itself where the source cannot (supportenhancedsql).
 */
public enum SqlSupportLevel {
  STANDARD,
  ENHANCED
}
