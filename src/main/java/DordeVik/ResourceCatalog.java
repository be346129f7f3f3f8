/*
 * Holds a fixed set of script definitions as XML text and serves them by resource file name, one
 * product at a time. A static initializer runs once at class load and fills a two-level table. The
 * outer level is keyed by product name. The inner level is keyed by the upper-cased file name of a
 * table definition (.rsd) or procedure definition (.rsb). forProduct hands a new catalog a
 * reference to the matching inner table, and getSchema, hasSchema and getSchemaNames only read
 * from that reference. Every key on both levels and every lookup name goes through toUpperCase, so
 * matching ignores letter case as long as the default locale does not change.
 */
package DordeVik;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Instances come only from forProduct or forJira, because the constructor is private. Each
 * instance holds one inner table and offers read-only lookups on it. All catalogs for the same
 * product share one inner table object. A catalog for an unknown product keeps the empty table it
 * was built with.
 */
public class ResourceCatalog {
  // Script definitions keyed by product, then by upper-case resource file name.
  private static Hashtable<String, Hashtable<String, String>> TEMPLATES = new Hashtable<String, Hashtable<String, String>>();  
  static {
    // The inner table is created empty and registered under its product key before any entry is
    // added. Because put stores the reference, each later JIRA_RESOURCES.put lands in the same
    // table that forProduct hands out. Hashtable throws NullPointerException on a null key or
    // value, so every entry below must carry non-null text. Two names that differ only in case
    // would become the same key, and the later put would replace the earlier one.
    Hashtable<String, String> JIRA_RESOURCES = new Hashtable<String, String>();
    // "JIRA".toUpperCase() is still "JIRA", but upper-casing it here applies the same rule that
    // forProduct applies to its argument. As a result, forProduct("jira"), forProduct("Jira") and
    // forJira() all find this table.
    TEMPLATES.put("JIRA".toUpperCase(), JIRA_RESOURCES);
    
    // Stored under "ADVANCEDSETTINGS.RSD", so getSchema("advancedsettings.rsd") finds it but
    // getSchema("AdvancedSettings") does not: the extension is part of every key. The script uses
    // the rsb prefix and declares only a GET script, which calls jiraadoSelect with output "out"
    // and pushes each out item. Id is the only key column and allows only "=". Description takes
    // its value from relativeXPath "/desc". The last piece closes the GET script and the outer
    // script together.
    JIRA_RESOURCES.put("AdvancedSettings.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " + 
    		"  <rsb:info title=\"AdvancedSettings\" description=\"Query the application properties that are accessible on the Advanced Settings page.\"> " + 
    		"    <attr name=\"Id\" xs:type=\"string\" key=\"true\" other:supportedOperators=\"=\" desc=\"The ID of the application property.\" /> " + 
    		"    <attr name=\"Name\" xs:type=\"string\" desc=\"The name of the application property.\" /> " + 
    		"    <attr name=\"Description\" xs:type=\"string\" desc=\"The description of the application property.\" other:relativeXPath=\"/desc\" /> " + 
    		"    <attr name=\"Type\" xs:type=\"string\" desc=\"The data type of the application property.\" /> " + 
    		"    <attr name=\"Value\" xs:type=\"string\" desc=\"The new value.\" /> " + 
    		"    <attr name=\"DefaultValue\" xs:type=\"string\" desc=\"The default value of the application property.\" /> " + 
    		"    <attr name=\"AllowedValues\" xs:type=\"string\" desc=\"The allowed values, if applicable.\" /> " + 
    		"  </rsb:info> " + 
    		"  <rsb:script method=\"GET\"><rsb:call op=\"jiraadoSelect\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script></rsb:script>");
    // Stored under "APPLICATIONROLES.RSD". The definition is read-only: it has one GET script
    // calling jiraadoSelect and no POST, MERGE or DELETE script. Key is the single key column and
    // allows only "=". NumberOfSeats, RemainingSeats and UserCount are typed integer;
    // SelectedByDefault, HasUnlimitedSeats and Platform are typed boolean. No XPath is set, unlike
    // most entries that name a JSON path.
    JIRA_RESOURCES.put("ApplicationRoles.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
    		"  <rsb:info title=\"ApplicationRoles\" description=\"Query all application roles. In Jira, application roles are managed using the Application access configuration page.\"> " +
    		"    <attr name=\"Key\" xs:type=\"string\" key=\"true\" other:supportedOperators=\"=\" desc=\"The key of the application role.\" /> " +
    		"    <attr name=\"Name\" xs:type=\"string\" desc=\"The display name of the application role.\" /> " +
    		"    <attr name=\"Groups\" xs:type=\"string\" desc=\"The groups associated with the application role.\" /> " +
    		"    <attr name=\"DefaultGroups\" xs:type=\"string\" desc=\"The groups that are granted default access for this application role.\" /> " + 
    		"    <attr name=\"SelectedByDefault\" xs:type=\"boolean\" desc=\"Determines whether this application role should be selected by default on user creation.\" /> " + 
    		"    <attr name=\"NumberOfSeats\" xs:type=\"integer\" desc=\"The maximum count of users on your license.\" /> " + 
    		"    <attr name=\"RemainingSeats\" xs:type=\"integer\" desc=\"The count of users remaining on your license.\" /> " + 
    		"    <attr name=\"UserCount\" xs:type=\"integer\" desc=\"The number of users counting against your license.\" /> " + 
    		"    <attr name=\"UserCountDescription\" xs:type=\"string\" desc=\"The type of users being counted against your license.\" /> " + 
    		"    <attr name=\"HasUnlimitedSeats\" xs:type=\"boolean\" desc=\"Determines whether this application role has unlimited seats.\" /> " + 
    		"    <attr name=\"Platform\" xs:type=\"boolean\" desc=\"Indicates if the application role belongs to Jira platform (jira-core).\" /> " + 
    		"  </rsb:info> " + 
    		"  <rsb:script method=\"GET\"><rsb:call op=\"jiraadoSelect\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script></rsb:script>");
    // Uses the api prefix with its own namespace declarations, not the rsb prefix. It declares
    // GET, POST, MERGE and DELETE scripts bound to jiraadoSelect, jiraadoInsert, jiraadoUpdate and
    // jiraadoDelete, each with a bare api:push. Its title is "Attachments", the same as the Server
    // entry below, so only the stored key "ATTACHMENTSCLOUDINTERNAL.RSD" tells the two apart.
    // IssueId, IssueKey and the two issue date columns read absolute paths under /json/issues; the
    // attachment columns use short relative paths. The author is identified by AuthorAccountId,
    // which references Users.AccountId.
    JIRA_RESOURCES.put("AttachmentsCloudInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Attachments\" description=\"Query, insert and delete the available Attachments in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\" xs:type=\"int\" key=\"true\" isrequired=\"false\" readonly=\"false\" description=\"The Id of the attachment.\" other:filterable=\"false\" other:relativexpath=\"id\" /> " +
        "     <attr name=\"IssueId\" xs:type=\"int\" isrequired=\"false\" readonly=\"false\" description=\"The Id of the issue.\" other:filterable=\"false\" other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:urlname=\"id\" other:absolutexpath=\"/json/issues/id\" references=\"Issues.Id\" /> " +
        "     <attr name=\"IssueKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The key of the issue.\" other:filterable=\"false\" columnsize=\"2000\" other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:urlname=\"key\" other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr name=\"IssueCreatedDate\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"false\" description=\"The date the attachment's issue was created.\" other:filterable=\"false\" other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:urlname=\"created\" other:absolutexpath=\"/json/issues/fields/created\" other:forceexecmodel=\"true\" other:serversideOrderBy=\"true\" /> " +
        "     <attr name=\"IssueUpdatedDate\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"false\" description=\"The date the attachment's issue was last updated.\" other:filterable=\"false\" other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:urlname=\"updated\" other:absolutexpath=\"/json/issues/fields/updated\" other:forceexecmodel=\"true\" other:serversideOrderBy=\"true\" /> " +
        "     <attr name=\"Filename\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The filename of the attachment.\" other:filterable=\"false\" other:relativexpath=\"filename\" columnsize=\"2000\" /> " +
        "     <attr name=\"AuthorAccountId\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The account Id of the author of the attachment.\" other:filterable=\"false\" other:relativexpath=\"author/accountId\" columnsize=\"2000\" references=\"Users.AccountId\" /> " +
        "     <attr name=\"AuthorName\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The name of the author of the attachment.\" other:filterable=\"false\" other:relativexpath=\"author/name\" columnsize=\"2000\" /> " +
        "     <attr name=\"AuthorDisplayName\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The display name of the author of the attachment.\" other:filterable=\"false\" other:relativexpath=\"author/displayName\" columnsize=\"2000\" /> " +
        "     <attr name=\"Created\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"false\" description=\"The creation date of the attachment.\" other:filterable=\"false\" other:relativexpath=\"created\" /> " +
        "     <attr name=\"Size\" xs:type=\"int\" isrequired=\"false\" readonly=\"false\" description=\"The size of the attachment.\" other:filterable=\"false\" other:relativexpath=\"size\" /> " +
        "     <attr name=\"MimeType\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The MIME type of the attachment.\" other:filterable=\"false\" other:relativexpath=\"mimeType\" columnsize=\"2000\" /> " +
        "     <attr name=\"Content\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The URI of the actual attached file.\" other:filterable=\"false\" other:relativexpath=\"content\" columnsize=\"2000\" /> " +
        "     <attr name=\"Thumbnail\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The thumbnail of the attachment.\" other:filterable=\"false\" other:relativexpath=\"thumbnail\" columnsize=\"2000\" /> " +
        "     <input name=\"JQL\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" other:filterable=\"false\" columnsize=\"2000\" other:supportedoperators=\"=\" /> " +
        "     <input name=\"FilePath\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The path of the file to insert.\" other:filterable=\"false\" columnsize=\"2000\" /> " +
        "     <input name=\"ContentEncoded\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"BASE64 encoded content of the file to insert.\" other:filterable=\"false\" columnsize=\"2000\" /> " +
        "     <input name=\"Name\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The name of the file to upload. Also the file extension should be specified.\" other:filterable=\"false\" columnsize=\"2000\" /> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"MERGE\"> " +
        "     <api:call op=\"jiraadoUpdate\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "</api:script>");
    // Same shape and the same four method scripts as the Cloud attachments entry. The author is
    // identified by AuthorKey (relative path author/key) instead of AuthorAccountId, and no author
    // column carries a references attribute. The extra runs of spaces and the tab inside the
    // pieces are only whitespace between XML attributes. Every piece boundary still falls on
    // whitespace, so a maintainer who re-wraps these lines must keep at least one space between
    // adjoining attributes, or two attributes would run together.
    JIRA_RESOURCES.put("AttachmentsServerInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Attachments\" description=\"Query, insert and delete the available Attachments in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                  xs:type=\"int\"        key=\"true\"   isrequired=\"false\"   readonly=\"false\"   description=\"The Id of the attachment.\"                                                      other:filterable=\"false\"   other:relativexpath=\"id\"  /> " +
        "     <attr   name=\"IssueId\"             xs:type=\"int\"                     isrequired=\"false\"   readonly=\"false\"   description=\"The Id of the issue.\"                                                           other:filterable=\"false\"                                                                  other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\"                                                                                 references=\"Issues.Id\"  /> " +
        "     <attr   name=\"IssueKey\"            xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The key of the issue.\"                                                          other:filterable=\"false\"                                              columnsize=\"2000\"   other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"    xs:type=\"datetime\"                isrequired=\"false\"   readonly=\"false\"   description=\"The date the attachment's issue was created.\"                                   other:filterable=\"false\"                                                                  other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"    xs:type=\"datetime\"                isrequired=\"false\"   readonly=\"false\"   description=\"The date the attachment's issue was last updated.\"                              other:filterable=\"false\"                                                                  other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"Filename\"            xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The filename of the attachment.\"                                                other:filterable=\"false\"   other:relativexpath=\"filename\"             columnsize=\"2000\" /> " +
        "     <attr   name=\"AuthorKey\"           xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The author key of the attachment.\"                                              other:filterable=\"false\"   other:relativexpath=\"author/key\"           columnsize=\"2000\" /> " +
        "     <attr   name=\"AuthorName\"          xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The name of the author of the attachment.\"                                      other:filterable=\"false\"   other:relativexpath=\"author/name\"          columnsize=\"2000\" /> " +
        "     <attr   name=\"AuthorDisplayName\"   xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The display name of the author of the attachment.\"                              other:filterable=\"false\"   other:relativexpath=\"author/displayName\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"Created\"             xs:type=\"datetime\"                isrequired=\"false\"   readonly=\"false\"   description=\"The creation date of the attachment.\"                                           other:filterable=\"false\"   other:relativexpath=\"created\" /> " +
        "     <attr   name=\"Size\"                xs:type=\"int\"                     isrequired=\"false\"   readonly=\"false\"   description=\"The size of the attachment.\"                                                    other:filterable=\"false\"   other:relativexpath=\"size\" /> " +
        "     <attr   name=\"MimeType\"            xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The MIME type of the attachment.\"                                               other:filterable=\"false\"   other:relativexpath=\"mimeType\"             columnsize=\"2000\" /> " +
        "     <attr   name=\"Content\"             xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The URI of the actual attached file.\"                                           other:filterable=\"false\"   other:relativexpath=\"content\"              columnsize=\"2000\" /> " +
        "     <attr   name=\"Thumbnail\"           xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The thumbnail of the attachment.\"                                               other:filterable=\"false\"   other:relativexpath=\"thumbnail\"            columnsize=\"2000\" /> 				                                 " +
        "     <input  name=\"JQL\"                 xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"JQL (JIRA Query Language) allows you to build structured queries.\"              other:filterable=\"false\"                                              columnsize=\"2000\"   other:supportedoperators=\"=\" /> " +
        "     <input  name=\"FilePath\"            xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The path of the file to insert.\"                                                other:filterable=\"false\"                                              columnsize=\"2000\" /> " +
        "     <input  name=\"ContentEncoded\"      xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"BASE64 encoded content of the file to insert.\"                                  other:filterable=\"false\"                                              columnsize=\"2000\"/> " +
        "     <input  name=\"Name\"                xs:type=\"string\"                  isrequired=\"false\"   readonly=\"false\"   description=\"The name of the file to upload. Also the file extension should be specified.\"   other:filterable=\"false\"                                              columnsize=\"2000\"/> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"MERGE\"> " +
        "     <api:call op=\"jiraadoUpdate\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        " </api:script>");
    // Stored under "AUDIT.RSD" and read-only. Three rsb:set elements come before the GET script:
    // XPath "/json/records", RepeatElement "RecordId" and SubRepeatElement
    // "/json/records/changedValues". The FieldName, ChangedFrom and ChangedTo columns take
    // relative paths that start with changedValues/, the same segment that ends SubRepeatElement.
    // No attribute is marked as key. The Filter input goes out under urlname "filter" and accepts
    // only "=".
    JIRA_RESOURCES.put("Audit.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Audit\" description=\"Query the audit log of your JIRA account.\"> " +
        "     <attr   name=\"RecordId\"         xs:type=\"integer\"    other:relativexpath=\"id\"                          desc=\"The Id of the audit record.\" /> " +
        "     <attr   name=\"Summary\"          xs:type=\"string\"                                                       desc=\"Summary of the change.\" /> " +
        "     <attr   name=\"RemoteAddress\"    xs:type=\"string\"                                                       desc=\"The remote address of the record.\" /> " +
        "     <attr   name=\"AuthorKey\"        xs:type=\"string\"                                                       desc=\"Key of the author that made the change.\" /> " +
        "     <attr   name=\"Created\"          xs:type=\"datetime\"                                                     desc=\"Date on when the change was made.\" /> " +
        "     <attr   name=\"Category\"         xs:type=\"string\"                                                       desc=\"Category of the change.\" /> " +
        "     <attr   name=\"EventSource\"      xs:type=\"string\"                                                       desc=\"What triggered the event.\" /> " +
        "     <attr   name=\"Description\"      xs:type=\"string\"                                                       desc=\"Description of the change.\" /> " +
        "     <attr   name=\"ItemId\"           xs:type=\"string\"     other:relativexpath=\"objectItem/id\"               desc=\"Unique identifier of the object item.\" /> " +
        "     <attr   name=\"ItemName\"         xs:type=\"string\"     other:relativexpath=\"objectItem/name\"             desc=\"Name of the object item.\" /> " +
        "     <attr   name=\"ItemTypeName\"     xs:type=\"string\"     other:relativexpath=\"objectItem/typeName\"         desc=\"Typename of the object item.\" /> " +
        "     <attr   name=\"ItemParentId\"     xs:type=\"string\"     other:relativexpath=\"objectItem/parentId\"         desc=\"Identifier of the parent of the object item.\" /> " +
        "     <attr   name=\"ItemParentName\"   xs:type=\"string\"     other:relativexpath=\"objectItem/parentName\"       desc=\"Parent name of the object item.\" /> " +
        "     <attr   name=\"FieldName\"        xs:type=\"string\"     other:relativexpath=\"changedValues/fieldName\"     desc=\"The name of the changed field.\" /> " +
        "     <attr   name=\"ChangedFrom\"      xs:type=\"string\"     other:relativexpath=\"changedValues/changedFrom\"   desc=\"The updated value.\" /> " +
        "     <attr   name=\"ChangedTo\"        xs:type=\"string\"     other:relativexpath=\"changedValues/changedTo\"     desc=\"The previous value.\" /> " +
        "     <input  name=\"Filter\" other:supportedoperators=\"=\" other:urlname=\"filter\" description=\"Containing a string in at least one field. For example, providing up will return all audit records where one or more fields contains words such as update.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/records\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"RecordId\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/records/changedValues\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // IsSearch appears twice, as other:IsSearch on the info element and as an rsb:set, and XPath
    // is "/json/issues". The key is compound, Id plus BoardId. BoardId has no relative path, is
    // marked other:mirror and references Boards.Id. Created and Updated allow ordering comparisons
    // such as ">" and "<="; the id, type, status and project columns allow only equality, IS and
    // IN forms. ClosedSprintsAggregate collects "/fields/closedSprints" into a 4000-character
    // column.
    JIRA_RESOURCES.put("BoardIssues.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"BoardIssues\" description=\"Query the agile Board Issues in Jira.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                       xs:type=\"integer\"    key=\"true\"   desc=\"The Id of the issue.\"                                  other:urlname=\"id\"              other:relativeXpath=\"id\"                      references=\"Issues.Id\"       other:supportedoperators=\"=,IN\" /> " +
        "     <attr   name=\"Key\"                      xs:type=\"string\"                  desc=\"The key of the issue.\"                                 other:urlname=\"key\"             other:relativeXpath=\"key\"                     references=\"Issues.Key\"      other:supportedoperators=\"=,IN\" /> " +
        "     <attr   name=\"BoardId\"                  xs:type=\"integer\"    key=\"true\"   desc=\"The board the issue is included in.\"                                                                 references=\"Boards.Id\"       other:supportedoperators=\"=,IN\"                                                  other:mirror=\"true\" /> " +
        "     <attr   name=\"IssueTypeId\"              xs:type=\"string\"                  desc=\"The issue type Id.\"                                    other:urlname=\"issuetype\"       other:relativeXpath=\"fields/issuetype/id\"     references=\"IssueTypes.Id\"   other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"issuetype\" /> " +
        "     <attr   name=\"IssueTypeName\"            xs:type=\"string\"                  desc=\"The issue type name.\"                                  other:urlname=\"issuetype\"       other:relativeXpath=\"fields/issuetype/name\"                                other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"issuetype\" /> " +
        "     <attr   name=\"StatusId\"                 xs:type=\"integer\"                 desc=\"The issue status Id.\"                                  other:urlname=\"status\"          other:relativeXpath=\"fields/status/id\"        references=\"Statuses.Id\"     other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"status\" /> " +
        "     <attr   name=\"StatusName\"               xs:type=\"string\"                  desc=\"The issue status name.\"                                other:urlname=\"status\"          other:relativeXpath=\"fields/status/name\"                                   other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"status\" /> " +
        "     <attr   name=\"ProjectId\"                xs:type=\"integer\"                 desc=\"The project Id of the issue.\"                          other:urlname=\"project\"         other:relativeXpath=\"fields/project/id\"       references=\"Projects.Id\"     other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"project\" /> " +
        "     <attr   name=\"ProjectKey\"               xs:type=\"string\"                  desc=\"The project key of the issue.\"                         other:urlname=\"project\"         other:relativeXpath=\"fields/project/key\"      references=\"Projects.Key\"    other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"project\" /> " +
        "     <attr   name=\"ProjectName\"              xs:type=\"string\"                  desc=\"The project name of the issue.\"                        other:urlname=\"project\"         other:relativeXpath=\"fields/project/name\"                                  other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"              other:fieldname=\"project\" /> " +
        "     <attr   name=\"ClosedSprintsAggregate\"   xs:type=\"string\"                  desc=\"The issue's previous sprints that have been closed.\"   other:urlname=\"closedSprints\"                                                                                                                                              other:fieldname=\"closedSprints\"                                                          other:aggregate=\"/fields/closedSprints\"     columnsize=\"4000\" /> " +
        "     <attr   name=\"Created\"                  xs:type=\"datetime\"                desc=\"The creation date of the issue.\"                        other:urlname=\"created\"         other:relativeXpath=\"fields/created\"                                       other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:fieldname=\"created\"           other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"Updated\"                  xs:type=\"datetime\"                desc=\"The updated date of the issue.\"                        other:urlname=\"updated\"         other:relativeXpath=\"fields/updated\"                                       other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:fieldname=\"updated\"           other:forceexecmodel=\"true\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Declares GET, POST and DELETE but no MERGE, so updates have no script in this definition. Id
    // is the read-only key. Type lists its allowed values as scrum, kanban and simple.
    // ProjectKeyOrId and FilterId are inputs, not result columns, and each is sent under its own
    // urlname with only "=". Rows are read from XPath "/json/values".
    JIRA_RESOURCES.put("Boards.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Boards\" description=\"Query, insert and delete the agile Boards in Jira.\"> " +
        "     <attr   name=\"Id\"               xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the board.\"     readonly=\"true\"   other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"             xs:type=\"string\"                 desc=\"The name of the board.\"                     other:supportedoperators=\"=\"   other:urlname=\"name\" /> " +
        "     <attr   name=\"Type\"             xs:type=\"string\"                 desc=\"The type of the board.\"                     other:supportedoperators=\"=\"   other:urlname=\"type\" values=\"scrum,kanban,simple\" /> " +
        "     <input  name=\"ProjectKeyOrId\"                                      description=\"Filter the agile boards based on the project they are located in.\"             other:supportedoperators=\"=\"   other:urlname=\"projectKeyOrId\" /> " +
        "    <input  name=\"FilterId\"                                            readonly=\"false\"   description=\"ID of a filter that the user has permissions to view. Not supported for next-gen boards.\"    other:supportedoperators=\"=\"   other:urlname=\"filterId\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read-only, with XPath "/json/values". The key is compound: sprint Id plus BoardId. BoardId
    // accepts "=" and "IN", is mirrored and references Boards.Id. State is filtered through
    // urlname "state" and lists future, active and closed as its values. OriginBoardId carries
    // both an insert path and a relative path of the same name. CompleteDate is marked read-only.
    JIRA_RESOURCES.put("BoardSprints.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"BoardSprints\" description=\"Query the agile Sprints related to a Jira Board.\"> " +
        "     <attr   name=\"Id\"              xs:type=\"integer\"    key=\"true\"   desc=\"The Id of the sprint.\" /> " +
        "     <attr   name=\"BoardId\"         xs:type=\"integer\"    key=\"true\"   desc=\"The board Id the sprint is in.\"                                                                                          other:supportedoperators=\"=,IN\"                                       references=\"Boards.Id\"                           other:mirror=\"true\" /> " +
        "     <attr   name=\"Name\"            xs:type=\"string\"                  desc=\"The name of the sprint.\" /> " +
        "     <attr   name=\"State\"           xs:type=\"string\"                  desc=\"The state of the sprint. The sprint state can only transition from 'future' to 'active', and from 'active' to 'close'\"   other:supportedoperators=\"=\"                                                                   other:urlname=\"state\"                                                                                 values=\"future,active,closed\" /> " +
        "     <attr   name=\"Goal\"            xs:type=\"string\"                  desc=\"The goal assigned for the sprint.\" /> " +
        "     <attr   name=\"OriginBoardId\"   xs:type=\"integer\"                          desc=\"The board Id the sprint originated from. This field cannot be updated\"                                                   other:supportedoperators=\"=\"      other:insertXpath=\"originBoardId\"   references=\"Boards.Id\"                                                 other:relativeXpath=\"originBoardId\" /> " +
        "     <attr   name=\"StartDate\"       xs:type=\"datetime\"                desc=\"The date when the sprint was started.\"                                                                                             other:insertXpath=\"startDate\" /> " +
        "     <attr   name=\"EndDate\"         xs:type=\"datetime\"                desc=\"The date when the sprint has ended.\"                                                                                               other:insertXpath=\"endDate\" /> " +
        "     <attr   name=\"CompleteDate\"    xs:type=\"datetime\"                desc=\"The date when the sprint was completed.\"                                                                                                                                                             readonly=\"true\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Full read and write: GET, POST, MERGE and DELETE each call their op with output "out" and
    // push the out item. The set block picks rows at "/json/comments", repeats on Id, and takes
    // sub-rows from "/json/issues/fields/comment/comments". Id and IssueId form the key. IssueId
    // and Body are the two columns marked required. IssueKey is flagged other:isCUDFilter. Author
    // and update-author columns read accountId, displayName and emailAddress and reference the
    // matching Users columns.
    JIRA_RESOURCES.put("CommentsCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Comments\" description=\"Query, create, modify and delete the available Comment types in JIRA.\" other:isinternal=\"true\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                      xs:type=\"integer\"    required=\"false\"   readonly=\"true\"    other:relativexpath=\"id\"                          key=\"true\"   desc=\"The Id of the comment.\" /> " +
        "     <attr   name=\"IssueId\"                 xs:type=\"integer\"    required=\"true\"    readonly=\"false\"                                                     key=\"true\"   desc=\"The Id of the issue.\"                                      references=\"Issues.Id\"            other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"                xs:type=\"string\"     required=\"false\"   readonly=\"false\"                                                                  desc=\"The key of the issue.\"                                     references=\"Issues.Key\"           other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\"            other:isCUDFilter=\"true\" /> " +
        "     <attr   name=\"IssueCreatedDate\"        xs:type=\"datetime\"                      readonly=\"true\"                                                                   desc=\"The date the comment's issue was created.\"                                                   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"        xs:type=\"datetime\"                      readonly=\"true\"                                                                   desc=\"The date the comment's issue was last updated.\"                                              other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountId\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/accountId\"                         desc=\"The name of the author who made the comment.\"              references=\"Users.AccountId\" /> " +
        "     <attr   name=\"AuthorDisplayName\"       xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/displayName\"                       desc=\"The display name of the author who made the comment.\"      references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"AuthorEmail\"             xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/emailAddress\"                      desc=\"The email address of the author who made the comment.\"     references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"UpdateAuthorAccountId\"   xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/accountId\"                   desc=\"The Id of the author who edited the comment.\"              references=\"Users.AccountId\" /> " +
        "     <attr   name=\"UpdateDisplayName\"       xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/displayName\"                 desc=\"The display name of the author who changed the comment.\"   references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"UpdateAuthorEmail\"       xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/emailAddress\"                desc=\"The email address of the author who edited the comment.\"   references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"Body\"                    xs:type=\"string\"     required=\"true\"    readonly=\"false\"   other:relativexpath=\"body\"                                     desc=\"The body of the comment.\"                                                                    other:supportedoperators=\"LIKE,NOT LIKE\"                        other:urlname=\"comment\" /> " +
        "     <attr   name=\"RenderedBody\"            xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"renderedBody\"                             desc=\"The rendered body of the comment.\" /> " +
        "     <attr   name=\"Created\"                 xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"created\"                                  desc=\"The date the comment was created.\" /> " +
        "     <attr   name=\"Updated\"                 xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"updated\"                                  desc=\"The date the comment was updated.\" /> " +
        "     <attr   name=\"VisibilityType\"          xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/type\"                          desc=\"The visibility type of the comment.\" /> " +
        "     <attr   name=\"VisibilityValue\"         xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/value\"                         desc=\"The visibility value of the comment.\" /> " +
        "     <input  name=\"JQL\"  other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/comments\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/comment/comments\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Matches the Cloud comments entry, including the same set block and the same four method
    // scripts, but identifies people by key and name. AuthorAccountKey reads author/key and
    // references Users.Key. AuthorAccountName reads author/name and references Users.Name. The
    // update-author columns follow the same pattern. No accountId path appears here, so a query
    // written against the Cloud column names will not find those columns in this definition.
    JIRA_RESOURCES.put("CommentsServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Comments\" description=\"Query, create, modify and delete the available Comment types in JIRA.\" other:isinternal=\"true\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                        xs:type=\"integer\"    required=\"false\"   readonly=\"true\"    other:relativexpath=\"id\"                          key=\"true\"   desc=\"The Id of the comment.\" /> " +
        "     <attr   name=\"IssueId\"                   xs:type=\"integer\"    required=\"true\"    readonly=\"false\"                                                     key=\"true\"   desc=\"The Id of the issue.\"                                      references=\"Issues.Id\"            other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"                  xs:type=\"string\"     required=\"false\"   readonly=\"false\"                                                                  desc=\"The key of the issue.\"                                     references=\"Issues.Key\"           other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\"            other:isCUDFilter=\"true\" /> " +
        "     <attr   name=\"IssueCreatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                                   desc=\"The date the comment's issue was created.\"                                                   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                                   desc=\"The date the comment's issue was last updated.\"                                              other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountKey\"          xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/key\"                               desc=\"The key of the author who made the comment.\"               references=\"Users.Key\" /> " +
        "     <attr   name=\"AuthorAccountName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/name\"                              desc=\"The name of the author who made the comment.\"              references=\"Users.Name\" /> " +
        "     <attr   name=\"AuthorDisplayName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/displayName\"                       desc=\"The display name of the author who made the comment.\"      references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"AuthorEmail\"               xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/emailAddress\"                      desc=\"The email address of the author who made the comment.\"     references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"UpdateAuthorAccountKey\"    xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/key\"                         desc=\"The key of the author who edited the comment.\"             references=\"Users.Key\" /> " +
        "     <attr   name=\"UpdateAuthorAccountName\"   xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/name\"                        desc=\"The name of the author who edited the comment.\"            references=\"Users.Name\" /> " +
        "     <attr   name=\"UpdateDisplayName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/displayName\"                 desc=\"The display name of the author who changed the comment.\"   references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"UpdateAuthorEmail\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/emailAddress\"                desc=\"The email address of the author who edited the comment.\"   references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"Body\"                      xs:type=\"string\"     required=\"true\"    readonly=\"false\"   other:relativexpath=\"body\"                                     desc=\"The body of the comment.\"                                                                    other:supportedoperators=\"LIKE,NOT LIKE\"                        other:urlname=\"comment\" /> " +
        "     <attr   name=\"RenderedBody\"              xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"renderedBody\"                             desc=\"The rendered body of the comment.\" /> " +
        "     <attr   name=\"Created\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"created\"                                  desc=\"The date the comment was created.\" /> " +
        "     <attr   name=\"Updated\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"updated\"                                  desc=\"The date the comment was updated.\" /> " +
        "     <attr   name=\"VisibilityType\"            xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/type\"                          desc=\"The visibility type of the comment.\" /> " +
        "     <attr   name=\"VisibilityValue\"           xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/value\"                         desc=\"The visibility value of the comment.\" /> " +
        "     <input  name=\"JQL\"    other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/comments\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/comment/comments\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read-only, with no key column and no XPath. The seven booleans map directly by name.
    // WorkingHoursPerDay, WorkingDaysPerWeek, TimeFormat and DefaultUnit each take a relative path
    // under timeTrackingConfiguration/. The two per-day and per-week values are typed double, not
    // integer.
    JIRA_RESOURCES.put("Configuration.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Configuration\" description=\"Query the available Configurations in JIRA.\"> " +
        "     <attr   name=\"VotingEnabled\"             xs:type=\"boolean\"   desc=\"Configuration for voting.\" /> " +
        "     <attr   name=\"WatchingEnabled\"           xs:type=\"boolean\"   desc=\"Configuration for watching.\" /> " +
        "     <attr   name=\"UnassignedIssuesAllowed\"   xs:type=\"boolean\"   desc=\"Configuration to allow unassigned issues.\" /> " +
        "     <attr   name=\"SubTasksEnabled\"           xs:type=\"boolean\"   desc=\"Configuration to enable subtasks.\" /> " +
        "     <attr   name=\"IssueLinkingEnabled\"       xs:type=\"boolean\"   desc=\"Configuration to enable issue linking.\" /> " +
        "     <attr   name=\"TimeTrackingEnabled\"       xs:type=\"boolean\"   desc=\"Configuration to enable time tracking.\" /> " +
        "     <attr   name=\"AttachmentsEnabled\"        xs:type=\"boolean\"   desc=\"Configuration to enable attachments.\" /> " +
        "     <attr   name=\"WorkingHoursPerDay\"        xs:type=\"double\"    desc=\"Configuration of the working hours per day.\"   other:relativexpath=\"timeTrackingConfiguration/workingHoursPerDay\" /> " +
        "     <attr   name=\"WorkingDaysPerWeek\"        xs:type=\"double\"    desc=\"Configuration of the working days per week.\"   other:relativexpath=\"timeTrackingConfiguration/workingDaysPerWeek\" /> " +
        "     <attr   name=\"TimeFormat\"                xs:type=\"string\"    desc=\"Configuration of the time format.\"             other:relativexpath=\"timeTrackingConfiguration/timeFormat\" /> " +
        "     <attr   name=\"DefaultUnit\"               xs:type=\"string\"    desc=\"Configuration of the default unit.\"            other:relativexpath=\"timeTrackingConfiguration/defaultUnit\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is a string key with only "=". Filter is an input whose allowed values are favourite and
    // my, sent under urlname "filter". Besides XPath "/json/dashboards", the script sets
    // FilterOtherAttrs to "other:urlname=filter", which repeats that same urlname as plain text
    // inside an attribute value.
    JIRA_RESOURCES.put("Dashboards.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Dashboards\" description=\"Query the available Dashboards in JIRA.\"> " +
        "     <attr   name=\"Id\"       xs:type=\"string\"   key=\"true\"   desc=\"The Id of the dashboard.\"                                              other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"     xs:type=\"string\"                desc=\"The name of the dashboard\" /> " +
        "     <attr   name=\"View\"     xs:type=\"string\"                desc=\"The view URL of the dashboard.\" /> " +
        "     <input  name=\"Filter\"                                   desc=\"This is used to filter data. Valid values include favourite and my.\"   other:supportedoperators=\"=\"   values=\"favourite,my\"   other:urlname=\"filter\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/dashboards\" /> " +
        "   <rsb:set attr=\"FilterOtherAttrs\" value=\"other:urlname=filter\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id, Key and BoardId are all marked key="true", so one epic row is identified by all three.
    // BoardId accepts "=" and "IN", is mirrored and references Boards.Id. Done is sent under
    // urlname "done" with values true and false. ColorKey reads color/key. Rows come from
    // "/json/values".
    JIRA_RESOURCES.put("Epics.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Epics\" description=\"Query all the Epics.\"> " +
        "     <attr   name=\"Id\"         xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the Epic.\"                other:supportedoperators=\"=,IN\" /> " +
        "     <attr   name=\"Key\"        xs:type=\"string\"    key=\"true\"   desc=\"The key of the Epic.\"               other:supportedoperators=\"=,IN\" /> " +
        "     <attr   name=\"BoardId\"    xs:type=\"integer\"   key=\"true\"   desc=\"The board Id the Epic is in.\"       other:supportedoperators=\"=,IN\"                           other:mirror=\"true\"                                                            references=\"Boards.Id\" /> " +
        "     <attr   name=\"Name\"       xs:type=\"string\"                 desc=\"The name of the Epic.\" /> " +
        "     <attr   name=\"Done\"       xs:type=\"boolean\"                desc=\"Whether or not the Epic is done.\"                                     other:urlname=\"done\"                                                           values=\"true,false\" /> " +
        "     <attr   name=\"ColorKey\"   xs:type=\"string\"                 desc=\"The key of the Epic's color.\"                                                                                       other:relativeXpath=\"color/key\" /> " +
        "     <attr   name=\"Summary\"    xs:type=\"string\"                 desc=\"A brief summary for the Epic.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal favourite-filters definition for the Cloud variant, with XPath "/json" and a GET
    // script only. The owner is identified by OwnerAccountId, which references Users.AccountId.
    // Count takes its value from favouritedCount, so the column name and the source field differ.
    JIRA_RESOURCES.put("FavouriteFiltersCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"FavouriteFilters\" description=\"Query the favourite Filters in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the favourite filter.\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"                 desc=\"The name assigned to the favourite filter.\" /> " +
        "     <attr   name=\"JQLExpression\"      xs:type=\"string\"                 desc=\"The JQL by which the favourite filter will search issues by.\"   other:relativeXpath=\"jql\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"                 desc=\"The description given to the favourite filter.\" /> " +
        "     <attr   name=\"OwnerAccountId\"     xs:type=\"string\"                 desc=\"The account ID of the user who owns the favourite filter.\"      other:relativeXpath=\"owner/accountId\"        references=\"Users.AccountId\" /> " +
        "     <attr   name=\"OwnerDisplayName\"   xs:type=\"string\"                 desc=\"The display name of the user who owns the favourite filter.\"    other:relativeXpath=\"owner/displayName\" /> " +
        "     <attr   name=\"Count\"              xs:type=\"integer\"                desc=\"How many users have this filter as a favourite.\"                other:relativeXpath=\"favouritedCount\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Server counterpart of the favourite-filters entry above, with the same title and the same
    // XPath "/json". The owner is identified by OwnerKey (owner/key), with no references
    // attribute. This definition has no Count column.
    JIRA_RESOURCES.put("FavouriteFiltersServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"FavouriteFilters\" description=\"Query the favourite Filters in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the favourite filter.\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"                 desc=\"The name assigned to the favourite filter.\" /> " +
        "     <attr   name=\"JQLExpression\"      xs:type=\"string\"                 desc=\"The JQL by which the favourite filter will search issues by.\"   other:relativeXpath=\"jql\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"                 desc=\"The description given to the favourite filter.\" /> " +
        "     <attr   name=\"OwnerKey\"           xs:type=\"string\"                 desc=\"The key of the user who owns the favourite filter.\"             other:relativeXpath=\"owner/key\" /> " +
        "     <attr   name=\"OwnerDisplayName\"   xs:type=\"string\"                 desc=\"The display name of the user who owns the favourite filter.\"    other:relativeXpath=\"owner/displayName\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read-only, with XPath "/json". Id is the single key column, declared after its description.
    // Custom, Orderable, Navigable and Searchable are typed boolean. No column declares supported
    // operators.
    JIRA_RESOURCES.put("Fields.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Fields\" description=\"Query the available System and Custom Fields in JIRA.\"> " +
        "     <attr   name=\"Id\"           xs:type=\"string\"    desc=\"The Id of the field.\"                               key=\"true\" /> " +
        "     <attr   name=\"Key\"          xs:type=\"string\"    desc=\"The key of the field.\" /> " +
        "     <attr   name=\"Name\"         xs:type=\"string\"    desc=\"The name of the field.\" /> " +
        "     <attr   name=\"Custom\"       xs:type=\"boolean\"   desc=\"A boolean indicating if the field is custom.\" /> " +
        "     <attr   name=\"Orderable\"    xs:type=\"boolean\"   desc=\"A boolean indicating if the field is orderable.\" /> " +
        "     <attr   name=\"Navigable\"    xs:type=\"boolean\"   desc=\"A boolean indicating if the field is navigable.\" /> " +
        "     <attr   name=\"Searchable\"   xs:type=\"boolean\"   desc=\"A boolean indicating if the field is searchable.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud filters definition with XPath "/json/values". Id is the key and allows "=".
    // OwnerDisplayName is also filterable with "=" and reads owner/displayName.
    // SubscriptionsAggregate and SharePermissionsAggregate each collect a whole sub-array into a
    // 4000-character column, and each names its source through other:fieldname.
    JIRA_RESOURCES.put("FiltersCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Filters\" description=\"Query the set up Filters in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                          xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the filter.\"                                other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"                        xs:type=\"string\"                 desc=\"The name assigned to the filter.\" /> " +
        "     <attr   name=\"JQLExpression\"               xs:type=\"string\"                 desc=\"The JQL by which the filter will search issues by.\"                                                                       other:relativeXpath=\"jql\" /> " +
        "     <attr   name=\"Description\"                 xs:type=\"string\"                 desc=\"The description given to the filter.\" /> " +
        "     <attr   name=\"OwnerDisplayName\"            xs:type=\"string\"                 desc=\"The board Id the sprint originated from.\"             other:supportedoperators=\"=\"                                        other:relativeXpath=\"owner/displayName\" /> " +
        "     <attr   name=\"Favourite\"                   xs:type=\"boolean\"                desc=\"Whether you have set this filter as a favourite.\" /> " +
        "     <attr   name=\"FavouritedCount\"             xs:type=\"integer\"                desc=\"How many users have this filter as a favourite.\" /> " +
        "     <attr   name=\"SubscriptionsAggregate\"      xs:type=\"string\"                 desc=\"Collection of user subscriptions to the filter .\"                                   other:fieldname=\"subscriptions\"                                                other:aggregate=\"/subscriptions\"      columnsize=\"4000\" /> " +
        "     <attr   name=\"SharePermissionsAggregate\"   xs:type=\"string\"                 desc=\"Aggregate of share permissions to the filter.\"                                      other:fieldname=\"sharePermissions\"                                             other:aggregate=\"/sharePermissions\"   columnsize=\"4000\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // No key column; rows come from "/json/groups". Name is sent under urlname "query" and is the
    // only column here that allows CONTAINS, besides "=" and "!=". LabelsAggregate collects
    // "/labels" into a 4000-character column.
    JIRA_RESOURCES.put("Groups.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Groups\" description=\"Query the available Groups in JIRA.\"> " +
        "     <attr   name=\"Name\"              xs:type=\"string\"   other:urlname=\"query\"    desc=\"The name of the group.\"     other:supportedoperators=\"=,!=,CONTAINS\"   other:forceExecModel=\"true\" /> " +
        "     <attr   name=\"Html\"              xs:type=\"string\"   other:urlname=\"Html\"     desc=\"The HTML of the group.\" /> " +
        "     <attr   name=\"LabelsAggregate\"   xs:type=\"string\"   other:urlname=\"Labels\"   desc=\"The labels of the group.\"                                                     other:aggregate=\"/labels\"   columnsize=\"4000\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/groups\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // A search definition: XPath "/json/issues", RepeatElement "VersionId", SubRepeatElement
    // "/json/issues/fields/versions". VersionId and IssueId form the key. VersionId is filtered
    // through urlname "affectedVersion". The issue-level columns use absolute paths under
    // /json/issues, while the version columns use short relative paths such as name and
    // releaseDate. ReleaseDate is typed date. JQL is an input accepting "=".
    JIRA_RESOURCES.put("IssueAffectedVersions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueAffectedVersions\" description=\"Query the Affected Versions of an issue in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"VersionId\"          xs:type=\"string\"     other:relativexpath=\"id\"            key=\"true\"   desc=\"The Id of the affected version.\"                           other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"affectedVersion\" /> " +
        "     <attr   name=\"IssueId\"            xs:type=\"integer\"                                        key=\"true\"   desc=\"The issue Id of the affected version.\"                     other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"                other:absolutexpath=\"/json/issues/id\"   references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"           xs:type=\"string\"                                                      desc=\"The issue key of the affected version.\"                    other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"               other:absolutexpath=\"/json/issues/key\"  references=\"Issues.Key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the affected version's issue was created.\"        other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"           other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the affected version's issue was last updated.\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"           other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"     other:relativexpath=\"name\"                       desc=\"The name of the affected version.\" /> " +
        "     <attr   name=\"Archived\"           xs:type=\"boolean\"    other:relativexpath=\"archived\"                   desc=\"A boolean indicating if the affected is archived.\" /> " +
        "     <attr   name=\"Released\"           xs:type=\"boolean\"    other:relativexpath=\"released\"                   desc=\"A boolean indicating if the affected is released.\" /> " +
        "     <attr   name=\"ReleaseDate\"        xs:type=\"date\"       other:relativexpath=\"releaseDate\"                desc=\"The release date.\" /> " +
        "    <input  name=\"JQL\" other:supportedoperators=\"=\"  description=\" JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"VersionId\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/versions\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud changelog search. RepeatElement is "ItemField" and SubRepeatElement is
    // "/json/issues/changelog/histories". CloudXPath and XPath are both set to "/json/values". No
    // column is marked key. The Item* columns read relative paths under items/. The author is
    // identified by accountId, which references Users.AccountId.
    JIRA_RESOURCES.put("IssueChangelogsCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueChangelogs\" description=\"Query the available IssueChangelogs in JIRA.\" other:IsSearch=\"true\" other:isinternal=\"true\"> " +
        "     <attr   name=\"HistoryId\"           xs:type=\"integer\"    other:relativexpath=\"id\"                   desc=\"The Id of the change.\" /> " +
        "     <attr   name=\"IssueId\"             xs:type=\"integer\"                                               desc=\"The Id of the issue.\"                                  other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"      other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\"                                 references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"            xs:type=\"string\"                                                desc=\"The key of the issue.\"                                 other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"      other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\"                                references=\"Issues.Key\" /> " +
        "     <attr   name=\"Created\"             xs:type=\"datetime\"   other:relativexpath=\"created\"              desc=\"The creation date of the change.\" /> " +
        "     <attr   name=\"IssueCreatedDate\"    xs:type=\"datetime\"                                              desc=\"The date the change's issue was created.\"              other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"      other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"    xs:type=\"datetime\"                                              desc=\"The date the change's issue was last updated.\"         other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"      other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountId\"     xs:type=\"string\"     other:relativexpath=\"author/accountId\"     desc=\"The author id of the change.\"                                                                                 references=\"Users.AccountId\" /> " +
        "     <attr   name=\"AuthorName\"          xs:type=\"string\"     other:relativexpath=\"author/name\"          desc=\"The author name of the change.\" /> " +
        "     <attr   name=\"AuthorDisplayName\"   xs:type=\"string\"     other:relativexpath=\"author/displayName\"   desc=\"The author display name of the change.\" /> " +
        "     <attr   name=\"ItemField\"           xs:type=\"string\"     other:relativexpath=\"items/field\"          desc=\"The item field of the change.\" /> " +
        "     <attr   name=\"ItemFieldType\"       xs:type=\"string\"     other:relativexpath=\"items/fieldtype\"      desc=\"The item field type of the change.\" /> " +
        "     <attr   name=\"ItemFrom\"            xs:type=\"string\"     other:relativexpath=\"items/from\"           desc=\"The item the issue changed from.\" /> " +
        "     <attr   name=\"ItemFromString\"      xs:type=\"string\"     other:relativexpath=\"items/fromString\"     desc=\"The description of the item the issue changed from.\" /> " +
        "     <attr   name=\"ItemTo\"              xs:type=\"string\"     other:relativexpath=\"items/to\"             desc=\"The item the issue changed to.\" /> " +
        "     <attr   name=\"ItemToString\"        xs:type=\"string\"     other:relativexpath=\"items/toString\"       desc=\"The description of the item the issue changed to.\" /> " +
        "     <input  name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"ItemField\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/changelog/histories\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:set attr=\"CloudXPath\" value=\"/json/values\" /> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Server counterpart of the changelog entry above, with the same set block, including both
    // CloudXPath and XPath at "/json/values". The author is identified by AuthorAccountKey
    // (author/key) and AuthorAccountName (author/name), and no author column references Users.
    JIRA_RESOURCES.put("IssueChangelogsServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueChangelogs\" description=\"Query the available IssueChangelogs in JIRA.\" other:IsSearch=\"true\" other:isinternal=\"true\"> " +
        "     <attr   name=\"HistoryId\"           xs:type=\"integer\"    other:relativexpath=\"id\"                   desc=\"The Id of the change.\" /> " +
        "     <attr   name=\"IssueId\"             xs:type=\"integer\"                                               desc=\"The Id of the issue.\"                                         other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\"                                 references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"            xs:type=\"string\"                                                desc=\"The key of the issue.\"                                        other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\"                                references=\"Issues.Key\" /> " +
        "     <attr   name=\"Created\"             xs:type=\"datetime\"   other:relativexpath=\"created\"              desc=\"The creation date of the change.\" /> " +
        "     <attr   name=\"IssueCreatedDate\"    xs:type=\"datetime\"                                              desc=\"The date the change's issue was created.\"                     other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"    xs:type=\"datetime\"                                              desc=\"The date the change's issue was last updated.\"                other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountKey\"    xs:type=\"string\"     other:relativexpath=\"author/key\"           desc=\"The key of the author of the change.\" /> " +
        "     <attr   name=\"AuthorAccountName\"   xs:type=\"string\"     other:relativexpath=\"author/name\"          desc=\"The name of the author who has updated the change.\" /> " +
        "     <attr   name=\"AuthorDisplayName\"   xs:type=\"string\"     other:relativexpath=\"author/displayName\"   desc=\"The display name of the author who has updated the change.\" /> " +
        "     <attr   name=\"ItemField\"           xs:type=\"string\"     other:relativexpath=\"items/field\"          desc=\"The item field of the change.\" /> " +
        "     <attr   name=\"ItemFieldType\"       xs:type=\"string\"     other:relativexpath=\"items/fieldtype\"      desc=\"The item field type of the change.\" /> " +
        "     <attr   name=\"ItemFrom\"            xs:type=\"string\"     other:relativexpath=\"items/from\"           desc=\"The item the issue changed from.\" /> " +
        "     <attr   name=\"ItemFromString\"      xs:type=\"string\"     other:relativexpath=\"items/fromString\"     desc=\"The description of the item the issue changed from.\" /> " +
        "     <attr   name=\"ItemTo\"              xs:type=\"string\"     other:relativexpath=\"items/to\"             desc=\"The item the issue changed to.\" /> " +
        "     <attr   name=\"ItemToString\"        xs:type=\"string\"     other:relativexpath=\"items/toString\"       desc=\"The description of the item the issue changed to.\" /> " +
        "     <input  name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"ItemField\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/changelog/histories\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:set attr=\"CloudXPath\" value=\"/json/values\" /> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Component search with XPath "/json/issues", RepeatElement "Id" and SubRepeatElement
    // "/json/issues/fields/components". Component Id and IssueId form the key. Id is filtered
    // through urlname "component", allows equality, IS and IN forms without ordering, and is
    // marked forceexecmodel.
    JIRA_RESOURCES.put("IssueComponents.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueComponents\" description=\"Query the available IssueComponents in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"string\"     other:relativexpath=\"id\"            key=\"true\"   desc=\"The Id of the component.\"                           other:supportedoperators=\"=,<>,IS,IS NOT,IN,NOT IN\"               other:urlname=\"component\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"     other:relativexpath=\"name\"                       desc=\"The name of the component.\" /> " +
        "     <attr   name=\"IssueId\"            xs:type=\"integer\"                                        key=\"true\"   desc=\"The issue Id of the component.\"                     other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"                                         other:absolutexpath=\"/json/issues/id\"                                                references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"           xs:type=\"string\"                                                      desc=\"The issue key of the component.\"                    other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"                                        other:absolutexpath=\"/json/issues/key\"                                               references=\"Issues.Key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the component's issue was created.\"        other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"     other:forceexecmodel=\"true\"   other:absolutexpath=\"/json/issues/fields/created\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the component's issue was last updated.\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"     other:forceexecmodel=\"true\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"     other:relativexpath=\"description\"                desc=\"The description of the component.\" /> " +
        "    <input  name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/components\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud definition with XPath "/json/values". Id and CustomFieldId are typed long,
    // accept only "=" and are both mirrored. CustomFieldId references IssueCustomFields.CustomId,
    // which is the schema/customId column of the custom-fields entry just below. Name reads the
    // relative path "value".
    JIRA_RESOURCES.put("IssueCustomFieldOptionsCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueCustomFieldOptionsCloudInternal\" description=\"Query the set up Issue Custom Field Options in JIRA. This resource is not available when using OAuth authentication.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"              key=\"true\"   xs:type=\"long\"     other:supportedoperators=\"=\"   other:mirror=\"true\"   desc=\"The ID of the custom field option.\" /> " +
        "     <attr   name=\"CustomFieldId\"                xs:type=\"long\"     other:supportedoperators=\"=\"   other:mirror=\"true\"   desc=\"The ID of the custom field.\"            references=\"IssueCustomFields.CustomId\" /> " +
        "     <attr   name=\"Name\"                         xs:type=\"string\"                                                        desc=\"The name of the custom field option.\"                                             other:relativexpath=\"value\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is the single key. CustomId is typed long and reads schema/customId; the options entry
    // above references it. The XPath piece ends at "/>" with no trailing space, and the next piece
    // starts with two spaces, so the tags stay apart. Removing those leading spaces would still
    // leave the tags adjacent, which is harmless between elements but not inside a tag.
    JIRA_RESOURCES.put("IssueCustomFields.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueCustomFields\" description=\"Query the available Custom Fields in JIRA.\"> " +
        "     <attr   name=\"Id\"           key=\"true\"   xs:type=\"string\"    desc=\"The Id of the custom field.\" /> " +
        "     <attr   name=\"Key\"                       xs:type=\"string\"    desc=\"The key of the  custom field.\" /> " +
        "     <attr   name=\"CustomId\"                  xs:type=\"long\"      desc=\"The custom ID of the field.\"                        other:relativexpath=\"schema/customId\" /> " +
        "     <attr   name=\"Name\"                      xs:type=\"string\"    desc=\"The name of the custom field.\" /> " +
        "     <attr   name=\"CDataName\"                 xs:type=\"string\"    desc=\"The name of the custom field on the Issues table provided by ExampleSoft, when IncludeCustomFields=true\" /> " +
        "     <attr   name=\"Orderable\"                 xs:type=\"boolean\"   desc=\"A boolean indicating if the field is orderable.\" /> " +
        "     <attr   name=\"Navigable\"                 xs:type=\"boolean\"   desc=\"A boolean indicating if the field is navigable.\" /> " +
        "     <attr   name=\"Searchable\"                xs:type=\"boolean\"   desc=\"A boolean indicating if the field is searchable.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" />" +
        "  <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Fix-version search shaped like the affected-versions entry: RepeatElement "VersionId" and
    // SubRepeatElement "/json/issues/fields/fixVersions". VersionId is filtered through urlname
    // "fixVersion", allows the full comparison set and is marked forceexecmodel. ReleaseDate here
    // is typed datetime, while the affected-versions entry types it as date.
    JIRA_RESOURCES.put("IssueFixVersions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueFixVersions\" description=\"Query the available IssueFixVersions in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"VersionId\"          xs:type=\"string\"     other:relativexpath=\"id\"            key=\"true\"   desc=\"The Id of the fix version.\"                           other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"fixVersion\"   other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueId\"            xs:type=\"integer\"                                        key=\"true\"   desc=\"The issue Id of the fix version.\"                     other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"                                         other:absolutexpath=\"/json/issues/id\"                                                references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"           xs:type=\"string\"                                                      desc=\"The issue key of the fix version.\"                    other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"                                        other:absolutexpath=\"/json/issues/key\"                                               references=\"Issues.Key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the fix version's issue was created.\"        other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"      other:forceexecmodel=\"true\"   other:absolutexpath=\"/json/issues/fields/created\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"   xs:type=\"datetime\"                                                    desc=\"The date the fix version's issue was last updated.\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"      other:forceexecmodel=\"true\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"     other:relativexpath=\"name\"                       desc=\"The name of the fix version.\" /> " +
        "     <attr   name=\"Archived\"           xs:type=\"boolean\"    other:relativexpath=\"archived\"                   desc=\"A boolean indicating if the fix is archived.\" /> " +
        "     <attr   name=\"Released\"           xs:type=\"boolean\"    other:relativexpath=\"released\"                   desc=\"A boolean indicating if the fix is released.\" /> " +
        "     <attr   name=\"ReleaseDate\"        xs:type=\"datetime\"   other:relativexpath=\"releaseDate\"                desc=\"The release date.\" /> " +
        "     <input  name=\"JQL\" other:supportedoperators=\"=\" description=\" JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"VersionId\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/fixVersions\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Link search with RepeatElement "Id" and SubRepeatElement "/json/issues/fields/issuelinks".
    // Link Id and IssueId form the key. Inward and outward issue columns read inwardIssue/ and
    // outwardIssue/ paths and reference Issues.Id or Issues.Key. Only IssueId, IssueKey and the
    // two issue date columns declare supported operators.
    JIRA_RESOURCES.put("IssueLinks.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueLinks\" description=\"Query the available IssueLinks in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"string\"     other:relativexpath=\"id\"                 key=\"true\"   desc=\"The Id of the link.\" /> " +
        "     <attr   name=\"InwardIssueId\"      xs:type=\"integer\"    other:relativexpath=\"inwardIssue/id\"                  desc=\"The Id of the issue targeting this issue in the link.\"    references=\"Issues.Id\" /> " +
        "     <attr   name=\"InwardIssueKey\"     xs:type=\"string\"     other:relativexpath=\"inwardIssue/key\"                 desc=\"The Key of the issue targeting this issue in the link.\"   references=\"Issues.Key\" /> " +
        "     <attr   name=\"OutWardIssueId\"     xs:type=\"integer\"    other:relativexpath=\"outwardIssue/id\"                 desc=\"The Id of the issue this link is targeting.\"              references=\"Issues.Id\" /> " +
        "     <attr   name=\"OutwardIssueKey\"    xs:type=\"string\"     other:relativexpath=\"outwardIssue/key\"                desc=\"The Key of the issue this link is targeting.\"             references=\"Issues.Key\" /> " +
        "     <attr   name=\"IssueId\"            xs:type=\"integer\"                                             key=\"true\"   desc=\"The link's original issue Id.\"                            references=\"Issues.Id\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"           xs:type=\"string\"                                                           desc=\"The link's original issue Key.\"                           references=\"Issues.Key\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"   xs:type=\"datetime\"                                                         desc=\"The date the link's issue was created.\"                                             other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"   xs:type=\"datetime\"                                                         desc=\"The date the links's issue was last updated.\"                                       other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"TypeId\"             xs:type=\"id\"         other:relativexpath=\"type/id\"                         desc=\"The Id of the link type.\" /> " +
        "     <attr   name=\"TypeName\"           xs:type=\"string\"     other:relativexpath=\"type/name\"                       desc=\"The Name of the link type.\" /> " +
        "     <input  name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/issuelinks\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read-only, with rows at "/json/issueLinkTypes". Id is a string key that accepts "=" and
    // "IN". Inward and Outward are plain string columns with no relative path.
    JIRA_RESOURCES.put("IssueLinkTypes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueLinkTypes\" description=\"Lists all the issue link types.\"> " +
        "     <attr   name=\"Id\"        xs:type=\"string\"   key=\"true\"   other:supportedoperators=\"=,IN\"   desc=\"Unique identifier of the issue link type.\" /> " +
        "     <attr   name=\"Name\"      xs:type=\"string\"                                                  desc=\"The name of the issue link type.\" /> " +
        "     <attr   name=\"Inward\"    xs:type=\"string\"                                                  desc=\"The description of the issue link type inward link.\" /> " +
        "     <attr   name=\"Outward\"   xs:type=\"string\"                                                  desc=\"The description of the issue link type outward link.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issueLinkTypes\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Two string columns, Label and Value, with no key and no XPath. The definition has a GET
    // script only.
    JIRA_RESOURCES.put("IssueNavigatorDefaultColumns.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueNavigatorDefaultColumns\" description=\"Query the default issue navigator columns.\"> " +
        "     <attr   name=\"Label\"   xs:type=\"string\"   desc=\"The issue navigator column label.\" /> " +
        "     <attr   name=\"Value\"   xs:type=\"string\"   desc=\"The issue navigator column value.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is the key with only "=" (spelled supportedOperators). URL reads relativeXPath "/self",
    // so the column name and the source field differ. StatusColor and IconUrl map by name. There
    // is no XPath and no write script.
    JIRA_RESOURCES.put("IssuePriorities.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssuePriorities\" description=\"Query the list of all issue priorities.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"string\"   key=\"true\"   other:supportedOperators=\"=\"   desc=\"The ID of the issue priority.\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                                               desc=\"The name of the issue priority.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                                               desc=\"The description of the issue priority.\" /> " +
        "     <attr   name=\"URL\"           xs:type=\"string\"                                               desc=\"The URL of the issue priority.\"                   other:relativeXPath=\"/self\" /> " +
        "     <attr   name=\"StatusColor\"   xs:type=\"string\"                                               desc=\"The color used to indicate the issue priority.\" /> " +
        "     <attr   name=\"IconUrl\"       xs:type=\"string\"                                               desc=\"The URL of the icon for the issue priority.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Same layout as the priorities entry above without StatusColor and IconUrl. Id is the key
    // with only "=", and URL reads "/self".
    JIRA_RESOURCES.put("IssueResolutions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueResolutions\" description=\"Query the list of all issue resolution values.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"string\"   key=\"true\"   other:supportedOperators=\"=\"   desc=\"The ID of the issue resolution.\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                                               desc=\"The name of the issue resolution.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                                               desc=\"The description of the issue resolution.\" /> " +
        "     <attr   name=\"URL\"           xs:type=\"string\"                                               desc=\"The URL of the issue resolution.\"           other:relativeXPath=\"/self\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // The only issues definition in this table, flagged other:isissues and other:isinternal, in
    // the api dialect with all four method scripts. Id is the single read-only key, and Key is
    // flagged isCUDFilter. Each column states other:filterable. Several time columns share
    // fieldname "timetracking". The *Aggregate columns each name an insertfield. Many attr tags
    // span two Java pieces, and each continuation starts with spaces. Any re-wrap must keep
    // whitespace at every boundary inside a tag.
    JIRA_RESOURCES.put("IssuesInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" " +
        "  xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" " +
        "  xmlns:other=\"http://apiscript.com/ns?v1\">" +
        "  <api:info title=\"Issues\" description=\"Create, modify, delete and query Issues in JIRA.\" " +
        "    other:isissues=\"true\" other:isinternal=\"true\">" +
        "    <attr name=\"Id\" xs:type=\"int\" key=\"true\" isrequired=\"false\" readonly=\"true\" description=\"The Id of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"id\" other:relativexpath=\"id\" />" +
        "    <attr name=\"Key\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The key of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"key\"" +
        "      other:relativexpath=\"key\" other:isCUDFilter=\"true\" />" +
        "    <attr name=\"IssueTypeId\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The issue type Id.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"issuetype\"" +
        "      other:relativexpath=\"fields/issuetype/id\" />" +
        "    <attr name=\"IssueTypeName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The issue type name.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"issuetype\"" +
        "      other:relativexpath=\"fields/issuetype/name\" other:serversideOrderBy=\"true\" />" +
        "    <attr name=\"ProjectId\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The project Id of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"project\"" +
        "      other:relativexpath=\"fields/project/id\" />" +
        "    <attr name=\"ProjectName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The project name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"project\"" +
        "      other:relativexpath=\"fields/project/name\" other:serversideOrderBy=\"true\" />" +
        "    <attr name=\"ProjectKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The project key of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"project\"" +
        "      other:relativexpath=\"fields/project/key\" />" +
        "    <attr name=\"ParentId\" xs:type=\"int\" isrequired=\"false\" readonly=\"false\" description=\"The Id of the issue's parent if the issue is a subtask.\"" +
        "      other:supportedoperators=\"=,!=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"parent\"" +
        "      other:relativexpath=\"fields/parent/id\" />" +
        "    <attr name=\"ParentKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The key of the issue's parent if the issue is a subtask.\"" +
        "      other:supportedoperators=\"=,!=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"parent\"" +
        "      other:relativexpath=\"fields/parent/key\" />" +
        "    <attr name=\"ResolutionId\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The resolution Id of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"resolution\"" +
        "      other:relativexpath=\"fields/resolution/id\" />" +
        "    <attr name=\"ResolutionName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The resolution name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"resolution\" other:relativexpath=\"fields/resolution/name\" />" +
        "    <attr name=\"ResolutionDescription\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The resolution description of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"resolution\" other:relativexpath=\"fields/resolution/description\" />" +
        "    <attr name=\"ResolutionDate\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"true\" description=\"The resolution date of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"resolutiondate\"" +
        "      other:relativexpath=\"fields/resolutiondate\" other:serversideOrderBy=\"true\" other:forceexecmodel=\"true\"/>" +
        "    <attr name=\"WorkRatio\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The work ratio of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"workratio\"" +
        "      other:relativexpath=\"fields/workratio\" />" +
        "    <attr name=\"LastViewed\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"true\" description=\"The last time that the issue was viewed.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"lastViewed\"" +
        "      other:relativexpath=\"fields/lastViewed\" other:forceexecmodel=\"true\"/>" +
        "    <attr name=\"WatchCount\" xs:type=\"int\" isrequired=\"false\" readonly=\"true\" description=\"The number of watches of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"watchers\"" +
        "      other:relativexpath=\"fields/watches/watchCount\" other:serversideOrderBy=\"true\" other:fieldname=\"watches\" />" +
        "    <attr name=\"IsWatching\" xs:type=\"bool\" isrequired=\"false\" readonly=\"true\" description=\"Whether the currently authenticated user is watching the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"watches\" other:relativexpath=\"fields/watches/isWatching\" />" +
        "    <attr name=\"Created\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"true\" description=\"The creation date of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"created\"" +
        "      other:relativexpath=\"fields/created\" other:serversideOrderBy=\"true\" other:forceexecmodel=\"true\"/>" +
        "    <attr name=\"PriorityId\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The priority Id of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"priority\"" +
        "      other:relativexpath=\"fields/priority/id\" />" +
        "    <attr name=\"PriorityName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The priority name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"priority\" other:relativexpath=\"fields/priority/name\" />" +
        "    <attr name=\"TimeSpentSeconds\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The time spent in seconds on the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"timespent\"" +
        "      other:relativexpath=\"fields/timetracking/timeSpentSeconds\" other:serversideOrderBy=\"true\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"TimeSpent\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The time spent on the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"timespent\"" +
        "      other:relativexpath=\"fields/timetracking/timeSpent\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"RemainingEstimateSeconds\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The time estimate in seconds of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"timeestimate\" other:relativexpath=\"fields/timetracking/remainingEstimateSeconds\" other:serversideOrderBy=\"true\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"RemainingEstimate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The time estimate of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"timeestimate\"" +
        "      other:relativexpath=\"fields/timetracking/remainingEstimate\" other:serversideOrderBy=\"true\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"OriginalEstimateSeconds\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The original time estimate in seconds of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"timeoriginalestimate\" other:relativexpath=\"fields/timetracking/originalEstimateSeconds\" other:serversideOrderBy=\"true\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"OriginalEstimate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The original time estimate of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"timeoriginalestimate\"" +
        "      other:relativexpath=\"fields/timetracking/originalEstimate\" other:serversideOrderBy=\"true\" other:fieldname=\"timetracking\" />" +
        "    <attr name=\"AggregateTimeSpent\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The aggregate time spent of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"aggregatetimespent\"" +
        "      other:relativexpath=\"fields/aggregatetimespent\" />" +
        "    <attr name=\"AggregateTimeOriginalEstimate\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The original aggregate time estimate of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"aggregatetimeoriginalestimate\" other:relativexpath=\"fields/aggregatetimeoriginalestimate\" />" +
        "    <attr name=\"AggregateTimeEstimate\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The aggregate time estimate of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"aggregatetimeestimate\" other:relativexpath=\"fields/aggregatetimeestimate\" />" +
        "    <attr name=\"AssigneeDisplayName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"Assignee display name.\"" +
        "      other:filterable=\"false\" other:urlname=\"assignee\" other:relativexpath=\"fields/assignee/displayName\" />" +
        "    <attr name=\"AssigneeKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The assignee key of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"assignee\" other:relativexpath=\"fields/assignee/key\" />" +
        "    <attr name=\"AssigneeAccountId\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The assignee account id.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"assignee\" other:relativexpath=\"fields/assignee/accountId\" />" +
        "    <attr name=\"AssigneeName\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The assignee name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"assignee\" other:relativexpath=\"fields/assignee/name\" />" +
        "    <attr name=\"AssigneeEmail\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The assignee email of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"assignee\" other:relativexpath=\"fields/assignee/emailAddress\" />" +
        "    <attr name=\"Updated\" xs:type=\"datetime\" isrequired=\"false\" readonly=\"true\" description=\"The updated date of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"updated\"" +
        "      other:relativexpath=\"fields/updated\" other:serversideOrderBy=\"true\" other:forceexecmodel=\"true\"/>" +
        "    <attr name=\"StatusId\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The status Id of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"status\" other:relativexpath=\"fields/status/id\" />" +
        "    <attr name=\"StatusName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The status name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"status\" other:relativexpath=\"fields/status/name\" />" +
        "    <attr name=\"Description\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The description of the issue.\"" +
        "      other:supportedoperators=\"LIKE,NOT LIKE,IS,IS NOT\" other:filterable=\"true\" other:urlname=\"description\" other:relativexpath=\"fields/description\" />" +
        "    <attr name=\"Summary\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The summary of the issue.\"" +
        "      other:supportedoperators=\"LIKE,NOT LIKE,IS,IS NOT\" other:filterable=\"true\" other:urlname=\"summary\"" +
        "      other:relativexpath=\"fields/summary\" other:serversideOrderBy=\"true\" />" +
        "    <attr name=\"CreatorDisplayName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"Issue creator display name.\"" +
        "      other:filterable=\"false\" other:urlname=\"creator\" other:relativexpath=\"fields/creator/displayName\" />" +
        "    <attr name=\"CreatorName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The creator name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"creator\" other:relativexpath=\"fields/creator/name\" />" +
        "    <attr name=\"CreatorKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The creator key of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"creator\" other:relativexpath=\"fields/creator/key\" />" +
        "    <attr name=\"CreatorEmail\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The creator email of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"creator\" other:relativexpath=\"fields/creator/emailAddress\" />" +
        "    <attr name=\"ReporterDisplayName\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"Issue reporter display name.\"" +
        "      other:filterable=\"false\" other:urlname=\"reporter\" other:relativexpath=\"fields/reporter/displayName\" />" +
        "    <attr name=\"ReporterName\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The reporter name of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"reporter\" other:relativexpath=\"fields/reporter/name\" />" +
        "    <attr name=\"ReporterKey\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The reporter key of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"reporter\" other:relativexpath=\"fields/reporter/key\" />" +
        "    <attr name=\"ReporterEmail\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The reporter email of the issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"reporter\" other:relativexpath=\"fields/reporter/emailAddress\" />" +
        "    <attr name=\"AggregateProgress\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The aggregate progress of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"aggregateprogress\" other:relativexpath=\"fields/aggregateprogress/progress\" />" +
        "    <attr name=\"TotalProgress\" xs:type=\"long\" isrequired=\"false\" readonly=\"true\" description=\"The aggregate total progress of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"aggregateprogress\" other:relativexpath=\"fields/aggregateprogress/total\" />" +
        "    <attr name=\"Votes\" xs:type=\"int\" isrequired=\"false\" readonly=\"true\" description=\"Votes of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"votes\" other:relativexpath=\"fields/votes/votes\" other:serversideOrderBy=\"true\" />" +
        "    <attr name=\"HasVotes\" xs:type=\"bool\" isrequired=\"false\" readonly=\"true\" description=\"The vote status of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"votes\" other:relativexpath=\"fields/votes/hasVoted\" />" +
        "    <attr name=\"DueDate\" xs:type=\"date\" isrequired=\"false\" readonly=\"false\" description=\"The due date of the issue.\"" +
        "      other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"duedate\"" +
        "      other:relativexpath=\"fields/duedate\" other:forceexecmodel=\"true\"/>" +
        "    <attr name=\"Labels\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The labels of an issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"labels\" other:relativexpath=\"fields/labels\" />" +
        "    <attr name=\"Environment\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The environment of an issue.\"" +
        "      other:supportedoperators=\"LIKE,NOT LIKE,IS,IS NOT\" other:filterable=\"true\" other:urlname=\"environment\" other:relativexpath=\"fields/environment\" other:serversideOrderBy=\"true\" />" +
        "    <attr name=\"SecurityLevel\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The security level of an issue.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"level\"" +
        "      other:relativexpath=\"fields/security/name\" other:serversideOrderBy=\"true\" other:fieldname=\"security\" />" +
        "    <attr name=\"FixVersionsAggregate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The fix versions of the issue\"" +
        "      other:filterable=\"false\" other:urlname=\"fixVersions\" other:relativexpath=\"fields/fixVersions\" other:aggregate=\"/fields/fixVersions\" other:insertfield=\"fixVersions\" />" +
        "    <attr name=\"ComponentsAggregate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that belong to a particular component of a project. You can search by component name or component Id.\"" +
        "      other:filterable=\"false\" other:urlname=\"components\" other:relativexpath=\"fields/components\" other:aggregate=\"/fields/components\" other:insertfield=\"components\" />" +
        "    <attr name=\"IssueLinksAggregate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The issue links of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"issuelinks\" other:relativexpath=\"fields/issuelinks\" other:aggregate=\"/fields/issuelinks\" other:insertfield=\"issuelinks\" />" +
        "    <attr name=\"AffectedVersionsAggregate\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"The affected versions of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"versions\" other:relativexpath=\"fields/versions\" other:aggregate=\"/fields/versions\" other:insertfield=\"versions\" />" +
        "    <attr name=\"SubtasksAggregate\" xs:type=\"string\" isrequired=\"false\" readonly=\"true\" description=\"The subtasks of the issue.\"" +
        "      other:filterable=\"false\" other:urlname=\"subtasks\" other:relativexpath=\"fields/subtasks\" other:aggregate=\"/fields/subtasks\" other:insertfield=\"subtasks\" />" +
        "    <input name=\"JQL\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\"" +
        "      other:supportedoperators=\"IS,IS NOT,=\" other:filterable=\"true\" columnsize=\"2000\" />" +
        "   <input name=\"Attachments\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that have or do not have attachments. This column can be queried with IS NULL or IS NOT NULL.\"" +
        "      other:supportedoperators=\"IS,IS NOT\" other:filterable=\"true\" columnsize=\"2000\" />" +
        "    <input name=\"Comment\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that have a comment that contains particular text.\"" +
        "      other:supportedoperators=\"LIKE,NOT LIKE\" other:filterable=\"true\" columnsize=\"2000\" />" +
        "    <input name=\"Category\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that belong to projects in a particular category.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" columnsize=\"2000\" />" +
        "    <input name=\"Filter\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues of saved filters. This column can be queried with filter name or filter id.\"" +
        "      other:supportedoperators=\"=,!=,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"filter\" columnsize=\"2000\" />" +
        "    <input name=\"SprintId\" xs:type=\"int\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that belongs to a specific sprint, by specifying the Id of the Sprint.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"sprint\" />" +
        "    <input name=\"SprintName\" xs:type=\"string\" isrequired=\"false\" readonly=\"false\" description=\"Search for issues that belongs to a specific sprint, by specifying the name of the Sprint.\"" +
        "      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\" other:filterable=\"true\" other:urlname=\"sprint\" columnsize=\"2000\" />" +
        "  </api:info>" +
        "  <api:script method=\"GET\">" +
        "    <api:call op=\"jiraadoSelect\">" +
        "      <api:push />" +
        "    </api:call>" +
        "  </api:script>" +
        "  <api:script method=\"POST\">" +
        "    <api:call op=\"jiraadoInsert\">" +
        "      <api:push />" +
        "    </api:call>" +
        "  </api:script>" +
        "  <api:script method=\"MERGE\">" +
        "    <api:call op=\"jiraadoUpdate\">" +
        "      <api:push />" +
        "    </api:call>" +
        "  </api:script>" +
        "  <api:script method=\"DELETE\">" +
        "    <api:call op=\"jiraadoDelete\">" +
        "      <api:push />" +
        "    </api:call>" +
        "  </api:script>" +
        "</api:script>");
    // Subtask search with RepeatElement "SubtaskId" and SubRepeatElement
    // "/json/issues/fields/subtasks". SubtaskId is the only key column. TypeId, TypeName,
    // TypeDescription and TypeSubtask read fields/issuetype/ paths and reference the matching
    // IssueTypes columns. IssueId and IssueKey read absolute paths on the parent issue.
    JIRA_RESOURCES.put("IssueSubtasks.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueSubtasks\" description=\"Query the available IssueSubtasks in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"SubtaskId\"          xs:type=\"string\"     other:relativexpath=\"id\"                             key=\"true\"   desc=\"The Id of the subtask.\" /> " +
        "     <attr   name=\"SubtaskKey\"         xs:type=\"string\"     other:relativexpath=\"key\"                                         desc=\"The key of the subtask.\" /> " +
        "     <attr   name=\"IssueId\"            xs:type=\"integer\"                                                                      desc=\"The Id of the parent issue.\"                       references=\"Issues.Id\"                other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"id\"        other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"           xs:type=\"string\"                                                                       desc=\"The key of the parent issue.\"                      references=\"Issues.Key\"               other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"       other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"   xs:type=\"datetime\"                                                                     desc=\"The date the subtask's issue was created.\"                                               other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"   other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"   xs:type=\"datetime\"                                                                     desc=\"The date the subtask's issue was last updated.\"                                          other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"   other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"Summary\"            xs:type=\"string\"     other:relativexpath=\"fields/summary\"                              desc=\"The summary of the subtask.\" /> " +
        "     <attr   name=\"TypeId\"             xs:type=\"string\"     other:relativexpath=\"fields/issuetype/id\"                         desc=\"The issue type Id of the subtask.\"        references=\"IssueTypes.Id\" /> " +
        "     <attr   name=\"TypeName\"           xs:type=\"string\"     other:relativexpath=\"fields/issuetype/name\"                       desc=\"The issue type name of the subtask.\"               references=\"IssueTypes.Name\" /> " +
        "     <attr   name=\"TypeDescription\"    xs:type=\"string\"     other:relativexpath=\"fields/issuetype/description\"                desc=\"The issue type description of the subtask.\"        references=\"IssueTypes.Description\" /> " +
        "     <attr   name=\"TypeSubtask\"        xs:type=\"boolean\"    other:relativexpath=\"fields/issuetype/subtask\"                    desc=\"A boolean indicating if the issue is a subtask.\"   references=\"IssueTypes.Subtask\" /> " +
        "     <attr   name=\"PriorityId\"         xs:type=\"string\"     other:relativexpath=\"fields/priority/id\"                          desc=\"The priority Id of the subtask.\" /> " +
        "     <attr   name=\"PriorityName\"       xs:type=\"string\"     other:relativexpath=\"fields/priority/name\"                        desc=\"The priority name of the subtask.\" /> " +
        "     <attr   name=\"StatusId\"           xs:type=\"string\"     other:relativexpath=\"fields/status/id\"                            desc=\"The status Id of the subtask.\" /> " +
        "     <input name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"SubtaskId\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/subtasks\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Transition search with RepeatElement "Id" and SubRepeatElement "/json/issues/transitions";
    // that path sits directly under issues, not under fields. Transition Id and IssueId form the
    // key. StatusCategoryId reads to/statusCategory/id and references Statuses.CategoryId, which
    // is the statusCategory/id column of the statuses entry.
    JIRA_RESOURCES.put("IssueTransitions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueTransitions\" description=\"Query the available IssueTransitions in JIRA.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                   xs:type=\"string\"     other:relativexpath=\"id\"                       key=\"true\"   desc=\"The Id of the transition.\" /> " +
        "     <attr   name=\"IssueId\"              xs:type=\"integer\"                                                   key=\"true\"   desc=\"The Id of the issue.\"                                           other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"        other:urlname=\"id\"               other:absolutexpath=\"/json/issues/id\"   references=\"Issues.Id\" /> " +
        "     <attr   name=\"IssueKey\"             xs:type=\"string\"                                                                 desc=\"The key of the issue.\"                                          other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"   other:urlname=\"key\"              other:absolutexpath=\"/json/issues/key\"  references=\"Issues.Key\" /> " +
        "     <attr   name=\"IssueCreatedDate\"     xs:type=\"datetime\"                                                               desc=\"The date the transition's issue was created.\"                   other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"           other:absolutexpath=\"/json/issues/fields/created\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"     xs:type=\"datetime\"                                                               desc=\"The date the transition's issue was last updated.\"              other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"           other:absolutexpath=\"/json/issues/fields/updated\"   other:forceexecmodel=\"true\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"HasScreen\"            xs:type=\"string\"     other:relativexpath=\"hasscreen\"                        desc=\"Whether the transition has a screen.\" /> " +
        "     <attr   name=\"Name\"                 xs:type=\"string\"     other:relativexpath=\"name\"                             desc=\"The name of the transition.\" /> " +
        "     <attr   name=\"ToDescription\"        xs:type=\"string\"     other:relativexpath=\"to/description\"                   desc=\"The description of the status the issue is transitioning to.\" /> " +
        "     <attr   name=\"ToId\"                 xs:type=\"string\"     other:relativexpath=\"to/id\"                            desc=\"The Id of the status the issue is transitioning to.\" /> " +
        "     <attr   name=\"ToName\"               xs:type=\"string\"     other:relativexpath=\"to/name\"                          desc=\"The name of the status the issue is transitioning to.\" /> " +
        "     <attr   name=\"StatusCategoryId\"     xs:type=\"string\"     other:relativexpath=\"to/statusCategory/id\"             desc=\"The status category Id of the transition.\"    references=\"Statuses.CategoryId\" /> " +
        "     <attr   name=\"StatusCategoryKey\"    xs:type=\"string\"     other:relativexpath=\"to/statusCategory/key\"            desc=\"The status category key of the transition.\" /> " +
        "     <attr   name=\"StatusCategoryName\"   xs:type=\"string\"     other:relativexpath=\"to/statusCategory/name\"           desc=\"The status category name of the transition.\" /> " +
        "     <input name=\"JQL\" other:supportedoperators=\"=\" description=\"JQL (JIRA Query Language) allows you to build structured queries.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/transitions\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read and write, with all four methods using output "out". Id and IconUrl are read-only.
    // Subtask maps to insertXPath "type" for inserts. There is no XPath set element.
    JIRA_RESOURCES.put("IssueTypes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"IssueTypes\" description=\"Query the available Issue Types in JIRA.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"string\"    key=\"true\"   readonly=\"true\"   desc=\"The Id of the issue type.\"                                   other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                                   desc=\"The name of the issue type.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                                   desc=\"The description of the issue type.\" /> " +
        "     <attr   name=\"Subtask\"       xs:type=\"boolean\"                                  desc=\"The subtask of the issue type. Not applicable for update.\"                                  other:insertXPath=\"type\" /> " +
        "     <attr   name=\"IconUrl\"       xs:type=\"string\"                 readonly=\"true\"   desc=\"The icon URL of the issue type.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    JIRA_RESOURCES.put("MyPermissions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"MyPermissions\" description=\"Query the available Permissions of the current user in JIRA.\"> " +
        "     <attr   name=\"Id\"               xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the permission.\"                           /> " +
        "     <attr   name=\"Key\"              xs:type=\"string\"    key=\"true\"   desc=\"The key of the permission.\"                          /> " +
        "     <attr   name=\"Name\"             xs:type=\"string\"                 desc=\"The name of the permission.\" /> " +
        "     <attr   name=\"Type\"             xs:type=\"string\"                 desc=\"The type of the permission.\" /> " +
        "     <attr   name=\"Description\"      xs:type=\"string\"                 desc=\"The description of the permission.\" /> " +
        "     <attr   name=\"HavePermission\"   xs:type=\"boolean\"                desc=\"Boolean indicating if the permission is set or not.\" /> " +
        "     <attr   name=\"DeprecatedKey\"    xs:type=\"boolean\"                desc=\"Boolean indicating if the permission is deprecated.\" /> " +
        "     <attr   name=\"Permissions\"      xs:type=\"string\"                 desc=\"Permissions as comma seperated values.\"                   other:urlname=\"permissions\"   reference=\"AllPermissions.Key\"   other:supportedoperators=\"=\"   other:mirror=\"true\" /> " +
        "     <input  name=\"ProjectKey\"                                        desc=\"The key of the project associated with the permission.\"   other:urlname=\"projectKey\" /> " +
        "    <input  name=\"ProjectId\"                                         desc=\"The Id of the project associated with the permission.\"    other:urlname=\"projectId\" /> " +
        "     <input  name=\"IssueKey\"                                          desc=\"The key of the issue associated with the permission.\"     other:urlname=\"issueKey\" /> " +
        "     <input  name=\"IssueId\"                                           desc=\"The Id of the issue associated with the permission.\"      other:urlname=\"issueId\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/permissions/*\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    JIRA_RESOURCES.put("Permissions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Permissions\" description=\"Query the available Permissions in JIRA.\"> " +
        "     <attr   name=\"Key\"           xs:type=\"string\"   key=\"true\"   desc=\"The key of the permission.\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                 desc=\"The name of the permission.\" /> " +
        "     <attr   name=\"Type\"          xs:type=\"string\"                 desc=\"The type of the permission.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                 desc=\"The description of the permission.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/permissions/*\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is an integer key accepting "=". Link reads absolutexpath "self", while other entries use
    // relative "/self" for similar URL columns. XPath is "/json/" with a trailing slash.
    JIRA_RESOURCES.put("ProjectCategories.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectCategories\" description=\"Query all the project categories.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"integer\"   key=\"true\"   other:supportedoperators=\"=\"   desc=\"Unique identifier of the project category.\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                                                desc=\"Name of the project category.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                                                desc=\"Description of the project category.\" /> " +
        "     <attr   name=\"Link\"          xs:type=\"string\"                                                desc=\"Link to this project category.\"               other:absolutexpath=\"self\"  /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read and write with XPath "/json". Id is the read-only key. ProjectId is read-only and
    // references Projects.Id. ProjectKey reads the relative path "project". LeadKey reads lead/key
    // but inserts under "leadUserName". AssigneeType lists PROJECT_DEFAULT, COMPONENT_LEAD,
    // PROJECT_LEAD and UNASSIGNED as its values.
    JIRA_RESOURCES.put("ProjectComponents.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectComponents\" description=\"Query, create, modify, and delete the available Components of a project in JIRA.\"> " +
        "     <attr   name=\"Id\"                    xs:type=\"integer\"   key=\"true\"   readonly=\"true\"   desc=\"The Id of the component.\"                                other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"ProjectId\"             xs:type=\"integer\"                readonly=\"true\"   desc=\"The selected project's id.\"                              other:supportedoperators=\"=,IN\"                                                                                                                      references=\"Projects.Id\" /> " +
        "     <attr   name=\"ProjectKey\"            xs:type=\"string\"                                   desc=\"The selected project's key.\"                             other:supportedoperators=\"=,IN\"   other:relativexpath=\"project\" /> " +
        "     <attr   name=\"Name\"                  xs:type=\"string\"                                   desc=\"The name of the component.\" /> " +
        "     <attr   name=\"Description\"           xs:type=\"string\"                                   desc=\"The description of the component.\" /> " +
        "     <attr   name=\"LeadDisplayName\"       xs:type=\"string\"                 readonly=\"true\"   desc=\"The display name of the component's lead.\"                                                  other:relativexpath=\"lead/displayName\" /> " +
        "     <attr   name=\"LeadKey\"               xs:type=\"string\"                                   desc=\"The key of the component's lead.\"                                                           other:relativexpath=\"lead/key\"               other:insertXpath=\"leadUserName\" /> " +
        "     <attr   name=\"AssigneeType\"          xs:type=\"string\"                                   desc=\"The type of the component's default assignee. \"                                                                                          other:insertXpath=\"assigneeType\"   values=\"PROJECT_DEFAULT,COMPONENT_LEAD,PROJECT_LEAD,UNASSIGNED\" /> " +
        "     <attr   name=\"AssigneeDisplayName\"   xs:type=\"string\"                 readonly=\"true\"   desc=\"The display name of the component's default assignee.\"                                      other:relativexpath=\"assignee/displayName\" /> " +
        "     <attr   name=\"AssigneeKey\"           xs:type=\"string\"                 readonly=\"true\"   desc=\"The key of the component's default assignee.\"                                               other:relativexpath=\"assignee/key\" /> " +
        "     <attr   name=\"IsAssigneeTypeValid\"   xs:type=\"boolean\"                readonly=\"true\"   desc=\"Whether the assignee type is valid.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // RoleId, ProjectId and ProjectKey are all key columns, so a row is one role within one
    // project. The project columns are mirrored and accept "=" and "IN". IgnorePermissionsErrors
    // is set to "true" before the GET script. No XPath is set.
    JIRA_RESOURCES.put("ProjectRoles.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectRoles\" description=\"Query roles for all projects in JIRA.\"> " +
        "     <attr   name=\"RoleId\"       xs:type=\"long\"      desc=\"The Id of the role.\"                                key=\"true\"   references=\"Roles.Id\" /> " +
        "     <attr   name=\"RoleName\"     xs:type=\"string\"    desc=\"The name of the role.\"                                           references=\"Roles.Name\" /> " +
        "     <attr   name=\"ProjectId\"    xs:type=\"integer\"   desc=\"The Id of the project associated with the role.\"    key=\"true\"   references=\"Projects.Id\"    other:supportedoperators=\"=,IN\"   other:mirror=\"true\" /> " +
        "     <attr   name=\"ProjectKey\"   xs:type=\"string\"    desc=\"The key of the project associated with the role.\"   key=\"true\"   references=\"Projects.Key\"   other:supportedoperators=\"=,IN\"   other:mirror=\"true\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"IgnorePermissionsErrors\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud projects definition in the api dialect with four method scripts. Key is
    // required and flagged both isSingleEntityFilter and isCUDFilter. LeadAccountId, AssigneeType,
    // ProjectCategoryId and ProjectTypeKey each declare an insertxpath, and those insert names
    // differ from their read paths. For example, ProjectCategoryId reads projectCategory/id but
    // inserts as categoryId. The four aggregate columns are read-only and 4000 characters wide.
    JIRA_RESOURCES.put("ProjectsCloudInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Projects\" description=\"Query, update, insert and delete the available Projects in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                           xs:type=\"int\"      key=\"true\"   isrequired=\"false\"   readonly=\"true\"    description=\"The Id of the project.\"                                    other:supportedoperators=\"=\"   other:filterable=\"false\" /> " +
        "     <attr   name=\"Key\"                          xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The key of the project.\"                                   other:supportedoperators=\"=\"   other:filterable=\"false\"   columnsize=\"255\"                                                                                                                                                                                other:isSingleEntityFilter=\"true\"   other:isCUDFilter=\"true\" /> " +
        "     <attr   name=\"Name\"                         xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The name of the project.\"                                                                 other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"Description\"                  xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The description of the project.\"                                              other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"LeadAccountId\"                xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The Id of the project lead.\"                                                              other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/accountId\"                                                 other:insertxpath=\"leadAccountId\"    references=\"Users.AccountId\" /> " +
        "     <attr   name=\"LeadEmailAddress\"             xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The email address of the project lead.\"                                                   other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/emailAddress\"                                                                                   references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"LeadDisplayName\"              xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The display name of the project lead.\"                                                    other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/displayName\"                                                                                    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"ComponentsAggregate\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The components of the project.\"                                                           other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/components\" /> " +
        "     <attr   name=\"IssueTypesAggregate\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The issue types of the project.\"                                                          other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/issueTypes\" /> " +
        "     <attr   name=\"Url\"                          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The URL of the project.\"                                                                  other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"Email\"                        xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The email of the project.\"                                                                other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"AssigneeType\"                 xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The assignee type of the project.\"                                                        other:filterable=\"false\"   columnsize=\"2000\"                                                                                        other:insertxpath=\"assigneeType\" /> " +
        "     <attr   name=\"VersionsAggregate\"            xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The versions of the project.\"                                                             other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/versions\" /> " +
        "     <attr   name=\"RolesAggregate\"               xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The roles of the project.\"                                                                other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/roles\" /> " +
        "     <attr   name=\"ProjectKeysAggregate\"         xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The project keys of the project.\"                                                         other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/projectKeys\" /> " +
        "     <attr   name=\"ProjectCategoryId\"            xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The Id of the project category.\"                                                          other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/id\"                                             other:insertxpath=\"categoryId\" /> " +
        "     <attr   name=\"ProjectCategoryName\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The name of the project category.\"                                                        other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/name\" /> " +
        "     <attr   name=\"ProjectCategoryDescription\"   xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The description of the project category.\"                                                 other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/description\" /> " +
        "     <attr   name=\"ProjectTypeKey\"               xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The key of the project type. Not applicable for update.\"                                  other:filterable=\"false\"   columnsize=\"2000\"                                                                                        other:insertxpath=\"projectTypeKey\" /> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"MERGE\"> " +
        "     <api:call op=\"jiraadoUpdate\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        " </api:script>");
    // Each attribute carries other:internalname, which differs from its column name, for example
    // issuetypes_id for Id. Id plus ProjectId is the key. XPath is "/json/values" and
    // SubRepeatElement is "/json/values/issueTypes". No RepeatElement is set, unlike the other
    // entries that set a sub-repeat path.
    JIRA_RESOURCES.put("ProjectsIssueTypes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectsIssueTypes\" description=\"Query the available Issue Types of projects.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"string\"    key=\"true\"                             other:internalname=\"issuetypes_id\"                 desc=\"The Id of the issue type.\" /> " +
        "     <attr   name=\"ProjectId\"     xs:type=\"int\"       key=\"true\" references=\"Projects.Id\"    other:internalname=\"id\"                            desc=\"The Id of the project.\" /> " +
        "     <attr   name=\"ProjectName\"   xs:type=\"string\"                                           other:internalname=\"values_name\"                   desc=\"The name of the project\" /> " +
        "    <attr   name=\"Name\"          xs:type=\"string\"                                           other:internalname=\"issuetypes_name\"        desc=\"The name of the issue type.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                                           other:internalname=\"issueTypes_description\"               desc=\"The description of the issue type.\" /> " +
        "     <attr   name=\"Subtask\"       xs:type=\"boolean\"                                          other:internalname=\"subtask\"                       desc=\"The subtask of the issue type. Not applicable for update.\" /> " +
        "     <attr   name=\"IconUrl\"       xs:type=\"string\"                                           other:internalname=\"inconurl\"                      desc=\"The icon URL of the issue type.\" /> " +
        "     <attr   name=\"AvatarId\"     xs:type=\"string\"                                            other:internalname=\"avarid\"                        desc=\"The id of the avatar\" /> " +
        " </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/values/issueTypes\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Server projects definition. The lead is read through LeadAccountKey (lead/key, read-only)
    // and LeadAccountName (lead/name, writable, inserted as "lead"), with no accountId column.
    // Recent is an extra input sent under urlname "recent" with only "=". Its description caps the
    // count at 20, but nothing in this string enforces that cap.
    JIRA_RESOURCES.put("ProjectsServerInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Projects\" description=\"Query, update, insert and delete the available Projects in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"                           xs:type=\"int\"      key=\"true\"   isrequired=\"false\"   readonly=\"true\"    description=\"The Id of the project.\"                                                                                                                                     other:supportedoperators=\"=\"   other:filterable=\"false\" /> " +
        "     <attr   name=\"Key\"                          xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The key of the project.\"                                                                                                                                    other:supportedoperators=\"=\"   other:filterable=\"false\"   columnsize=\"255\"                                                                                                                                                                                                                                                                               other:isSingleEntityFilter=\"true\"   other:isCUDFilter=\"true\" /> " +
        "     <attr   name=\"Name\"                         xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The name of the project.\"                                                                                                                                                                                                                                                                                      other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"Description\"                  xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The description of the project.\"                                                                                                                                                                                                                                                                                   other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"LeadAccountKey\"               xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The Key of the project lead.\"                                                                                                                                                                                                                                                                                 other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/key\"                                                                                            references=\"Users.Key\" /> " +
        "     <attr   name=\"LeadAccountName\"              xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The user name of the project lead.\"                                                                                                                            other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/name\"                                                      other:insertxpath=\"lead\"             references=\"Users.Name\" /> " +
        "     <attr   name=\"LeadEmailAddress\"             xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The email address of the project lead.\"                                                                                                                        other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/emailAddress\"                                                                                   references=\"Users.EmailAddress\" /> " +
        "     <attr   name=\"LeadDisplayName\"              xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The display name of the project lead.\"                                                                                                                         other:filterable=\"false\"   columnsize=\"255\"    other:relativexpath=\"lead/displayName\"                                                                                    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"ComponentsAggregate\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The components of the project.\"                                                                                                                                other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/components\" /> " +
        "     <attr   name=\"IssueTypesAggregate\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The issue types of the project.\"                                                                                                                          other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/issueTypes\" /> " +
        "     <attr   name=\"Url\"                          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The URL of the project.\"                                                                                                                                   other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"Email\"                        xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The email of the project.\"                                                                                                                                 other:filterable=\"false\"   columnsize=\"2000\" /> " +
        "     <attr   name=\"AssigneeType\"                 xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The assignee type of the project.\"                                                                                                                         other:filterable=\"false\"   columnsize=\"2000\"                                                                                        other:insertxpath=\"assigneeType\" /> " +
        "     <attr   name=\"VersionsAggregate\"            xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The versions of the project.\"                                                                                                                                  other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/versions\" /> " +
        "     <attr   name=\"RolesAggregate\"               xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The roles of the project.\"                                                                                                                                other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/roles\" /> " +
        "     <attr   name=\"ProjectKeysAggregate\"         xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The project keys of the project.\"                                                                                                                              other:filterable=\"false\"   columnsize=\"4000\"                                                       other:aggregate=\"/projectKeys\" /> " +
        "     <attr   name=\"ProjectCategoryId\"            xs:type=\"string\"                isrequired=\"false\"   readonly=\"false\"   description=\"The Id of the project category.\"                                                                                                               other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/id\"                                             other:insertxpath=\"categoryId\" /> " +
        "     <attr   name=\"ProjectCategoryName\"          xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The name of the project category.\"                                                                                                                             other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/name\" /> " +
        "     <attr   name=\"ProjectCategoryDescription\"   xs:type=\"string\"                isrequired=\"false\"   readonly=\"true\"    description=\"The description of the project category.\"                                                                                                                      other:filterable=\"false\"   columnsize=\"2000\"   other:relativexpath=\"projectCategory/description\" /> " +
        "     <attr   name=\"ProjectTypeKey\"               xs:type=\"string\"                isrequired=\"true\"    readonly=\"false\"   description=\"The key of the project type. Not applicable for update.\"                                                                                           other:filterable=\"false\"   columnsize=\"2000\"                                                                                        other:insertxpath=\"projectTypeKey\" /> " +
        "     <input  name=\"Recent\"  description=\"Retrieve the user's most recently accessed projects. You may specify the number of results to return up to a maximum of 20.\"  other:supportedoperators=\"=\"            other:urlname=\"recent\" /> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"MERGE\"> " +
        "     <api:call op=\"jiraadoUpdate\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        " </api:script>");
    // Key is the only key and allows "=". DescriptionKey reads relativeXPath
    // "/descriptionI18nKey". Icon and Color map by name. The definition has a GET script only.
    JIRA_RESOURCES.put("ProjectTypes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectTypes\" description=\"Query the list of all issue priorities.\"> " +
        "     <attr   name=\"Key\"              xs:type=\"string\"   key=\"true\"   other:supportedOperators=\"=\"   desc=\"The key of the project type.\" /> " +
        "     <attr   name=\"DescriptionKey\"   xs:type=\"string\"                                               desc=\"The key of the project type's description.\"   other:relativeXPath=\"/descriptionI18nKey\" /> " +
        "     <attr   name=\"Icon\"             xs:type=\"string\"                                               desc=\"The icon of the project type.\" /> " +
        "     <attr   name=\"Color\"            xs:type=\"string\"                                               desc=\"The color of the project type.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read and write with XPath "/json/values". Id is the read-only key. ProjectId inserts as
    // "projectId" and references Projects.Id. ProjectKey inserts as "project" and is mirrored. The
    // four date columns are typed date, and each inserts under its own camel-case name. Overdue is
    // read-only.
    JIRA_RESOURCES.put("ProjectVersions.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ProjectVersions\" description=\"Query,create, modify and delete the available Versions of a project in JIRA.\"> " +
        "     <attr   name=\"Id\"              xs:type=\"integer\"   key=\"true\"   readonly=\"true\"   desc=\"The Id of the version.\"                                                                                     other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"ProjectId\"       xs:type=\"integer\"                                  desc=\"The selected project's id.\"                                                                                 other:supportedoperators=\"=,IN\"   other:insertXpath=\"projectId\"                           references=\"Projects.Id\" /> " +
        "     <attr   name=\"ProjectKey\"      xs:type=\"string\"                                   desc=\"The selected project's key.\"                                                                                other:supportedoperators=\"=,IN\"   other:insertXpath=\"project\"       other:mirror=\"true\" /> " +
        "     <attr   name=\"Name\"            xs:type=\"string\"                                   desc=\"The name of the version.\" /> " +
        "     <attr   name=\"Description\"     xs:type=\"string\"                                   desc=\"The description of the version.\" /> " +
        "     <attr   name=\"Released\"        xs:type=\"boolean\"                                  desc=\"Whether the version has been released.\" /> " +
        "     <attr   name=\"ReleaseDate\"     xs:type=\"date\"                                     desc=\"Release date of the version. \"                                                                                                                other:insertXpath=\"releaseDate\" /> " +
        "     <attr   name=\"StartDate\"       xs:type=\"date\"                                     desc=\"Optional start date of the version. \"                                                                                                         other:insertXpath=\"startDate\" /> " +
        "     <attr   name=\"UserStartDate\"   xs:type=\"date\"                                     desc=\"The date on which work on this version is expected to start.\"                                          other:insertXpath=\"userStartDate\" /> " +
        "     <attr   name=\"UserReleaseDate\" xs:type=\"date\"                                     desc=\"The date on which work on this version is expected to finish.\"                                         other:insertXpath=\"userReleaseDate\" /> " +
        "     <attr   name=\"Overdue\"         xs:type=\"boolean\"                readonly=\"true\"   desc=\"Whether the version is overdue for release.\" /> " +
        "     <attr   name=\"Archived\"        xs:type=\"boolean\"                                  desc=\"Whether the version has been archived. When a new version is created, this field is always set to False.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // GET uses output "out", while MERGE and DELETE use a bare call and push with no output. There
    // is no POST script, so inserts have no script here. IgnorePermissionsErrors is set. Actors
    // and Scope are aggregates. IsAdmin and IsDefault read admin and default, so the column names
    // differ from the source fields.
    JIRA_RESOURCES.put("RolesCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Roles\" description=\"Query the available roles in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"            xs:type=\"long\"      key=\"true\"   desc=\"The Id of the role.\"                                      other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                 desc=\"The name of the role.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                 desc=\"The description of the role.\" /> " +
        "     <attr   name=\"Actors\"        xs:type=\"string\"                 desc=\"The list of users who act in this role.\"                                                 other:aggregate=\"/actors\" /> " +
        "     <attr   name=\"Scope\"         xs:type=\"string\"                 desc=\"The scope of the role.\"                                                                  other:aggregate=\"/scope\" /> " +
        "     <attr   name=\"IsAdmin\"       xs:type=\"boolean\"                desc=\"Whether this role is the admin role for the project.\"                                                                other:relativexpath=\"admin\" /> " +
        "     <attr   name=\"IsDefault\"     xs:type=\"boolean\"                desc=\"Whether this role is the default role for the project.\"                                                              other:relativexpath=\"default\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"IgnorePermissionsErrors\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\"> " +
        "       <rsb:push /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\"> " +
        "       <rsb:push /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "</rsb:script>");
    // Same methods and set element as the Cloud roles entry above, but without the Scope, IsAdmin
    // and IsDefault columns. Only Id, Name, Description and the Actors aggregate remain.
    JIRA_RESOURCES.put("RolesServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Roles\" description=\"Query the available roles in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Id\"            xs:type=\"long\"     key=\"true\"   desc=\"The Id of the role.\"                       other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                desc=\"The name of the role.\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                desc=\"The description of the role.\" /> " +
        "     <attr   name=\"Actors\"        xs:type=\"string\"                desc=\"The list of users who act in this role.\"                                  other:aggregate=\"/actors\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"IgnorePermissionsErrors\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\"> " +
        "       <rsb:push /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\"> " +
        "       <rsb:push /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "</rsb:script>");
    // Rows come from "/json/levels". SecuritySchemeId is read through absoluteXpath "/json/id", so
    // every level row takes its scheme id from the top of the response. It accepts "=" and "IN"
    // and references SecuritySchemes.Id.
    JIRA_RESOURCES.put("SecurityLevels.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"SecurityLevels\" description=\"Query all the created security levels.\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"integer\"   key=\"true\"   desc=\"The ID of the issue level security item.\" /> " +
        "     <attr   name=\"SecuritySchemeId\"   xs:type=\"long\"                   desc=\"Link to this security level.\"                        other:supportedoperators=\"=,IN\"   references=\"SecuritySchemes.Id\"   other:absoluteXpath=\"/json/id\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"                 desc=\"The name of the issue level security item.\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"                 desc=\"The description of the issue level security item.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/levels\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is a long key accepting "=". DefaultSecurityLevelId is also typed long. Rows come from
    // "/json/issueSecuritySchemes/", a path with a trailing slash.
    JIRA_RESOURCES.put("SecuritySchemes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"SecuritySchemes\" description=\"Query all the created security schemes.\"> " +
        "     <attr   name=\"Id\"                       xs:type=\"long\"     key=\"true\"   other:supportedoperators=\"=\"   desc=\"The ID of the issue security scheme.\" /> " +
        "     <attr   name=\"Name\"                     xs:type=\"string\"                                               desc=\"The name of the issue security scheme.\" /> " +
        "     <attr   name=\"Description\"              xs:type=\"string\"                                               desc=\"The description of the issue security scheme.\" /> " +
        "     <attr   name=\"DefaultSecurityLevelId\"   xs:type=\"long\"                                                 desc=\"The ID of the default security level.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issueSecuritySchemes/\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Sprint issue search: IsSearch is set on the info element and again as an rsb:set, and XPath
    // is "/json/issues". Id plus SprintId is the key. SprintId reads fields/sprint/id, is mirrored
    // and references Sprints.Id. Every column names its source field through other:fieldname.
    JIRA_RESOURCES.put("SprintIssues.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"SprintIssues\" description=\"Query the agile Sprint Issues in Jira.\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                       xs:type=\"integer\"    key=\"true\"   desc=\"The Id of the issue.\"                                  other:relativeXpath=\"id\"                      references=\"Issues.Id\"       other:fieldname=\"id\" /> " +
        "     <attr   name=\"Key\"                      xs:type=\"string\"                  desc=\"The key of the issue.\"                                 other:relativeXpath=\"key\"                     references=\"Issues.Key\"      other:fieldname=\"key\"             other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"SprintId\"                 xs:type=\"integer\"    key=\"true\"   desc=\"The sprint the issue is assigned to.\"                  other:relativeXpath=\"fields/sprint/id\"        references=\"Sprints.Id\"      other:fieldname=\"sprint\"          other:supportedoperators=\"=,IN\"                                                                                               other:mirror=\"true\" /> " +
        "     <attr   name=\"IssueTypeId\"              xs:type=\"string\"                  desc=\"The issue type Id.\"                                    other:relativeXpath=\"fields/issuetype/id\"     references=\"IssueTypes.Id\"   other:fieldname=\"issuetype\"       other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"issuetype\" /> " +
        "     <attr   name=\"IssueTypeName\"            xs:type=\"string\"                  desc=\"The issue type name.\"                                  other:relativeXpath=\"fields/issuetype/name\"                                other:fieldname=\"issuetype\"       other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"issuetype\" /> " +
        "     <attr   name=\"StatusId\"                 xs:type=\"integer\"                 desc=\"The issue status Id.\"                                  other:relativeXpath=\"fields/status/id\"        references=\"Statuses.Id\"     other:fieldname=\"status\"          other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"status\" /> " +
        "     <attr   name=\"StatusName\"               xs:type=\"string\"                  desc=\"The issue status name.\"                                other:relativeXpath=\"fields/status/name\"                                   other:fieldname=\"status\"          other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"status\" /> " +
        "     <attr   name=\"ProjectId\"                xs:type=\"integer\"                 desc=\"The project Id of the issue.\"                          other:relativeXpath=\"fields/project/id\"       references=\"Projects.Id\"     other:fieldname=\"project\"         other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"project\" /> " +
        "     <attr   name=\"ProjectKey\"               xs:type=\"string\"                  desc=\"The project key of the issue.\"                         other:relativeXpath=\"fields/project/key\"      references=\"Projects.Key\"    other:fieldname=\"project\"         other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"project\" /> " +
        "     <attr   name=\"ProjectName\"              xs:type=\"string\"                  desc=\"The project name of the issue.\"                        other:relativeXpath=\"fields/project/name\"                                  other:fieldname=\"project\"         other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"project\" /> " +
        "     <attr   name=\"ClosedSprintsAggregate\"   xs:type=\"string\"                  desc=\"The issue's previous sprints that have been closed.\"                                                                              other:fieldname=\"closedSprints\"                                                                   other:urlname=\"closedSprints\"                                                       other:aggregate=\"/fields/closedSprints\"   columnsize=\"4000\" /> " +
        "     <attr   name=\"Created\"                  xs:type=\"datetime\"                desc=\"The creation date of the issue.\"                       other:relativeXpath=\"fields/created\"                                       other:fieldname=\"created\"         other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"         other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"Updated\"                  xs:type=\"datetime\"                desc=\"The updated date of the issue.\"                        other:relativeXpath=\"fields/updated\"                                       other:fieldname=\"updated\"         other:supportedoperators=\"=,!=,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"         other:forceexecmodel=\"true\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/issues\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Read and write with XPath "/json/values". Id is read-only and accepts "=" and "IN". State
    // lists future, active and closed. OriginBoardId has an insert path and a relative path of the
    // same name and references Boards.Id. StartDate and EndDate declare insert paths, and
    // CompleteDate is read-only.
    JIRA_RESOURCES.put("Sprints.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sprints\" description=\"Query,create, modify and delete the agile Sprints in Jira.\"> " +
        "     <attr   name=\"Id\"              xs:type=\"integer\"    key=\"true\"   readonly=\"true\"   desc=\"The Id of the sprint.\"                                                                                                                                                  other:supportedoperators=\"=,IN\" /> " +
        "     <attr   name=\"Name\"            xs:type=\"string\"                                    desc=\"The name of the sprint.\" /> " +
        "     <attr   name=\"State\"           xs:type=\"string\"                                    desc=\"The state of the sprint. A newly created sprint starts in the 'future' state. The state can only transition from 'future' to 'active', and from 'active' to 'closed'\"                                                                                                                                        values=\"future,active,closed\" /> " +
        "     <attr   name=\"Goal\"            xs:type=\"string\"                                    desc=\"The goal assigned for the sprint.\" /> " +
        "     <attr   name=\"OriginBoardId\"   xs:type=\"integer\"                                   desc=\"The board Id the sprint originated from. This field cannot be updated\"                                                                                                  other:supportedoperators=\"=\"      other:insertXpath=\"originBoardId\"   other:relativeXpath=\"originBoardId\"   references=\"Boards.Id\" /> " +
        "     <attr   name=\"StartDate\"       xs:type=\"datetime\"                                  desc=\"The date when the sprint was started.\"                                                                                                                                                                    other:insertXpath=\"startDate\" /> " +
        "     <attr   name=\"EndDate\"         xs:type=\"datetime\"                                  desc=\"The date when the sprint has ended.\"                                                                                                                                                                      other:insertXpath=\"endDate\" /> " +
        "     <attr   name=\"CompleteDate\"    xs:type=\"datetime\"                readonly=\"true\"   desc=\"The date when the sprint was completed.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/values\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id accepts "=". Name also accepts "=" and carries other:urlfilter. CategoryId and
    // CategoryKey read statusCategory/ paths; the transitions entry references CategoryId. XPath
    // is "/json".
    JIRA_RESOURCES.put("Statuses.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Statuses\" description=\"Query the possible Statuses in Jira.\"> " +
        "     <attr   name=\"Id\"            xs:type=\"integer\"   key=\"true\"   desc=\"The Id of the status.\"             other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                 desc=\"The name of the status.\"           other:supportedoperators=\"=\"                                              other:urlfilter=\"true\" /> " +
        "     <attr   name=\"Description\"   xs:type=\"string\"                 desc=\"The description of the status.\" /> " +
        "     <attr   name=\"CategoryId\"    xs:type=\"integer\"                desc=\"The Category Id of the status.\"                                   other:relativeXpath=\"statusCategory/id\" /> " +
        "     <attr   name=\"CategoryKey\"   xs:type=\"string\"                 desc=\"The Category Key of the status.\"                                  other:relativeXpath=\"statusCategory/key\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Declares no columns and no method-specific script. The single jiraadoTestConnection call
    // sits directly in the script body, so the same call is made whatever method is requested.
    JIRA_RESOURCES.put("Sys_Connect.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\"> " +
        "   </rsb:info> " +
        "   <rsb:call op=\"jiraadoTestConnection\" /> " +
        " </rsb:script>");
    // Accepts any input through the "*" wildcard plus a required Table input. Each of the four
    // method scripts uses one rsb:push with an op and input "_input", instead of the
    // call-then-push pairs used elsewhere. The XML comments inside the POST, MERGE and DELETE
    // scripts are part of the stored text.
    JIRA_RESOURCES.put("Sys_Data.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sys_Data\" description=\"This is a system table that provides data from the specified table. Normally you do not use this table directly. \"> " +
        "     <input  name=\"*\"       desc=\"Input varies depending on the table.\" /> " +
        "     <input  name=\"Table\"   desc=\"The name of the table.\"                 required=\"true\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:push op=\"jiraadoSelect\" input=\"_input\" /> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:push op=\"jiraadoInsert\" input=\"_input\" /> " +
        "     <!--<rsb:throw code=400 desc=\"The Insert operation is not currently supported.\"/> --> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:push op=\"jiraadoUpdate\" input=\"_input\" /> " +
        "     <!-- <rsb:throw code=400 desc=\"The Update operation is not currently supported.\"/> --> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:push op=\"jiraadoDelete\" input=\"_input\" /> " +
        "     <!--	<rsb:throw code=400 desc=\"The Delete operation is not currently supported.\"/>   --> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Lists index metadata through a single rsb:push of coreListIndexes, with no method-specific
    // script. TableName appears both as a result attribute and as an input. IsUnique and IsPrimary
    // are the only typed columns.
    JIRA_RESOURCES.put("Sys_Indexes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"> " +
        "     <attr   name=\"IndexName\"     desc=\"The name of the index.\" /> " +
        "     <attr   name=\"ColumnName\"    desc=\"The name of the column.\" /> " +
        "     <attr   name=\"CatalogName\"   desc=\"The name of the catalog.\" /> " +
        "     <attr   name=\"SchemaName\"    desc=\"The name of the schema.\" /> " +
        "     <attr   name=\"TableName\"     desc=\"The name of the table.\" /> " +
        "     <attr   name=\"IsUnique\"      desc=\"Indicates whether the index value is unique.\"    xs:type=\"boolean\" /> " +
        "     <attr   name=\"IsPrimary\"     desc=\"Indicates whether the column is primary key.\"    xs:type=\"boolean\" /> " +
        "     <attr   name=\"Type\"          desc=\"The type of the column.\" /> " +
        "     <attr   name=\"SortOrder\"     desc=\"The order used in the collation of the index.\" /> " +
        "     <input  name=\"TableName\"     desc=\"The name of the table to list indexes for.\" /> " +
        "  </rsb:info> " +
        "   <rsb:push op=\"coreListIndexes\" /> " +
        " </rsb:script>");
    // Column metadata is produced by a jiraadoListColumns call with a nested push, with no
    // method-specific script. TableName is the one input. IsDBGenerated is typed string, while the
    // other Is* columns are typed boolean.
    JIRA_RESOURCES.put("Sys_TableColumns.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sys_TableColumns\" description=\"This is a system table that lists the metadata of the table columns.\"> " +
        "     <attr   name=\"ColumnName\"       desc=\"The name of the column.\" /> " +
        "     <attr   name=\"IsKey\"            desc=\"Whether or not the column is a key.\"                    xs:type=\"boolean\" /> " +
        "     <attr   name=\"SystemDataType\"   desc=\"The data type of the column.\" /> " +
        "     <attr   name=\"IsReadOnly\"       desc=\"Whether or not the column is read-only.\"                xs:type=\"boolean\" /> " +
        "     <attr   name=\"IsNullable\"       desc=\"Whether or not the column is nullable.\"                 xs:type=\"boolean\" /> " +
        "     <attr   name=\"IsDBGenerated\"    desc=\"Whether or not the column will have a default value.\"   xs:type=\"string\" /> " +
        "     <attr   name=\"Description\"      desc=\"The description of the column.\" /> " +
        "     <input  name=\"TableName\"        desc=\"The name of the table to describe.\" /> " +
        "  </rsb:info> " +
        "   <rsb:call op=\"jiraadoListColumns\"> " +
        "     <rsb:push /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Two top-level pushes, jiraadoListTables followed by jiraadoListViews, both sit in one script
    // body, so a single request issues both ops in that document order. The TableType# column name
    // includes the hash sign, and lookups that match on column names must use it as written.
    JIRA_RESOURCES.put("Sys_Tables.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Sys_Tables\" description=\"This is a system table that provides a list of tables.\"> " +
        "     <attr   name=\"Id\"            desc=\"The Id of the column.\" /> " +
        "     <attr   name=\"SchemaName\"    desc=\"The name of the Schema.\" /> " +
        "     <attr   name=\"CatalogName\"   desc=\"The name of the Catalogue.\" /> " +
        "     <attr   name=\"Type\"          desc=\"Type of columns\" /> " +
        "     <attr   name=\"TableType#\"    desc=\"The table type.\" /> " +
        "     <attr   name=\"TableName\"     desc=\"The name of the table.\" /> " +
        "   </rsb:info> " +
        "   <rsb:push op=\"jiraadoListTables\" /> " +
        "   <rsb:push op=\"jiraadoListViews\" /> " +
        " </rsb:script>");
    // Internal Cloud definition with Key as the only key accepting "=". There is no XPath and no
    // write script. Its server counterpart does not appear under a TimeTrackingProviders key in
    // this table.
    JIRA_RESOURCES.put("TimeTrackingProvidersCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"TimeTrackingProviders\" description=\"Query the list of all time tracking providers.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Key\"    xs:type=\"string\"   key=\"true\"   other:supportedOperators=\"=\"   desc=\"The key for the time tracking provider. For example, JIRA.\" /> " +
        "     <attr   name=\"Name\"   xs:type=\"string\"                                               desc=\"The name of the time tracking provider. For example, JIRA provided time tracking.\" /> " +
        "     <attr   name=\"URL\"    xs:type=\"string\"                                               desc=\"The URL of the configuration page for the time tracking provider app. For example, /example/config/url. This property is only returned if the adminPageKey property is set in the module descriptor of the time tracking provider app.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud users definition in the api dialect with GET, POST and DELETE but no MERGE.
    // AccountId is the read-only key, sent under urlname "accountId" and named accountId for
    // create, update and delete calls. DisplayName and EmailAddress are query parameters marked
    // forceExecModel with insert paths. GroupName is mirrored and accepts "IN". AccountType reuses
    // cudParameterName "accountId", under urlname "accountid".
    JIRA_RESOURCES.put("UsersCloudInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Users\" description=\"Query the available Users in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"AccountId\"      xs:type=\"string\"   key=\"true\"   isrequired=\"false\"   columnsize=\"255\"    readonly=\"true\"    description=\"The accountId of the user, which uniquely identifies the user across all Atlassian products.\"   other:filterable=\"true\"    other:cudParameterName=\"accountId\"   other:urlname=\"accountId\"   other:relativexpath=\"accountId\"   other:supportedoperators=\"=\" /> " +
        "     <attr   name=\"GroupName\"      xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The group the user is part of.\"                                                                 other:filterable=\"true\"                                         other:urlname=\"groupname\"                              other:supportedoperators=\"=,IN\"            other:mirror=\"true\" /> " +
        "     <attr   name=\"DisplayName\"    xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"false\"   description=\"The display name of the user.\"                                                                  other:filterable=\"false\"                                                                                               other:supportedoperators=\"=\"      other:forceExecModel=\"true\"   other:isqueryParameter=\"true\"   other:insertxpath=\"displayName\" /> " +
        "     <attr   name=\"EmailAddress\"   xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"false\"   description=\"The email address of the user.\"                                                                 other:filterable=\"false\"                                                                                               other:supportedoperators=\"=\"      other:forceExecModel=\"true\"   other:isqueryParameter=\"true\"   other:insertxpath=\"emailAddress\" /> " +
        "     <attr   name=\"Active\"         xs:type=\"bool\"                  isrequired=\"false\"                       readonly=\"true\"    description=\"Indicates whether the user is active.\"                                                          other:filterable=\"false\" /> " +
        "     <attr   name=\"TimeZone\"       xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The time zone specified in the user's profile.\"                                                 other:filterable=\"false\" /> " +
        "     <attr   name=\"Locale\"         xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The locale of the user.\"                                                                        other:filterable=\"false\" /> " +
        "     <attr   name=\"AccountType\"    xs:type=\"string\"                isrequired=\"false\"                         description=\"The accountType of the user.\"                                                                   other:filterable=\"true\"    other:cudParameterName=\"accountId\"   other:urlname=\"accountid\" /> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        " </api:script>");
    // Server users definition with all four methods, including MERGE. Key is the read-only key,
    // with cudParameterName "key". DisplayName and EmailAddress are both sent under urlname
    // "username", so either filter goes out as the same request parameter. Every column is marked
    // non-filterable, though several declare supported operators.
    JIRA_RESOURCES.put("UsersServerInternal.rsd".toUpperCase(), "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/ns?v1\"> " +
        "   <api:info title=\"Users\" description=\"Query the available Users in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Key\"            xs:type=\"string\"   key=\"true\"   isrequired=\"false\"   columnsize=\"255\"    readonly=\"true\"    description=\"The key of the user.\"                             other:cudParameterName=\"key\"   other:filterable=\"false\" /> " +
        "     <attr   name=\"Name\"           xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"false\"   description=\"The name of the user.\"                                                           other:filterable=\"false\" /> " +
        "     <attr   name=\"GroupName\"      xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The group the user is part of.\"                                                  other:filterable=\"false\"   other:supportedoperators=\"=,IN\"   other:urlname=\"groupname\"                                      other:mirror=\"true\" /> " +
        "     <attr   name=\"DisplayName\"    xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"false\"   description=\"The display name of the user.\"                                                   other:filterable=\"false\"   other:supportedoperators=\"=\"      other:urlname=\"username\"    other:insertxpath=\"displayName\" /> " +
        "     <attr   name=\"EmailAddress\"   xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"false\"   description=\"The email address of the user.\"                                                  other:filterable=\"false\"   other:supportedoperators=\"=\"      other:urlname=\"username\"    other:insertxpath=\"emailAddress\" /> " +
        "     <attr   name=\"Active\"         xs:type=\"bool\"                  isrequired=\"false\"                       readonly=\"true\"    description=\"Indicates whether the user is active.\"                                           other:filterable=\"false\" /> " +
        "     <attr   name=\"TimeZone\"       xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The time zone specified in the user's profile.\"                                  other:filterable=\"false\" /> " +
        "     <attr   name=\"Locale\"         xs:type=\"string\"                isrequired=\"false\"   columnsize=\"2000\"   readonly=\"true\"    description=\"The locale of the user.\"                                                         other:filterable=\"false\" /> " +
        "   </api:info> " +
        "   <api:script method=\"GET\"> " +
        "     <api:call op=\"jiraadoSelect\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"POST\"> " +
        "     <api:call op=\"jiraadoInsert\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"MERGE\"> " +
        "     <api:call op=\"jiraadoUpdate\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        "   <api:script method=\"DELETE\"> " +
        "     <api:call op=\"jiraadoDelete\"> " +
        "       <api:push /> " +
        "     </api:call> " +
        "   </api:script> " +
        " </api:script>");
    // Key is the only key; rows come from "/json/voters". IssueId and IssueKey are inputs
    // accepting "=" and are not returned as columns.
    JIRA_RESOURCES.put("Votes.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Votes\" description=\"Query the available Votes in JIRA.\"> " +
        "     <attr   name=\"Key\"           xs:type=\"string\"    key=\"true\"   desc=\"The key of the vote.\" /> " +
        "     <attr   name=\"Name\"          xs:type=\"string\"                 desc=\"The name of the vote.\" /> " +
        "     <attr   name=\"DisplayName\"   xs:type=\"string\"                 desc=\"The display name of the vote.\" /> " +
        "     <attr   name=\"Active\"        xs:type=\"boolean\"                desc=\"Boolean indicating if the vote is active.\" /> " +
        "     <input  name=\"IssueId\"                                        desc=\"The issue Id of the vote.\"                   other:supportedoperators=\"=\" /> " +
        "    <input  name=\"IssueKey\"                                       desc=\"The issue key of the vote.\"                  other:supportedoperators=\"=\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/voters\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // AccountId is the key; rows come from "/json/watchers". IssueId and IssueKey are "=" inputs
    // that pick the issue whose watchers are listed.
    JIRA_RESOURCES.put("WatchersCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Watchers\" description=\"Query the available Watchers in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"AccountId\"      xs:type=\"string\"   key=\"true\"   desc=\"The accountId of the watcher.\" /> " +
        "     <attr   name=\"DisplayName\"    xs:type=\"string\"                desc=\"The displayed name of the watcher.\" /> " +
        "     <attr   name=\"EmailAddress\"   xs:type=\"string\"                desc=\"The email address of the watcher.\" /> " +
        "     <input  name=\"IssueId\"                                        desc=\"The issue Id of the watcher.\"         other:supportedoperators=\"=\" /> " +
        "    <input  name=\"IssueKey\"                                       desc=\"The issue key of the watcher.\"        other:supportedoperators=\"=\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/watchers\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Server counterpart of the watchers entry above: Key replaces AccountId as the key and a Name
    // column is added. The path and inputs are the same.
    JIRA_RESOURCES.put("WatchersServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Watchers\" description=\"Query the available Watchers in JIRA.\" other:isinternal=\"true\"> " +
        "     <attr   name=\"Key\"            xs:type=\"string\"   key=\"true\"   desc=\"The account key of the watcher.\" /> " +
        "     <attr   name=\"Name\"           xs:type=\"string\"                desc=\"The name of the watcher.\" /> " +
        "     <attr   name=\"DisplayName\"    xs:type=\"string\"                desc=\"The displayed name of the watcher.\" /> " +
        "     <attr   name=\"EmailAddress\"   xs:type=\"string\"                desc=\"The email address of the watcher.\" /> " +
        "     <input  name=\"IssueId\"                                        desc=\"The issue Id of the watcher.\"         other:supportedoperators=\"=\" /> " +
        "    <input  name=\"IssueKey\"                                       desc=\"The issue key of the watcher.\"        other:supportedoperators=\"=\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/watchers\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // No key and no XPath. IsDefault reads relative path "Default" with a capital D.
    // LastModifiedDate is typed string, not datetime, so callers get the raw text.
    JIRA_RESOURCES.put("Workflows.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Workflows\" description=\"Query the available Workflows in Jira.\"> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"    desc=\"The name of the workflow.\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"    desc=\"The description of the workflow.\" /> " +
        "     <attr   name=\"LastModifiedDate\"   xs:type=\"string\"    desc=\"The last modified date of the workflow.\" /> " +
        "     <attr   name=\"LastModifiedUser\"   xs:type=\"string\"    desc=\"The user who last modified the workflow.\" /> " +
        "     <attr   name=\"Steps\"              xs:type=\"integer\"   desc=\"The steps of the workflow.\" /> " +
        "     <attr   name=\"IsDefault\"          xs:type=\"boolean\"   desc=\"Boolean indicating if the workflow is set as the default.\"   other:relativexpath=\"Default\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is a long key, and both Id and Key accept "=". URL reads "/self". The workflow statuses
    // entry below references this Id.
    JIRA_RESOURCES.put("WorkflowStatusCategories.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"WorkflowStatusCategories\" description=\"Query the list of all status categories.\"> " +
        "     <attr   name=\"Id\"          xs:type=\"long\"     key=\"true\"   other:supportedOperators=\"=\"   desc=\"The ID of the status category.\" /> " +
        "     <attr   name=\"Key\"         xs:type=\"string\"                other:supportedOperators=\"=\"   desc=\"The key of the status category.\" /> " +
        "     <attr   name=\"Name\"        xs:type=\"string\"                                               desc=\"The name of the status category.\" /> " +
        "     <attr   name=\"ColorName\"   xs:type=\"string\"                                               desc=\"The name of the color used to represent the status category.\" /> " +
        "     <attr   name=\"URL\"         xs:type=\"string\"                                               desc=\"The URL of the status category.\"                                other:relativeXPath=\"/self\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Id is a string key accepting "=", and Name also accepts "=". StatusCategoryId reads
    // "/statusCategory/id" as a long and references WorkflowStatusCategories.Id from the entry
    // above.
    JIRA_RESOURCES.put("WorkflowStatuses.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"WorkflowStatuses\" description=\"Query the list of all statuses associated with workflows.\"> " +
        "     <attr   name=\"Id\"                 xs:type=\"string\"   key=\"true\"   other:supportedOperators=\"=\"   desc=\"The ID of the status.\" /> " +
        "     <attr   name=\"StatusCategoryId\"   xs:type=\"long\"                                                 desc=\"The ID of the status category.\"                      other:relativeXPath=\"/statusCategory/id\"   references=\"WorkflowStatusCategories.Id\" /> " +
        "     <attr   name=\"Name\"               xs:type=\"string\"                other:supportedOperators=\"=\"   desc=\"The name of the status.\" /> " +
        "     <attr   name=\"Description\"        xs:type=\"string\"                                               desc=\"The description of the status.\" /> " +
        "     <attr   name=\"URL\"                xs:type=\"string\"                                               desc=\"The description of the status.\"                      other:relativeXPath=\"/self\" /> " +
        "     <attr   name=\"IconUrl\"            xs:type=\"string\"                                               desc=\"The URL of the icon used to represent the status.\" /> " +
        "   </rsb:info> " +
        "   <rsb:script method=\"GET\"> " +
        "     <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Internal Cloud worklog search with XPath "/json/worklogs", RepeatElement "Id" and
    // SubRepeatElement "/json/issues/fields/worklog/worklogs". Id plus IssueId is the key.
    // IssueId, Started and TimeSpentSeconds are required. All four author columns share urlname
    // "worklogAuthor". Created is filtered as worklogDate with urltype date. ProjectId and
    // ProjectName read absolute paths on the issue.
    JIRA_RESOURCES.put("WorklogsCloudInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Worklogs\" description=\"Create, modify, delete and query the available Worklogs in JIRA.\" other:isinternal=\"true\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                        xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"id\"                         desc=\"The Id of the worklog.\"                                        key=\"true\" /> " +
        "     <attr   name=\"IssueId\"                   xs:type=\"integer\"    required=\"true\"    readonly=\"false\"                                                    desc=\"The issue Id of the worklog.\"                                  key=\"true\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"             other:urlname=\"id\"               references=\"Issues.Id\"           other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"                  xs:type=\"string\"     required=\"false\"   readonly=\"false\"                                                    desc=\"The key of the issue.\"                                                      other:supportedoperators=\"=,IN,NOT IN\"                          other:urlname=\"key\"              references=\"Issues.Key\"          other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr   name=\"ProjectId\"                 xs:type=\"integer\"    required=\"false\"   readonly=\"true\"                                                     desc=\"The project Id of the worklog's issue.\"                                     other:supportedoperators=\"=,IS,IS NOT,IN,NOT IN\"                other:urlname=\"project\"          references=\"Projects.Id\"         other:absolutexpath=\"/json/issues/fields/project/id\" /> " +
        "     <attr   name=\"ProjectName\"               xs:type=\"string\"     required=\"false\"   readonly=\"true\"                                                     desc=\"The project name of the worklog's issue.\"                                   other:supportedoperators=\"=,IS,IS NOT,IN,NOT IN\"                other:urlname=\"project\"                                           other:absolutexpath=\"/json/issues/fields/project/name\" /> " +
        "     <attr   name=\"IssueCreatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                     desc=\"The date the worklogs's issue was created.\"                                 other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"                                           other:absolutexpath=\"/json/issues/fields/created\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                     desc=\"The date the worklogs's issue was last updated.\"                            other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"                                           other:absolutexpath=\"/json/issues/fields/updated\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountId\"           xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/accountId\"           desc=\"The name of the author of the worklog.\"                                     other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.AccountId\" /> " +
        "     <attr   name=\"AuthorDisplayName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/displayName\"         desc=\"The display name of the author of the worklog.\"                             other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"UpdateAuthorAccountId\"     xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/accountId\"     desc=\"The name of the author who has updated the worklog.\"                        other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.AccountId\" /> " +
        "     <attr   name=\"UpdateAuthorDisplayName\"   xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/displayName\"   desc=\"The display name of the author who has updated the worklog.\"                other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"Comment\"                   xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"comment\"                    desc=\"The comment of the worklog.\"                                                other:supportedoperators=\"=,LIKE,NOT LIKE\"                      other:urlname=\"worklogComment\" /> " +
        "     <attr   name=\"Created\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"created\"                    desc=\"The date the worklog was created.\"                                          other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"worklogDate\"                                                                                                other:forceexecmodel=\"true\"   other:urltype=\"date\" /> " +
        "     <attr   name=\"Updated\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"updated\"                    desc=\"The update date of the worklog.\"                                            other:urltype=\"date\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"VisibilityType\"            xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/type\"            desc=\"The visibility type of the worklog.\" /> " +
        "     <attr   name=\"VisibilityValue\"           xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/value\"           desc=\"The visibility value of the worklog.\" /> " +
        "     <attr   name=\"Started\"                   xs:type=\"datetime\"   required=\"true\"    readonly=\"false\"   other:relativexpath=\"started\"                    desc=\"The start date of the worklog.\" /> " +
        "     <attr   name=\"TimeSpent\"                 xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"timeSpent\"                  desc=\"The spent time of the worklog.\" /> " +
        "     <attr   name=\"TimeSpentSeconds\"          xs:type=\"long\"       required=\"true\"    readonly=\"false\"   other:relativexpath=\"timeSpentSeconds\"           desc=\"The time spent in seconds for the worklog.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/worklogs\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/worklog/worklogs\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Server counterpart of the worklog entry above, with the same set block and methods. Author
    // and update-author columns use key and name paths, referencing Users.Key and Users.Name, in
    // place of accountId. All of them keep urlname "worklogAuthor".
    JIRA_RESOURCES.put("WorklogsServerInternal.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"Worklogs\" description=\"Create, modify, delete and query the available Worklogs in JIRA.\" other:isinternal=\"true\" other:IsSearch=\"true\"> " +
        "     <attr   name=\"Id\"                        xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"id\"                         desc=\"The Id of the worklog.\"                                        key=\"true\" /> " +
        "     <attr   name=\"IssueId\"                   xs:type=\"integer\"    required=\"true\"    readonly=\"false\"                                                    desc=\"The issue Id of the worklog.\"                                  key=\"true\"   other:supportedoperators=\"=,<>,>,>=,<,<=,IN,NOT IN\"             other:urlname=\"id\"               references=\"Issues.Id\"           other:absolutexpath=\"/json/issues/id\" /> " +
        "     <attr   name=\"IssueKey\"                  xs:type=\"string\"     required=\"false\"   readonly=\"false\"                                                    desc=\"The key of the issue.\"                                                      other:supportedoperators=\"=,IN,NOT IN\"                          other:urlname=\"key\"              references=\"Issues.Key\"          other:absolutexpath=\"/json/issues/key\" /> " +
        "     <attr   name=\"ProjectId\"                 xs:type=\"integer\"    required=\"false\"   readonly=\"true\"                                                     desc=\"The project Id of the worklog's issue.\"                                     other:supportedoperators=\"=,IS,IS NOT,IN,NOT IN\"                other:urlname=\"project\"          references=\"Projects.Id\"         other:absolutexpath=\"/json/issues/fields/project/id\" /> " +
        "     <attr   name=\"ProjectName\"               xs:type=\"string\"     required=\"false\"   readonly=\"true\"                                                     desc=\"The project name of the worklog's issue.\"                                   other:supportedoperators=\"=,IS,IS NOT,IN,NOT IN\"                other:urlname=\"project\"                                           other:absolutexpath=\"/json/issues/fields/project/name\" /> " +
        "     <attr   name=\"IssueCreatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                     desc=\"The date the worklogs's issue was created.\"                                 other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"created\"                                           other:absolutexpath=\"/json/issues/fields/created\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"IssueUpdatedDate\"          xs:type=\"datetime\"                      readonly=\"true\"                                                     desc=\"The date the worklogs's issue was last updated.\"                            other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"updated\"                                           other:absolutexpath=\"/json/issues/fields/updated\"        other:forceexecmodel=\"true\" /> " +
        "     <attr   name=\"AuthorAccountKey\"          xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/key\"                 desc=\"The key of the author of the worklog.\"                                      other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.Key\" /> " +
        "     <attr   name=\"AuthorAccountName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/name\"                desc=\"The name of the author of the worklog.\"                                     other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.Name\" /> " +
        "     <attr   name=\"AuthorDisplayName\"         xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"author/displayName\"         desc=\"The display name of the author of the worklog.\"                             other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"UpdateAuthorAccountKey\"    xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/key\"           desc=\"The key of the author who has updated the worklog.\"                         other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.Key\" /> " +
        "     <attr   name=\"UpdateAuthorAccountName\"   xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/name\"          desc=\"The name of the author who has updated the worklog.\"                        other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.Name\" /> " +
        "     <attr   name=\"UpdateAuthorDisplayName\"   xs:type=\"string\"     required=\"false\"   readonly=\"true\"    other:relativexpath=\"updateAuthor/displayName\"   desc=\"The display name of the author who has updated the worklog.\"                other:supportedoperators=\"=,!=,IS,IS NOT,IN,NOT IN\"             other:urlname=\"worklogAuthor\"    references=\"Users.DisplayName\" /> " +
        "     <attr   name=\"Comment\"                   xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"comment\"                    desc=\"The comment of the worklog.\"                                                other:supportedoperators=\"=,LIKE,NOT LIKE\"                      other:urlname=\"worklogComment\" /> " +
        "     <attr   name=\"Created\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"created\"                    desc=\"The date the worklog was created.\"                                          other:supportedoperators=\"=,<>,>,>=,<,<=,IS,IS NOT,IN,NOT IN\"   other:urlname=\"worklogDate\"                                                                                                other:forceexecmodel=\"true\"   other:urltype=\"date\" /> " +
        "     <attr   name=\"Updated\"                   xs:type=\"datetime\"   required=\"false\"   readonly=\"true\"    other:relativexpath=\"updated\"                    desc=\"The update date of the worklog.\"                                            other:urltype=\"date\"   other:serversideOrderBy=\"true\" /> " +
        "     <attr   name=\"VisibilityType\"            xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/type\"            desc=\"The visibility type of the worklog.\" /> " +
        "     <attr   name=\"VisibilityValue\"           xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"visibility/value\"           desc=\"The visibility value of the worklog.\" /> " +
        "     <attr   name=\"Started\"                   xs:type=\"datetime\"   required=\"true\"    readonly=\"false\"   other:relativexpath=\"started\"                    desc=\"The start date of the worklog.\" /> " +
        "     <attr   name=\"TimeSpent\"                 xs:type=\"string\"     required=\"false\"   readonly=\"false\"   other:relativexpath=\"timeSpent\"                  desc=\"The spent time of the worklog.\" /> " +
        "     <attr   name=\"TimeSpentSeconds\"          xs:type=\"long\"       required=\"true\"    readonly=\"false\"   other:relativexpath=\"timeSpentSeconds\"           desc=\"The time spent in seconds for the worklog.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"XPath\" value=\"/json/worklogs\" /> " +
        "   <rsb:set attr=\"RepeatElement\" value=\"Id\" /> " +
        "   <rsb:set attr=\"SubRepeatElement\" value=\"/json/issues/fields/worklog/worklogs\" /> " +
        "   <rsb:set attr=\"IsSearch\" value=\"true\" /> " +
        "   <rsb:script method=\"GET\">  " +
        "    <rsb:call op=\"jiraadoSelect\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"POST\"> " +
        "     <rsb:call op=\"jiraadoInsert\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"MERGE\"> " +
        "     <rsb:call op=\"jiraadoUpdate\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        "   <rsb:script method=\"DELETE\"> " +
        "     <rsb:call op=\"jiraadoDelete\" output=\"out\"> " +
        "       <rsb:push item=\"out\" /> " +
        "     </rsb:call> " +
        "   </rsb:script> " +
        " </rsb:script>");
    // Procedures
    JIRA_RESOURCES.put("ChangeIssueStatus.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"ChangeIssueStatus\" description=\"Perform a status transition on a specific issue.\"> " +
        "     <input  name=\"IssueId\"        desc=\"The ID of the Issue, required if no IssueKey is specified.\" /> " +
        "     <input  name=\"IssueKey\"       desc=\"The key of the Issue, required if no IssueId is specified.\" /> " +
        "     <input  name=\"TransitionId\"   desc=\"The Id of the transition.\"                                       required=\"true\" /> " +
        "    <output name=\"Success\"        desc=\"This value shows whether the operation was successful or not.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"ChangeIssueStatus\" /> " +
        "   <rsb:set attr=\"constraintType\" value=\"update\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Procedure entry, like ChangeIssueStatus just above: it sets operationname, then calls
    // jiraadoExecuteOperation with out "toout" and pushes that item. constraintType is "insert"
    // here and "update" for ChangeIssueStatus. Name, Type and SearcherKey are required. Id, Key
    // and Name are returned as outputs.
    JIRA_RESOURCES.put("CreateCustomField.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"CreateCustomField\" description=\"Use this stored procedure to create a new custom field.\"> " +
        "     <input  name=\"Name\"          desc=\"The name of the custom field, which is displayed in the UI. This is not the unique identifier.\"                                                    required=\"true\" /> " +
        "     <input  name=\"Description\"   desc=\"The description of the custom field, which is displayed in the UI.\" /> " +
        "     <input  name=\"Type\"          desc=\"The type of the custom field. For example, com.atlassian.jira.plugin.system.customfieldtypes:grouppicker.\"                                         required=\"true\" /> " +
        "     <input  name=\"SearcherKey\"   desc=\"The searcher defines the way the field is searched in Jira. For example, com.atlassian.jira.plugin.system.customfieldtypes:grouppickersearcher.\"   required=\"true\" /> " +
        "     <output name=\"Id\"            desc=\"Unique identifier of the new custom field.\" /> " +
        "    <output name=\"Key\"           desc=\"Unique identifier of the new custom field.\" /> " +
        "     <output name=\"Name\"          desc=\"Name of the new custom field.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"CreateCustomField\" /> " +
        "   <rsb:set attr=\"constraintType\" value=\"insert\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Sets four _input attributes, naming the select, update, insert and delete ops, before
    // calling coreCreateSchema, so that op receives them with its input. In the FileName
    // description, each "\\\\" in the Java source becomes "\\" in the stored text, which XML then
    // keeps as two backslashes. The info element here uses desc rather than description.
    JIRA_RESOURCES.put("CreateSchema.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\"> " +
        "     <input  name=\"TableName\"   desc=\"The name of the table or view.\"                                                                                  required=\"True\" /> " +
        "     <input  name=\"FileName\"    desc=\"The full file path and name of the schema to generate. Ex : 'C:\\\\Users\\\\User\\\\Desktop\\\\SmartSheet\\\\sheet.rsd'\"   required=\"True\" /> " +
        "     <output name=\"Result\"      desc=\"Returns Success or Failure.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"_input.getop\" value=\"jiraadoSelect\" /> " +
        "   <rsb:set attr=\"_input.mergeop\" value=\"jiraadoUpdate\" /> " +
        "   <rsb:set attr=\"_input.postop\" value=\"jiraadoInsert\" /> " +
        "   <rsb:set attr=\"_input.deleteop\" value=\"jiraadoDelete\" /> " +
        "   <rsb:call op=\"coreCreateSchema\"> " +
        "    <rsb:push /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Sets operationname "DownloadAttachment" with no constraintType, then uses the same
    // execute-operation call as the other procedures. AttachmentId and FileLocation are required.
    // FileName and Overwrite are optional, with the defaults stated only in their descriptions.
    JIRA_RESOURCES.put("DownloadAttachment.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"DownloadAttachment\" description=\"Download attachment by specifying its Id.\"> " +
        "     <input  name=\"AttachmentId\"   desc=\"The ID of the attachment to download.\"                                                               required=\"true\" /> " +
        "     <input  name=\"FileLocation\"   desc=\"The location of where to save the file.\"                                                             required=\"true\" /> " +
        "     <input  name=\"FileName\"       desc=\"The name of the file. If not specified the name will be the same as it is in JIRA user interface.\" /> " +
        "     <input  name=\"Overwrite\"      desc=\"If true, the procedure will override files if they exists. Default value is false.\" /> " +
        "     <output name=\"Success\"        desc=\"This value shows whether the operation was successful or not.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"DownloadAttachment\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Sets "operationName" and calls jiraadoExecuteOperation with a bare push and no out
    // attribute. AuthMode declares default "APP". Scope declares a default that is a
    // space-separated list, although its description says comma-separated. AuthToken and AuthKey
    // sit below an XML comment marking them as OAuth 1.0 inputs.
    JIRA_RESOURCES.put("GetOAuthAccessToken.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from JIRA.\"> " +
        "     <input  name=\"AuthMode\"                 description=\"Enter either APP or WEB. The type of authentication mode to use. Set to APP to get authentication tokens via a desktop app. Set to WEB to get authentication tokens via a Web app.\"   default=\"APP\" /> " +
        "     <input  name=\"Verifier\"                 description=\"The verifier token returned by JIRA after using the URL obtained with GetOAuthAuthorizationURL. Required for only the Web AuthMode.\" /> " +
        "     <input  name=\"Scope\"                    description=\"A comma-separated list of permissions to request from the user. Please check the Square API for a list of available permissions.\"                                                     default=\"read:jira-work manage:jira-project manage:jira-configuration read:jira-user write:jira-work manage:jira-data-provider offline_access\" /> " +
        "     <input  name=\"CallbackUrl\"              description=\"The URL the user will be redirected to after authorizing your application. This value must match the Redirect URL in the JIRA app settings.\" /> " +
        "     <!--OAuth1.0--> " +
        "    <input  name=\"AuthToken\"                description=\"The request token returned by GetOAuthAuthorizationURL. Required for only the Web AuthMode. Used for OAuth 1.0.\" /> " +
        "     <input  name=\"AuthKey\"                  description=\"The request token secret returned by GetOAuthAuthorizationURL. Required for only the Web AuthMode. Used for OAuth 1.0.\" /> " +
        "    <output name=\"OAuthAccessToken\"         description=\"The access token used for communication with JIRA.\" /> " +
        "   <output name=\"OAuthAccessTokenSecret\"   description=\"The access token secret used for communication with JIRA.\" /> " +
        "    <output name=\"OAuthRefreshToken\"        description=\"A token that may be used to obtain a new access token.\" /> " +
        "     <output name=\"CloudId\"                  description=\"The Cloud Id for the Atlassian site that was authorized.\" /> " +
        "    <output name=\"ExpiresIn\"                description=\"The remaining lifetime on the access token. A -1 denotes that it will not expire.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\"> " +
        "    <rsb:push /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Same bare-call pattern as the access-token procedure above. Scope carries the same default
    // list. URL, AuthToken and AuthKey are the outputs, and AuthToken and AuthKey become inputs to
    // GetOAuthAccessToken.
    JIRA_RESOURCES.put("GetOAuthAuthorizationURL.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the auth token from this URL.\"> " +
        "     <input  name=\"CallbackUrl\"   description=\"The URL the user will be redirected to after authorizing your application.\" /> " +
        "     <input  name=\"Scope\"         description=\"A comma-separated list of permissions to request from the user. Please check the JIRA API for a list of available permissions.\"                                         default=\"read:jira-work manage:jira-project manage:jira-configuration read:jira-user write:jira-work manage:jira-data-provider offline_access\" /> " +
        "     <input  name=\"State\"         description=\"Indicates any state which may be useful to your application upon receipt of the response. Your application receives the same value it sent, as this parameter makes a round-trip to the QuickBooksOnline authorization server and back. Uses include redirecting the user to the correct resource in your site, using nonces, and mitigating cross-site request forgery.\" /> " +
        "     <output name=\"URL\"           description=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /> " +
        "    <!--OAuth 1.0 --> " +
        "    <output name=\"AuthToken\"     description=\"A token used as input for the GetOAuthAccessToken stored procedure to verify the request and get the access token.\" /> " +
        "     <output name=\"AuthKey\"       description=\"A key used as input for the GetOAuthAccessToken stored procedure to verify the request and get the secret key.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"operationName\" value=\"GetOAuthAuthorizationURL\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\"> " +
        "    <rsb:push /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Takes no inputs and returns four typed outputs: an integer hours value, a double days value
    // and two strings. It sets operationname only, without a constraintType.
    JIRA_RESOURCES.put("GetTimeTrackingSettings.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"GetTimeTrackingSettings\" description=\"Sets the time tracking settings.\"> " +
        "     <output name=\"WorkingHoursPerDay\"   xs:type=\"integer\"   desc=\"The number of hours in a working day.\" /> " +
        "     <output name=\"WorkingDaysPerWeek\"   xs:type=\"double\"    desc=\"The number of days in a working week.\" /> " +
        "     <output name=\"TimeFormat\"           xs:type=\"string\"    desc=\"The format that will appear on an issue's Time Spent field.\" /> " +
        "     <output name=\"DefaultUnit\"          xs:type=\"string\"    desc=\"The default unit of time applied to logged time.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"GetTimeTrackingSettings\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // OAuthRefreshToken is the only required input. OAuthAccessToken is declared both as an input
    // and as an output under the same name. The call uses a bare push, like the other OAuth
    // procedures.
    JIRA_RESOURCES.put("RefreshOAuthAccessToken.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with Jira service.\"> " +
        "     <input  name=\"OAuthRefreshToken\"   desc=\"The refresh token returned from the original authorization code exchange.\"                                                            required=\"true\" /> " +
        "    <!-- OAuth 1.0 --> " +
        "     <input  name=\"OAuthAccessToken\"    desc=\"The expired authentication token.\" /> " +
        "    <output name=\"OAuthAccessToken\"    desc=\"The authentication token returned from Jira. This can be used in subsequent calls to other operations for this particular service.\" /> " +
        "    <output name=\"OAuthRefreshToken\"   desc=\"A token that may be used to obtain a new access token.\" /> " +
        "     <output name=\"ExpiresIn\"           desc=\"The remaining lifetime on the access token.\" /> " +
        "   </rsb:info> " +
        "   <rsb:set attr=\"operationName\" value=\"RefreshOAuthAccessToken\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\"> " +
        "    <rsb:push /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // Key is required. Success is the only output typed boolean among the procedure outputs named
    // Success in this table.
    JIRA_RESOURCES.put("SelectTimeTrackingProvider.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"SelectTimeTrackingProvider\" description=\"Selects a time tracking provider.\"> " +
        "     <input  name=\"Key\"       desc=\"The key for the time tracking provider. For example, JIRA.\"                          required=\"true\" /> " +
        "     <output name=\"Success\"   desc=\"This value shows whether the operation was successful or not.\"   xs:type=\"boolean\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"SelectTimeTrackingProvider\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // All four inputs are required and typed, with an integer hours value and a double days value.
    // constraintType is "update", as in ChangeIssueStatus.
    JIRA_RESOURCES.put("SetTimeTrackingSettings.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"SetTimeTrackingSettings\" description=\"Sets the time tracking settings.\"> " +
        "     <input  name=\"WorkingHoursPerDay\"   desc=\"The number of hours in a working day.\"                           xs:type=\"integer\"   required=\"true\" /> " +
        "     <input  name=\"WorkingDaysPerWeek\"   desc=\"The number of days in a working week.\"                           xs:type=\"double\"    required=\"true\" /> " +
        "     <input  name=\"TimeFormat\"           desc=\"The format that will appear on an issue's Time Spent field.\"     xs:type=\"string\"    required=\"true\" /> " +
        "     <input  name=\"DefaultUnit\"          desc=\"The default unit of time applied to logged time.\"                xs:type=\"string\"    required=\"true\" /> " +
        "     <output name=\"Success\"              desc=\"This value shows whether the operation was successful or not.\" /> " +
        "  </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"SetTimeTrackingSettings\" /> " +
        "   <rsb:set attr=\"constraintType\" value=\"update\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // IssueId and IssueKey are both optional inputs, and FileLocation is required. No
    // constraintType is set. The uneven indentation is whitespace between elements and does not
    // change the definition.
    JIRA_RESOURCES.put("UploadAttachment.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "   <rsb:info title=\"UploadAttachment\" description=\"Upload attachment on a specific Issue.\"> " +
        "       <input  name=\"IssueId\"        desc=\"The id of the issue\" /> " +
        "   <input  name=\"IssueKey\"       desc=\"The key of the issue\" /> " +
        "   <input  name=\"FileLocation\"   desc=\"The location of where to save the file.\"                                                             required=\"true\" /> " +
        "     <input  name=\"FileName\"       desc=\"The name of the file. If not specified the name will be the same as it is in JIRA user interface.\" /> " +
        "         <output name=\"Success\"        desc=\"This value shows whether the operation was successful or not.\" /> " +
        "     </rsb:info> " +
        "   <rsb:set attr=\"operationname\" value=\"UploadAttachment\" /> " +
        "   <rsb:call op=\"jiraadoExecuteOperation\" out=\"toout\"> " +
        "    <rsb:push item=\"toout\" /> " +
        "   </rsb:call> " +
        " </rsb:script>");
    // "sys_ActivateLicense.rsb".toUpperCase() gives "SYS_ACTIVATELICENSE.RSB", so the lower-case
    // sys_ prefix and the Sys_ prefix used by the tables above collapse to the same upper-case
    // form. The script is marked ishidden and pushes coreInstallLicense, the same op as
    // sys_InstallTrialLicense. The two differ only in their inputs.
    JIRA_RESOURCES.put("sys_ActivateLicense.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"> " +
        "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/> " +
        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/> " +
        "  </rsb:info> " +
        "  <rsb:push op=\"coreInstallLicense\"/> " +
        "</rsb:script>");
    // CacheType lists All, Tables, Views, TableColumns, Procedures and ProcedureParameters as its
    // allowed values. Name is optional. The single push of coreClearMetadataCache has no
    // method-specific script.
    JIRA_RESOURCES.put("sys_ClearMetadataCache.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"> " +
        "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /> " +
        "    <input name=\"Name\" desc=\"The table or procedure name.\" /> " +
        "  </rsb:info> " +
        "  <rsb:push op=\"coreClearMetadataCache\"/> " +
        "</rsb:script>");
    // Pushes coreInstallLicense, like sys_ActivateLicense. Here the required inputs are Name,
    // Email and FileLocation instead of ProductKey and FileLocation.
    JIRA_RESOURCES.put("sys_InstallTrialLicense.rsb".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"> " +
        "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/> " +
        "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/> " +
        "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/> " +
        "  </rsb:info> " +
        "  <rsb:push op=\"coreInstallLicense\"/> " +
        "</rsb:script>");
    // Although it is listed with the procedures, this key ends in ".RSD"; only the stored name,
    // not its place in the source, marks an entry's kind, and Hashtable keeps no order anyway. The
    // definition holds only an info element, with one NextPageToken column tagged other:extension
    // "api_call", and no script or call.
    JIRA_RESOURCES.put("sys_extensionColumns.rsd".toUpperCase(), "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\"> " +
        "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"> " +
        "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /> " +
        "  </rsb:info> " +
        "</rsb:script>");
  }
  
  /**
   * Kept private so that forProduct is the only way to build a catalog. The schemas field
   * initializer runs during this construction, so every new catalog starts with its own empty
   * table.
   */
  private ResourceCatalog() {
  }

  /**
   * Returns the stored XML text for a resource file name, or null when the name is null, empty or
   * unknown. For example, getSchema("boards.rsd") upper-cases to "BOARDS.RSD" and returns the
   * Boards definition. getSchema("Boards") returns null, because every key includes its extension.
   */
  public String getSchema(String name) {
    // Stays null on every path that does not reach the get below; that null is how hasSchema and
    // other callers tell a miss from a hit.
    String result = null;
    // Testing for null before calling length() means a null name returns null instead of throwing
    // NullPointerException. An empty name is turned away here, although it would also miss after
    // upper-casing.
    if(name != null && name.length() > 0) {
      // Applies the same toUpperCase used on every key in the static block. Both calls use the
      // default locale, so they agree as long as that locale is unchanged between class load and
      // lookup.
      String key = name.toUpperCase();
      // Hashtable cannot hold null values, so a key found here always maps to non-null text. This
      // test is a second lookup, not a guard against null values.
      if(schemas.containsKey(key)) {
        // Receives the shared inner table's String as is. Java strings are immutable, so callers
        // cannot alter the stored definition through it.
        result = schemas.get(key);
      }
    }
    // Null for a miss; otherwise the complete definition exactly as its pieces were joined in the
    // static block.
    return result;
  }
  
  /**
   * Follows getSchema's rules: null, empty and unknown names all give false, and letter case is
   * ignored, so hasSchema("users.rsd") and hasSchema("USERS.RSD") agree.
   */
  public boolean hasSchema(String name) {
    // Runs a full lookup. Calling hasSchema and then getSchema looks the name up twice; calling
    // getSchema once and testing for null does the same job with one lookup.
    return getSchema(name) != null;
  }
  
  /**
   * Lists this catalog's keys, all upper-case and with their extensions, in Hashtable enumeration
   * order, which is neither sorted nor the order of the put calls. A catalog for an unknown
   * product returns an empty array.
   */
  public String[] getSchemaNames() {
	// The enumeration is a raw type, so each element is cast to String in the loop. Every key put
	// in the static block is a String, so the cast always holds.
	Enumeration enumeration = schemas.keys();
	// Sized from the current entry count. Nothing in this class adds or removes entries after
	// class load, so the loop fills exactly that many slots.
	String[] names = new String[schemas.size()];
	// Next free slot; it ends equal to the array length. With three keys it takes the values 0, 1
	// and 2 and finishes at 3.
	int index = 0;
	// Stops when the enumeration has no more keys, which matches the array being full.
	while(enumeration.hasMoreElements()) {
	  // Post-increment stores into the current slot first and then advances, so the first key
	  // lands at index 0.
	  names[index++] = (String)enumeration.nextElement();
	}
	// A fresh array is built on every call, so callers can sort or change it without affecting the
	// catalog's table.
	return names;
  }


  /**
   * Passes the literal product name, so the result is the catalog backed by the table registered
   * in the static block.
   */
  public static ResourceCatalog forJira() throws FunctionException {
	// Any failure or result comes from forProduct; this method adds no handling of its own.
	return forProduct("JIRA");
  }

  /**
   * Builds a new catalog on every call. A known product name, in any letter case, attaches the
   * shared inner table. An unknown name leaves the catalog empty rather than failing. A null
   * product throws NullPointerException at toUpperCase.
   */
  public static ResourceCatalog forProduct(String product) throws FunctionException {
    // For example, "jira" becomes "JIRA", which matches the outer key registered in the static
    // block.
    String key = product.toUpperCase();
    // The new instance already holds an empty table from its field initializer, so the returned
    // catalog is usable even when no product matches.
    ResourceCatalog catalog = new ResourceCatalog();
    // An unknown key skips the assignment, leaving the empty table in place; later lookups then
    // return null, false or an empty array.
    if(TEMPLATES.containsKey(key)) {
      // Assigns a reference to the inner table held in TEMPLATES, not a copy, so every catalog for
      // this product reads one shared set of entries. The empty table created for this instance is
      // dropped.
      catalog.schemas = TEMPLATES.get(key);
    }
	// Never null: the caller always gets a catalog, and must use hasSchema or getSchemaNames to
	// learn whether the product was found.
	return catalog;
  }
  
  /**
   * This empty default is what lets getSchema and getSchemaNames work without null checks when
   * forProduct finds no product. forProduct replaces it for known products.
   */
  private Hashtable<String, String> schemas = new Hashtable<String, String>();
}
