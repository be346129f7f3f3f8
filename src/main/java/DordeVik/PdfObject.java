package DordeVik;

/**
 * One object of a PDF document's object model: its content, its type and the object that holds it.
 */
abstract class PdfObject
{
    /**
     * The PDF object types.
     */
    enum ObjectType
    {
        Dictionary
    }

    private Object content;
    private ObjectType type;
    private PdfObject parent;

    protected PdfObject(Object content, ObjectType type)
    {
        this.content = content;
        this.type = type;
    }

    /**
     * For copies, which are filled through copyFrom.
     */
    protected PdfObject()
    {
    }

    public Object getContent()
    {
        return content;
    }

    public ObjectType getType()
    {
        return type;
    }

    public PdfObject getParent()
    {
        return parent;
    }

    public void setParent(PdfObject parent)
    {
        this.parent = parent;
    }

    /**
     * Takes the content, type and parent of another object.
     */
    protected void copyFrom(PdfObject other)
    {
        content = other.content;
        type = other.type;
        parent = other.parent;
    }

    @Override
    public abstract PdfObject clone();
}
