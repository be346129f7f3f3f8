package DordeVik;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.stream.Collectors;

/**
 * Base class for the item format. Each format has its own
 * de-/serialization method.
 *
 */
abstract class ItemFormat {

    /**
     * These shared format instances are kept as they are; fromContext hands each caller a new
     * instance of its own and binds it to that caller's context.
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
            String fmt = context.get("format");
            ItemFormat f = null;

            if (fmt.toUpperCase().equals("XML")) {
                f = new XmlItemFormat();
            } else if (fmt.toUpperCase().equals("JSON")) {
                f = new JsonItemFormat();
            } else if (fmt.toUpperCase().equals("RSS")) {
                f = new RssItemFormat();
            } else if (fmt.toUpperCase().equals("ATOM")) {
                f = new AtomItemFormat();
            } else if (fmt.toUpperCase().equals("VCARD")) {
                f = new VCardItemFormat();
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

    /**
     * The item a format writes: each parameter of the context but the format.
     */
    protected DataRecord getItem() throws FunctionException {
        checkContext();
        DataRecord item = new Record(getContext().getParameters());
        try {
            item.removeAttribute("format");
        } catch (CacheException e) {
            throw new FunctionException("rsb:format", e.getMessage(), e);
        }
        return item;
    }

    /**
     * Gives the item a format has read as an output row of the context.
     */
    protected void putItem(DataRecord item) throws FunctionException {
        checkContext();
        for (Object name : item.getNames(null, false))
            getContext().setOutput((String) name, item.getValue((String) name));
        getContext().complete();
    }

    protected static String readText(InputStreamReader reader) {
        return new BufferedReader(reader).lines().collect(Collectors.joining("\n"));
    }

    protected static void writeText(OutputStreamWriter writer, String text) throws FunctionException {
        try {
            writer.write(text);
            writer.flush();
        } catch (IOException e) {
            throw new FunctionException("rsb:format", "Unable to write the item to the file: " + e.getMessage(), e);
        }
    }
}
