/*
 * Builds a lookup table from resource table names to the REST path templates each query operation
 * may use. initEndpoints creates a new table on every call and assigns it to the public endpoints
 * field, which stays null until the first call. Two flags change the templates of a few resources.
 * Templates carry {name} placeholders and sometimes query strings. An operation that a resource
 * lacks has no key, so a lookup for it returns null.
 */
package DordeVik;

import java.util.Hashtable;

public class ResourceEndpoints {
    /*
     * A list of endpoints for the various resources. The key is the tables name. For each table the list contains a set of
     * endpoints for each operation (SELECT, INSERT, etc). There can be multiple endpoints for the same operation.
     *
     * Example: "groups" = { SELECT = {"groups/picker"} }
     */
    public Hashtable<String, Hashtable<QueryType, String[]>> endpoints;

    /**
     * hasSearchSupport switches the projects, projectsissuetypes, users and issuechangelogs
     * entries, and usersLegacy matters only for the users SELECT template. Example: (true, false)
     * gives users SELECT "users/search" and no users UPDATE key.
     */
    public void initEndpoints(boolean hasSearchSupport, boolean usersLegacy) {
        // The field is assigned before filling, so each call starts empty. A reference to an
        // earlier table still sees that table, which this method does not change.
        endpoints = new Hashtable<String, Hashtable<QueryType, String[]>>();

        Hashtable<QueryType, String[]> commentEndpoints = new Hashtable<QueryType, String[]>();
        // Comment SELECT lists five templates: two issue searches expanding comments, one of them
        // filtered by {jql}, then three direct paths by issue id or key, the last naming one
        // comment by {id}.
        commentEndpoints.put(QueryType.SELECT, new String[] { "search?expand=comment&fields=comment,updated,created" , "search?jql={jql}&expand=comment&fields=comment,updated,created", "issue/{issueid}/comment", "issue/{issuekey}/comment", "issue/{issueid}/comment/{id}" });
        // Insert, update and delete each accept the issue by {issueid} or {issuekey}, and update
        // and delete also need the comment {id}.
        commentEndpoints.put(QueryType.INSERT, new String[] { "issue/{issueid}/comment", "issue/{issuekey}/comment" });
        commentEndpoints.put(QueryType.UPDATE, new String[] { "issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}" });
        commentEndpoints.put(QueryType.DELETE, new String[] { "issue/{issueid}/comment/{id}", "issue/{issuekey}/comment/{id}" });
        endpoints.put("comments", commentEndpoints);

        Hashtable<QueryType, String[]> issueEndpoints = new Hashtable<QueryType, String[]>();
        // Issues are read only through the single search template. Writes name one issue by {id}
        // or {key}, and INSERT posts to the collection path.
        issueEndpoints.put(QueryType.SELECT, new String[] { "search" });
        issueEndpoints.put(QueryType.INSERT, new String[] { "issue" });
        issueEndpoints.put(QueryType.UPDATE, new String[] { "issue/{id}", "issue/{key}" });
        issueEndpoints.put(QueryType.DELETE, new String[] { "issue/{id}", "issue/{key}" });
        endpoints.put("issues", issueEndpoints);

        Hashtable<QueryType, String[]> dashboardEndpoints = new Hashtable<QueryType, String[]>();
        // Dashboards, like groups below, get only a SELECT key: the collection, or one dashboard
        // by {id}.
        dashboardEndpoints.put(QueryType.SELECT, new String[] { "dashboard", "dashboard/{id}" });
        endpoints.put("dashboards", dashboardEndpoints);

        Hashtable<QueryType, String[]> groupEndpoints = new Hashtable<QueryType, String[]>();
        groupEndpoints.put(QueryType.SELECT, new String[] { "groups/picker" });
        endpoints.put("groups", groupEndpoints);

        Hashtable<QueryType, String[]> issueTypeEndpoints = new Hashtable<QueryType, String[]>();
        // Issue types support all four operations, and SELECT lists the collection path before the
        // single-item path.
        issueTypeEndpoints.put(QueryType.SELECT, new String[] { "issuetype", "issuetype/{id}" });
        issueTypeEndpoints.put(QueryType.INSERT, new String[] { "issuetype" });
        issueTypeEndpoints.put(QueryType.UPDATE, new String[] { "issuetype/{id}" });
        issueTypeEndpoints.put(QueryType.DELETE, new String[] { "issuetype/{id}" });
        endpoints.put("issuetypes", issueTypeEndpoints);

        // Roles have no INSERT key, so an insert lookup on roles returns null.
        Hashtable<QueryType, String[]> rolesEndpoints = new Hashtable<QueryType, String[]>();
        rolesEndpoints.put(QueryType.SELECT, new String[] { "role", "role/{id}" });
        rolesEndpoints.put(QueryType.UPDATE, new String[] { "role/{id}" });
        rolesEndpoints.put(QueryType.DELETE, new String[] { "role/{id}" });
        endpoints.put("roles", rolesEndpoints);

        Hashtable<QueryType, String[]> projectRolesEndpoints = new Hashtable<QueryType, String[]>();
        // Project roles are reached only through a project, named by {projectid} or {projectkey}.
        projectRolesEndpoints.put(QueryType.SELECT, new String[] { "project/{projectid}/role", "project/{projectkey}/role" });
        endpoints.put("projectroles", projectRolesEndpoints);

        Hashtable<QueryType, String[]> projectsEndpoints = new Hashtable<QueryType, String[]>();
        // Only the first template depends on the flag: "project/search" with search support, plain
        // "project" without. Both keep the same expand list, as do the {id} and {key} paths.
        if (hasSearchSupport)
            projectsEndpoints.put(QueryType.SELECT, new String[] { "project/search?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes" });
        else
            projectsEndpoints.put(QueryType.SELECT, new String[] { "project?expand=description,lead,url,projectKeys,issueTypes", "project/{id}?expand=description,lead,url,projectKeys,issueTypes", "project/{key}?expand=description,lead,url,projectKeys,issueTypes" });
        projectsEndpoints.put(QueryType.INSERT, new String[] { "project" });
        // Project writes do not depend on either flag.
        projectsEndpoints.put(QueryType.UPDATE, new String[] { "project/{id}", "project/{key}" });
        projectsEndpoints.put(QueryType.DELETE, new String[] { "project/{id}", "project/{key}" });
        endpoints.put("projects", projectsEndpoints);

        Hashtable<QueryType, String[]> projectIssueTypeEndpoints = new Hashtable<QueryType, String[]>();
        // Uses the same switch as projects, but this entry holds only the collection template,
        // with no per-project path.
        if (hasSearchSupport)
            projectIssueTypeEndpoints.put(QueryType.SELECT, new String[] { "project/search?expand=description,lead,url,projectKeys,issueTypes" });
        else
            projectIssueTypeEndpoints.put(QueryType.SELECT, new String[] { "project?expand=description,lead,url,projectKeys,issueTypes" });
        endpoints.put("projectsissuetypes", projectIssueTypeEndpoints);

        Hashtable<QueryType, String[]> projectVersionsEndpoints = new Hashtable<QueryType, String[]>();
        // Versions are listed per project by {projectId} or {projectKey}, but read singly,
        // created, changed and removed through the top-level version paths.
        projectVersionsEndpoints.put(QueryType.SELECT, new String[] { "project/{projectId}/version", "project/{projectKey}/version", "version/{id}" });
        projectVersionsEndpoints.put(QueryType.INSERT, new String[] { "version" });
        projectVersionsEndpoints.put(QueryType.UPDATE, new String[] { "version/{id}" });
        projectVersionsEndpoints.put(QueryType.DELETE, new String[] { "version/{id}" });
        endpoints.put("projectversions", projectVersionsEndpoints);

        Hashtable<QueryType, String[]> projectComponentsEndpoints = new Hashtable<QueryType, String[]>();
        // Components follow the same shape as versions: listed under a project, and written
        // through component paths.
        projectComponentsEndpoints.put(QueryType.SELECT, new String[] { "project/{projectId}/components", "project/{projectKey}/components", "component/{id}" });
        projectComponentsEndpoints.put(QueryType.INSERT, new String[] { "component" });
        projectComponentsEndpoints.put(QueryType.UPDATE, new String[] { "component/{id}" });
        projectComponentsEndpoints.put(QueryType.DELETE, new String[] { "component/{id}" });
        endpoints.put("projectcomponents", projectComponentsEndpoints);

        Hashtable<QueryType, String[]> boardEndpoints = new Hashtable<QueryType, String[]>();
        boardEndpoints.put(QueryType.SELECT, new String[] { "board", "board/{id}" });
        boardEndpoints.put(QueryType.INSERT, new String[] { "board" });
        // Boards have no UPDATE key. INSERT posts to the collection, and DELETE names the board by
        // {id}.
        boardEndpoints.put(QueryType.DELETE, new String[] { "board/{id}" });
        endpoints.put("boards", boardEndpoints);

        Hashtable<QueryType, String[]> sprintEndpoints = new Hashtable<QueryType, String[]>();
        // Sprints are read only one at a time by {id}. Listing the sprints of a board uses
        // boardsprints below.
        sprintEndpoints.put(QueryType.SELECT, new String[] { "sprint/{id}" });
        sprintEndpoints.put(QueryType.INSERT, new String[] { "sprint" });
        sprintEndpoints.put(QueryType.UPDATE, new String[] { "sprint/{id}" });
        sprintEndpoints.put(QueryType.DELETE, new String[] { "sprint/{id}" });
        endpoints.put("sprints", sprintEndpoints);

        Hashtable<QueryType, String[]> boardSprintEndpoints = new Hashtable<QueryType, String[]>();
        // Placeholder spellings differ between entries, {boardId} here and {boardid} under
        // boardissues, so they are different strings.
        boardSprintEndpoints.put(QueryType.SELECT, new String[] { "board/{boardId}/sprint" });
        endpoints.put("boardsprints", boardSprintEndpoints);

        Hashtable<QueryType, String[]> sprintIssueEndpoints = new Hashtable<QueryType, String[]>();
        // The second template is the same sprint path with a {jql} query added. Boardissues below
        // repeats this pattern under a board.
        sprintIssueEndpoints.put(QueryType.SELECT, new String[] { "sprint/{sprintid}/issue", "sprint/{sprintid}/issue?jql={jql}" });
        endpoints.put("sprintissues", sprintIssueEndpoints);

        Hashtable<QueryType, String[]> boardIssueEndpoints = new Hashtable<QueryType, String[]>();
        boardIssueEndpoints.put(QueryType.SELECT, new String[] { "board/{boardid}/issue", "board/{boardid}/issue?jql={jql}" });
        endpoints.put("boardissues", boardIssueEndpoints);

        Hashtable<QueryType, String[]> votesEndpoints = new Hashtable<QueryType, String[]>();
        // Votes use one path pair for SELECT, INSERT and DELETE, differing only in the operation
        // key, and have no UPDATE. Watchers below follow the same shape.
        votesEndpoints.put(QueryType.SELECT, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        votesEndpoints.put(QueryType.INSERT, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        votesEndpoints.put(QueryType.DELETE, new String[] { "issue/{issueid}/votes", "issue/{issuekey}/votes" });
        endpoints.put("votes", votesEndpoints);

        // Users SELECT gets "users/search" only when hasSearchSupport is true and usersLegacy is
        // false. Every other pairing of the flags gives "user/search". The second template lists
        // the members of a group named by {groupname}.
        Hashtable<QueryType, String[]> usersEndpoints = new Hashtable<QueryType, String[]>();
        // The user search endpoint depends on the search support and the legacy users flag
        if (usersLegacy || !hasSearchSupport)
            usersEndpoints.put(QueryType.SELECT, new String[] { "user/search", "group/member?groupname={groupname}" });
        else
            usersEndpoints.put(QueryType.SELECT, new String[] { "users/search", "group/member?groupname={groupname}" });
        usersEndpoints.put(QueryType.INSERT, new String[] { "user" });
        // With search support no UPDATE key is put for users, so an update lookup returns null.
        // Without it, updates use the same "user" path as INSERT and DELETE.
        if (!hasSearchSupport)
            usersEndpoints.put(QueryType.UPDATE, new String[] { "user" });
        usersEndpoints.put(QueryType.DELETE, new String[] { "user" });
        endpoints.put("users", usersEndpoints);

        Hashtable<QueryType, String[]> myPermsisionsEndpoints = new Hashtable<QueryType, String[]>();
        // Mypermissions and permissions below each hold one fixed read template with no
        // placeholders.
        myPermsisionsEndpoints.put(QueryType.SELECT, new String[] { "mypermissions" });
        endpoints.put("mypermissions", myPermsisionsEndpoints);

        Hashtable<QueryType, String[]> permissionsEndpoints = new Hashtable<QueryType, String[]>();
        permissionsEndpoints.put(QueryType.SELECT, new String[] { "permissions" });
        endpoints.put("permissions", permissionsEndpoints);

        Hashtable<QueryType, String[]> statusesEndpoints = new Hashtable<QueryType, String[]>();
        // Statuses offer the collection and single paths by {id} or {name}. Workflowstatuses
        // further down repeats these three templates in separate arrays.
        statusesEndpoints.put(QueryType.SELECT, new String[] { "status", "status/{id}", "status/{name}" });
        endpoints.put("statuses", statusesEndpoints);

        Hashtable<QueryType, String[]> watchersEndpoints = new Hashtable<QueryType, String[]>();
        watchersEndpoints.put(QueryType.SELECT, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        watchersEndpoints.put(QueryType.INSERT, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        watchersEndpoints.put(QueryType.DELETE, new String[] { "issue/{issueid}/watchers", "issue/{issuekey}/watchers" });
        endpoints.put("watchers", watchersEndpoints);

        Hashtable<QueryType, String[]> workflowEndpoints = new Hashtable<QueryType, String[]>();
        // Workflows hold a single fixed read template.
        workflowEndpoints.put(QueryType.SELECT, new String[] { "workflow" });
        endpoints.put("workflows", workflowEndpoints);

        Hashtable<QueryType, String[]> fieldsEndpoints = new Hashtable<QueryType, String[]>();
        // Fields and issuecustomfields both use the "field" template, but only fields has an
        // INSERT key.
        fieldsEndpoints.put(QueryType.SELECT, new String[] { "field" });
        fieldsEndpoints.put(QueryType.INSERT, new String[] { "field" });
        endpoints.put("fields", fieldsEndpoints);


        Hashtable<QueryType, String[]> issuesCustomFieldsEndpoints = new Hashtable<QueryType, String[]>();
        issuesCustomFieldsEndpoints.put(QueryType.SELECT, new String[] { "field" });
        endpoints.put("issuecustomfields", issuesCustomFieldsEndpoints);

        Hashtable<QueryType, String[]> configurationEndpoints = new Hashtable<QueryType, String[]>();
        // Configuration is read from one fixed path with no placeholders.
        configurationEndpoints.put(QueryType.SELECT, new String[] { "configuration" });
        endpoints.put("configuration", configurationEndpoints);

        Hashtable<QueryType, String[]> filtersEndpoints = new Hashtable<QueryType, String[]>();
        // The two filter templates expand different sets. The search asks for jql, and the single
        // filter by {id} asks for sharedUsers; both ask for subscriptions and sharePermissions.
        filtersEndpoints.put(QueryType.SELECT, new String[] { "filter/search?expand=jql,subscriptions,sharePermissions", "filter/{id}?expand=sharedUsers,subscriptions,sharePermissions" });
        endpoints.put("filters", filtersEndpoints);

        Hashtable<QueryType, String[]> favouriteFiltersEndpoints = new Hashtable<QueryType, String[]>();
        // Favourite filters hold one fixed read path.
        favouriteFiltersEndpoints.put(QueryType.SELECT, new String[] { "filter/favourite" });
        endpoints.put("favouritefilters", favouriteFiltersEndpoints);

        Hashtable<QueryType, String[]> attachmentsEndpoints = new Hashtable<QueryType, String[]>();
        // Attachments are read through an issue search expanding attachment, optionally filtered
        // by {jql}. INSERT goes under the issue, and its templates end with a slash. DELETE names
        // the attachment alone by {id}, with no issue.
        attachmentsEndpoints.put(QueryType.SELECT, new String[] { "search?expand=attachment&fields=attachment,created,updated",  "search?jql={jql}&expand=attachment&fields=attachment,created,updated" });
        attachmentsEndpoints.put(QueryType.INSERT, new String[] { "issue/{issueid}/attachments/", "issue/{issuekey}/attachments/" });
        attachmentsEndpoints.put(QueryType.DELETE, new String[] { "attachment/{id}" });
        endpoints.put("attachments", attachmentsEndpoints);

        Hashtable<QueryType, String[]> worklogsEndpoints = new Hashtable<QueryType, String[]>();
        // Worklogs mirror comments but list six read templates, giving both {issueid} and
        // {issuekey} forms for the single-worklog path, where comments have only the {issueid}
        // form.
        worklogsEndpoints.put(QueryType.SELECT, new String[] { "search?expand=worklog&fields=worklog,updated,created,project" , "search?jql={jql}&expand=worklog&fields=worklog,updated,created,project", "issue/{issueid}/worklog", "issue/{issuekey}/worklog", "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        worklogsEndpoints.put(QueryType.INSERT, new String[] { "issue/{issueid}/worklog", "issue/{issuekey}/worklog" });
        worklogsEndpoints.put(QueryType.UPDATE, new String[] { "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        worklogsEndpoints.put(QueryType.DELETE, new String[] { "issue/{issueid}/worklog/{id}", "issue/{issuekey}/worklog/{id}" });
        endpoints.put("worklogs", worklogsEndpoints);

        Hashtable<QueryType, String[]> issueChangelogEndpoints = new Hashtable<QueryType, String[]>();
        // With search support, a third read template reaches an issue's changelog directly by
        // {issueid}. Without it, only the two search templates remain.
        if (hasSearchSupport)
            issueChangelogEndpoints.put(QueryType.SELECT, new String[] {
                    "search?expand=changelog&fields=changelog,created,updated",
                    "search?jql={jql}&expand=changelog&fields=changelog,created,updated",
                    "issue/{issueid}/changelog"
            });
        else
            issueChangelogEndpoints.put(QueryType.SELECT, new String[]{
                    "search?expand=changelog&fields=changelog,created,updated",
                    "search?jql={jql}&expand=changelog&fields=changelog,created,updated"
            });
        endpoints.put("issuechangelogs", issueChangelogEndpoints);

        Hashtable<QueryType, String[]> issueTransitionEndpoints = new Hashtable<QueryType, String[]>();
        // This entry and the fix version, affected version, link, component and subtask entries
        // share one shape: a search expanding a single field plus the same search filtered by
        // {jql}, with SELECT only.
        issueTransitionEndpoints.put(QueryType.SELECT, new String[] { "search?expand=transitions&fields=transitions,created,updated",  "search?jql={jql}&expand=transitions&fields=transitions,created,updated" });
        endpoints.put("issuetransitions", issueTransitionEndpoints);

        Hashtable<QueryType, String[]> issueFixVersionsEndpoints = new Hashtable<QueryType, String[]>();
        issueFixVersionsEndpoints.put(QueryType.SELECT, new String[] { "search?expand=fixVersions&fields=fixVersions,created,updated",  "search?jql={jql}&expand=fixVersions&fields=fixVersions,created,updated" });
        endpoints.put("issuefixversions", issueFixVersionsEndpoints);


        Hashtable<QueryType, String[]> issueAffectedVersionsEndpoints = new Hashtable<QueryType, String[]>();
        // The expanded field for affected versions is named versions in both templates.
        issueAffectedVersionsEndpoints.put(QueryType.SELECT, new String[] { "search?expand=versions&fields=versions,created,updated",  "search?jql={jql}&expand=versions&fields=versions,created,updated" });
        endpoints.put("issueaffectedversions", issueAffectedVersionsEndpoints);

        Hashtable<QueryType, String[]> issueLinksEndpoints = new Hashtable<QueryType, String[]>();
        issueLinksEndpoints.put(QueryType.SELECT, new String[] { "search?expand=issuelinks&fields=issuelinks,created,updated",  "search?jql={jql}&expand=issuelinks&fields=issuelinks,created,updated" });
        endpoints.put("issuelinks", issueLinksEndpoints);


        Hashtable<QueryType, String[]> issueLinkTypesEndpoints = new Hashtable<QueryType, String[]>();
        // Link types are read directly rather than through search, either as the collection or as
        // one type by {id}.
        issueLinkTypesEndpoints.put(QueryType.SELECT, new String[] { "issueLinkType", "issueLinkType/{id}" });
        endpoints.put("issuelinktypes", issueLinkTypesEndpoints);

        Hashtable<QueryType, String[]> issueComponentsEndpoints = new Hashtable<QueryType, String[]>();
        issueComponentsEndpoints.put(QueryType.SELECT, new String[] { "search?expand=components&fields=components,created,updated",  "search?jql={jql}&expand=components&fields=components,created,updated" });
        endpoints.put("issuecomponents", issueComponentsEndpoints);

        Hashtable<QueryType, String[]> issueSubtasksEndpoints = new Hashtable<QueryType, String[]>();
        issueSubtasksEndpoints.put(QueryType.SELECT, new String[] { "search?expand=subtasks&fields=subtasks,created,updated",  "search?jql={jql}&expand=subtasks&fields=subtasks,created,updated" });
        endpoints.put("issuesubtasks", issueSubtasksEndpoints);

        Hashtable<QueryType, String[]> securityLevelsEndpoints = new Hashtable<QueryType, String[]>();
        // Security levels are read under one scheme named by {securityschemeid}. Securityschemes
        // below lists every scheme or one by {id}.
        securityLevelsEndpoints.put(QueryType.SELECT, new String[] { "issuesecurityschemes/{securityschemeid}" });
        endpoints.put("securitylevels", securityLevelsEndpoints);

        Hashtable<QueryType, String[]> securitySchemesEndpoints = new Hashtable<QueryType, String[]>();
        securitySchemesEndpoints.put(QueryType.SELECT, new String[] { "issuesecurityschemes", "issuesecurityschemes/{id}" });
        endpoints.put("securityschemes", securitySchemesEndpoints);

        Hashtable<QueryType, String[]> epicEndpoints = new Hashtable<QueryType, String[]>();
        // Epics are read by {id} or {key}, or listed under a board by {boardId}.
        epicEndpoints.put(QueryType.SELECT, new String[] { "epic/{id}", "epic/{key}", "board/{boardId}/epic" });
        endpoints.put("epics", epicEndpoints);

        Hashtable<QueryType, String[]> projectCategoriesEndpoints = new Hashtable<QueryType, String[]>();
        // Project categories are read as the collection or as one category by {id}.
        projectCategoriesEndpoints.put(QueryType.SELECT, new String[] { "projectCategory", "projectCategory/{id}" });
        endpoints.put("projectcategories", projectCategoriesEndpoints);

        Hashtable<QueryType, String[]> auditEndpoints = new Hashtable<QueryType, String[]>();
        // The key for this entry is the singular "audit".
        auditEndpoints.put(QueryType.SELECT, new String[] { "auditing/record" });
        endpoints.put("audit", auditEndpoints);

        Hashtable<QueryType, String[]> issuePrioritiesEndpoints = new Hashtable<QueryType, String[]>();
        // Priorities and, below, resolutions are read as the collection or as one item by {id}.
        issuePrioritiesEndpoints.put(QueryType.SELECT, new String[] { "priority", "priority/{id}" });
        endpoints.put("issuepriorities", issuePrioritiesEndpoints);

        Hashtable<QueryType, String[]> issueNavigatorDefaultColumnsEndpoints = new Hashtable<QueryType, String[]>();
        // The default navigator columns come from one fixed settings path.
        issueNavigatorDefaultColumnsEndpoints.put(QueryType.SELECT, new String[] { "settings/columns" });
        endpoints.put("issuenavigatordefaultcolumns", issueNavigatorDefaultColumnsEndpoints);

        Hashtable<QueryType, String[]> issueResolutionsEndpoints = new Hashtable<QueryType, String[]>();
        issueResolutionsEndpoints.put(QueryType.SELECT, new String[] { "resolution", "resolution/{id}" });
        endpoints.put("issueresolutions", issueResolutionsEndpoints);

        Hashtable<QueryType, String[]> advancedSettingsEndpoints = new Hashtable<QueryType, String[]>();
        // Advanced settings come from one fixed path whose segment contains hyphens.
        advancedSettingsEndpoints.put(QueryType.SELECT, new String[] { "application-properties/advanced-settings" });
        endpoints.put("advancedsettings", advancedSettingsEndpoints);


        Hashtable<QueryType, String[]> workflowStatusesEndpoints = new Hashtable<QueryType, String[]>();
        // Same three templates as statuses, held in separate arrays, so changing one entry's array
        // leaves the other unchanged.
        workflowStatusesEndpoints.put(QueryType.SELECT, new String[] { "status", "status/{id}", "status/{name}" });
        endpoints.put("workflowstatuses", workflowStatusesEndpoints);

        Hashtable<QueryType, String[]> workflowStatusCategoriesEndpoints = new Hashtable<QueryType, String[]>();
        // Status categories may be named by {id} or by {key}.
        workflowStatusCategoriesEndpoints.put(QueryType.SELECT, new String[] { "statuscategory", "statuscategory/{id}", "statuscategory/{key}" });
        endpoints.put("workflowstatuscategories", workflowStatusCategoriesEndpoints);

        Hashtable<QueryType, String[]> timeTrackingProvidersEndpoints = new Hashtable<QueryType, String[]>();
        // Time tracking providers are read from one fixed nested configuration path.
        timeTrackingProvidersEndpoints.put(QueryType.SELECT, new String[] { "configuration/timetracking/list" });
        endpoints.put("timetrackingproviders", timeTrackingProvidersEndpoints);

        Hashtable<QueryType, String[]> projectTypesEndpoints = new Hashtable<QueryType, String[]>();
        // Project types and application roles below are named only by {key}, with no {id} form.
        projectTypesEndpoints.put(QueryType.SELECT, new String[] { "project/type", "project/type/{key}" });
        endpoints.put("projecttypes", projectTypesEndpoints);

        Hashtable<QueryType, String[]> applicationRolesEndpoints = new Hashtable<QueryType, String[]>();
        applicationRolesEndpoints.put(QueryType.SELECT, new String[] { "applicationrole", "applicationrole/{key}" });
        endpoints.put("applicationroles", applicationRolesEndpoints);

        Hashtable<QueryType, String[]> issueCustomFieldOptionsEndpoints = new Hashtable<QueryType, String[]>();
        // The option templates spell their placeholders differently: {id} for one option, and
        // {CustomFieldId} for the options of a field. This is the last entry put into the table.
        issueCustomFieldOptionsEndpoints.put(QueryType.SELECT, new String[] { "customFieldOption/{id}", "customField/{CustomFieldId}/option"});
        endpoints.put("issuecustomfieldoptions", issueCustomFieldOptionsEndpoints);
    }
}
