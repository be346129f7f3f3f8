/*
 * Stand-in for a Jira server, used by the tests and by the example program (a real Jira server
 * can't be had here). A small HTTP server on 127.0.0.1, built only on the JDK's
 * com.sun.net.httpserver, that keeps projects, issues, fields, users, groups, issue types,
 * priorities, statuses, resolutions, attachments and the other seeded collections (boards, sprints,
 * epics, filters, roles, ...) in memory and answers the REST paths that the table scripts read
 * and write under /rest/api/2/ and /rest/agile/1.0/ (creates, updates and deletes of issues,
 * comments, worklogs, projects, versions, components, issue types, users, roles, boards, sprints
 * and attachments, with bad input refused as Jira refuses it), and Jira's SAML consumer (/plugins/servlet/samlconsumer),
 * which signs the user on with a session cookie, and the OAuth 1.0 token paths of Jira's application
 * links (/plugins/servlet/oauth/), whose signed requests it checks. Every answer is built from the in-memory data.
 * Run it by itself with: java -cp target/classes DordeVik.JiraServer PORT [SEED]
 */
package DordeVik;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory replacement Jira server for tests. Construct it and call {@link #start(int)}, or use
 * {@link #start(int, String)} with a seed file; add data with {@link #load(String)}.
 */
public class JiraServer {
  private static final String BASE = "\u0000base";
  private static final String API = BASE + "/rest/api/2/";
  private static final String AGILE = BASE + "/rest/agile/1.0/";
  private static final String NO_AUTH = "You are not authenticated. Authentication required to perform this operation.";
  private static final String NO_ISSUE = "Issue does not exist or you do not have permission to see it.";
  private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
  private static final String[] MATCH_KEYS = {"id", "key", "name", "value", "accountId", "displayName", "emailAddress"};
  private static final String[] REF_SEEDS = {"issuetype", "issuetypes", "priority", "priorities", "status", "statuses",
      "resolution", "resolutions", "statuscategory", "statusCategories"};
  /**
   * Seeded collections: the seed key, the path that lists them (~ under the agile base, - for none)
   * and the key that names one entry at PATH/{name}; entries named by id get one when they have none.
   */
  private static final String[] KINDS = {"advancedSettings application-properties/advanced-settings key",
      "applicationRoles applicationrole key", "auditRecords auditing/record id", "dashboards dashboard id",
      "filters filter id", "issueLinkTypes issueLinkType id", "permissions permissions key",
      "projectCategories projectCategory id", "projectTypes project/type key", "roles role id",
      "securitySchemes issuesecurityschemes id", "timeTrackingProviders configuration/timetracking/list key",
      "workflows workflow name", "customFieldOptions customFieldOption id", "transitions - id",
      "boards ~board id", "sprints ~sprint id", "epics ~epic id"};
  /** System fields as id:name:schema type; with {@link #JQL_ONLY} they are the names JQL and edits accept. */
  private static final String SYSTEM_FIELDS = "issuekey:Key:,summary:Summary:string,description:Description:string,"
      + "environment:Environment:string,project:Project:project,issuetype:Issue Type:issuetype,status:Status:status,"
      + "priority:Priority:priority,resolution:Resolution:resolution,assignee:Assignee:user,reporter:Reporter:user,"
      + "creator:Creator:user,created:Created:datetime,updated:Updated:datetime,resolutiondate:Resolved:datetime,"
      + "duedate:Due Date:date,lastViewed:Last Viewed:datetime,labels:Labels:array,components:Component/s:array,"
      + "fixVersions:Fix Version/s:array,versions:Affects Version/s:array,attachment:Attachment:array,"
      + "comment:Comment:comments-page,worklog:Log Work:array,timetracking:Time tracking:timetracking,"
      + "issuelinks:Linked Issues:array,subtasks:Sub-tasks:array,parent:Parent:issuelink,votes:Votes:votes,"
      + "watches:Watchers:watches,timespent:Time Spent:number,timeestimate:Remaining Estimate:number,"
      + "timeoriginalestimate:Original Estimate:number,workratio:Work Ratio:number,security:Security Level:securitylevel";
  private static final List<String> JQL_ONLY = List.of("id", "key", "text", "sprint", "closedSprints", "worklogAuthor",
      "worklogDate", "worklogComment");
  private static final List<String> READ_ONLY = List.of("status", "project", "created", "updated", "creator", "id", "key");
  private static final List<String> DATES = List.of("created", "updated", "resolutiondate", "duedate", "lastViewed", "worklogDate");
  private static final Pattern TOKEN = Pattern.compile("\\s*(?:(\"(?:\\\\.|[^\"\\\\])*\"|'(?:\\\\.|[^'\\\\])*')"
      + "|(!=|!~|>=|<=|<>|&&|\\|\\||[=~<>!])|([(),])|([^\\s(),=!<>~&|\"']+))");
  private static final Map<String, String> ALIASES = new HashMap<>();
  /** The seconds of a week, day, hour and minute of work. */
  private static final long[] UNITS = {144000, 28800, 3600, 60};

  static {
    for (String p : ("issuekey=key,type=issuetype,affectedversion=versions,fixversion=fixVersions,component=components,"
        + "attachments=attachment,createddate=created,updateddate=updated,resolved=resolutiondate,due=duedate,"
        + "watchers=watches").split(",")) {
      ALIASES.put(p.split("=")[0], p.split("=")[1]);
    }
  }

  private String user;
  private final Set<String> secrets = new HashSet<>();
  private String deploymentType = "Server";
  private HttpServer server;
  private ExecutorService executor;
  private int port;
  private final List<Map<String, Object>> projects = new ArrayList<>();
  private final List<Map<String, Object>> issues = new ArrayList<>();
  private final List<Map<String, Object>> fields = new ArrayList<>();
  private final List<Map<String, Object>> users = new ArrayList<>();
  private final List<Map<String, Object>> groups = new ArrayList<>();
  private final List<Map<String, Object>> attachments = new ArrayList<>();
  private final Map<String, List<Map<String, Object>>> refs = new HashMap<>();
  private final Map<String, Long> seq = new HashMap<>();
  private final Map<String, List<Map<String, Object>>> data = new HashMap<>();
  private final Map<String, Object> configuration = obj("votingEnabled", true, "watchingEnabled", true,
      "unassignedIssuesAllowed", false, "subTasksEnabled", true, "issueLinkingEnabled", true, "timeTrackingEnabled", true,
      "attachmentsEnabled", true, "timeTrackingConfiguration", obj("workingHoursPerDay", 8.0, "workingDaysPerWeek", 5.0,
      "timeFormat", "pretty", "defaultUnit", "minute"));
  private List<String> columns = List.of("issuetype", "issuekey", "summary", "assignee", "reporter", "priority", "status",
      "resolution", "created", "updated", "duedate");
  private final List<String> requests = new ArrayList<>();
  /** Session cookies (JSESSIONID) given at the SAML consumer. */
  private final Set<String> sessions = new HashSet<>();
  /** OAuth 1.0: the public key of each consumer, the request tokens (callback, verifier) and the access tokens. */
  private final Map<String, PublicKey> consumers = new HashMap<>();
  private final Map<String, String[]> requestTokens = new HashMap<>();
  private final Set<String> accessTokens = new HashSet<>();
  /** The cloud id of this site behind the gateway paths. */
  private static final String CLOUD_ID = "11111111-2222-3333-4444-555555555555";

  /**
   * Creates an empty server (default issue types, priorities, statuses, resolutions and system
   * fields) that accepts Basic auth with this user and secret (password or API token).
   */
  public JiraServer(String user, String secret) {
    this.user = user;
    secrets.add(secret);
    refs.put("issuetype", maps(arr(obj("id", "10001", "name", "Task"), obj("id", "10002", "name", "Bug"),
        obj("id", "10003", "name", "Story"), obj("id", "10004", "name", "Sub-task", "subtask", true))));
    refs.put("priority", maps(arr(obj("id", "1", "name", "Highest"), obj("id", "2", "name", "High"),
        obj("id", "3", "name", "Medium"), obj("id", "4", "name", "Low"), obj("id", "5", "name", "Lowest"))));
    refs.put("status", maps(arr(obj("id", "1", "name", "Open", "statusCategory", category(2, "new", "To Do")),
        obj("id", "3", "name", "In Progress", "statusCategory", category(4, "indeterminate", "In Progress")),
        obj("id", "10001", "name", "Done", "statusCategory", category(3, "done", "Done")))));
    refs.put("resolution", maps(arr(obj("id", "10000", "name", "Done"), obj("id", "10001", "name", "Won't Do"))));
    refs.put("statuscategory", maps(arr(category(1, "undefined", "No Category"), category(2, "new", "To Do"),
        category(4, "indeterminate", "In Progress"), category(3, "done", "Done"))));
    for (String k : KINDS) data.put(k.split(" ")[0], new ArrayList<>());
    refs.forEach((kind, l) -> l.forEach(r -> fillRef(kind, r)));
    for (String d : SYSTEM_FIELDS.split(",")) {
      String[] p = d.split(":", -1);
      fields.add(obj("id", p[0], "key", p[0], "name", p[1], "custom", false, "orderable", true, "navigable", true,
          "searchable", true, "clauseNames", arr(p[0])));
      if (!p[2].isEmpty()) fields.get(fields.size() - 1).put("schema", obj("type", p[2], "system", p[0]));
    }
  }

  /**
   * Starts a server on the port (0 for a free one) with the credentials and data of a JSON seed
   * file, or with user admin, secret admin and no data when seedPath is null.
   */
  public static JiraServer start(int port, String seedPath) throws IOException {
    JiraServer s = new JiraServer("admin", "admin");
    s.start(port);
    if (seedPath != null) s.load(Files.readString(Paths.get(seedPath), StandardCharsets.UTF_8));
    return s;
  }

  /** Binds 127.0.0.1 on the port (0 for a free one), starts answering and returns the bound port. */
  public synchronized int start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
    server.createContext("/", this::handle);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "JiraServer");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.start();
    this.port = server.getAddress().getPort();
    return this.port;
  }

  /** @return the bound port, or 0 before {@link #start(int)} */
  public int getPort() {
    return port;
  }

  /** @return the base URL, {@code http://127.0.0.1:PORT} */
  public String getUrl() {
    return "http://127.0.0.1:" + port;
  }

  /** Stops the server and its threads. */
  public synchronized void stop() {
    if (server == null) return;
    server.stop(0);
    executor.shutdownNow();
    server = null;
  }

  /** @return each request so far, oldest first, as "METHOD /path?query" with the path and query as sent */
  public synchronized List<String> requests() {
    return new ArrayList<>(requests);
  }

  /** Forgets the requests logged so far. */
  public synchronized void clearRequests() {
    requests.clear();
  }

  /**
   * Adds seed data from JSON text. All keys are optional: user, password, apiToken (a seed user
   * replaces the credentials), deploymentType ("Cloud" for Jira Cloud), oauthConsumers (consumerKey
   * and the Base64 of its RSA publicKey), oauthTokens (access tokens already given: OAuth 1.0 ones
   * sign requests, OAuth 2.0 ones come as Bearer tokens through the gateway paths, see route),
   * users, groups (with the names of their users), issuetypes, priorities, statuses, resolutions, statusCategories (these
   * five replace the defaults), fields (merged by id), configuration (merged), navigatorColumns
   * (field ids), the lists of {@link #KINDS} (advancedSettings, applicationRoles, auditRecords,
   * dashboards, filters, issueLinkTypes, permissions, projectCategories, projectTypes, roles,
   * securitySchemes, timeTrackingProviders, workflows, customFieldOptions, transitions, boards,
   * sprints, epics), projects (with components and versions),
   * issues (with fields.comment, fields.worklog, fields.sprint, fields.closedSprints, changelog,
   * voters and watchers), attachments and issueLinks. It may be called before or after start.
   */
  public synchronized void load(String json) {
    Map<String, Object> seed = asMap(new Json(json).parse());
    if (seed == null) throw new IllegalArgumentException("The seed must be a JSON object");
    if (seed.get("user") != null) {
      user = str(seed.get("user"));
      secrets.clear();
    }
    for (String k : new String[] {"password", "apiToken"}) {
      if (seed.get(k) != null) secrets.add(str(seed.get(k)));
    }
    deploymentType = str(first(seed.get("deploymentType"), deploymentType));
    for (Map<String, Object> c : maps(seed.get("oauthConsumers"))) consumers.put(str(c.get("consumerKey")), publicKey(str(c.get("publicKey"))));
    accessTokens.addAll(first(strings(seed.get("oauthTokens")), List.of()));
    maps(seed.get("users")).forEach(this::addUser);
    groups.addAll(maps(seed.get("groups")));
    for (int i = 0; i < REF_SEEDS.length; i += 2) {
      String kind = REF_SEEDS[i];
      if (seed.get(REF_SEEDS[i + 1]) == null) continue;
      refs.put(kind, maps(seed.get(REF_SEEDS[i + 1])));
      refs.get(kind).forEach(r -> fillRef(kind, r));
    }
    for (Map<String, Object> f : maps(seed.get("fields"))) {
      fields.removeIf(o -> o.get("id").equals(f.get("id")));
      fields.add(f);
    }
    configuration.putAll(first(asMap(seed.get("configuration")), obj()));
    columns = first(strings(seed.get("navigatorColumns")), columns);
    loadKinds(seed, false);
    maps(seed.get("projects")).forEach(this::addProject);
    loadKinds(seed, true);
    maps(seed.get("issues")).forEach(i -> addIssue(i, false));
    for (Map<String, Object> a : maps(seed.get("attachments"))) {
      Map<String, Object> is = findIssue(str(first(a.get("issue"), a.get("issueKey"), a.get("issueId"))));
      if (is == null) throw new IllegalArgumentException("No issue for the attachment " + toJson(a, ""));
      byte[] data = a.get("base64") != null ? Base64.getDecoder().decode(str(a.get("base64")))
          : str(first(a.get("text"), "")).getBytes(StandardCharsets.UTF_8);
      addAttachment(is, str(first(a.get("filename"), "file")), str(a.get("mimeType")), data);
    }
    for (Map<String, Object> l : maps(seed.get("issueLinks"))) {
      Map<String, Object> in = issueOf(l.get("inwardIssue"));
      Map<String, Object> out = issueOf(l.get("outwardIssue"));
      if (in == null || out == null) throw new IllegalArgumentException("No issue for the link " + toJson(l, ""));
      Object t = l.get("type");
      Object type = first(find(data.get("issueLinkTypes"), asMap(t) == null ? t : first(asMap(t).get("id"), asMap(t).get("name")),
          "id", "name"), asMap(t), obj("name", t));
      String id = nextId("issuelink", 10000);
      asList(fieldsOf(in, "issuelinks")).add(obj("id", id, "self", API + "issueLink/" + id, "type", type, "outwardIssue", issueRef(out)));
      asList(fieldsOf(out, "issuelinks")).add(obj("id", id, "self", API + "issueLink/" + id, "type", type, "inwardIssue", issueRef(in)));
    }
  }

  /** Adds the seed's entries of the collections in {@link #KINDS}, the agile ones or the others. */
  private void loadKinds(Map<String, Object> seed, boolean agile) {
    for (String k : KINDS) {
      String[] d = k.split(" ");
      if (d[1].startsWith("~") != agile) continue;
      for (Map<String, Object> in : maps(seed.get(d[0]))) {
        String self = d[1].equals("-") ? null : (agile ? AGILE : API) + d[1].replace("~", "") + "/";
        Map<String, Object> x = d[2].equals("id") ? entry(in, d[0], self) : new LinkedHashMap<>(in);
        if (agile && str(x.get("id")).matches("\\d{1,18}")) x.put("id", Long.valueOf(str(x.get("id"))));
        fill(d[0], x);
        data.get(d[0]).add(x);
      }
    }
  }

  /** Fills in what an entry of a seeded collection shows besides what the seed gives. */
  private void fill(String kind, Map<String, Object> x) {
    if (kind.equals("advancedSettings")) x.putIfAbsent("id", x.get("key"));
    if (kind.equals("dashboards")) x.putIfAbsent("view", BASE + "/secure/Dashboard.jspa?selectPageId=" + x.get("id"));
    if (kind.equals("roles")) x.putIfAbsent("actors", arr());
    if (kind.equals("sprints")) x.putIfAbsent("state", "future");
    if (kind.equals("epics")) x.putIfAbsent("done", false);
    if (kind.equals("transitions")) {
      x.put("to", first(ref("status", x.get("to")), x.get("to")));
      x.putIfAbsent("hasScreen", false);
    }
    if (kind.equals("filters")) {
      x.put("owner", x.get("owner") == null ? me() : resolve("owner", x.get("owner"), obj(), false));
      obj("jql", "", "favourite", false, "favouritedCount", 0, "sharePermissions", arr(), "subscriptions", arr()).forEach(x::putIfAbsent);
    }
    if (kind.equals("applicationRoles")) {
      Set<String> members = new HashSet<>();
      for (Map<String, Object> g : groups) {
        if (first(strings(x.get("groups")), List.<String>of()).contains(str(g.get("name")))) maps(g.get("users")).forEach(u -> members.add(text(u)));
      }
      x.putIfAbsent("userCount", members.size());
    }
    if (kind.equals("securitySchemes")) {
      List<Object> levels = new ArrayList<>();
      maps(x.get("levels")).forEach(l -> levels.add(entry(l, "securitylevel", API + "securitylevel/")));
      x.put("levels", levels);
    }
    Map<String, Object> p = kind.equals("boards") ? findProject(x.remove("project")) : null;
    if (p != null) {
      x.putIfAbsent("location", obj("projectId", p.get("id"), "projectKey", p.get("key"), "projectName", p.get("name"),
          "displayName", p.get("name") + " (" + p.get("key") + ")", "projectTypeKey", p.get("projectTypeKey")));
    }
    if (kind.equals("boards")) x.putIfAbsent("type", "scrum");
  }

  /** Runs the server until the process is stopped; the arguments are PORT and an optional seed file. */
  public static void main(String[] args) throws Exception {
    if (args.length < 1) {
      System.err.println("usage: java DordeVik.JiraServer PORT [SEED]");
      System.exit(2);
    }
    JiraServer s = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
    System.out.println("JiraServer listening on " + s.getUrl() + " (user " + s.user + ")");
    Thread.currentThread().join();
  }

  // ---------------------------------------------------------------- HTTP

  private record Reply(int status, Object body, byte[] raw, String type) {
    Reply(int status, Object body) {
      this(status, body, null, "application/json;charset=UTF-8");
    }
  }

  private static final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final transient Object body;

    Fail(int status, Object body) {
      super(status + " " + toJson(body, ""));
      this.status = status;
      this.body = body;
    }
  }

  private static Fail fail(int status, String message) {
    return new Fail(status, obj("errorMessages", arr(message), "errors", obj()));
  }

  private static Fail bad(String message) {
    return fail(400, message);
  }

  private static Fail notAllowed(String method) {
    return fail(405, "The method " + method + " is not allowed here.");
  }

  /** The agile API's answer for a board, sprint or filter that is not there. */
  private static Fail unseen(String kind) {
    return fail(404, "The requested " + kind + " cannot be viewed because it either does not exist or you do not have permission to view it.");
  }

  private static void check(Map<String, Object> errors) {
    if (!errors.isEmpty()) throw new Fail(400, obj("errorMessages", arr(), "errors", errors));
  }

  private void handle(HttpExchange ex) throws IOException {
    long t0 = System.nanoTime();
    Reply r;
    byte[] out;
    try {
      byte[] in = ex.getRequestBody().readAllBytes();
      synchronized (this) {
        requests.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
          r = route(ex, in);
        } catch (Fail f) {
          r = new Reply(f.status, f.body);
        }
        out = r.raw != null ? r.raw : r.body == null ? null : toJson(r.body, getUrl()).getBytes(StandardCharsets.UTF_8);
      }
    } catch (RuntimeException e) {
      r = new Reply(500, null);
      out = toJson(obj("errorMessages", arr(e.toString()), "errors", obj()), "").getBytes(StandardCharsets.UTF_8);
    }
    if (r.status == 401) ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"protected-area\"");
    ex.getResponseHeaders().set("Content-Type", r.type);
    boolean empty = out == null || out.length == 0 || r.status == 204;
    ex.sendResponseHeaders(r.status, empty ? -1 : out.length);
    if (!empty) {
      try (OutputStream os = ex.getResponseBody()) {
        os.write(out);
      }
    }
    ex.close();
    if (Boolean.getBoolean("jiraserver.log")) {
      System.err.println("JiraServer " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status + " ("
          + (System.nanoTime() - t0) / 1000000 + " ms)");
    }
  }

  private Reply route(HttpExchange ex, byte[] body) {
    String m = ex.getRequestMethod().toUpperCase(Locale.ROOT);
    String path = ex.getRequestURI().getRawPath();
    Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
    if (m.equals("POST") && path.equals("/plugins/servlet/samlconsumer")) return samlConsumer(ex, body);
    if (path.startsWith("/plugins/servlet/oauth/")) return oauth(ex, path.substring(23), q);
    String auth = ex.getRequestHeaders().getFirst("Authorization");
    if (!(auth == null ? sessions.contains(cookie(ex, "JSESSIONID")) || path.equals("/rest/api/2/serverInfo")
        : auth.startsWith("OAuth ") ? accessTokens.contains(signed(ex))
        : auth.startsWith("Bearer ") ? accessTokens.contains(auth.substring(7).trim()) : authorized(auth))) {
      throw fail(401, NO_AUTH);
    }
    // The Atlassian API gateway of OAuth 2.0: the sites a token reaches (this one, as CLOUD_ID),
    // and the site's paths under /ex/jira/CLOUD_ID.
    if (path.equals("/oauth/token/accessible-resources"))
      return new Reply(200, arr(obj("id", CLOUD_ID, "url", getUrl(), "name", "jira", "scopes", arr())));
    if (path.startsWith("/ex/jira/" + CLOUD_ID + "/"))
      path = path.substring(9 + CLOUD_ID.length());
    int cut = path.startsWith("/rest/api/2/") || path.startsWith("/rest/api/3/") ? 12 : path.startsWith("/rest/agile/1.0/") ? 16
        : path.startsWith("/secure/attachment/") ? 19 : -1;
    List<String> s = new ArrayList<>();
    for (String x : cut < 0 ? new String[0] : path.substring(cut).split("/")) {
      if (!x.isEmpty()) s.add(URLDecoder.decode(x.replace("+", "%2B"), StandardCharsets.UTF_8));
    }
    Reply r = s.isEmpty() ? null : cut == 19 ? content(m, s) : cut == 16 ? agile(m, s, q, body) : api(m, s, q, body, ex);
    if (r == null) throw fail(404, "null for uri: " + getUrl() + ex.getRequestURI());
    return r;
  }

  private boolean authorized(String h) {
    if (h == null || !h.regionMatches(true, 0, "Basic ", 0, 6)) return false;
    String d;
    try {
      d = new String(Base64.getDecoder().decode(h.substring(6).trim()), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      return false;
    }
    int c = d.indexOf(':');
    return c > 0 && d.substring(0, c).equalsIgnoreCase(user) && secrets.contains(d.substring(c + 1));
  }

  /**
   * The SAML SSO consumer: a SAMLResponse form field whose status is Success and whose subject is
   * the user signs the user on with a new JSESSIONID cookie.
   */
  private Reply samlConsumer(HttpExchange ex, byte[] body) {
    String saml = qs(query(new String(body, StandardCharsets.UTF_8)), "SAMLResponse");
    String xml;
    try {
      xml = saml == null ? "" : new String(Base64.getDecoder().decode(saml), StandardCharsets.UTF_8);
    } catch (IllegalArgumentException e) {
      xml = "";
    }
    Matcher subject = Pattern.compile("<(?:\\w+:)?NameID[^>]*>([^<]*)</").matcher(xml);
    if (!xml.contains("urn:oasis:names:tc:SAML:2.0:status:Success") || !subject.find() || !subject.group(1).trim().equalsIgnoreCase(user)) {
      throw fail(401, "The SAML response does not sign on a user of this server.");
    }
    String session = UUID.randomUUID().toString();
    sessions.add(session);
    ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
    return new Reply(200, obj("name", user));
  }

  /**
   * Jira's OAuth 1.0 token paths: request-token (signed by a consumer) gives a request token;
   * authorize, with the user's Basic auth, approves it and sends the verifier to its callback (or
   * shows it, for "oob"); access-token (signed with the approved request token and its verifier)
   * gives an access token.
   */
  private Reply oauth(HttpExchange ex, String step, Map<String, List<String>> q) {
    String token = signed(ex);
    String[] request = token == null ? null : requestTokens.get(token);
    if (step.equals("request-token") && "".equals(token)) {
      String given = UUID.randomUUID().toString();
      requestTokens.put(given, new String[] {str(first(qs(q, "oauth_callback"), "oob")), null});
      return form("oauth_token=" + given + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_callback_confirmed=true");
    }
    String[] approved = requestTokens.get(qs(q, "oauth_token"));
    if (step.equals("authorize") && approved != null && authorized(ex.getRequestHeaders().getFirst("Authorization"))) {
      approved[1] = UUID.randomUUID().toString();
      if (approved[0].equals("oob")) return form("oauth_verifier=" + approved[1]);
      ex.getResponseHeaders().set("Location", approved[0] + (approved[0].contains("?") ? "&" : "?") + "oauth_token=" + qs(q, "oauth_token")
          + "&oauth_verifier=" + approved[1]);
      return new Reply(302, null, new byte[0], "text/plain");
    }
    if (step.equals("access-token") && request != null && request[1] != null && request[1].equals(qs(q, "oauth_verifier"))) {
      requestTokens.remove(token);
      String access = UUID.randomUUID().toString();
      accessTokens.add(access);
      return form("oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID() + "&oauth_expires_in=157680000");
    }
    return new Reply(401, null, ("oauth_problem=" + (token == null ? "signature_invalid" : "token_rejected")).getBytes(StandardCharsets.UTF_8),
        "text/plain");
  }

  private static Reply form(String text) {
    return new Reply(200, null, text.getBytes(StandardCharsets.UTF_8), "text/plain");
  }

  /**
   * The oauth_token of a request whose OAuth Authorization is signed with RSA-SHA1 by the key of
   * its consumer over its method, URL and parameters ("" when it names no token), else null.
   */
  private String signed(HttpExchange ex) {
    String h = ex.getRequestHeaders().getFirst("Authorization");
    Map<String, String> p = new HashMap<>();
    Matcher a = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(h == null || !h.startsWith("OAuth ") ? "" : h);
    while (a.find()) p.put(a.group(1), URLDecoder.decode(a.group(2), StandardCharsets.UTF_8));
    PublicKey key = consumers.get(p.get("oauth_consumer_key"));
    if (key == null || !"RSA-SHA1".equals(p.get("oauth_signature_method")) || p.get("oauth_signature") == null) return null;
    TreeSet<String> params = new TreeSet<>();
    p.forEach((k, v) -> {
      if (!k.equals("oauth_signature") && !k.equals("realm")) params.add(oauthEncode(k) + "=" + oauthEncode(v));
    });
    query(ex.getRequestURI().getRawQuery()).forEach((k, vs) -> vs.forEach(v -> params.add(oauthEncode(k) + "=" + oauthEncode(v))));
    String base = ex.getRequestMethod().toUpperCase(Locale.ROOT) + "&" + oauthEncode(getUrl() + ex.getRequestURI().getRawPath()) + "&"
        + oauthEncode(String.join("&", params));
    try {
      Signature s = Signature.getInstance("SHA1withRSA");
      s.initVerify(key);
      s.update(base.getBytes(StandardCharsets.UTF_8));
      return s.verify(Base64.getDecoder().decode(p.get("oauth_signature"))) ? p.getOrDefault("oauth_token", "") : null;
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      return null;
    }
  }

  private static String oauthEncode(String v) {
    return URLEncoder.encode(v, StandardCharsets.UTF_8).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
  }

  private static PublicKey publicKey(String base64) {
    try {
      return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(
          Base64.getMimeDecoder().decode(base64.replaceAll("-----[A-Z ]*-----", ""))));
    } catch (GeneralSecurityException e) {
      throw new IllegalArgumentException("Not an RSA public key: " + e.getMessage());
    }
  }

  private static String cookie(HttpExchange ex, String name) {
    for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
      for (String c : header.split(";")) {
        if (c.trim().startsWith(name + "=")) return c.trim().substring(name.length() + 1);
      }
    }
    return null;
  }

  private static Map<String, List<String>> query(String raw) {
    Map<String, List<String>> q = new HashMap<>();
    for (String p : raw == null ? new String[0] : raw.split("&")) {
      int e = p.indexOf('=');
      q.computeIfAbsent(URLDecoder.decode(e < 0 ? p : p.substring(0, e), StandardCharsets.UTF_8), x -> new ArrayList<>())
          .add(e < 0 ? "" : URLDecoder.decode(p.substring(e + 1), StandardCharsets.UTF_8));
    }
    return q;
  }

  private static String qs(Map<String, List<String>> q, String name) {
    List<String> l = q.get(name);
    return l == null || l.isEmpty() ? null : l.get(0);
  }

  private static int num(Object v, int def, String name) {
    try {
      return blank(v) ? def : (int) Double.parseDouble(str(v));
    } catch (NumberFormatException e) {
      throw bad("The value '" + v + "' of the parameter '" + name + "' is not a number.");
    }
  }

  private static int qi(Map<String, List<String>> q, String name, int def) {
    return num(qs(q, name), def, name);
  }

  private static Reply ok(String m, Object body) {
    if (!m.equals("GET")) throw notAllowed(m);
    return new Reply(200, body);
  }

  private static Map<String, Object> body(byte[] body) {
    Object o = new Json(new String(body, StandardCharsets.UTF_8)).parse();
    if (!(o instanceof Map)) throw bad("Can not deserialize the request body: a JSON object is expected.");
    return asMap(o);
  }

  private static List<Object> page(List<?> all, int start, int max) {
    int from = Math.min(Math.max(start, 0), all.size());
    return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Math.max(max, 0))));
  }

  /** The asked page of a list under the key list, with offset/limit for audit records, else startAt/maxResults. */
  private static Map<String, Object> paged(List<?> all, Map<String, List<String>> q, String list, int defMax) {
    boolean audit = list.equals("records");
    String sk = audit ? "offset" : "startAt";
    String mk = audit ? "limit" : "maxResults";
    int start = Math.max(0, qi(q, sk, 0));
    int max = Math.max(0, qi(q, mk, defMax));
    Map<String, Object> r = obj(sk, start, mk, max, "total", all.size());
    if (list.equals("values")) r.put("isLast", start + max >= all.size());
    r.put(list, page(all, start, max));
    return r;
  }

  // ---------------------------------------------------------------- routes

  private Reply api(String m, List<String> s, Map<String, List<String>> q, byte[] body, HttpExchange ex) {
    String a = s.get(0);
    String b = s.size() > 1 ? s.get(1) : null;
    int n = s.size();
    switch (a) {
      case "myself":
        return n == 1 ? ok(m, me()) : null;
      case "serverInfo":
        return n == 1 ? ok(m, obj("baseUrl", BASE, "version", "9.4.0", "versionNumbers", arr(9, 4, 0), "deploymentType",
            deploymentType, "buildNumber", 940000, "serverTime", now(), "serverTitle", "Jira replacement")) : null;
      case "field":
        if (n == 1 && m.equals("POST")) {
          Map<String, Object> in = body(body);
          if (blank(in.get("name")) || blank(in.get("type"))) throw bad("The name and the type of the field are required.");
          String id = nextId("customfield", 10100);
          Map<String, Object> f = obj("id", "customfield_" + id, "key", "customfield_" + id, "name", in.get("name"), "custom", true,
              "orderable", true, "navigable", true, "searchable", true, "description", in.get("description"),
              "schema", obj("type", "string", "custom", in.get("type"), "customId", Long.parseLong(id)));
          fields.add(f);
          return new Reply(201, f);
        }
        return n == 1 ? ok(m, fields) : null;
      case "project":
        return project(m, s, q, body);
      case "search":
        return n == 1 ? search(m, q, body, null) : null;
      case "issue":
        return issue(m, s, q, body, ex);
      case "attachment":
        Map<String, Object> at = n == 2 ? find(attachments, b, "id") : null;
        if (n == 2 && at == null) throw fail(404, "The attachment with id '" + b + "' does not exist");
        if (at != null && m.equals("DELETE")) {
          attachments.remove(at);
          return new Reply(204, null);
        }
        return at == null ? null : ok(m, strip(at));
      case "groups":
        return "picker".equals(b) && n == 2 ? ok(m, picker(q)) : null;
      case "issuetype":
      case "priority":
      case "status":
      case "resolution":
      case "statuscategory":
        if (n == 1 && a.equals("issuetype") && m.equals("POST")) return new Reply(201, newIssueType(body(body)));
        if (n == 1) return ok(m, refs.get(a));
        Map<String, Object> r = n == 2 ? ref(a, b) : null;
        if (n == 2 && r == null) throw fail(404, "The " + a + " with id '" + b + "' does not exist.");
        return r == null ? null : a.equals("issuetype") ? change(m, refs.get(a), r, body) : ok(m, r);
      case "user":
      case "users":
        if (a.equals("user") && n == 1 && !m.equals("GET")) return user(m, q, body);
        return "search".equals(b) && n == 2 ? ok(m, userSearch(q, a.equals("user"))) : null;
      case "group":
        return "member".equals(b) && n == 2 ? ok(m, paged(members(qs(q, "groupname")), q, "values", 50)) : null;
      case "configuration":
        Map<String, Object> tracking = asMap(configuration.get("timeTrackingConfiguration"));
        if (n == 3 && s.get(1).equals("timetracking") && s.get(2).equals("options")) {
          if (m.equals("PUT")) tracking.putAll(body(body));
          return m.equals("PUT") ? new Reply(200, tracking) : ok(m, tracking);
        }
        if (n == 2 && s.get(1).equals("timetracking") && m.equals("PUT")) {
          Object key = body(body).get("key");
          if (find(data.get("timeTrackingProviders"), key, "key") == null) throw bad("The time tracking provider " + key + " does not exist.");
          configuration.put("_provider", key);
          return new Reply(204, null);
        }
        return n == 1 ? ok(m, strip(configuration)) : kind(m, false, s);
      case "settings":
        if (n != 2 || !b.equals("columns")) return null;
        List<Object> cols = new ArrayList<>();
        for (String c : columns) cols.add(obj("label", first(find(fields, c, "id"), obj("name", c)).get("name"), "value", c));
        return ok(m, cols);
      case "permissions":
      case "mypermissions":
        return n == 1 ? ok(m, permissions(a.equals("mypermissions"), q)) : null;
      case "auditing":
        String text = str(first(qs(q, "filter"), "")).toLowerCase(Locale.ROOT);
        return n == 2 && b.equals("record")
            ? ok(m, paged(matching("auditRecords", x -> toJson(x, "").toLowerCase(Locale.ROOT).contains(text)), q, "records", 1000)) : null;
      case "dashboard":
        String df = qs(q, "filter");
        return n > 1 ? kind(m, false, s) : ok(m, paged(matching("dashboards", x -> df == null
            || (df.equals("my") ? user.equalsIgnoreCase(str(x.get("owner"))) : Boolean.TRUE.equals(x.get("favourite")))), q, "dashboards", 20));
      case "filter":
        if ("favourite".equals(b) && n == 2) return ok(m, matching("filters", x -> Boolean.TRUE.equals(x.get("favourite"))));
        if (!"search".equals(b) || n != 2) return kind(m, false, s);
        String name = str(first(qs(q, "filterName"), "")).toLowerCase(Locale.ROOT);
        String owner = first(qs(q, "accountId"), qs(q, "owner"));
        return ok(m, paged(matching("filters", x -> str(x.get("name")).toLowerCase(Locale.ROOT).contains(name)
            && (owner == null || find(List.of(asMap(x.get("owner"))), owner, "name", "key", "accountId") != null)), q, "values", 50));
      case "issueLinkType":
        return n == 1 ? ok(m, obj("issueLinkTypes", data.get("issueLinkTypes"))) : kind(m, false, s);
      case "issuesecurityschemes":
        if (n > 1) return kind(m, false, s);
        List<Object> schemes = new ArrayList<>();
        for (Map<String, Object> x : data.get("securitySchemes")) {
          schemes.add(new LinkedHashMap<>(x));
          asMap(schemes.get(schemes.size() - 1)).remove("levels");
        }
        return ok(m, obj("issueSecuritySchemes", schemes));
      case "component":
      case "version":
        if (n == 1 && m.equals("POST")) return new Reply(201, newPart(a, body(body)));
        for (Map<String, Object> p : projects) {
          Map<String, Object> x = n == 2 ? find(maps(p.get(a + "s")), b, "id") : null;
          if (x != null) return change(m, asList(p.get(a + "s")), x, body);
        }
        if (n == 2) throw fail(404, "Could not find the " + a + " with id '" + b + "'.");
        return null;
      case "role":
        Map<String, Object> role = n == 2 && !m.equals("GET") ? find(data.get("roles"), b, "id") : null;
        if (n == 2 && !m.equals("GET") && role == null) throw fail(404, "No role with id '" + b + "' was found.");
        return role != null ? change(m, data.get("roles"), role, body) : kind(m, false, s);
      case "customField":
        return n == 3 && s.get(2).equals("option") ? ok(m, paged(matching("customFieldOptions",
            x -> str(x.get("customFieldId")).replace("customfield_", "").equals(b.replace("customfield_", ""))), q, "values", 100)) : null;
      default:
        return kind(m, false, s);
    }
  }

  /** A seeded collection at its own path: the list, or one entry by its name, id or key. */
  private Reply kind(String m, boolean agile, List<String> s) {
    for (String k : KINDS) {
      String[] d = k.split(" ");
      String path = d[1].replace("~", "");
      int n = path.split("/").length;
      if (d[1].startsWith("~") != agile || s.size() < n || s.size() > n + 1 || !String.join("/", s.subList(0, n)).equals(path)) continue;
      List<Map<String, Object>> l = data.get(d[0]);
      if (s.size() == n) return ok(m, l);
      Map<String, Object> x = find(l, s.get(n), d[2], "id", "key");
      if (x == null) throw fail(404, "No " + path + " with id '" + s.get(n) + "' was found.");
      return ok(m, x);
    }
    return null;
  }

  private List<Object> matching(String kind, Predicate<Map<String, Object>> p) {
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> x : data.get(kind)) {
      if (p.test(x)) out.add(x);
    }
    return out;
  }

  private Reply agile(String m, List<String> s, Map<String, List<String>> q, byte[] body) {
    String a = s.get(0);
    if (s.size() <= 2 && !m.equals("GET") && (a.equals("board") || a.equals("sprint"))) return agileWrite(m, a, s, body);
    if (s.size() == 1 && a.equals("board")) {
      String pk = qs(q, "projectKeyOrId");
      String fid = qs(q, "filterId");
      List<String> types = strings(qs(q, "type"));
      String name = str(first(qs(q, "name"), "")).toLowerCase(Locale.ROOT);
      return ok(m, paged(matching("boards", x -> (pk == null || find(List.of(first(asMap(x.get("location")), obj())), pk, "projectId", "projectKey") != null)
          && (fid == null || fid.equals(str(x.get("filterId")))) && (types == null || types.contains(str(x.get("type"))))
          && str(x.get("name")).toLowerCase(Locale.ROOT).contains(name)), q, "values", 50));
    }
    if (s.size() != 3 || !List.of("board/issue", "board/sprint", "board/epic", "sprint/issue").contains(a + "/" + s.get(2))) return kind(m, true, s);
    Map<String, Object> x = find(data.get(a + "s"), s.get(1), "id");
    if (x == null) throw unseen(a);
    String id = str(x.get("id"));
    if (s.get(2).equals("issue")) {
      return search(m, q, null, a.equals("sprint") ? is -> values(is, "sprint").stream().anyMatch(v -> same(v, id, null)) : boardScope(x));
    }
    List<String> states = strings(qs(q, "state"));
    String done = qs(q, "done");
    return ok(m, paged(matching(s.get(2) + "s", y -> id.equals(str(y.get(s.get(2).equals("sprint") ? "originBoardId" : "boardId")))
        && (states == null || states.contains(str(y.get("state")))) && (done == null || done.equalsIgnoreCase(str(y.get("done"))))), q, "values", 50));
  }

  /**
   * A write of a board or sprint: POST creates one (a board needs a name, its type and a filter
   * that exists, a sprint a name and a board that exists), PUT updates and DELETE removes the one
   * of the id.
   */
  private Reply agileWrite(String m, String a, List<String> s, byte[] body) {
    List<Map<String, Object>> l = data.get(a + "s");
    Map<String, Object> x = s.size() == 2 ? find(l, s.get(1), "id") : null;
    if (s.size() == 2 && x == null) throw unseen(a);
    if (x != null) return change(m, l, x, body);
    if (!m.equals("POST")) throw notAllowed(m);
    Map<String, Object> in = body(body);
    Map<String, Object> errors = new LinkedHashMap<>();
    boolean board = a.equals("board");
    Object parent = board ? in.get("filterId") : in.get("originBoardId");
    if (blank(in.get("name"))) errors.put("name", "The " + a + " name must be specified.");
    if (board && !List.of("scrum", "kanban").contains(str(first(in.get("type"), "")))) errors.put("type", "The board type must be scrum or kanban.");
    if (blank(parent)) errors.put(board ? "filterId" : "originBoardId", board ? "The filter of the board must be specified." : "The board of the sprint must be specified.");
    check(errors);
    if (find(data.get(board ? "filters" : "boards"), parent, "id") == null) throw unseen(board ? "filter" : "board");
    x = entry(in, a + "s", AGILE + a + "/");
    x.put("id", Long.valueOf(str(x.get("id"))));
    fill(a + "s", x);
    l.add(x);
    return new Reply(201, x);
  }

  /** The issues of a board: those its filter finds, else those of its project. */
  private Predicate<Map<String, Object>> boardScope(Map<String, Object> board) {
    Map<String, Object> f = find(data.get("filters"), board.get("filterId"), "id");
    if (f != null) return new Jql(str(f.get("jql"))).where;
    Object pid = first(asMap(board.get("location")), obj()).get("projectId");
    return is -> String.valueOf(pid).equals(str(asMap(fieldsOf(is, "project")).get("id")));
  }

  private Map<String, Object> permissions(boolean mine, Map<String, List<String>> q) {
    String pv = first(qs(q, "projectKey"), qs(q, "projectId"));
    String iv = first(qs(q, "issueKey"), qs(q, "issueId"));
    if (mine && pv != null && findProject(pv) == null) throw fail(404, "No project could be found with key '" + pv + "'.");
    if (mine && iv != null && findIssue(iv) == null) throw fail(404, NO_ISSUE);
    List<String> only = strings(qs(q, "permissions"));
    Map<String, Object> out = new LinkedHashMap<>();
    for (Map<String, Object> p : data.get("permissions")) {
      if (only != null && !only.contains(str(p.get("key")))) continue;
      Map<String, Object> c = new LinkedHashMap<>(p);
      if (mine) c.putIfAbsent("havePermission", true);
      if (!mine) c.remove("havePermission");
      out.put(str(p.get("key")), c);
    }
    return obj("permissions", out);
  }

  private List<Object> members(String group) {
    Map<String, Object> g = find(groups, group, "name");
    if (g == null) throw fail(404, "The group '" + group + "' does not exist.");
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> u : maps(g.get("users"))) out.add(userView(first(findUser(first(u.get("name"), u.get("accountId"))), u)));
    return out;
  }

  private Reply project(String m, List<String> s, Map<String, List<String>> q, byte[] body) {
    int n = s.size();
    if (n == 1 && m.equals("POST")) return new Reply(201, newProject(body(body)));
    if (n == 1) return ok(m, page(projects, 0, qi(q, "recent", projects.size())));
    if (s.get(1).equals("type")) return kind(m, false, s);
    if (n == 2 && s.get(1).equals("search")) {
      String term = str(first(qs(q, "query"), "")).toLowerCase(Locale.ROOT);
      List<Object> hits = new ArrayList<>();
      for (Map<String, Object> p : projects) {
        if ((p.get("key") + "\n" + p.get("name")).toLowerCase(Locale.ROOT).contains(term)) hits.add(p);
      }
      return ok(m, paged(hits, q, "values", 50));
    }
    Map<String, Object> p = n > 3 ? null : findProject(s.get(1));
    if (n <= 3 && p == null) throw fail(404, "No project could be found with key '" + s.get(1) + "'.");
    String sub = n == 3 ? s.get(2) : "";
    if (n == 2 && m.equals("DELETE")) issues.removeIf(is -> p.get("id").equals(asMap(fieldsOf(is, "project")).get("id")));
    if (n == 2 && !m.equals("GET")) return change(m, projects, p, body);
    if (n == 2 || sub.equals("components") || sub.equals("versions")) return ok(m, n == 2 ? p : p.get(sub));
    if (sub.equals("version")) return ok(m, paged(asList(p.get("versions")), q, "values", 50));
    return sub.equals("role") ? ok(m, roleMap(p)) : null;
  }

  /** The roles of a project, each name with the link to the project's role. */
  private Map<String, Object> roleMap(Map<String, Object> p) {
    Map<String, Object> r = new LinkedHashMap<>();
    data.get("roles").forEach(x -> r.put(str(x.get("name")), API + "project/" + p.get("id") + "/role/" + x.get("id")));
    return r;
  }

  private Reply issue(String m, List<String> s, Map<String, List<String>> q, byte[] body, HttpExchange ex) {
    int n = s.size();
    if (n == 1 && m.equals("POST")) {
      Map<String, Object> is = addIssue(body(body), true);
      return new Reply(201, obj("id", is.get("id"), "key", is.get("key"), "self", is.get("self")));
    }
    if (n == 2 && s.get(1).equals("bulk") && m.equals("POST")) {
      List<Object> created = new ArrayList<>();
      for (Map<String, Object> in : maps(body(body).get("issueUpdates"))) {
        Map<String, Object> f = first(asMap(in.get("fields")), obj());
        for (String k : List.of("description", "environment")) if (f.get(k) instanceof Map) f.put(k, adfText(f.get(k)));
        Map<String, Object> is = addIssue(in, true);
        created.add(obj("id", is.get("id"), "key", is.get("key"), "self", is.get("self")));
      }
      return new Reply(201, obj("issues", created, "errors", arr()));
    }
    Map<String, Object> is = n < 2 ? null : findIssue(s.get(1));
    String sub = n > 2 ? s.get(2) : "";
    if (n == 3 && sub.equals("transitions") && is != null) {
      List<Object> ts = transitions(asMap(fieldsOf(is, "status")));
      if (!m.equals("POST")) return ok(m, obj("transitions", ts));
      Object id = first(asMap(body(body).get("transition")), obj()).get("id");
      Map<String, Object> t = find(maps(ts), id, "id");
      if (t == null) throw bad("Transition id '" + id + "' is not valid for this issue.");
      asMap(is.get("fields")).put("status", t.get("to") instanceof Map ? t.get("to") : ref("status", t.get("to")));
      return new Reply(204, null);
    }
    if (n < 2 || n > 4 || (n > 2 && !List.of("attachments", "comment", "worklog", "votes", "watchers", "changelog").contains(sub))
        || (n == 4 && !sub.equals("comment") && !sub.equals("worklog"))) return null;
    if (is == null) throw fail(404, NO_ISSUE);
    if (sub.equals("attachments")) {
      if (!m.equals("POST")) throw notAllowed(m);
      return upload(is, body, ex);
    }
    if (n > 2 && !m.equals("GET") && (sub.equals("comment") || sub.equals("worklog"))) return note(m, is, sub, n == 4 ? s.get(3) : null, body);
    if (n > 2) return ok(m, part(is, sub, n == 4 ? s.get(3) : null, q));
    if (m.equals("PUT")) edit(is, body(body));
    if (m.equals("DELETE")) {
      issues.remove(is);
      attachments.removeIf(a -> is.get("id").equals(a.get("_issue")));
    }
    return m.equals("PUT") || m.equals("DELETE") ? new Reply(204, null)
        : ok(m, view(is, strings(q.get("fields")), first(strings(q.get("expand")), List.of())));
  }

  /** What issue/{id}/comment, worklog, votes, watchers or changelog shows, or one comment or worklog by its id. */
  private Map<String, Object> part(Map<String, Object> is, String sub, String id, Map<String, List<String>> q) {
    if (sub.equals("votes") || sub.equals("watchers")) {
      Map<String, Object> v = new LinkedHashMap<>(asMap(fieldsOf(is, sub.equals("votes") ? "votes" : "watches")));
      v.put(sub.equals("votes") ? "voters" : "watchers", is.get("_" + sub));
      return v;
    }
    if (sub.equals("changelog")) return paged(asList(is.get("_histories")), q, "values", 100);
    List<Object> l = asList(asMap(fieldsOf(is, sub)).get(sub + "s"));
    Map<String, Object> x = id == null ? null : find(maps(l), id, "id");
    if (id != null && x == null) throw fail(404, "Can not find a " + sub + " for the id: " + id + ".");
    return x != null ? x : paged(l, q, sub + "s", 5000);
  }

  /**
   * A write of an entry of the list: PUT sets the fields of the body (users and leads as on a
   * create, leadUserName as lead; a given name must not be blank) and answers the entry, DELETE
   * takes it out; a GET reads it.
   */
  private Reply change(String m, List<?> list, Map<String, Object> x, byte[] body) {
    if (m.equals("DELETE")) {
      list.remove(x);
      return new Reply(204, null);
    }
    if (!m.equals("PUT")) return ok(m, x);
    Map<String, Object> in = body(body);
    if (in.containsKey("leadUserName")) in.put("lead", in.remove("leadUserName"));
    Map<String, Object> errors = new LinkedHashMap<>();
    if (in.containsKey("name") && blank(in.get("name"))) errors.put("name", "The name must not be empty.");
    Map<String, Object> set = new LinkedHashMap<>();
    in.forEach((k, v) -> set.put(k, resolve(k, v, errors, true)));
    check(errors);
    x.putAll(set);
    return new Reply(200, strip(x));
  }

  /**
   * A write of a comment or worklog of the issue: POST adds one, PUT edits and DELETE removes the
   * one of the id. A comment needs a body, a worklog its time spent; the issue's time spent is the
   * sum of its worklogs.
   */
  private Reply note(String m, Map<String, Object> is, String sub, String id, byte[] body) {
    Map<String, Object> holder = asMap(fieldsOf(is, sub));
    List<Object> l = asList(holder.get(sub + "s"));
    Map<String, Object> x = id == null ? null : find(maps(l), id, "id");
    if (id != null && x == null) throw fail(404, "Can not find a " + sub + " for the id: " + id + ".");
    if ((id == null) != m.equals("POST")) throw notAllowed(m);
    Map<String, Object> in = m.equals("DELETE") ? obj() : body(body);
    Object time = first(in.get("timeSpentSeconds"), in.get("timeSpent"));
    long secs = in.get("timeSpentSeconds") != null ? num(time, 0, "timeSpentSeconds") : time != null ? seconds(time) : -1;
    Map<String, Object> errors = new LinkedHashMap<>();
    if (sub.equals("comment") && (x == null || in.containsKey("body")) && blank(in.get("body"))) errors.put("comment", "Comment body can not be empty!");
    if (sub.equals("worklog") && !m.equals("DELETE") && (x == null || time != null) && secs <= 0) {
      errors.put("timeLogged", time == null ? "You must indicate the time spent working." : "Invalid time duration entered.");
    }
    check(errors);
    if (secs > 0) in.putAll(obj("timeSpentSeconds", secs, "timeSpent", duration(secs)));
    if (m.equals("DELETE")) l.remove(x);
    if (m.equals("PUT")) {
      x.putAll(in);
      x.putAll(obj("updated", now(), "updateAuthor", me()));
    }
    if (m.equals("POST")) l.add(x = newNote(sub, is.get("id"), in));
    holder.putAll(obj("total", l.size(), "maxResults", l.size()));
    Map<String, Object> f = asMap(is.get("fields"));
    if (sub.equals("worklog")) {
      long sum = maps(l).stream().mapToLong(w -> num(w.get("timeSpentSeconds"), 0, "timeSpentSeconds")).sum();
      f.put("timespent", sum > 0 ? sum : null);
      asMap(f.get("timetracking")).putAll(obj("timeSpent", duration(sum), "timeSpentSeconds", sum));
    }
    f.put("updated", now());
    return m.equals("DELETE") ? new Reply(204, null) : new Reply(m.equals("POST") ? 201 : 200, x);
  }

  /** A comment or worklog, as given, of the issue of the id, with its author, dates and time spent. */
  private Map<String, Object> newNote(String sub, Object id, Map<String, Object> in) {
    String self = API + "issue/" + id + "/" + sub + "/";
    Map<String, Object> x = authored(sub.equals("comment") ? entry(in, sub, self, "body", "") : entry(in, sub, self, "comment", "", "issueId", id), true);
    if (sub.equals("comment")) return x;
    x.putIfAbsent("started", x.get("created"));
    x.putIfAbsent("timeSpentSeconds", 0);
    x.putIfAbsent("timeSpent", duration(num(x.get("timeSpentSeconds"), 0, "timeSpentSeconds")));
    return x;
  }

  /** /search, or with a scope the issues of a board or sprint, filtered by the JQL. */
  private Reply search(String m, Map<String, List<String>> q, byte[] body, Predicate<Map<String, Object>> scope) {
    Map<String, Object> b = m.equals("POST") && scope == null ? body(body) : null;
    if (b == null) ok(m, null);
    String jql = b == null ? qs(q, "jql") : str(b.get("jql"));
    int start = Math.max(0, b == null ? qi(q, "startAt", 0) : num(b.get("startAt"), 0, "startAt"));
    int max = Math.min(1000, Math.max(0, b == null ? qi(q, "maxResults", 50) : num(b.get("maxResults"), 50, "maxResults")));
    List<String> want = strings(b == null ? q.get("fields") : b.get("fields"));
    List<String> expand = first(strings(b == null ? q.get("expand") : b.get("expand")), List.of());
    Jql j = new Jql(jql == null ? "" : jql);
    List<Map<String, Object>> hits = new ArrayList<>();
    for (Map<String, Object> is : issues) {
      if (j.where.test(is) && (scope == null || scope.test(is))) hits.add(is);
    }
    hits.sort(j.order);
    List<Object> out = new ArrayList<>();
    for (Object is : page(hits, start, max)) out.add(view(asMap(is), want, expand));
    return new Reply(200, obj("expand", "schema,names", "startAt", start, "maxResults", max, "total", hits.size(), "issues", out));
  }

  private Reply content(String m, List<String> s) {
    Map<String, Object> a = find(attachments, s.get(0), "id");
    if (a == null || s.size() > 2) throw fail(404, "The attachment with id '" + s.get(0) + "' does not exist");
    ok(m, null);
    return new Reply(200, null, (byte[]) a.get("_data"), str(a.get("mimeType")));
  }

  private Map<String, Object> picker(Map<String, List<String>> q) {
    String term = str(first(qs(q, "query"), ""));
    List<String> exclude = first(q.get("exclude"), new ArrayList<String>());
    List<Object> hits = new ArrayList<>();
    for (Map<String, Object> g : groups) {
      String name = str(g.get("name"));
      int at = name.toLowerCase(Locale.ROOT).indexOf(term.toLowerCase(Locale.ROOT));
      if (at < 0 || exclude.contains(name)) continue;
      String html = term.isEmpty() ? name : name.substring(0, at) + "<b>" + name.substring(at, at + term.length()) + "</b>"
          + name.substring(at + term.length());
      hits.add(obj("name", name, "html", html, "labels", arr()));
    }
    List<Object> shown = page(hits, 0, qi(q, "maxResults", 20));
    return obj("header", "Showing " + shown.size() + " of " + hits.size() + " matching groups", "total", hits.size(), "groups", shown);
  }

  private List<Object> userSearch(Map<String, List<String>> q, boolean needTerm) {
    String term = str(first(qs(q, "username"), qs(q, "query")));
    if (term == null && needTerm) throw bad("The username query parameter was not provided");
    String t = term == null || term.equals(".") ? "" : term.toLowerCase(Locale.ROOT);
    List<Object> hits = new ArrayList<>();
    for (Map<String, Object> u : users) {
      if (Arrays.stream(MATCH_KEYS).anyMatch(k -> str(first(u.get(k), "")).toLowerCase(Locale.ROOT).contains(t))) hits.add(userView(u));
    }
    return page(hits, qi(q, "startAt", 0), qi(q, "maxResults", 50));
  }

  // ---------------------------------------------------------------- issues

  private Map<String, Object> addIssue(Map<String, Object> in, boolean create) {
    Map<String, Object> f = new LinkedHashMap<>(first(asMap(in.get("fields")), obj()));
    Map<String, Object> errors = new LinkedHashMap<>();
    String key = str(in.get("key"));
    Object pv = first(f.remove("project"), key == null || !key.contains("-") ? null : key.substring(0, key.lastIndexOf('-')));
    Map<String, Object> p = findProject(asMap(pv) == null ? pv : first(asMap(pv).get("id"), asMap(pv).get("key")));
    if (p == null) errors.put("project", pv == null ? "project is required" : "valid project is required");
    if (!create) f.putIfAbsent("issuetype", refs.get("issuetype").get(0));
    if (create && blank(f.get("summary"))) errors.put("summary", "You must specify a summary of the issue.");
    if (create && f.get("issuetype") == null) errors.put("issuetype", "issue type is required");
    for (String k : new ArrayList<>(f.keySet())) {
      if (create && (!knownField(k) || READ_ONLY.contains(k))) {
        errors.put(k, "Field '" + k + "' cannot be set. It is not on the appropriate screen, or unknown.");
      } else {
        f.put(k, resolve(k, f.get(k), errors, create));
      }
    }
    check(errors);
    String pk = str(p.get("key"));
    if (key == null) key = pk + "-" + nextId("P:" + pk, 1);
    sawId("P:" + pk, key.substring(key.lastIndexOf('-') + 1));
    String id = in.get("id") == null ? nextId("issue", 10000) : str(in.get("id"));
    sawId("issue", id);
    f.put("project", obj("self", p.get("self"), "id", p.get("id"), "key", pk, "name", p.get("name"),
        "projectTypeKey", p.get("projectTypeKey")));
    f.putIfAbsent("status", refs.get("status").get(0));
    if (!f.containsKey("priority")) f.put("priority", first(ref("priority", "Medium"), refs.get("priority").get(0)));
    if (create) {
      f.putIfAbsent("reporter", me());
      f.put("creator", me());
    }
    f.putIfAbsent("created", now());
    f.putIfAbsent("updated", f.get("created"));
    for (String k : new String[] {"components", "fixVersions", "versions"}) {
      List<Object> l = new ArrayList<>();
      for (Map<String, Object> x : maps(f.get(k))) {
        l.add(first(find(maps(p.get(k.equals("components") ? k : "versions")), first(x.get("id"), x.get("name")), "id", "name"), x));
      }
      f.put(k, l);
    }
    for (String k : new String[] {"labels", "issuelinks", "subtasks"}) {
      f.putIfAbsent(k, arr());
    }
    List<Object> cs = new ArrayList<>();
    List<Object> ws = new ArrayList<>();
    long spent = 0;
    for (Map<String, Object> c : maps(listOf(f.get("comment"), "comments"))) {
      cs.add(newNote("comment", id, c));
    }
    for (Map<String, Object> w : maps(listOf(f.get("worklog"), "worklogs"))) {
      Map<String, Object> x = newNote("worklog", id, w);
      spent += num(x.get("timeSpentSeconds"), 0, "timeSpentSeconds");
      ws.add(x);
    }
    f.put("comment", obj("comments", cs, "maxResults", cs.size(), "total", cs.size(), "startAt", 0));
    f.put("worklog", obj("startAt", 0, "maxResults", ws.size(), "total", ws.size(), "worklogs", ws));
    if (spent > 0) {
      f.putIfAbsent("timespent", spent);
      f.putIfAbsent("timetracking", obj("timeSpent", duration(spent), "timeSpentSeconds", spent));
    }
    List<Object> voters = users(in.get("voters"));
    List<Object> watchers = users(in.get("watchers"));
    if (!voters.isEmpty()) f.put("votes", obj("self", API + "issue/" + key + "/votes", "votes", voters.size(), "hasVoted", mine(voters)));
    if (!watchers.isEmpty()) {
      f.put("watches", obj("self", API + "issue/" + key + "/watchers", "watchCount", watchers.size(), "isWatching", mine(watchers)));
    }
    for (String k : new String[] {"assignee", "resolution", "resolutiondate", "duedate", "description", "environment",
        "lastViewed", "timespent", "timeestimate", "timeoriginalestimate"}) {
      f.putIfAbsent(k, null);
    }
    f.putIfAbsent("votes", obj("votes", 0, "hasVoted", false));
    f.putIfAbsent("watches", obj("watchCount", 0, "isWatching", false));
    f.putIfAbsent("timetracking", obj());
    List<Object> histories = new ArrayList<>();
    maps(listOf(in.get("changelog"), "histories")).forEach(h -> histories.add(authored(entry(h, "history", null), false)));
    Map<String, Object> is = obj("id", id, "self", API + "issue/" + id, "key", key, "fields", f, "_histories", histories,
        "_votes", voters, "_watchers", watchers);
    issues.add(is);
    return is;
  }

  /** Turns a field value as sent into its stored form: names or ids become the full objects. */
  private Object resolve(String k, Object v, Map<String, Object> errors, boolean strict) {
    Map<String, Object> mv = asMap(v);
    switch (k) {
      case "issuetype":
      case "priority":
      case "resolution":
      case "status":
        Map<String, Object> r = v == null ? null : ref(k, v);
        if (r == null && (v != null || k.equals("issuetype"))) errors.put(k, "Specify a valid '" + k + "' id or name");
        return r;
      case "assignee":
      case "reporter":
      case "creator":
      case "lead":
      case "author":
      case "updateAuthor":
      case "owner":
        Object name = mv == null ? v : first(mv.get("name"), mv.get("accountId"), mv.get("key"), mv.get("id"));
        if (blank(name)) return null;
        Map<String, Object> u = findUser(str(name));
        if (u == null && strict) errors.put(k, "User '" + name + "' does not exist.");
        return u != null ? userView(u) : mv != null ? mv : obj("name", name, "key", name, "displayName", name);
      case "sprint":
        return sprint(v);
      case "closedSprints":
        List<Object> closed = new ArrayList<>();
        for (Object x : v instanceof Collection ? (Collection<?>) v : List.of()) closed.add(sprint(x));
        return closed;
      case "summary":
        if (blank(v)) errors.put(k, "You must specify a summary of the issue.");
        return v;
      case "parent":
        Map<String, Object> pi = issueOf(v);
        if (v != null && pi == null) errors.put(k, "Could not find issue by id or key.");
        return pi == null ? null : issueRef(pi);
      default:
        return v;
    }
  }

  private Object sprint(Object v) {
    Map<String, Object> sp = find(data.get("sprints"), asMap(v) == null ? v : asMap(v).get("id"), "id", "name");
    return sp != null ? sp : v;
  }

  private Map<String, Object> issueOf(Object v) {
    return v == null ? null : findIssue(asMap(v) == null ? str(v) : str(first(asMap(v).get("key"), asMap(v).get("id"))));
  }

  /** An issue as a link, a parent or a sub-task shows it. */
  private static Map<String, Object> issueRef(Map<String, Object> is) {
    return obj("id", is.get("id"), "key", is.get("key"), "self", is.get("self"), "fields", obj("summary", fieldsOf(is, "summary"),
        "status", fieldsOf(is, "status"), "priority", fieldsOf(is, "priority"), "issuetype", fieldsOf(is, "issuetype")));
  }

  /** A seeded entry over its defaults, with its id (given, or the next of its kind) and a self link. */
  private Map<String, Object> entry(Map<String, Object> in, String kind, String self, Object... defaults) {
    String id = in.get("id") == null ? nextId(kind, 10000) : str(in.get("id"));
    sawId(kind, id);
    Map<String, Object> x = obj(defaults);
    x.putAll(in);
    x.put("id", id);
    if (self != null) x.putIfAbsent("self", self + id);
    return x;
  }

  /** Fills the author (the current user if none) and creation date, and with updated the update author and date. */
  private Map<String, Object> authored(Map<String, Object> x, boolean updated) {
    x.put("author", x.get("author") == null ? me() : resolve("author", x.get("author"), obj(), false));
    x.putIfAbsent("created", now());
    if (!updated) return x;
    x.put("updateAuthor", x.get("updateAuthor") == null ? x.get("author") : resolve("author", x.get("updateAuthor"), obj(), false));
    x.putIfAbsent("updated", x.get("created"));
    return x;
  }

  private List<Object> users(Object names) {
    List<Object> out = new ArrayList<>();
    maps(names).forEach(u -> out.add(resolve("author", u, obj(), false)));
    return out;
  }

  private boolean mine(List<Object> users) {
    return users.stream().anyMatch(u -> Objects.equals(asMap(u).get("accountId"), me().get("accountId")));
  }

  /** A time in seconds as Jira writes it, with a day of 8 hours and a week of 5 days: "1w 2d 3h 4m". */
  private static String duration(long s) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < UNITS.length; i++) {
      if (s >= UNITS[i]) b.append(' ').append(s / UNITS[i]).append("wdhm".charAt(i));
      s %= UNITS[i];
    }
    return b.toString().trim();
  }

  /** The seconds of a time as Jira reads it ("2h 30m", "1w 2d"; a bare number is minutes), or -1 when it is no time. */
  private static long seconds(Object time) {
    String t = str(time).trim().toLowerCase(Locale.ROOT);
    if (!t.matches("(\\d+(\\.\\d+)?\\s*[wdhm]?\\s*)+")) return -1;
    double sum = 0;
    for (Matcher x = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*([wdhm]?)").matcher(t); x.find();) {
      sum += Double.parseDouble(x.group(1)) * (x.group(2).isEmpty() ? 60 : UNITS["wdhm".indexOf(x.group(2))]);
    }
    return (long) sum;
  }

  /** Applies the {@code fields} of a PUT body. */
  private void edit(Map<String, Object> is, Map<String, Object> in) {
    Map<String, Object> nf = new LinkedHashMap<>(asMap(is.get("fields")));
    Map<String, Object> errors = new LinkedHashMap<>();
    Map<String, Object> set = first(asMap(in.get("fields")), obj());
    for (String k : set.keySet()) {
      if (!knownField(k) || READ_ONLY.contains(k)) {
        errors.put(k, "Field '" + k + "' cannot be set. It is not on the appropriate screen, or unknown.");
      }
    }
    check(errors);
    set.forEach((k, v) -> nf.put(k, resolve(k, v, errors, true)));
    check(errors);
    nf.put("updated", now());
    asMap(is.get("fields")).putAll(nf);
  }

  /** The issue as the REST API shows it, with only the asked fields. */
  private Map<String, Object> view(Map<String, Object> is, List<String> want, List<String> expand) {
    Map<String, Object> all = new LinkedHashMap<>(asMap(is.get("fields")));
    all.put("attachment", attachmentsOf(is));
    List<Object> subtasks = new ArrayList<>();
    for (Map<String, Object> x : issues) {
      if (is.get("id").equals(first(asMap(fieldsOf(x, "parent")), obj()).get("id"))) subtasks.add(issueRef(x));
    }
    all.put("subtasks", subtasks);
    List<Object> ws = first(asList(first(asMap(all.get("worklog")), obj()).get("worklogs")), arr());
    all.put("worklog", obj("startAt", 0, "maxResults", 20, "total", ws.size(), "worklogs", page(ws, 0, 20)));
    boolean every = want == null || want.isEmpty() || want.contains("*all") || want.contains("*navigable");
    Map<String, Object> out = new LinkedHashMap<>();
    all.forEach((k, v) -> {
      if ((every || want.stream().anyMatch(k::equalsIgnoreCase)) && (want == null || !want.contains("-" + k))) out.put(k, v);
    });
    Map<String, Object> r = obj("expand", "renderedFields,names,schema,operations,editmeta,changelog,versionedRepresentations",
        "id", is.get("id"), "self", is.get("self"), "key", is.get("key"), "fields", out);
    List<Object> hs = asList(is.get("_histories"));
    int max = cloud() ? 100 : hs.size();
    if (expand.contains("changelog")) r.put("changelog", obj("startAt", 0, "maxResults", max, "total", hs.size(), "histories", page(hs, 0, max)));
    if (expand.contains("transitions")) r.put("transitions", transitions(asMap(fieldsOf(is, "status"))));
    return r;
  }

  /** The transitions seeded for the status (those without "from" are global), or else one to each status. */
  private List<Object> transitions(Map<String, Object> status) {
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> t : data.get("transitions")) {
      List<String> from = strings(t.get("from"));
      if (from != null && (status == null || from.stream().noneMatch(f -> same(status, f, null)))) continue;
      out.add(new LinkedHashMap<>(t));
      asMap(out.get(out.size() - 1)).remove("from");
    }
    for (Map<String, Object> st : data.get("transitions").isEmpty() ? refs.get("status") : List.<Map<String, Object>>of()) {
      out.add(obj("id", st.get("id"), "name", st.get("name"), "to", st, "hasScreen", false, "isGlobal", true));
    }
    return out;
  }

  private Reply upload(Map<String, Object> is, byte[] body, HttpExchange ex) {
    if (!"nocheck".equalsIgnoreCase(ex.getRequestHeaders().getFirst("X-Atlassian-Token"))) throw fail(403, "XSRF check failed");
    String ct = str(first(ex.getRequestHeaders().getFirst("Content-Type"), ""));
    Matcher mb = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
    if (!ct.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !mb.find()) {
      throw fail(415, "The request is not a multipart/form-data request.");
    }
    byte[] delim = ("--" + mb.group(1)).getBytes(StandardCharsets.ISO_8859_1);
    List<Object> out = new ArrayList<>();
    for (int at = indexOf(body, delim, 0); at >= 0;) {
      int start = at + delim.length + 2;
      int next = indexOf(body, delim, start);
      int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
      if (next < 0 || head < 0 || head > next) break;
      String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
      Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(headers);
      Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(headers);
      Matcher type = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(headers);
      if (name.find() && name.group(1).equals("file")) {
        byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
        out.add(strip(addAttachment(is, file.find() ? file.group(1) : "file", type.find() ? type.group(1) : null, data)));
      }
      at = next;
    }
    if (out.isEmpty()) throw bad("No file part named 'file' was found in the request.");
    asMap(is.get("fields")).put("updated", now());
    return new Reply(200, out);
  }

  private static int indexOf(byte[] data, byte[] pat, int from) {
    outer:
    for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
      for (int j = 0; j < pat.length; j++) {
        if (data[i + j] != pat[j]) continue outer;
      }
      return i;
    }
    return -1;
  }

  private Map<String, Object> addAttachment(Map<String, Object> is, String name, String mime, byte[] data) {
    String id = nextId("attachment", 10000);
    String type = mime != null ? mime : first(URLConnection.guessContentTypeFromName(name), "application/octet-stream");
    Map<String, Object> a = obj("self", API + "attachment/" + id, "id", id, "filename", name, "author", me(),
        "created", now(), "size", data.length, "mimeType", type, "content", BASE + "/secure/attachment/" + id + "/"
        + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"), "_issue", is.get("id"), "_data", data);
    attachments.add(a);
    return a;
  }

  private List<Object> attachmentsOf(Map<String, Object> is) {
    List<Object> out = new ArrayList<>();
    for (Map<String, Object> a : attachments) {
      if (is.get("id").equals(a.get("_issue"))) out.add(strip(a));
    }
    return out;
  }

  // ---------------------------------------------------------------- other data

  private void addProject(Map<String, Object> in) {
    String key = str(in.get("key"));
    if (blank(key) || blank(in.get("name")) || findProject(key) != null) {
      throw new IllegalArgumentException("A project needs a new key and a name: " + toJson(in, ""));
    }
    String id = in.get("id") == null ? nextId("project", 10000) : str(in.get("id"));
    sawId("project", id);
    Map<String, Object> p = obj("expand", "description,lead,url,projectKeys,issueTypes", "self", API + "project/" + id,
        "id", id, "key", key, "name", in.get("name"), "description", "", "lead", first(resolve("lead", in.get("lead"), obj(), false), me()),
        "components", arr(), "issueTypes", refs.get("issuetype"), "assigneeType", "UNASSIGNED", "versions", arr(), "roles", obj(),
        "projectKeys", arr(key), "projectTypeKey", "software", "url", "", "email", "");
    in.forEach((f, v) -> {
      if (!List.of("id", "lead", "components", "versions", "projectCategory").contains(f)) p.put(f, v);
    });
    Object pc = in.get("projectCategory");
    if (pc != null) {
      p.put("projectCategory", first(find(data.get("projectCategories"), asMap(pc) == null ? pc : first(asMap(pc).get("id"), asMap(pc).get("name")),
          "id", "name"), pc));
    }
    p.put("roles", roleMap(p));
    maps(in.get("components")).forEach(c -> addPart(p, "component", c));
    maps(in.get("versions")).forEach(v -> addPart(p, "version", v));
    projects.add(p);
  }

  /** Adds a component or version, as given, to the project. */
  private Map<String, Object> addPart(Map<String, Object> p, String kind, Map<String, Object> in) {
    Map<String, Object> x = kind.equals("component") ? entry(in, kind, API + "component/", "description", "", "assigneeType",
        "PROJECT_DEFAULT", "realAssigneeType", "PROJECT_DEFAULT", "isAssigneeTypeValid", false, "project", p.get("key"), "projectId", p.get("id"))
        : entry(in, kind, API + "version/", "description", "", "archived", false, "released", false, "projectId", p.get("id"));
    if (x.get("lead") != null) x.put("lead", resolve("lead", x.get("lead"), obj(), false));
    if (x.get("releaseDate") != null) {
      x.putIfAbsent("overdue", !Boolean.TRUE.equals(x.get("released")) && LocalDate.parse(str(x.get("releaseDate"))).isBefore(LocalDate.now()));
    }
    asList(p.get(kind + "s")).add(x);
    return x;
  }

  /** The project of a POST body, with a new key, a name and a lead that is a user. */
  private Map<String, Object> newProject(Map<String, Object> in) {
    Map<String, Object> errors = new LinkedHashMap<>();
    Object lead = first(in.remove("leadAccountId"), in.get("lead"));
    if (blank(in.get("key"))) errors.put("projectKey", "You must specify a valid project key.");
    else if (findProject(in.get("key")) != null) errors.put("projectKey", "A project with that project key already exists.");
    if (blank(in.get("name"))) errors.put("projectName", "You must specify a valid project name.");
    if (blank(lead)) errors.put("projectLead", "You must specify a valid project lead.");
    else if (findUser(lead) == null && !user.equalsIgnoreCase(str(lead))) errors.put("projectLead", "The project lead specified does not exist.");
    check(errors);
    in.put("lead", lead);
    addProject(in);
    Map<String, Object> p = projects.get(projects.size() - 1);
    return obj("self", p.get("self"), "id", p.get("id"), "key", p.get("key"));
  }

  /** The component or version of a POST body, added to the project it names by key or id. */
  private Map<String, Object> newPart(String kind, Map<String, Object> in) {
    Object pv = first(in.remove("project"), in.remove("projectId"));
    if (blank(pv)) check(obj("project", "The project must be specified."));
    Map<String, Object> p = findProject(pv);
    if (p == null) throw fail(404, "No project could be found with key '" + pv + "'.");
    if (blank(in.get("name"))) check(obj("name", "The " + kind + " name must not be empty."));
    if (find(maps(p.get(kind + "s")), in.get("name"), "name") != null) check(obj("name", "A " + kind + " with this name already exists in this project."));
    if (in.containsKey("leadUserName")) in.put("lead", in.remove("leadUserName"));
    return addPart(p, kind, in);
  }

  /** POST adds the user of the body; PUT and DELETE change or remove the user that the key, username or accountId names. */
  private Reply user(String m, Map<String, List<String>> q, byte[] body) {
    if (!m.equals("POST")) {
      String v = first(qs(q, "key"), qs(q, "username"), qs(q, "accountId"));
      Map<String, Object> u = findUser(v);
      if (u == null) throw fail(404, "The user with the key '" + v + "' does not exist.");
      return change(m, users, u, body);
    }
    Map<String, Object> in = body(body);
    Map<String, Object> errors = new LinkedHashMap<>();
    if (cloud()) in.putIfAbsent("accountId", UUID.randomUUID().toString());
    Object name = first(in.get("name"), in.get("accountId"));
    if (blank(name)) errors.put("username", "You must specify a username.");
    else if (findUser(name) != null) errors.put("username", "A user with that username already exists.");
    if (blank(in.get("emailAddress"))) errors.put("email", "You must specify an email address.");
    if (blank(in.get("displayName")) && !cloud()) errors.put("fullName", "You must specify a full name.");
    check(errors);
    addUser(in);
    return new Reply(201, userView(in));
  }

  private void addUser(Map<String, Object> u) {
    String name = str(first(u.get("name"), u.get("key"), u.get("accountId")));
    Map<String, Object> d = obj("self", API + "user?username=" + name, "name", name, "key", name, "accountId", name,
        "emailAddress", name + "@example.com", "displayName", name, "active", true, "timeZone", "UTC", "locale", "en_US");
    d.forEach(u::putIfAbsent);
    users.add(u);
  }

  private Map<String, Object> me() {
    return userView(first(findUser(user), obj("self", API + "user?username=" + user, "key", user, "name", user, "accountId", user,
        "emailAddress", "", "displayName", user, "active", true, "timeZone", "UTC", "locale", "en_US")));
  }

  /** A user as the API shows it; Jira Cloud names users only by accountId. */
  private Map<String, Object> userView(Map<String, Object> u) {
    Map<String, Object> v = strip(u);
    if (cloud()) v.keySet().removeAll(List.of("name", "key"));
    if (cloud()) v.putIfAbsent("accountType", "atlassian");
    return v;
  }

  private boolean cloud() {
    return "Cloud".equalsIgnoreCase(deploymentType);
  }

  /** The first map whose value under one of the keys equals v, ignoring case. */
  private static Map<String, Object> find(List<Map<String, Object>> l, Object v, String... keys) {
    for (Map<String, Object> m : l) {
      for (String k : keys) {
        if (v != null && str(v).equalsIgnoreCase(str(m.get(k)))) return m;
      }
    }
    return null;
  }

  private Map<String, Object> findUser(Object v) {
    return find(users, v, "name", "key", "accountId", "emailAddress");
  }

  private Map<String, Object> findProject(Object v) {
    return find(projects, v, "id", "key", "name");
  }

  private Map<String, Object> findIssue(Object v) {
    return find(issues, v, "id", "key");
  }

  /** Finds an issue type, priority, status or resolution by id or name; v is a string or an object. */
  private Map<String, Object> ref(String kind, Object v) {
    Map<String, Object> mv = asMap(v);
    List<Map<String, Object>> l = refs.get(kind);
    return mv == null ? find(l, v, "id", "name", "key") : first(find(l, mv.get("id"), "id"), find(l, mv.get("name"), "name"));
  }

  /** The issue type of a POST body, with a new name; its type "subtask" makes it a sub-task type. */
  private Map<String, Object> newIssueType(Map<String, Object> in) {
    if (blank(in.get("name"))) check(obj("name", "You must specify a unique name for this issue type."));
    if (ref("issuetype", in.get("name")) != null) throw fail(409, "An issue type with this name already exists.");
    Map<String, Object> t = obj("id", nextId("issuetype", 10000), "name", in.get("name"), "description", in.get("description"),
        "subtask", "subtask".equals(in.get("type")));
    fillRef("issuetype", t);
    refs.get("issuetype").add(t);
    return t;
  }

  private void fillRef(String kind, Map<String, Object> r) {
    r.putIfAbsent("self", API + kind + "/" + r.get("id"));
    sawId(kind, r.get("id"));
    if (kind.equals("statuscategory")) return;
    r.put("id", str(r.get("id")));
    r.putIfAbsent("description", "");
    if (kind.equals("issuetype")) r.putIfAbsent("subtask", false);
    if (kind.equals("status")) r.putIfAbsent("statusCategory", category(2, "new", "To Do"));
  }

  private static Map<String, Object> category(int id, String key, String name) {
    String color = Map.of("new", "blue-gray", "indeterminate", "yellow", "done", "green").getOrDefault(key, "medium-gray");
    return obj("self", API + "statuscategory/" + id, "id", id, "key", key, "colorName", color, "name", name);
  }

  private boolean knownField(String k) {
    return fields.stream().anyMatch(f -> k.equalsIgnoreCase(str(f.get("id"))));
  }

  private static Object fieldsOf(Map<String, Object> is, String k) {
    return asMap(is.get("fields")).get(k);
  }

  private String nextId(String kind, long firstValue) {
    long n = Math.max(seq.getOrDefault(kind, 0L) + 1, firstValue);
    seq.put(kind, n);
    return String.valueOf(n);
  }

  private void sawId(String kind, Object id) {
    if (str(id).matches("\\d{1,18}")) seq.merge(kind, Long.parseLong(str(id)), Math::max);
  }

  private static String now() {
    return STAMP.format(Instant.now().atOffset(ZoneOffset.UTC));
  }

  private ZoneId zone() {
    try {
      return ZoneId.of(str(me().get("timeZone")));
    } catch (DateTimeException | NullPointerException e) {
      return ZoneOffset.UTC;
    }
  }

  /**
   * Milliseconds of a date in Jira form ({@code 2024-01-01T10:00:00.000+0000}), ISO form with an
   * offset, or {@code yyyy-MM-dd [HH:mm]} / {@code yyyy/MM/dd [HH:mm]} in the user's time zone; null if unreadable.
   */
  private Long epoch(String s) {
    String t = s.trim().replace('/', '-');
    try {
      if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
        return LocalDate.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d")).atStartOfDay(zone()).toInstant().toEpochMilli();
      }
      if (t.matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{2}")) {
        return LocalDateTime.parse(t, DateTimeFormatter.ofPattern("yyyy-M-d H:mm")).atZone(zone()).toInstant().toEpochMilli();
      }
      return OffsetDateTime.parse(t, t.matches(".*[+-]\\d{4}$") ? STAMP : DateTimeFormatter.ISO_OFFSET_DATE_TIME)
          .toInstant().toEpochMilli();
    } catch (DateTimeException e) {
      return null;
    }
  }

  private long jqlDate(String v, String field) {
    Long e = epoch(v);
    if (e != null) return e;
    throw bad("Date value '" + v + "' for field '" + field + "' is invalid. Valid formats include: 'yyyy/MM/dd HH:mm', "
        + "'yyyy-MM-dd HH:mm', 'yyyy/MM/dd', 'yyyy-MM-dd'.");
  }

  // ---------------------------------------------------------------- JQL

  private boolean dateField(String f) {
    return DATES.contains(f) || fields.stream().anyMatch(d -> f.equals(d.get("id")) && asMap(d.get("schema")) != null
        && str(asMap(d.get("schema")).get("type")).startsWith("date"));
  }

  /** The stored field that a JQL field name means; unknown names give 400. */
  private String jqlField(String name) {
    String n = name.toLowerCase(Locale.ROOT);
    Matcher m = Pattern.compile("cf\\[(\\d+)\\]").matcher(n);
    if (ALIASES.containsKey(n)) return ALIASES.get(n);
    if (m.matches()) return "customfield_" + m.group(1);
    for (Map<String, Object> f : fields) {
      String id = str(f.get("id"));
      if (name.equalsIgnoreCase(id) || name.equalsIgnoreCase(str(f.get("name")))) return ALIASES.getOrDefault(id.toLowerCase(Locale.ROOT), id);
    }
    for (String s : JQL_ONLY) {
      if (s.equalsIgnoreCase(name)) return s;
    }
    for (Map<String, Object> is : issues) {
      for (String k : asMap(is.get("fields")).keySet()) {
        if (k.equalsIgnoreCase(name)) return k;
      }
    }
    throw bad("Field '" + name + "' does not exist or you do not have permission to view it.");
  }

  /** The non-empty values of a field of an issue; a list field gives one value per element. */
  private List<Object> values(Map<String, Object> is, String f) {
    Map<String, Object> fl = asMap(is.get("fields"));
    Object v = fl.get(f);
    if (f.equals("id") || f.equals("key")) v = is.get(f);
    if (f.equals("attachment")) v = attachmentsOf(is);
    if (f.equals("text")) v = Arrays.asList(fl.get("summary"), fl.get("description"), fl.get("environment"));
    if (f.equals("comment")) v = first(asMap(v), obj()).get("comments");
    if (f.equals("watches") || f.equals("votes")) v = first(asMap(v), obj()).get(f.equals("watches") ? "watchCount" : "votes");
    if (f.equals("timespent")) v = first(v, first(asMap(fl.get("timetracking")), obj()).get("timeSpentSeconds"));
    if (f.equals("sprint")) v = new ArrayList<>(first(asList(fl.get("closedSprints")), arr()));
    if (f.equals("sprint")) asList(v).add(fl.get("sprint"));
    if (f.startsWith("worklog") && !f.equals("worklog")) {
      v = new ArrayList<>();
      for (Map<String, Object> w : maps(first(asMap(fl.get("worklog")), obj()).get("worklogs"))) {
        asList(v).add(w.get(f.equals("worklogAuthor") ? "author" : f.equals("worklogDate") ? "started" : "comment"));
      }
    }
    List<Object> out = new ArrayList<>();
    for (Object o : v instanceof Collection ? (Collection<?>) v : Arrays.asList(v)) {
      boolean empty = o == null || "".equals(o) || (o instanceof Map && ((Map<?, ?>) o).isEmpty())
          || (o instanceof Collection && ((Collection<?>) o).isEmpty());
      if (!empty) out.add(o);
    }
    return out;
  }

  private static String text(Object a) {
    if (!(a instanceof Map)) return a == null ? "" : String.valueOf(a);
    for (String k : new String[] {"name", "value", "key", "displayName", "body", "id"}) {
      if (((Map<?, ?>) a).get(k) != null) return String.valueOf(((Map<?, ?>) a).get(k));
    }
    return "";
  }

  private static boolean numeric(String s) {
    return s.matches("-?\\d+(\\.\\d+)?");
  }

  /** Whether a stored value equals a JQL value: by date, or by any of its id, key, name, ... */
  private boolean same(Object a, String v, Long dv) {
    if (dv != null) return dv.equals(epoch(text(a)));
    for (Object o : a instanceof Map ? Arrays.stream(MATCH_KEYS).map(((Map<?, ?>) a)::get).toArray() : new Object[] {a}) {
      String s = str(o);
      if (s != null && (numeric(s) && numeric(v) ? Double.parseDouble(s) == Double.parseDouble(v) : s.equalsIgnoreCase(v))) return true;
    }
    return false;
  }

  private static String keyOrder(String k) {
    int d = k.lastIndexOf('-');
    String num = d < 0 ? "" : k.substring(d + 1);
    return (num.matches("\\d{1,15}") ? k.substring(0, d) + "-" + String.format("%015d", Long.parseLong(num)) : k).toUpperCase(Locale.ROOT);
  }

  @SuppressWarnings("rawtypes")
  private Comparable sortKey(Map<String, Object> is, String f) {
    List<Object> vs = values(is, f);
    String s = vs.isEmpty() ? null : text(vs.get(0));
    if (s == null) return null;
    if (f.equals("key")) return keyOrder(s);
    if (dateField(f)) return epoch(s);
    if (f.equals("priority")) return (double) -refs.get("priority").indexOf(vs.get(0));
    return numeric(s) ? (Comparable) Double.valueOf(s) : s.toLowerCase(Locale.ROOT);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  private static int compareKeys(Comparable a, Comparable b) {
    if (a == null || b == null) return a == null ? (b == null ? 0 : 1) : -1;
    return a.getClass() == b.getClass() ? a.compareTo(b) : a.getClass().getName().compareTo(b.getClass().getName());
  }

  /** A JQL query read into a filter and an order. */
  private final class Jql {
    private final List<String[]> t = new ArrayList<>();
    private int i;
    Predicate<Map<String, Object>> where = x -> true;
    Comparator<Map<String, Object>> order = (x, y) -> compareKeys(sortKey(x, "id"), sortKey(y, "id"));

    Jql(String s) {
      lex(s);
      if (i < t.size() && !word("ORDER", false)) where = or();
      if (word("ORDER", true)) {
        if (!word("BY", true)) throw bad("Error in the JQL Query: Expecting 'by' after 'order'.");
        Comparator<Map<String, Object>> c = null;
        do {
          String f = jqlField(fieldName());
          boolean desc = word("DESC", true);
          if (!desc) word("ASC", true);
          Comparator<Map<String, Object>> one = (x, y) -> compareKeys(sortKey(x, f), sortKey(y, f));
          c = c == null ? (desc ? one.reversed() : one) : c.thenComparing(desc ? one.reversed() : one);
        } while (punct(","));
        order = c.thenComparing(order);
      }
      if (i < t.size()) throw bad("Error in the JQL Query: Expecting either 'OR' or 'AND' but got " + got() + ".");
    }

    /** Splits the query into quoted strings ("s"), operators ("o"), ( ) , ("p") and words ("w"). */
    private void lex(String s) {
      Matcher m = TOKEN.matcher(s);
      for (int at = 0; !s.substring(at).isBlank(); at = m.end()) {
        if (!m.region(at, s.length()).lookingAt()) {
          throw bad("Error in the JQL Query: The text '" + s.substring(at).trim() + "' has a reserved character or an unclosed quote.");
        }
        int g = m.group(1) != null ? 1 : m.group(2) != null ? 2 : m.group(3) != null ? 3 : 4;
        String raw = g == 1 ? m.group(1).substring(1, m.group(1).length() - 1) : m.group(g);
        Matcher esc = Pattern.compile("\\\\(u[0-9a-fA-F]{4}|.)").matcher(raw);
        StringBuilder b = new StringBuilder();
        while (esc.find()) {
          String e = esc.group(1);
          esc.appendReplacement(b, Matcher.quoteReplacement(e.length() > 1 ? String.valueOf((char) Integer.parseInt(e.substring(1), 16)) : e));
        }
        t.add(new String[] {esc.appendTail(b).toString(), String.valueOf("sopw".charAt(g - 1))});
      }
    }

    private boolean is(String kind, String text, boolean take) {
      boolean hit = i < t.size() && t.get(i)[1].equals(kind) && t.get(i)[0].equalsIgnoreCase(text);
      i += hit && take ? 1 : 0;
      return hit;
    }

    private boolean word(String w, boolean take) {
      return is("w", w, take);
    }

    private boolean punct(String p) {
      return is("p", p, true);
    }

    private String got() {
      return "'" + (i < t.size() ? t.get(i)[0] : "the end of the query") + "'";
    }

    private String fieldName() {
      if (i >= t.size() || "op".contains(t.get(i)[1])) throw bad("Error in the JQL Query: Expecting a field name but got " + got() + ".");
      return t.get(i++)[0];
    }

    private Predicate<Map<String, Object>> or() {
      Predicate<Map<String, Object>> p = and();
      while (word("OR", true) || is("o", "||", true)) p = p.or(and());
      return p;
    }

    private Predicate<Map<String, Object>> and() {
      Predicate<Map<String, Object>> p = unary();
      while (word("AND", true) || is("o", "&&", true)) p = p.and(unary());
      return p;
    }

    private Predicate<Map<String, Object>> unary() {
      if (word("NOT", true) || is("o", "!", true)) return unary().negate();
      if (!punct("(")) return clause();
      Predicate<Map<String, Object>> p = or();
      if (!punct(")")) throw bad("Error in the JQL Query: Expecting ')' but got " + got() + ".");
      return p;
    }

    private Predicate<Map<String, Object>> clause() {
      String name = fieldName();
      String f = jqlField(name);
      if (word("IS", true)) {
        boolean not = word("NOT", true);
        if (!word("EMPTY", true) && !word("NULL", true)) throw bad("Error in the JQL Query: Expecting 'EMPTY' but got " + got() + ".");
        return x -> values(x, f).isEmpty() != not;
      }
      boolean not = word("NOT", true);
      if (word("IN", true)) {
        List<Predicate<Map<String, Object>>> ps = new ArrayList<>();
        list().forEach(v -> ps.add(eq(f, v)));
        Predicate<Map<String, Object>> any = x -> ps.stream().anyMatch(p -> p.test(x));
        return not ? x -> !values(x, f).isEmpty() && !any.test(x) : any;
      }
      if (not || i >= t.size() || !t.get(i)[1].equals("o")) {
        throw bad("Error in the JQL Query: Expecting operator but got " + got() + ". The valid operators are '=', '!=', '~', "
            + "'!~', '>', '>=', '<', '<=', 'IN', 'NOT IN', 'IS' and 'IS NOT'.");
      }
      String op = t.get(i++)[0];
      if (!List.of("=", "!=", "<>", "~", "!~", ">", ">=", "<", "<=").contains(op)) {
        throw bad("Error in the JQL Query: '" + op + "' is not an operator.");
      }
      if (word("EMPTY", true) || word("NULL", true)) {
        if (!op.equals("=") && !op.equals("!=")) throw bad("The operator '" + op + "' does not support searching for EMPTY values.");
        return x -> values(x, f).isEmpty() == op.equals("=");
      }
      List<String> vs = list();
      if (vs.size() != 1) throw bad("The operator '" + op + "' does not support multiple values for field '" + name + "'.");
      String v = vs.get(0);
      if (op.equals("=")) return eq(f, v);
      if (op.equals("!=") || op.equals("<>")) return eq(f, v).negate().and(x -> !values(x, f).isEmpty());
      if (op.endsWith("~")) {
        StringBuilder r = new StringBuilder();
        for (char c : v.toCharArray()) r.append(c == '*' ? ".*" : c == '?' ? "." : Pattern.quote(String.valueOf(c)));
        Pattern pt = Pattern.compile(r.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL);
        return x -> values(x, f).stream().anyMatch(a -> pt.matcher(text(a)).find()) != op.equals("!~");
      }
      String ff = f.equals("key") && numeric(v) ? "id" : f;
      Long dv = dateField(ff) ? jqlDate(v, name) : null;
      return x -> values(x, ff).stream().anyMatch(a -> {
        int c = compareTo(a, v, dv, ff);
        return c != Integer.MIN_VALUE && (op.equals(">") ? c > 0 : op.equals(">=") ? c >= 0 : op.equals("<") ? c < 0 : c <= 0);
      });
    }

    private Predicate<Map<String, Object>> eq(String f, String v) {
      String ff = f.equals("key") && numeric(v) ? "id" : f;
      Long dv = dateField(ff) ? jqlDate(v, f) : null;
      return x -> values(x, ff).stream().anyMatch(a -> same(a, v, dv));
    }

    private int compareTo(Object a, String v, Long dv, String f) {
      String s = a instanceof Map ? str(first(((Map<?, ?>) a).get("id"), text(a))) : text(a);
      Long e = dv == null ? null : epoch(s);
      if (dv != null) return e == null ? Integer.MIN_VALUE : Long.compare(e, dv);
      if (f.equals("key")) return keyOrder(s).compareTo(keyOrder(v));
      return numeric(s) && numeric(v) ? Double.compare(Double.parseDouble(s), Double.parseDouble(v)) : s.compareToIgnoreCase(v);
    }

    /** A parenthesised list, one value, or a function call; a function may give several values. */
    private List<String> list() {
      List<String> out = new ArrayList<>();
      if (punct("(")) {
        if (punct(")")) return out;
        do {
          out.addAll(list());
        } while (punct(","));
        if (!punct(")")) throw bad("Error in the JQL Query: Expecting ')' but got " + got() + ".");
        return out;
      }
      if (i >= t.size() || "op".contains(t.get(i)[1])) throw bad("Error in the JQL Query: Expecting a value but got " + got() + ".");
      String[] tok = t.get(i++);
      String fn = tok[0].toLowerCase(Locale.ROOT);
      if (!tok[1].equals("w") || !punct("(")) return new ArrayList<>(List.of(tok[0]));
      if (!punct(")")) throw bad("Error in the JQL Query: The function '" + tok[0] + "' takes no arguments here.");
      if (fn.equals("currentuser")) return new ArrayList<>(List.of(user));
      if (fn.equals("now")) return new ArrayList<>(List.of(now()));
      if (!fn.equals("subtaskissuetypes") && !fn.equals("standardissuetypes")) throw bad("Unable to find JQL function '" + tok[0] + "()'.");
      for (Map<String, Object> it : refs.get("issuetype")) {
        if (Boolean.TRUE.equals(it.get("subtask")) == fn.startsWith("subtask")) out.add(str(it.get("id")));
      }
      return out;
    }
  }

  // ---------------------------------------------------------------- JSON and small helpers

  /** A small JSON reader: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
  private static final class Json {
    private final String s;
    private int i;

    Json(String s) {
      this.s = s == null ? "" : s;
    }

    Object parse() {
      Object v = value();
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
      if (i < s.length()) throw bad("Unexpected character ('" + s.charAt(i) + "') at position " + i);
      return v;
    }

    private boolean take(char c) {
      while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
      boolean hit = i < s.length() && s.charAt(i) == c;
      i += hit ? 1 : 0;
      return hit;
    }

    private void need(char c) {
      if (take(c)) return;
      throw bad(i < s.length() ? "Unexpected character ('" + s.charAt(i) + "') at position " + i + ": expected '" + c + "'"
          : "No content to map to Object due to end of input");
    }

    private Object value() {
      boolean isMap = take('{');
      if (isMap || take('[')) {
        Map<String, Object> m = new LinkedHashMap<>();
        List<Object> l = new ArrayList<>();
        if (take(isMap ? '}' : ']')) return isMap ? m : l;
        do {
          String k = isMap ? string() : null;
          if (isMap) need(':');
          Object v = value();
          if (isMap) m.put(k, v);
          if (!isMap) l.add(v);
        } while (take(','));
        need(isMap ? '}' : ']');
        return isMap ? m : l;
      }
      if (i >= s.length()) throw bad("No content to map to Object due to end of input");
      if (s.charAt(i) == '"') return string();
      for (String w : new String[] {"true", "false", "null"}) {
        if (s.startsWith(w, i)) {
          i += w.length();
          return w.equals("null") ? null : Boolean.valueOf(w);
        }
      }
      int st = i;
      while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
      String n = s.substring(st, i);
      try {
        return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
      } catch (NumberFormatException e) {
        throw bad("Unexpected character ('" + s.charAt(st) + "') at position " + st);
      }
    }

    private String string() {
      need('"');
      StringBuilder b = new StringBuilder();
      while (i < s.length() && s.charAt(i) != '"') {
        char c = s.charAt(i++);
        if (c == '\\' && i < s.length()) {
          c = s.charAt(i++);
          int at = "nrtbf".indexOf(c);
          if (at >= 0) c = "\n\r\t\b\f".charAt(at);
          if (c == 'u' && i + 4 <= s.length()) {
            c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
            i += 4;
          }
        }
        b.append(c);
      }
      need('"');
      return b.toString();
    }
  }

  /** Writes JSON; strings that start with the base marker get the server's URL instead. */
  private static String toJson(Object o, String base) {
    StringBuilder b = new StringBuilder();
    write(b, o, base);
    return b.toString();
  }

  private static void write(StringBuilder b, Object o, String base) {
    if (o instanceof Map || o instanceof Collection) {
      boolean isMap = o instanceof Map;
      b.append(isMap ? '{' : '[');
      String sep = "";
      for (Object x : isMap ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
        b.append(sep);
        sep = ",";
        if (isMap) write(b, String.valueOf(((Map.Entry<?, ?>) x).getKey()), base);
        if (isMap) b.append(':');
        write(b, isMap ? ((Map.Entry<?, ?>) x).getValue() : x, base);
      }
      b.append(isMap ? '}' : ']');
    } else if (o == null || o instanceof Number || o instanceof Boolean) {
      b.append(o);
    } else {
      String s = String.valueOf(o);
      b.append('"');
      for (char c : (s.startsWith(BASE) ? base + s.substring(BASE.length()) : s).toCharArray()) {
        if (c == '"' || c == '\\') b.append('\\');
        b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
      }
      b.append('"');
    }
  }

  @SuppressWarnings("unchecked")
  /** The text of an Atlassian document (the rich text of API version 3): its text nodes joined. */
  private static String adfText(Object doc) {
    if (doc instanceof Map && ((Map<?, ?>) doc).get("text") != null) return str(((Map<?, ?>) doc).get("text"));
    StringBuilder b = new StringBuilder();
    for (Object c : doc instanceof Map ? first(asList(((Map<?, ?>) doc).get("content")), List.of()) : List.of()) b.append(adfText(c));
    return b.toString();
  }

  private static Map<String, Object> asMap(Object o) {
    return o instanceof Map ? (Map<String, Object>) o : null;
  }

  @SuppressWarnings("unchecked")
  private static List<Object> asList(Object o) {
    return o instanceof List ? (List<Object>) o : null;
  }

  /** The list under the key of a paged object, or the value itself when it is no object. */
  private static Object listOf(Object v, String key) {
    return asMap(v) != null ? asMap(v).get(key) : v;
  }

  /** The objects of a JSON array; plain strings become {@code {"name": s}}, as seeds may give them. */
  private static List<Map<String, Object>> maps(Object o) {
    List<Map<String, Object>> out = new ArrayList<>();
    for (Object x : o instanceof Collection ? (Collection<?>) o : o == null ? List.of() : List.of(o)) {
      out.add(asMap(x) != null ? asMap(x) : obj("name", str(x)));
    }
    return out;
  }

  /** Comma-separated strings, one or a list of them (a JSON array or a repeated parameter), as trimmed strings, or null. */
  private static List<String> strings(Object o) {
    if (o == null) return null;
    List<String> out = new ArrayList<>();
    for (Object x : o instanceof Collection ? (Collection<?>) o : List.of(o)) {
      for (String p : String.valueOf(x).split(",")) {
        if (!blank(p)) out.add(p.trim());
      }
    }
    return out;
  }

  private static Map<String, Object> strip(Map<String, Object> m) {
    Map<String, Object> out = new LinkedHashMap<>(m);
    out.keySet().removeIf(k -> k.startsWith("_") || k.equals("password"));
    return out;
  }

  private static Map<String, Object> obj(Object... kv) {
    Map<String, Object> m = new LinkedHashMap<>();
    for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
    return m;
  }

  private static List<Object> arr(Object... v) {
    return new ArrayList<>(Arrays.asList(v));
  }

  private static String str(Object o) {
    return o == null ? null : String.valueOf(o);
  }

  @SafeVarargs
  private static <T> T first(T... v) {
    for (T o : v) {
      if (o != null) return o;
    }
    return null;
  }

  private static boolean blank(Object o) {
    return o == null || String.valueOf(o).trim().isEmpty();
  }
}
