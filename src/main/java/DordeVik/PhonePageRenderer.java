/*
 * Builds a jQuery Mobile HTML page for a feed. begin writes the head and opens a filterable list.
 * writeItem adds one list entry per record and a separate detail page for it, and writeError
 * collects error blocks. end closes the list, then appends the errors, all detail pages and the
 * footer. pageBuffer is flushed to the sink after begin, after each list entry and in end, while
 * contentBuffer and errorBuffer are held until end. List entries link to their detail pages by the
 * ids item1, item2 and so on from itemCounter, so the calls must come as begin, then items or
 * errors, then end.
 */
package DordeVik;

import java.util.Vector;

/**
 * This class generates HTML for the phone response.
 */
public class PhonePageRenderer implements ResponseRenderer
{
    // jQuery mobile stylesheets and JavaScripts on the jQuery CDN
    private static final String jqueryJsUrl         = "http://code.jquery.com/jquery-1.4.4.min.js";
    /**
     * Loaded in the header after the inline mobileinit handler, so the handler is bound before
     * this script runs.
     */
    private static final String jqueryMobileJsUrl  = "http://code.jquery.com/mobile/1.0a2/jquery.mobile-1.0a2.min.js";
    private static final String jqueryMobileCssUrl = "http://code.jquery.com/mobile/1.0a2/jquery.mobile-1.0a2.min.css";
    
    /**
     * Replaced with a fresh buffer after every flush, so it only ever holds text not yet written.
     */
    private StringBuffer  pageBuffer        = new StringBuffer();
    /**
     * Collects the detail page of every item; it is written only in end, after the list page is
     * closed.
     */
    private StringBuffer  contentBuffer     = new StringBuffer();
    private StringBuffer  errorBuffer       = new StringBuffer();
    private DataRecord    settings          = null; //set once in begin
    private ChannelItem   currentItem       = null; //set in begin
    private int           itemCounter       = 1;   //used to form DIV record ids
    /**
     * Set by the ex_non_rss option; detail pages then skip fields in a namespace other than rss.
     */
    private boolean       excludeNonRss     = false;
    
    @Override
    public void begin(FeedSink fisink)
        throws CacheException
    {  
        //handle settings
        if(StringUtils.hasOption("ex_non_rss", fisink.context)) this.excludeNonRss = true;
        // Only the first begin call takes the sink's settings; later calls keep them.
        if(this.settings == null) 
            this.settings = fisink.getSettings();
        
        //find the current item to take the title from
        String strTitle = "";
        // Inside a repeat, the item is the top of the item stack. Otherwise it is looked up by the
        // _opname setting among the operations.
        if(fisink.context.itemStack.size() > 0){ 
            //inside a repeat
            ItemHolder ihItem = fisink.context.itemStack.peek();
            if(ihItem != null)
                this.currentItem = ihItem.getItem();
        } else {
            //no repeat: look the item up by operation name
            strTitle = this.settings.getString("_opname", false);
            if(strTitle != null)
                this.currentItem = fisink.context.operations.get(strTitle);
        }
        // A non-empty item title wins. Otherwise the title stays the operation name, or empty
        // inside a repeat.
        if(this.currentItem != null && !StringUtils.isEmpty(this.currentItem.title))
            strTitle = this.currentItem.title;

        //header
        this.pageBuffer.append(PhonePageRenderer.htmlHeader(strTitle));        
        
        //store title as header title and organize structure is lists to support drill down behavior
        this.pageBuffer.append("<div data-role=\"page\" id=\"items\">\n  <div data-role=\"header\">\n");
        this.pageBuffer.append("    <h1>").append(StringUtils.escapeHtml(strTitle)).append("</h1>\n");
        this.pageBuffer.append("  </div>\n  <div data-role=\"content\">\n    <ul data-role=\"listview\" data-filter=\"true\">\n");
        // Sends the head and the opened list at once, before any item arrives.
        this.flushPage(fisink);
    }
    
