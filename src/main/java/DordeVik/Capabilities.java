package DordeVik;

/**
 * A provider extension, named by the CustomizedCapabilities setting, that decides per table which
 * bulk operations (BULK_INSERT, BULK_UPDATE, BULK_DELETE, BULK_UPSERT) it supports.
 */
public interface Capabilities {
  String[] getOperations(String catalog, String schema, String table);
}
