package DordeVik;

/**
 * The connection test (op jiraadoTestConnection): one authenticated call to the server's
 * information, which also tells Jira Cloud from Jira Server. IsCloudInstance is set in the
 * connection settings from the deployment type, unless the connection sets it itself.
 */
public class TestConnectionOperation implements Command {

  public String getName() {
    return "jiraadoTestConnection";
  }

  public void execute(Settings settings) throws CacheException {
    String url = settings.get("url");
    RequestConfig request = new RequestConfig();
    request.setUrl(BooleanUtils.isBlank(url) ? null : url.replaceAll("/+$", "") + "/rest/api/2/serverInfo");
    request.setAccept("/json");
    settings.setRequest("OpSettings", request);
    Row parameters = new Row();
    parameters.set("IsTestConnection", "true");
    Parameters[] info = settings.execute(new JiraDataConnection(), parameters);
    if (settings.getConnectionSettings().get("IsCloudInstance") == null)
      settings.getConnectionSettings().set("IsCloudInstance", String.valueOf(info.length > 0 && BooleanUtils.same(info[0].get("deploymentType"), "Cloud")));
  }
}
