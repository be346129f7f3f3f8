/*
 * Gives expression evaluation access to the current frame, schema and input and output cursors;
 * the evaluator defaults to one shared static converter.
 */
package DordeVik;

public abstract class EvalContext {

    public abstract Frame getFrame();
    public abstract Schema getSchema();
    public abstract Cursor getInput();
    public abstract Cursor getOutput();

    /** Converts values between SQL types. */
    public SqlValueFactory getEvaluator() {
        return SqlValueFactory.converter;
    }
}
