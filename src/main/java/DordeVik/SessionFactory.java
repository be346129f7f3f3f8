package DordeVik;

/**
 * Makes the HTTP session of a connection's calls to services other than Jira, such as the
 * sign-in services: a new session that sends nothing of Jira's (no Authorization, no headers).
 */
public class SessionFactory {
  public static HttpSession create(CoreJiraConnection connection) {
    return new HttpSession();
  }
}
