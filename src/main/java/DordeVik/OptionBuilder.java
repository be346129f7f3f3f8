package DordeVik;

/**
 * OptionBuilder produces an Option instance.  It provides a convenience
 * interface for one time use for an Option instance.
 * 
 */
public class OptionBuilder 
{
    private String description;

    private String argName = "arg";

    private String longOpt;

    private boolean required;

    /**
     * -1 means the option takes no argument value.
     */
    private int numberOfArgs = -1;

    private boolean optionalArg;

    /**
     * Called after every build, even a failing one, so each built option starts from the defaults,
     * including argName "arg".
     */
    private void reset() 
    {
        description = null;
        argName = "arg";
        longOpt = null;
        required = false;
        numberOfArgs = -1;
        optionalArg = false;
    }

    /**
     * OptionBuilder default constructor
     */
    public OptionBuilder() 
    {
    }

    /**
     * The next Option created will have a long option value.
     *
     * @param newLongOpt the long option name.
     * @return this OptionBuilder instance.
     */
    public OptionBuilder longOpt(String newLongOpt) 
    {
        this.longOpt = newLongOpt;
        return(this);
    }

    /**
     * The next Option created will take one argument value.
     *
     * @return this OptionBuilder instance.
     */
    public OptionBuilder hasArg() 
    {
        numberOfArgs = 1;
        return(this);
    }

    /**
     * The next Option created will have specified flag for argument value.
     *
     * @return this OptionBuilder instance.
     */
    public OptionBuilder hasArg(boolean flag) 
    {
        // false sets -1, which clears any earlier hasArg() call.
        numberOfArgs = (flag == true) ? 1 : -1;
        return(this);
    }

    /**
     * Sets the display name for the argument value.
     * 
     * @return this OptionBuilder instance.
     */
    public OptionBuilder argName(String newArgName) 
    {
        this.argName = newArgName;
        return(this);
    }

    /**
     * The next Option created will be required.
     * 
     * @return this OptionBuilder instance.
     */
    public OptionBuilder required() 
    {
        required = true;
        return(this);
    }


    /**
     * The next Option created takes one argument
     * whose value is optional.
     * 
     * @return this OptionBuilder instance.
     */
    public OptionBuilder hasOptionalArg() 
    {
        numberOfArgs = 1;
        optionalArg = true;
        
        return(this);
    }

    /**
     * The next Option created will have the specified description
     *
     * @param newDescription a description of the Option's purpose
     * @return this OptionBuilder instance.     
     */
    public OptionBuilder description(String newDescription) 
    {
        this.description = newDescription;
        return(this);
    }

    /**
     * Create an Option using the current settings and without
     * a short option name. 
     * 
     * @return the Option instance
     * @throws CacheException If no long option name has been set
     */
    public Option build() throws CacheException 
    {
        // Without a short name, a long name is required.
        if(longOpt == null)
        {
            reset();
            throw new CacheException("OptionBuilder", OptionErrorMessages.NO_LONG_OPTION);
        }
        return(build(null));
    }
    
    /**
     * Create an Option using the current settings and with
     * the specified short option name. 
     * @param opt the short name of the Option  
     * @return the Option instance
     * @throws CacheException If neither a short nor a long
     * option name is given
     */
    public Option build(String opt) throws CacheException 
    {
        // At least one of the short and long names must be non-blank; the builder is reset when
        // this check throws.
        Option option = null;
        if(CryptoUtils.isBlank(opt) && CryptoUtils.isBlank(longOpt))
        {
            reset();
            throw new CacheException("OptionBuilder", OptionErrorMessages.NO_OPTION_NAME);
        }
        // The finally block resets the builder even when building the Option throws.
        try 
        {          
            option = new Option(opt, description);
            option.setLongOpt(longOpt);
            option.setRequired(required);
            option.setOptionalArg(optionalArg);
            option.setArgs(numberOfArgs);
            option.setArgName(argName);
        } 
        finally 
        {
            reset();
        }
        return(option);
    }


}
