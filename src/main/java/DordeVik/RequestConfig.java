package DordeVik;

import java.util.ArrayList;
import java.util.List;

/**
 * The request an operation sends: its URL, method and the path of the records in the response
 * (Accept, such as /json/issues), with the paths of nested arrays whose elements are records of
 * their own.
 */
public class RequestConfig {
  private String url;
  private String method = "get";
  private String accept = "/json";
  private final List<String> arrayPaths = new ArrayList<String>();

  public String getUrl() {
    return this.url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getMethod() {
    return this.method;
  }

  public void setMethod(String method) {
    this.method = method;
  }

  public String getAccept() {
    return this.accept;
  }

  public void setAccept(String accept) {
    this.accept = accept;
  }

  public void addArrayPath(String path) {
    this.arrayPaths.add(path);
  }

  public List<String> getArrayPaths() {
    return this.arrayPaths;
  }
}
