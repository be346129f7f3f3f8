package DordeVik;

/**
 * A user's rule on a database of the remoting daemon: asked with the privilege that a request
 * needs, it answers with the Permission. The avatar is the name of the user the rule is for.
 */
public abstract class AccessRule {
  private final String avatar;

  protected AccessRule(String avatar) {
    this.avatar = avatar;
  }

  public String getAvatar() {
    return this.avatar;
  }

  public abstract void setPermission(RuleContext context, Permission permission);

  public abstract Permission getPermission(RuleContext context);
}
