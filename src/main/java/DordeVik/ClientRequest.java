package DordeVik;

/**
 * The request a page answers: the JavaScript function a JSONP response calls, and the options the
 * request asks for, separated by commas (such as "ex_non_rss").
 */
public class ClientRequest {
  public String callback;
  public String options;
}
