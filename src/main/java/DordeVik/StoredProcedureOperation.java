package DordeVik;

/**
 * The stored procedures of the Jira scripts (op jiraadoExecuteOperation), chosen by the
 * "operationname" the script sets: each makes its call of the Jira REST API with the procedure's
 * inputs and outputs what the call gives back. The OAuth procedures run through OAuthOperation,
 * without a call to Jira before.
 */
public class StoredProcedureOperation extends CustomFieldSpec {

  @Override
  public void execute(Settings settings) throws CacheException {
    this.settings = settings;
    this.session = (CoreJiraConnection)settings.getObject("connection");
    String name = BooleanUtils.nonNull(settings.get("operationname"));
    this.tableName = name;
    if (OAuthOperation.isOAuthOperation(name)) {
      applyConnectionSettings(settings);
      new OAuthOperation().execute(settings, this.parameters);
      return;
    }
    createHelpers();
    applyConnectionSettings(settings);
    this.parameters.set("messagepaths", this.messagePaths);
    this.parameters.set("errorpaths", this.errorPaths);
    String issue = BooleanUtils.coalesce(settings.get("IssueId"), settings.get("IssueKey"));
    XmlParamBuilder body = new XmlParamBuilder();
    switch (name.toLowerCase()) {
      case "changeissuestatus":
        body.add("/JSON/transition/id", settings.get("TransitionId"), ValueKind.TEXT);
        call("post", "issue/" + issue + "/transitions", body);
        succeeded();
        break;
      case "createcustomfield":
        body.add("/JSON/name", settings.get("Name"), ValueKind.TEXT);
        body.add("/JSON/description", settings.get("Description"), ValueKind.TEXT);
        body.add("/JSON/type", settings.get("Type"), ValueKind.TEXT);
        body.add("/JSON/searcherKey", settings.get("SearcherKey"), ValueKind.TEXT);
        output(call("post", "field", body), "Id", "Key", "Name");
        break;
      case "downloadattachment":
        Settings download = new Settings(settings, new Parameters(this.parameters));
        new AttachmentDownloader().execute(download);
        for (Row row : download.getOutput().getRows())
          output(new Parameters[] { new Parameters(row) }, "Success");
        break;
      case "uploadattachment":
        this.parameters.set("FilePath", settings.get("FileLocation"));
        this.parameters.set("filename", BooleanUtils.valueOrDefault(settings.get("FileName"), getResourceName()));
        call("UPLOAD", "issue/" + issue + "/attachments", null);
        succeeded();
        break;
      case "gettimetrackingsettings":
        output(call("get", "configuration/timetracking/options", null), "WorkingHoursPerDay", "WorkingDaysPerWeek", "TimeFormat", "DefaultUnit");
        break;
      case "settimetrackingsettings":
        body.add("/JSON/workingHoursPerDay", settings.get("WorkingHoursPerDay"), ValueKind.NUMERIC);
        body.add("/JSON/workingDaysPerWeek", settings.get("WorkingDaysPerWeek"), ValueKind.NUMERIC);
        body.add("/JSON/timeFormat", settings.get("TimeFormat"), ValueKind.TEXT);
        body.add("/JSON/defaultUnit", settings.get("DefaultUnit"), ValueKind.TEXT);
        call("put", "configuration/timetracking/options", body);
        succeeded();
        break;
      case "selecttimetrackingprovider":
        body.add("/JSON/key", settings.get("Key"), ValueKind.TEXT);
        call("put", "configuration/timetracking", body);
        succeeded();
        break;
      default:
        throw new CacheException("ExecuteException", ErrorFactory.format("The operation {0} is not available.", name));
    }
  }

  /** Sends a request for the path below the API's base URL, with the body given, and gives the rows of the response. */
  private Parameters[] call(String method, String path, XmlParamBuilder body) throws CacheException {
    RequestConfig request = new RequestConfig();
    request.setUrl(this.baseUrl + path);
    request.setMethod(method);
    request.setAccept("/json");
    this.settings.setRequest("OpSettings", request);
    Parameters call = new Parameters(this.parameters);
    call.set("postdata", body == null ? null : body.toString());
    return this.settings.execute(this.dataConnection, call);
  }

  /** Outputs the named values of the first row of the response. */
  private void output(Parameters[] rows, String... names) {
    for (String name : names)
      this.settings.setOutput(name, rows.length == 0 ? null : rows[0].get(name));
    this.settings.complete();
  }

  private void succeeded() {
    this.settings.setOutput("Success", "true");
    this.settings.complete();
  }
}
