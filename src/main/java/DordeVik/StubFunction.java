/*
 * Declares a function type that adds nothing to AbstractFunction.
 */
package DordeVik;

public class StubFunction extends AbstractFunction {
}
