package DordeVik;

/**
 * The argument list of a function call.
 */
public class NodeList extends ParameterList<ExpressionArg> {
}
