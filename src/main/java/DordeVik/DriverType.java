package DordeVik;

/**
 * The type of RDBMS databases supported.
 */
public enum DriverType {
    /**
     * Declaration order sets ordinal(), so inserting a constant shifts the ones after it.
     */
    MySQL,
    TDS,
}
