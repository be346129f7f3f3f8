package DordeVik;

/**
 * An option of a command line: its short and long names, its description, whether it is
 * required, and its argument values: how many it takes (-1 for none), whether they are optional,
 * and the name they are shown under.
 */
public class Option {
  private final String opt;
  private final String description;
  private String longOpt;
  private boolean required;
  private boolean optionalArg;
  private int args = -1;
  private String argName;

  public Option(String opt, String description) {
    this.opt = opt;
    this.description = description;
  }

  public String getOpt() {
    return this.opt;
  }

  public String getDescription() {
    return this.description;
  }

  public String getLongOpt() {
    return this.longOpt;
  }

  public void setLongOpt(String longOpt) {
    this.longOpt = longOpt;
  }

  public boolean isRequired() {
    return this.required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public boolean hasOptionalArg() {
    return this.optionalArg;
  }

  public void setOptionalArg(boolean optionalArg) {
    this.optionalArg = optionalArg;
  }

  public int getArgs() {
    return this.args;
  }

  public void setArgs(int args) {
    this.args = args;
  }

  public String getArgName() {
    return this.argName;
  }

  public void setArgName(String argName) {
    this.argName = argName;
  }
}
