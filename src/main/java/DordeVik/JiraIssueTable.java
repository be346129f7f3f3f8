package DordeVik;

/**
 * Another name for CustomFieldSpec, under which its column types are read.
 */
public class JiraIssueTable extends CustomFieldSpec {
}
