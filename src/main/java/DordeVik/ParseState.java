package DordeVik;

/**
 * Where the handler of a parse stands. A feed handler keeps its position in its own fields, so
 * its state holds nothing more.
 */
public class ParseState {
}
