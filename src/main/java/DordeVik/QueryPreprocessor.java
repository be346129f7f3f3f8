package DordeVik;

/**
 * Prepares a command before it runs, in a mode, for a provider and its options.
 */
public class QueryPreprocessor {
  private CoreJiraConnection provider;
  private ProviderOptions options;
  private int mode;
  private ProviderFactory command;

  public void setProvider(CoreJiraConnection provider) {
    this.provider = provider;
  }

  public void setOptions(ProviderOptions options) {
    this.options = options;
  }

  public void setMode(int mode) {
    this.mode = mode;
  }

  public void setCommand(ProviderFactory command) {
    this.command = command;
  }
}
