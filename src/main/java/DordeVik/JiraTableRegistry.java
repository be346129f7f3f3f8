/*
 * Registers six fixed table entries for JIRA. initialize calls defineTables, which builds each
 * TableEntry with a description and optional attributes and appends it to the inherited tables
 * list. getDescription returns null, and onLoad ignores its parameters.
 */
package DordeVik;

public class JiraTableRegistry extends AbstractTableRegistry
{
	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public void initialize() throws FunctionException
	{
		// defineTables reads no parameters, so the list does not depend on anything passed to
		// onLoad.
		defineTables();			
	}		

	@Override
	public void onLoad(Parameters parameters) throws FunctionException
	{
	}		

	@Override
	public void defineTables() throws FunctionException
	{
		{
			// Each block scopes its own ti, so the same name can be reused for every entry.
			TableEntry ti = new TableEntry("Issues");
			ti.setDescription("Create, modify, delete and query Issues in JIRA.");		
			// Issues is the only entry marked IsIssues; Attachments, Comments and Worklogs also
			// carry IsSearch.
			ti.setAttribute("other:IsIssues", "true");
			ti.setAttribute("other:IsSearch", "true");
			tables.add(ti);		
		}
		{
			TableEntry ti = new TableEntry("Users");
			ti.setDescription("Query the available Users in JIRA.");		
			tables.add(ti);		
		}
		{
			TableEntry ti = new TableEntry("Attachments");
			ti.setDescription("Query, insert and delete the available Attachments in JIRA.");		
			// Attachments, Comments and Worklogs each set a top-level XPath, repeat on Id, and
			// give a nested path under the issues fields for their sub-records.
			ti.setAttribute("other:XPath", "/json/issues");
			ti.setAttribute("other:RepeatElement", "Id");
			ti.setAttribute("other:SubRepeatElement", "/json/issues/fields/attachment");
			ti.setAttribute("other:IsSearch", "true");
			tables.add(ti);
		}
		{
			TableEntry ti = new TableEntry("Projects");
			ti.setDescription("Query, update, insert and delete the available Projects in JIRA.");		
			// Projects sets only CloudXPath and no search flag.
			ti.setAttribute("other:CloudXPath", "/json/values");
			tables.add(ti);		
		}
		{
			TableEntry ti = new TableEntry("Comments");
			ti.setDescription("Query, create, modify and delete the available Comment types in JIRA.");	
			ti.setAttribute("other:XPath", "/json/comments");
			ti.setAttribute("other:RepeatElement", "Id");
			ti.setAttribute("other:SubRepeatElement", "/json/issues/fields/comment/comments");
			ti.setAttribute("other:IsSearch", "true");
			tables.add(ti);	
		}
		{
			TableEntry ti = new TableEntry("Worklogs");
			ti.setDescription("Create, modify, delete and query the available Worklogs in JIRA.");	
			ti.setAttribute("other:XPath", "/json/worklogs");
			ti.setAttribute("other:RepeatElement", "Id");
			ti.setAttribute("other:SubRepeatElement", "/json/issues/fields/worklog/worklogs");
			ti.setAttribute("other:IsSearch", "true");
			tables.add(ti);	
		}	

	}		
}
