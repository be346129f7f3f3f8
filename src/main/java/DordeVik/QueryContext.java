/*
 * Holds the session, data source, query, query text, parameters, user name, timeout in
 * milliseconds and locale passed to the constructor, each exposed through a getter with no
 * setters.
 */
package DordeVik;

import java.util.Hashtable;

public class QueryContext
{
//
//  instance properties
//
    private Session2 session;
    private ProviderFactory dataSource;
    private DataSource query;
    private String queryText;
    /**
     * Kept by reference, so later changes made by the caller to this table are seen through
     * getParameters.
     */
    private Hashtable parameters;
    private String userName;
    /**
     * Stored exactly as passed in, with no unit conversion or range check.
     */
    private long timeoutMillis;
    private String locale;
//
//  constructors
//
    public QueryContext(Session2 psession, ProviderFactory pds, DataSource pquery, 
                        String pquery_text, Hashtable pparameters, String puser, long ptimeout_m, String plocale)
    {
        super();
        this.session = psession;
        this.dataSource = pds;
        this.query = pquery;
        this.queryText = pquery_text;
        this.parameters = pparameters;
        this.userName = puser;
        this.timeoutMillis = ptimeout_m;
        this.locale = plocale;
    }
//
//  public interface
//
    public Session2 getSession()       {return this.session;}
    public ProviderFactory getDataSource() {return this.dataSource;}
    public DataSource getQuery()          {return this.query;}
    public String getQueryText()     {return this.queryText;}
    public Hashtable getParameters()   {return this.parameters;}
    public String getUserName()      {return this.userName;}
    public long getTimeoutMillis()  {return this.timeoutMillis;}
    public String getLocale()        {return this.locale;}
}
