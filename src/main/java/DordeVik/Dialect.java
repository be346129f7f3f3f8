package DordeVik;

/**
 * What the driver knows about the SQL database it talks to: how it stores unquoted identifiers.
 */
public class Dialect implements Cloneable {
  protected boolean storesLowerCaseIdentifiers;

  protected boolean storesUpperCaseIdentifiers;

  public void setStoresLowerCaseIdentifiers(boolean storesLowerCaseIdentifiers) {
    this.storesLowerCaseIdentifiers = storesLowerCaseIdentifiers;
  }

  public void setStoresUpperCaseIdentifiers(boolean storesUpperCaseIdentifiers) {
    this.storesUpperCaseIdentifiers = storesUpperCaseIdentifiers;
  }

  @Override
  public Dialect clone() {
    try {
      return (Dialect)super.clone();
    } catch (CloneNotSupportedException cloneNotSupportedException) {
      throw new IllegalStateException(cloneNotSupportedException);
    } 
  }
}
