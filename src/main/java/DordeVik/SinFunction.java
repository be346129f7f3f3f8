/*
 * SQL SIN function: after the arguments are validated, a null argument yields null; otherwise the
 * result is the sine of the argument converted to double and taken as radians.
 */
package DordeVik;

public class SinFunction extends BaseFunction {

    public SinFunction() {
        super("SIN", 8, 1, 1);
    }

    @Override
    public Object evaluate(EvalContext context, Object[] args) throws Exception {

        this.validateArgs(args);

        if (isNull(args[0])) {
            return null;
        }

        return Math.sin(IntConverter.toDouble(args[0], 0.0));
    }
}
