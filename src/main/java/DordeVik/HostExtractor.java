package DordeVik;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Takes the host of a URL, with its port when it names one.
 */
public class HostExtractor {
  private final String url;

  public HostExtractor(String url) {
    this.url = url;
  }

  public String extract() throws URISyntaxException {
    String host = new URI(this.url.trim()).getRawAuthority();
    if (BooleanUtils.isNullOrEmpty(host))
      throw new URISyntaxException(this.url, "The URL names no host");
    return host.substring(host.indexOf('@') + 1);
  }
}
