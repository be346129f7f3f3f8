package DordeVik;

/**
 * The table type names the provider reports in metadata: those that count as tables and those
 * that count as views.
 */
public interface TableTypeProvider {
  String[] getTableTypes();

  String[] getViewTypes();
}
