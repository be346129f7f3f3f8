package DordeVik;

/**
 * Object that represents PDF Dictionary object.
 */
class PdfDictionary extends PdfObject
{

    /**
	 * Constructor.
	 * @param content Content of the dictionary
	 * @param parent Parent object
	 */
    protected PdfDictionary(Object content, PdfObject parent)
    {
        // The dictionary type is fixed here, and the parent is set after the base constructor
        // runs.
        super(content, PdfObject.ObjectType.Dictionary);
        setParent(parent);
    }

    /**
     * Used only by clone(), which fills the new object through copyFrom.
     */
    private PdfDictionary()
    {
    }


    @Override
    public PdfObject clone()
    {
        PdfDictionary o = new PdfDictionary();
        o.copyFrom(this);
        return o;
    }
}
