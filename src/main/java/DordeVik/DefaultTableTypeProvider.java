package DordeVik;

/**
 * The table types used when no extension provides them: TABLE and VIEW.
 */
public class DefaultTableTypeProvider implements TableTypeProvider {
  @Override
  public String[] getTableTypes() {
    return new String[] { "TABLE" };
  }

  @Override
  public String[] getViewTypes() {
    return new String[] { "VIEW" };
  }
}
