package DordeVik;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Base class for the item format. Each format has its own
 * de-/serialization method.
 *
 */
abstract class ItemFormat {

    /**
     * All formats are shared singletons, so fromContext hands the same instance to every caller
     * and each call resets and rebinds it.
     */
    public static ItemFormat xmlFormat = new XmlItemFormat();

    public static ItemFormat jsonFormat = new JsonItemFormat();

    public static ItemFormat atomFormat = new AtomItemFormat();

    public static ItemFormat rssFormat = new RssItemFormat();

    public static ItemFormat vcardFormat = new VCardItemFormat();

    private Settings context = null;

    /**
     * Returns the item format based on the specified context.
     *
     * @param context The context for this format.
     * @return ItemFormat Returns the item format.
     * @throws FunctionException
     */
    public static ItemFormat fromContext(Settings context) throws FunctionException {

        if (context != null) {
            // The name is matched case-insensitively, so "json" and "Json" both select the JSON
            // format.
            String fmt = context.getValue("format");
            ItemFormat f = null;

            if (fmt.toUpperCase().equals("XML")) {
                f = xmlFormat;
            } else if (fmt.toUpperCase().equals("JSON")) {
                f = jsonFormat;
            } else if (fmt.toUpperCase().equals("RSS")) {
                f = rssFormat;
            } else if (fmt.toUpperCase().equals("ATOM")) {
                f = atomFormat;
            } else if (fmt.toUpperCase().equals("VCARD")) {
                f = vcardFormat;
            }

            // The instance is reset before the new context is bound, so data read under an earlier
            // context does not leak into this one.
            if (f != null) {
                f.reset();
                f.setContext(context);

                return f;
            }

            // An unrecognised format name ends here; no default format is chosen.
            throw new FunctionException("rsb:format", "Unable to read the item from the file. The format of the file is not supported.");
        }

        throw new FunctionException("rsb:context", "The context cannot be null.");
    }

    /**
     * Sets the context of the item format. The context provides
     * access to the argument values.
     *
     * @param context The context.
     */
    void setContext(Settings context) {
        this.context = context;
    }

    /**
     * Returns the context.
     *
     * @return context Returns the context.
     */
    Settings getContext() {
        return context;
    }

    /**
     * Reads an item from a reader.
     *
     * @param reader The reader.
     * @throws FunctionException
     */
    abstract public void read(InputStreamReader reader) throws FunctionException;

    /**
     * Writes an item to a writer.
     *
     * @param writer The output writer.
     * @throws FunctionException
     */
    abstract public void write(OutputStreamWriter writer) throws FunctionException;

    /**
     * Resets the internal data.
     */
    abstract public void reset();

    /**
     * Performs a basic context check and throws an exception
     * if the context is null.
     *
     * @throws FunctionException
     */
    protected void checkContext() throws FunctionException {
        // Subclasses call this before using argument values, because a format reached without
        // fromContext has no context bound.
        if (getContext() == null) {
            throw new FunctionException("rsb:context", "Cannot retrieve the execution context.");
        }
    }
}
