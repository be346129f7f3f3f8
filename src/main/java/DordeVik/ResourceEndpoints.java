package DordeVik;

import java.util.Hashtable;

public class ResourceEndpoints {
    /*
     * A list of endpoints for the various resources. The key is the tables name. For each table the list contains a set of
     * endpoints for each operation (SELECT, INSERT, etc). There can be multiple endpoints for the same operation.
     *
     * Example: "groups" = { SELECT = {"groups/picker"} }
     */
    public Hashtable<String, Hashtable<Operation, String[]>> endpoints;

    /**
     * Rebuilds the whole table on every call, replacing any earlier map, so changing either flag
     * takes effect only after calling this again.
     */
    public void initEndpoints(boolean hasSearchSupport, boolean usersLegacy) {
        // The table is keyed by lowercase table name and then by operation; a missing operation
        // means that table does not support it.
        endpoints = new Hashtable<String, Hashtable<Operation, String[]>>();

        Hashtable<Operation, String[]> commentEndpoints = new Hashtable<Operation, String[]>();
        // Placeholders in braces such as {issueid}, {issuekey} and {jql} are left as literal text
        // here and must be filled in before a request is sent.
        commentEndpoints.put(Operation.SELECT, new String[] { "search?expand=comment&fields=comment,updated,created" , "search?jql={jql}&expand=comment&fields=comment,updated,created", "issue/{issueid}/comment", "issue/{issuekey}/comment", "issue/{issueid}/comment/{id}" });
        // Each write operation lists an id form and a key form of the same path, so either
        // identifier of the parent issue can be used.
        commentEndpoints.put(Operation.INSERT, new String[] { "issue/{issueid}/comment", "issue/{issuekey}/comment" });
        commentEndpoints.put(Operation.UPDATE, new String[] { "issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}" });
        commentEndpoints.put(Operation.DELETE, new String[] { "issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}" });
        endpoints.put("comments", commentEndpoints);

        Hashtable<Operation, String[]> issueEndpoints = new Hashtable<Operation, String[]>();
        // Issues are read only through the search endpoint; there is no single-issue SELECT path
        // in this table.
        issueEndpoints.put(Operation.SELECT, new String[] { "search" });
        issueEndpoints.put(Operation.INSERT, new String[] { "issue" });
        issueEndpoints.put(Operation.UPDATE, new String[] { "issue/{id}", "issue/{key}" });
        issueEndpoints.put(Operation.DELETE, new String[] { "issue/{id}", "issue/{key}" });
        endpoints.put("issues", issueEndpoints);

        Hashtable<Operation, String[]> dashboardEndpoints = new Hashtable<Operation, String[]>();
        dashboardEndpoints.put(Operation.SELECT, new String[] { "dashboard", "dashboard/{id}" });
        endpoints.put("dashboards", dashboardEndpoints);

        Hashtable<Operation, String[]> groupEndpoints = new Hashtable<Operation, String[]>();
        groupEndpoints.put(Operation.SELECT, new String[] { "groups/picker" });
        endpoints.put("groups", groupEndpoints);

        Hashtable<Operation, String[]> issueTypeEndpoints = new Hashtable<Operation, String[]>();
        issueTypeEndpoints.put(Operation.SELECT, new String[] { "issuetype", "issuetype/{id}" });
        issueTypeEndpoints.put(Operation.INSERT, new String[] { "issuetype" });
        issueTypeEndpoints.put(Operation.UPDATE, new String[] { "issuetype/{id}" });
        issueTypeEndpoints.put(Operation.DELETE, new String[] { "issuetype/{id}" });
        endpoints.put("issuetypes", issueTypeEndpoints);

        Hashtable<Operation, String[]> rolesEndpoints = new Hashtable<Operation, String[]>();
        // Roles have no INSERT entry, so inserting a role finds no endpoint.
        rolesEndpoints.put(Operation.SELECT, new String[] { "role", "role/{id}" });
        rolesEndpoints.put(Operation.UPDATE, new String[] { "role/{id}" });
        rolesEndpoints.put(Operation.DELETE, new String[] { "role/{id}" });
        endpoints.put("roles", rolesEndpoints);

        Hashtable<Operation, String[]> projectRolesEndpoints = new Hashtable<Operation, String[]>();
        projectRolesEndpoints.put(Operation.SELECT, new String[] { "project/{projectid}/role", "project/{projectkey}/role" });
        endpoints.put("projectroles", projectRolesEndpoints);

        Hashtable<Operation, String[]> projectsEndpoints = new Hashtable<Operation, String[]>();
        // With search support the paged project search path is used; without it the plain project
        // list is used. Both variants request the same expand fields.
        if (hasSearchSupport)
            projectsEndpoints.put(Operation.SELECT, new String[] { "project/search?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes" });
        else
            projectsEndpoints.put(Operation.SELECT, new String[] { "project?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes" });
        projectsEndpoints.put(Operation.INSERT, new String[] { "project" });
        projectsEndpoints.put(Operation.UPDATE, new String[] { "project/{id}", "project/{key}" });
        projectsEndpoints.put(Operation.DELETE, new String[] { "project/{id}", "project/{key}" });
        endpoints.put("projects", projectsEndpoints);

        Hashtable<Operation, String[]> projectIssueTypeEndpoints = new Hashtable<Operation, String[]>();
        // This table reuses the project listing with issue types expanded and follows the same
        // search-support switch as projects.
        if (hasSearchSupport)
            projectIssueTypeEndpoints.put(Operation.SELECT, new String[] { "project/search?expand=description,lead,url,projectKeys,issueTypes" });
        else
            projectIssueTypeEndpoints.put(Operation.SELECT, new String[] { "project?expand=description,lead,url,projectKeys,issueTypes" });
        endpoints.put("projectsissuetypes", projectIssueTypeEndpoints);

        Hashtable<Operation, String[]> projectVersionsEndpoints = new Hashtable<Operation, String[]>();
        // The placeholders here are camel case ({projectId}, {projectKey}) while comments use
        // lowercase ({issueid}), so substitution must match the exact spelling used in each path.
        projectVersionsEndpoints.put(Operation.SELECT, new String[] { "project/{projectId}/version", "project/{projectKey}/version", "version/{id}" });
        projectVersionsEndpoints.put(Operation.INSERT, new String[] { "version" });
        projectVersionsEndpoints.put(Operation.UPDATE, new String[] { "version/{id}" });
        projectVersionsEndpoints.put(Operation.DELETE, new String[] { "version/{id}" });
        endpoints.put("projectversions", projectVersionsEndpoints);

        Hashtable<Operation, String[]> projectComponentsEndpoints = new Hashtable<Operation, String[]>();
        projectComponentsEndpoints.put(Operation.SELECT, new String[] { "project/{projectId}/components", "project/{projectKey}/components", "component/{id}" });
        projectComponentsEndpoints.put(Operation.INSERT, new String[] { "component" });
        projectComponentsEndpoints.put(Operation.UPDATE, new String[] { "component/{id}" });
        projectComponentsEndpoints.put(Operation.DELETE, new String[] { "component/{id}" });
        endpoints.put("projectcomponents", projectComponentsEndpoints);

        Hashtable<Operation, String[]> boardEndpoints = new Hashtable<Operation, String[]>();
        // Boards have no UPDATE entry.
        boardEndpoints.put(Operation.SELECT, new String[] { "board", "board/{id}" });
        boardEndpoints.put(Operation.INSERT, new String[] { "board" });
        boardEndpoints.put(Operation.DELETE, new String[] { "board/{id}" });
        endpoints.put("boards", boardEndpoints);

        Hashtable<Operation, String[]> sprintEndpoints = new Hashtable<Operation, String[]>();
        // Sprints can only be read one at a time by id; listing sprints goes through the
        // boardsprints table.
        sprintEndpoints.put(Operation.SELECT, new String[] { "sprint/{id}" });
        sprintEndpoints.put(Operation.INSERT, new String[] { "sprint" });
        sprintEndpoints.put(Operation.UPDATE, new String[] { "sprint/{id}" });
        sprintEndpoints.put(Operation.DELETE, new String[] { "sprint/{id}" });
        endpoints.put("sprints", sprintEndpoints);

        Hashtable<Operation, String[]> boardSprintEndpoints = new Hashtable<Operation, String[]>();
        boardSprintEndpoints.put(Operation.SELECT, new String[] { "board/{boardId}/sprint" });
        endpoints.put("boardsprints", boardSprintEndpoints);

        Hashtable<Operation, String[]> sprintIssueEndpoints = new Hashtable<Operation, String[]>();
        // The second form adds a JQL filter to the same sprint issue listing; boardissues follows
        // the same pattern.
        sprintIssueEndpoints.put(Operation.SELECT, new String[] { "sprint/{sprintid}/issue", "sprint/{sprintid}/issue?jql={jql}" });
        endpoints.put("sprintissues", sprintIssueEndpoints);

        Hashtable<Operation, String[]> boardIssueEndpoints = new Hashtable<Operation, String[]>();
        boardIssueEndpoints.put(Operation.SELECT, new String[] { "board/{boardid}/issue", "board/{boardid}/issue?jql={jql}" });
        endpoints.put("boardissues", boardIssueEndpoints);

        Hashtable<Operation, String[]> votesEndpoints = new Hashtable<Operation, String[]>();
        votesEndpoints.put(Operation.SELECT, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        votesEndpoints.put(Operation.INSERT, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        votesEndpoints.put(Operation.DELETE, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        endpoints.put("votes", votesEndpoints);

        Hashtable<Operation, String[]> usersEndpoints = new Hashtable<Operation, String[]>();
        // The user search endpoint depends on the search support and the legacy users flag
        if (usersLegacy || !hasSearchSupport)
            usersEndpoints.put(Operation.SELECT, new String[] { "user/search", "group/member?groupname={groupname}" });
        else
            usersEndpoints.put(Operation.SELECT, new String[] { "users/search", "group/member?groupname={groupname}" });
        usersEndpoints.put(Operation.INSERT, new String[] { "user" });
        // An UPDATE endpoint for users exists only without search support; with it, user updates
        // find no endpoint.
        if (!hasSearchSupport)
            usersEndpoints.put(Operation.UPDATE, new String[] { "user" });
        usersEndpoints.put(Operation.DELETE, new String[] { "user" });
        endpoints.put("users", usersEndpoints);

        Hashtable<Operation, String[]> myPermsisionsEndpoints = new Hashtable<Operation, String[]>();
        myPermsisionsEndpoints.put(Operation.SELECT, new String[] { "mypermissions" });
        endpoints.put("mypermissions", myPermsisionsEndpoints);

        Hashtable<Operation, String[]> permissionsEndpoints = new Hashtable<Operation, String[]>();
        permissionsEndpoints.put(Operation.SELECT, new String[] { "permissions" });
        endpoints.put("permissions", permissionsEndpoints);

        Hashtable<Operation, String[]> statusesEndpoints = new Hashtable<Operation, String[]>();
        // Id and name forms share the same path shape, so the caller decides which value is placed
        // after status/.
        statusesEndpoints.put(Operation.SELECT, new String[] { "status", "status/{id}", "status/{name}" });
        endpoints.put("statuses", statusesEndpoints);

        Hashtable<Operation, String[]> watchersEndpoints = new Hashtable<Operation, String[]>();
        watchersEndpoints.put(Operation.SELECT, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        watchersEndpoints.put(Operation.INSERT, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        watchersEndpoints.put(Operation.DELETE, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        endpoints.put("watchers", watchersEndpoints);

        Hashtable<Operation, String[]> workflowEndpoints = new Hashtable<Operation, String[]>();
        workflowEndpoints.put(Operation.SELECT, new String[] { "workflow" });
        endpoints.put("workflows", workflowEndpoints);

        Hashtable<Operation, String[]> fieldsEndpoints = new Hashtable<Operation, String[]>();
        fieldsEndpoints.put(Operation.SELECT, new String[] { "field" });
        fieldsEndpoints.put(Operation.INSERT, new String[] { "field" });
        // Fields and issuecustomfields both read from the same field endpoint; only fields allows
        // INSERT.
        endpoints.put("fields", fieldsEndpoints);


        Hashtable<Operation, String[]> issuesCustomFieldsEndpoints = new Hashtable<Operation, String[]>();
        issuesCustomFieldsEndpoints.put(Operation.SELECT, new String[] { "field" });
        endpoints.put("issuecustomfields", issuesCustomFieldsEndpoints);

        Hashtable<Operation, String[]> configurationEndpoints = new Hashtable<Operation, String[]>();
        configurationEndpoints.put(Operation.SELECT, new String[] { "configuration" });
        endpoints.put("configuration", configurationEndpoints);

        Hashtable<Operation, String[]> filtersEndpoints = new Hashtable<Operation, String[]>();
        // The search path and the single-filter path expand different fields: jql in the list
        // versus sharedUsers for one filter.
        filtersEndpoints.put(Operation.SELECT, new String[] { "filter/search?expand=jql,subscriptions,sharePermissions", "filter/{id}?expand=sharedUsers,subscriptions,sharePermissions" });
        endpoints.put("filters", filtersEndpoints);

        Hashtable<Operation, String[]> favouriteFiltersEndpoints = new Hashtable<Operation, String[]>();
        favouriteFiltersEndpoints.put(Operation.SELECT, new String[] { "filter/favourite" });
        endpoints.put("favouritefilters", favouriteFiltersEndpoints);

        Hashtable<Operation, String[]> attachmentsEndpoints = new Hashtable<Operation, String[]>();
        attachmentsEndpoints.put(Operation.SELECT, new String[] { "search?expand=attachment&fields=attachment,created,updated",  "search?jql={jql}&expand=attachment&fields=attachment,created,updated" });
        // Unlike the other issue sub-resources, the attachment upload paths end with a trailing
        // slash.
        attachmentsEndpoints.put(Operation.INSERT, new String[] { "issue/{issueid}/attachments/", "issue/{issuekey}/attachments/" });
        attachmentsEndpoints.put(Operation.DELETE, new String[] { "attachment/{id}" });
        endpoints.put("attachments", attachmentsEndpoints);

        Hashtable<Operation, String[]> worklogsEndpoints = new Hashtable<Operation, String[]>();
        worklogsEndpoints.put(Operation.SELECT, new String[] { "search?expand=worklog&fields=worklog,updated,created,project" , "search?jql={jql}&expand=worklog&fields=worklog,updated,created,project", "issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        worklogsEndpoints.put(Operation.INSERT, new String[] { "issue/{issueid}/worklog", "issue/{issuekey}/worklog" });
        worklogsEndpoints.put(Operation.UPDATE, new String[] { "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        worklogsEndpoints.put(Operation.DELETE, new String[] { "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        endpoints.put("worklogs", worklogsEndpoints);

        Hashtable<Operation, String[]> issueChangelogEndpoints = new Hashtable<Operation, String[]>();
        // The per-issue changelog path is offered only with search support; without it changelogs
        // come only from issue search with changelog expanded.
        if (hasSearchSupport)
            issueChangelogEndpoints.put(Operation.SELECT, new String[] {
                    "search?expand=changelog&fields=changelog,created,updated",
                    "search?jql={jql}&expand=changelog&fields=changelog,created,updated",
                    "issue/{issueid}/changelog"
            });
        else
            issueChangelogEndpoints.put(Operation.SELECT, new String[]{
                    "search?expand=changelog&fields=changelog,created,updated",
                    "search?jql={jql}&expand=changelog&fields=changelog,created,updated"
            });
        endpoints.put("issuechangelogs", issueChangelogEndpoints);

        Hashtable<Operation, String[]> issueTransitionEndpoints = new Hashtable<Operation, String[]>();
        // The issue sub-tables from here on all read through search with one field expanded plus
        // created and updated, with an optional JQL variant.
        issueTransitionEndpoints.put(Operation.SELECT, new String[] { "search?expand=transitions&fields=transitions,created,updated",  "search?jql={jql}&expand=transitions&fields=transitions,created,updated" });
        endpoints.put("issuetransitions", issueTransitionEndpoints);

        Hashtable<Operation, String[]> issueFixVersionsEndpoints = new Hashtable<Operation, String[]>();
        issueFixVersionsEndpoints.put(Operation.SELECT, new String[] { "search?expand=fixVersions&fields=fixVersions,created,updated",  "search?jql={jql}&expand=fixVersions&fields=fixVersions,created,updated" });
        endpoints.put("issuefixversions", issueFixVersionsEndpoints);


        Hashtable<Operation, String[]> issueAffectedVersionsEndpoints = new Hashtable<Operation, String[]>();
        issueAffectedVersionsEndpoints.put(Operation.SELECT, new String[] { "search?expand=versions&fields=versions,created,updated",  "search?jql={jql}&expand=versions&fields=versions,created,updated" });
        endpoints.put("issueaffectedversions", issueAffectedVersionsEndpoints);

        Hashtable<Operation, String[]> issueLinksEndpoints = new Hashtable<Operation, String[]>();
        issueLinksEndpoints.put(Operation.SELECT, new String[] { "search?expand=issuelinks&fields=issuelinks,created,updated",  "search?jql={jql}&expand=issuelinks&fields=issuelinks,created,updated" });
        endpoints.put("issuelinks", issueLinksEndpoints);


        Hashtable<Operation, String[]> issueLinkTypesEndpoints = new Hashtable<Operation, String[]>();
        issueLinkTypesEndpoints.put(Operation.SELECT, new String[] { "issueLinkType", "issueLinkType/{id}" });
        endpoints.put("issuelinktypes", issueLinkTypesEndpoints);

        Hashtable<Operation, String[]> issueComponentsEndpoints = new Hashtable<Operation, String[]>();
        issueComponentsEndpoints.put(Operation.SELECT, new String[] { "search?expand=components&fields=components,created,updated",  "search?jql={jql}&expand=components&fields=components,created,updated" });
        endpoints.put("issuecomponents", issueComponentsEndpoints);

        Hashtable<Operation, String[]> issueSubtasksEndpoints = new Hashtable<Operation, String[]>();
        issueSubtasksEndpoints.put(Operation.SELECT, new String[] { "search?expand=subtasks&fields=subtasks,created,updated",  "search?jql={jql}&expand=subtasks&fields=subtasks,created,updated" });
        endpoints.put("issuesubtasks", issueSubtasksEndpoints);

        Hashtable<Operation, String[]> securityLevelsEndpoints = new Hashtable<Operation, String[]>();
        // Security levels are read through their parent scheme, so a scheme id is required.
        securityLevelsEndpoints.put(Operation.SELECT, new String[] { "issuesecurityschemes/{securityschemeid}" });
        endpoints.put("securitylevels", securityLevelsEndpoints);

        Hashtable<Operation, String[]> securitySchemesEndpoints = new Hashtable<Operation, String[]>();
        securitySchemesEndpoints.put(Operation.SELECT, new String[] { "issuesecurityschemes", "issuesecurityschemes/{id}" });
        endpoints.put("securityschemes", securitySchemesEndpoints);

        Hashtable<Operation, String[]> epicEndpoints = new Hashtable<Operation, String[]>();
        // Epics are read by id, by key, or as the epics of one board.
        epicEndpoints.put(Operation.SELECT, new String[] { "epic/{id}", "epic/{key}", "board/{boardId}/epic" });
        endpoints.put("epics", epicEndpoints);

        Hashtable<Operation, String[]> projectCategoriesEndpoints = new Hashtable<Operation, String[]>();
        projectCategoriesEndpoints.put(Operation.SELECT, new String[] { "projectCategory", "projectCategory/{id}" });
        endpoints.put("projectcategories", projectCategoriesEndpoints);

        Hashtable<Operation, String[]> auditEndpoints = new Hashtable<Operation, String[]>();
        auditEndpoints.put(Operation.SELECT, new String[] { "auditing/record" });
        endpoints.put("audit", auditEndpoints);

        Hashtable<Operation, String[]> issuePrioritiesEndpoints = new Hashtable<Operation, String[]>();
        issuePrioritiesEndpoints.put(Operation.SELECT, new String[] { "priority", "priority/{id}" });
        endpoints.put("issuepriorities", issuePrioritiesEndpoints);

        Hashtable<Operation, String[]> issueNavigatorDefaultColumnsEndpoints = new Hashtable<Operation, String[]>();
        issueNavigatorDefaultColumnsEndpoints.put(Operation.SELECT, new String[] { "settings/columns" });
        endpoints.put("issuenavigatordefaultcolumns", issueNavigatorDefaultColumnsEndpoints);

        Hashtable<Operation, String[]> issueResolutionsEndpoints = new Hashtable<Operation, String[]>();
        issueResolutionsEndpoints.put(Operation.SELECT, new String[] { "resolution", "resolution/{id}" });
        endpoints.put("issueresolutions", issueResolutionsEndpoints);

        Hashtable<Operation, String[]> advancedSettingsEndpoints = new Hashtable<Operation, String[]>();
        advancedSettingsEndpoints.put(Operation.SELECT, new String[] { "application-properties/advanced-settings" });
        endpoints.put("advancedsettings", advancedSettingsEndpoints);


        Hashtable<Operation, String[]> workflowStatusesEndpoints = new Hashtable<Operation, String[]>();
        // Same paths as statuses, registered under a second table name.
        workflowStatusesEndpoints.put(Operation.SELECT, new String[] { "status", "status/{id}", "status/{name}" });
        endpoints.put("workflowstatuses", workflowStatusesEndpoints);

        Hashtable<Operation, String[]> workflowStatusCategoriesEndpoints = new Hashtable<Operation, String[]>();
        workflowStatusCategoriesEndpoints.put(Operation.SELECT, new String[] { "statuscategory", "statuscategory/{id}", "statuscategory/{key}" });
        endpoints.put("workflowstatuscategories", workflowStatusCategoriesEndpoints);

        Hashtable<Operation, String[]> timeTrackingProvidersEndpoints = new Hashtable<Operation, String[]>();
        timeTrackingProvidersEndpoints.put(Operation.SELECT, new String[] { "configuration/timetracking/list" });
        endpoints.put("timetrackingproviders", timeTrackingProvidersEndpoints);

        Hashtable<Operation, String[]> projectTypesEndpoints = new Hashtable<Operation, String[]>();
        projectTypesEndpoints.put(Operation.SELECT, new String[] { "project/type", "project/type/{key}" });
        endpoints.put("projecttypes", projectTypesEndpoints);

        Hashtable<Operation, String[]> applicationRolesEndpoints = new Hashtable<Operation, String[]>();
        applicationRolesEndpoints.put(Operation.SELECT, new String[] { "applicationrole", "applicationrole/{key}" });
        endpoints.put("applicationroles", applicationRolesEndpoints);

        Hashtable<Operation, String[]> issueCustomFieldOptionsEndpoints = new Hashtable<Operation, String[]>();
        // The placeholder {CustomFieldId} is mixed case, unlike most others in this table.
        issueCustomFieldOptionsEndpoints.put(Operation.SELECT, new String[] { "customFieldOption/{id}", "customField/{CustomFieldId}/option"});
        endpoints.put("issuecustomfieldoptions", issueCustomFieldOptionsEndpoints);
    }
}
