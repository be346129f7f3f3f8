package DordeVik;

/**
 * What an access rule is asked about: the privilege that a request needs.
 */
public class RuleContext {
  private final Privilege privilege;

  public RuleContext(Privilege privilege) {
    this.privilege = privilege;
  }

  public Privilege getPrivilege() {
    return this.privilege;
  }
}