    @Override
    public void writeItem(FeedSink fisink, DataRecord dr)
        throws CacheException
    {        
        //create item id's to store as the href="#" references in the list
        String strId = "item" + this.itemCounter++;
        
        //store the item specific information in the list
        String strTitle = PhonePageRenderer.joinValuesWithDefault(dr.getValues("rss:title",true), "Untitled " + strId, true); //escaped
        
        //store list item with content in structure for list view plus data supplied nested inside
        this.pageBuffer.append("      <li>\n");
        String tmp = PhonePageRenderer.joinValues(dr.getValues("rsb:infourl", true));
        // When infourl passes isLinkUrl, an extra heading linking to it externally is added before
        // the in-page link.
        if (!StringUtils.isEmpty(tmp) && PhonePageRenderer.isLinkUrl(tmp)){
            this.pageBuffer.append("        <h3 class=\"ui-li-heading\"><a href=\"").append(tmp).append("\" rel=\"external\">").append(strTitle).append("</a></h3>\n");    
        }
        this.pageBuffer.append("        <h3 class=\"ui-li-heading\"><a href=\"#").append(strId).append("\">").append(strTitle).append("</a></h3>\n");
        
        tmp = PhonePageRenderer.joinValues(dr.getValues("phone:shortdesc", true));
        if(!StringUtils.isEmpty(tmp))
            this.pageBuffer.append("        <p class=\"ui-li-desc\">").append(tmp).append("</p>\n");
        this.pageBuffer.append("      </li>\n");
        // Each list entry is flushed as soon as it is built, while its detail page waits in
        // contentBuffer.
        this.flushPage(fisink); //flush (any) list item straight away
        
        //continue with the details page, store the actual data
        this.contentBuffer.append("<div data-role=\"page\" id=\"").append(strId).append("\">\n");
        this.contentBuffer.append("  <div data-role=\"header\">\n");
        this.contentBuffer.append("    <h1>").append(strTitle).append("</h1>\n");
        this.contentBuffer.append("  </div>\n  <div data-role=\"content\">\n");
        
        Vector vcolumnnames = dr.getNames((String) null, false);
        if (vcolumnnames.size() > 0)
        {
        }
        
        //store each record value in the detail part of the body.
        StringBuffer metaBuffer = new StringBuffer();
        for(int i=0; i<vcolumnnames.size(); ++i)
        {
            String strColumnName = (String)vcolumnnames.elementAt(i);
            FieldDescriptor fdfield = StringUtils.parseField(strColumnName);
            // Unparsable column names are skipped. With excludeNonRss, fields in another namespace
            // are skipped too, while fields with no namespace are kept.
            if(fdfield == null 
                    || (fdfield.namespace != null
                        && !fdfield.namespace.equals("rss") 
                        && this.excludeNonRss)
               ) continue;
            
            StringBuffer sb;
            
            //title and description go first, all other fields follow
            if(fdfield.name.equals("rss:title") || fdfield.name.equals("rss:description"))
                sb = this.contentBuffer;
            else
                sb = metaBuffer;
            
            sb.append("<h4>").append(fdfield.name).append("</h4>\n");
            // Only rss:description is left unescaped, so its markup renders; every other value is
            // HTML-escaped.
            String value = PhonePageRenderer.joinValuesEscaped(dr.getValues(strColumnName, true), !fdfield.name.equals("rss:description")); //the description is written unescaped
            if (value.toLowerCase().startsWith("http://") || value.toLowerCase().startsWith("https://"))
                sb.append("<a href=\"").append(value).append("\" rel=\"external\">").append(value).append("</a>");
            else
                sb.append(value).append("\n");
        }
        this.contentBuffer.append(metaBuffer);
        this.contentBuffer.append("  </div>\n</div>\n");
    }
    
