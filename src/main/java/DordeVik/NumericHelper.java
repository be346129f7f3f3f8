package DordeVik;

/**
 * Another name for the number helpers in NumberParser.
 */
public class NumericHelper extends NumberParser {
}
