/*
 * Declares a type that adds no members of its own to BaseSource.
 */
package DordeVik;

public interface JiraIssueSource extends BaseSource {}
