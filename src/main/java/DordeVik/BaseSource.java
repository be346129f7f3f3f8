package DordeVik;

/**
 * Base of the row sources, such as JiraIssueSource.
 */
public interface BaseSource
{
}
