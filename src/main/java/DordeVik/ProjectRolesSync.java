package DordeVik;

/**
 * Reads the roles of a project. Jira answers with one object whose members are the role names,
 * each holding the URL of the role, so each member is a record of its own: the role name is the
 * member's name and the role id the last part of the URL.
 */
public class ProjectRolesSync extends FieldHandler {

  @Override
  public void load(Settings settings) throws FunctionException {
    RequestConfig request = (RequestConfig)settings.getObject("OpSettings");
    if (request != null)
      request.setAccept(request.getAccept().replaceAll("/+$", "") + "/*");
  }

  @Override
  public void writeFields(Parameters record) throws FunctionException {
    String url = record.getValue("value");
    record.setValue("RoleName", record.getValue("name"));
    record.setValue("RoleId", url == null ? null : url.substring(url.lastIndexOf('/') + 1));
  }
}
