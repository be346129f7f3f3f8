/*
 * Maps one string value to another string.
 */
package DordeVik;

interface Transformer {
    String transform(String value);
}
