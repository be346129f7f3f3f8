package DordeVik;

/**
 *
 * Conditional Writer is a helper writer class that exhibits different behaviours
 * based on a specific key.
 * If this key is set and its value is not true, the ConditionalWriter suppresses
 * the data. Otherwise the writer redirects the data to its internal writer.
 */

final class ConditionalWriter extends ByteSink {
    private final ByteWriter target;
    private final String key;
    private final VariableStore variables;

    public ConditionalWriter(final String key, final VariableStore variables,
                             final ByteWriter target) {
        this.key = key;
        this.variables = variables;
        this.target = target;
    }

    /**
     * The variable is checked on every write, so a change in its value takes effect mid-stream.
     */
    @Override
    public void write(final byte[] buffer, final int offset, final int len)
        throws RuntimeException {

        // if the key is set
        if (variables.getVariable(key) != null) {

            // and the value of the key is not true
            if (!variables.isTrue((Object) key)) {

                // suppress rendering
                return;
            }
        }

            // pass the rendered data to the underlying output stream.
        target.write(buffer, offset, len);
    }
}