    @Override
    public void end(FeedSink fisink)
        throws CacheException
    {
        //close list
        this.pageBuffer.append("    </ul>\n  </div>\n");
        
        //for (possible) errors
        if(errorBuffer.length() > 0)
            this.pageBuffer.append(errorBuffer);
        
        //close page
        this.pageBuffer.append("</div>\n"); 
        // Detail pages are placed after the list page's closing div, so each stands as its own
        // page.
        this.pageBuffer.append(contentBuffer);
        
        //footer
        this.pageBuffer.append(PhonePageRenderer.htmlFooter());
        // Final flush; nothing is written after this.
        this.flushPage(fisink);
    }

    @Override
    public void writeError(FeedSink fisink, CacheException ceError)
        throws CacheException
    {
        // Each error becomes a themed block. Category and message are escaped, and a null message
        // becomes empty.
        this.errorBuffer.append("<div data-role=\"content\" data-theme=\"e\">\n");
        this.errorBuffer.append("<h3>Error Code</h3>\n");
        this.errorBuffer.append("<p>").append(StringUtils.escapeHtml(ceError.getCategory())).append("</p>\n");
        this.errorBuffer.append("<h3>Error Description</h3>\n");
        String strMessage = ceError.getMessage();
        if(strMessage == null) 
            strMessage = "";
        this.errorBuffer.append("<p>").append(StringUtils.escapeHtml(strMessage)).append("</p>\n");
        this.errorBuffer.append("</div>\n");
    }
    
    /**
     * Returns the document head with an escaped title. The mobileinit handler turning off Ajax
     * form handling is bound before the jQuery Mobile script is loaded, since that script fires
     * mobileinit while loading.
     */
    public static String htmlHeader(String pTitle)
    {
        StringBuffer page = new StringBuffer();
        page.append("<!DOCTYPE html>\n<html>\n  <head>\n");
        page.append("    <title>").append(StringUtils.escapeHtml(pTitle)).append("</title>\n");
        page.append("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf8\" />\n")
        //Import stylesheets and jQuery
        .append("    <link rel=\"stylesheet\" href=\"").append(PhonePageRenderer.jqueryMobileCssUrl).append("\" />\n")
        .append("    <script src=\"").append(PhonePageRenderer.jqueryJsUrl).append("\"></script>\n");
        //Add inline script to disable ajax handling of forms
        page.append("    <script language=javascript>\n");
        page.append("      $(document).bind(\"mobileinit\",function(){$.mobile.ajaxFormsEnabled=false;});\n");
        page.append("    </script>\n");
        //Continue with importing script file
        page.append("    <script src=\"").append(PhonePageRenderer.jqueryMobileJsUrl).append("\"></script>\n")
        .append("  </head>\n<body>\n");
        return page.toString();
    }

    public static String htmlFooter()
    {
        return "</body>\n</html>";
    }
    
