/*
 * Builds a record whose type is set at construction to DEFAULT_TYPE.
 */
package DordeVik;

class DefaultRecord extends TypedRecord {
    public DefaultRecord() {
        super(DEFAULT_TYPE);
    }
}
