package DordeVik;

/**
 * A kind of metadata that a metadata cache can invalidate.
 */
public enum MetadataKind {
  Columns,
  Indexes
}
