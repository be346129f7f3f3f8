/*
 * Downloads one attachment. It merges the connection settings into the parameters and requests the
 * attachment URL built from BaseApiUrl and AttachmentId. It then writes the Content of the first
 * returned row to a file through a second connection that uses a FileTarget, and reports success
 * as an output parameter.
 */
package DordeVik;

public class AttachmentDownloader implements Command {
  @Override
  public String getName() {
    return null;
  }

  @Override
  public void execute(Settings prop) throws CacheException {
    JiraDataConnection conn = new JiraDataConnection();

    Row tableInfo = prop.getParameters();

    BooleanUtils.copyProperties(prop.getConnectionSettings(), tableInfo, false);

    // AttachmentId and FileLocation are both required.
    if (BooleanUtils.isNullOrEmpty(prop.get("AttachmentId")) || BooleanUtils.isNullOrEmpty(prop.get("FileLocation")))
      throw ErrorBuilder.create("500", "'{0}' and '{1}' are required for this operation.", new Object[] { "AttachmentId", "FileLocation" });

    tableInfo.set("url", prop.get("BaseApiUrl") + "attachment/" + prop.get("AttachmentId"));
    tableInfo.set("requesttype", "get");
    tableInfo.set("repeatelementxpath", "/json");

    Row[] jsonRows = prop.execute(conn, tableInfo);
    // Only the first row is used, so the request must return at least one row.
    Row firstRow = jsonRows[0];

    String content = firstRow.get("Content");
    String fileLocation = prop.get("FileLocation");
    boolean isFile = false;

    //Add the file name if it doesn't contain an extension.
    if (fileNameOnly(fileLocation).contains(".")) {
      isFile = true;
    }
    else {
      if (fileLocation.contains("\\")) {
        fileLocation += (fileLocation.endsWith("\\") ? "" : "\\");
      } else if (fileLocation.contains("/")) {
        fileLocation += (fileLocation.endsWith("/") ? "" : "/");
      }
    }

    // For a folder, FileName is used if given, else the name part of the server's filename: folder
    // /tmp/out with filename docs/a.pdf gives /tmp/out/a.pdf.
    if (!isFile) {
      if (BooleanUtils.isNullOrEmpty(prop.get("FileName"))) {
        fileLocation += fileNameOnly(firstRow.get("filename"));
      } else {
        fileLocation += prop.get("FileName");
      }
    }

    // Write the downloaded content to the file location through a FileTarget.
    JiraDataConnection fileConn = new JiraDataConnection(prop, new FileTarget(prop, fileLocation));
    fileConn.setContent(null, content);
    fileConn.request("get");

    // Report result in the output parameters.
    prop.getOutput().addColumn("*");
    prop.setOutput("Success", "True");

    prop.complete();
  }

  /**
   * Keeps the text after the last slash or backslash, so a/b\c.txt gives c.txt; null stays null.
   */
  private static String fileNameOnly(String name) {
    if (name == null)
      return null;
    int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
    return sep >= 0 ? name.substring(sep + 1) : name;
  }

}
