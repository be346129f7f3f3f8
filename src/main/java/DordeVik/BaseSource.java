package DordeVik;

/**
 * Base of the data sources, such as JiraIssueSource and CachedStreamSource.
 */
public interface BaseSource
{
}