    /**
     * Returns one labelled field block, with a null type, value or description treated as empty. A
     * non-empty restriction list gives a select box. Otherwise a name containing "password" in any
     * case forces a password input, a multiline or multi-line type gives a 40 by 8 textarea, and
     * any other type gives an input.
     */
    public static String formField(String pName,
                                   String pId,
                                   String pType,
                                   String pValue,
                                   String pDescription,
                                   Vector pRestrictions)
    {
        if(pType == null)        pType        = "";
        if(pValue == null)       pValue       = "";
        if(pDescription == null) pDescription = "";
        StringBuffer html = new StringBuffer();

        html.append("    <div data-role=\"fieldcontain\">\n");
        html.append("      <label for=\"").append(pId).append("\">").append(StringUtils.escapeHtml(pName)).append(":</label>\n");
        //First check whether we have a list, if so prevent the rest of the function from executing and show selectbox immediately.
        if(pRestrictions != null
                && pRestrictions.size() > 0)
        {
            html.append("    <select name=\"").append(pName).append("\" id=\"").append(pId).append("\">\n");
            for(int i=0; i<pRestrictions.size(); i++)
            {
                html.append("      <option value=\"").append(pRestrictions.get(i)).append("\"");
                // The option equal to pValue is marked selected, so "b" with restrictions [a, b]
                // selects the second option.
                if(pValue.equals(pRestrictions.get(i)))
                    html.append(" selected=\"true\"");
                html.append(">").append(StringUtils.escapeHtml((String)pRestrictions.get(i))).append("</option>\n");
            }
            html.append("    </select>\n");
        } else {
            //No list found: a name containing "password" gets a password field
            if(pName.toLowerCase().indexOf("password") >= 0)
                pType = "password";
        
            if(pType.toLowerCase().equals("multiline")
                    || pType.toLowerCase().equals("multi-line"))
            {
                html.append("      <textarea cols=\"40\" rows=\"8\" name=\"").append(pName).append("\" id=\"").append(pId).append("\">");
                html.append(StringUtils.escapeHtml(pValue));
                html.append("</textarea>\n");
            } else {
                html.append("<input type=\"").append(pType);
                html.append("\" name=\"").append(pName);
                html.append("\" id=\"").append(pId);
                html.append("\" value=\"").append(StringUtils.escapeHtml(pValue)).append("\" />\n");
            }
        }
        html.append("<p>").append(StringUtils.escapeHtml(pDescription)).append("</p>\n");
        html.append("    </div>\n");
        return html.toString();
    }
    
    /**
     * Encodes the pending page text with TextCodec and writes and flushes it when the sink has an
     * output. The buffer is reset either way, so without an output the text is discarded. Any
     * failure is rethrown as a CacheException.
     */
    private void flushPage(FeedSink fisink)
        throws CacheException
    {
        try
        {
            byte[] arowData = TextCodec.toBytes(this.pageBuffer.toString()); 
            if(fisink.output != null)
            {
                fisink.output.write(arowData);
                fisink.output.flush();
            }
            this.pageBuffer = new StringBuffer();
        } catch (Exception exec)
        {
            throw new CacheException("rsb:iphone_repsonse", "Unable to write Phone HTML to the response." +
                "The write failed because of the following error." + AsnException.describe(exec));
        }
    }
        
//
//  helper methods joining multiple values with <br/>
//
    private static String joinValues(Vector pvalues)
    {
        return joinValuesWithDefault(pvalues, "", true);
    }

    private static boolean isLinkUrl(String url)
    {
        for (int i = 0; i < url.length(); i++)
        {
            char c = url.charAt(i);
            if (c == '/' || c == '?' || c == '#')
                return true;
            if (c == ':')
            {
                String scheme = url.substring(0, i).trim().toLowerCase();
                return scheme.equals("http") || scheme.equals("https");
            }
        }
        return true;
    }

    private static String joinValuesEscaped(Vector pvalues, boolean perform_escaping)
    {
        return joinValuesWithDefault(pvalues, "", perform_escaping);
    }
    
    /**
     * A null or empty vector gives the default. One value is returned alone, and several are
     * joined with <br/>, so ["a", "b"] gives "a<br/>b". Escaping is applied to each value when
     * requested.
     */
    private static String joinValuesWithDefault(Vector pvalues, String pdefault, boolean perform_escaping)
    {
        String result = pdefault;
        if (pvalues != null)
        {
            if (pvalues.size() == 1)
            {
                result = (perform_escaping ? StringUtils.escapeHtml((String)pvalues.elementAt(0)) : (String) pvalues.elementAt(0));
            }
            else for (int i = 0; i < pvalues.size(); i++)
            {
                // The first iteration drops the default, so it never appears in a joined result.
                result = (i == 0) ? "" : result + "<br/>";
                String value = (perform_escaping ? StringUtils.escapeHtml((String)pvalues.elementAt(i)) : (String) pvalues.elementAt(i));
                result += value;
            }
        }
        return result;
    }
}
