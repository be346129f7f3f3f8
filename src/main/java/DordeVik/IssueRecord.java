package DordeVik;

/**
 * The issue that a record of a sub-list belongs to, kept while the rest of the sub-list is paged.
 */
public class IssueRecord {
  public String issueId;
  public String issueKey;
  public String createdDate;
  public String updatedDate;
  public String projectId;
  public String projectName;
  public boolean paginationConsumed;

  public IssueRecord(Row row) {
    this.issueId = row.getValue("IssueId");
    this.issueKey = row.getValue("IssueKey");
    this.createdDate = row.getValue("IssueCreatedDate");
    this.updatedDate = row.getValue("IssueUpdatedDate");
    this.projectId = row.getValue("ProjectId");
    this.projectName = row.getValue("ProjectName");
  }
}
