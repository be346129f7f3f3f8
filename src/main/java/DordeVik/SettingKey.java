package DordeVik;

/**
 * The names of the provider settings: fixed facts about the provider (what it supports, which
 * extension classes it uses, its formats) as opposed to connection properties, which the user
 * sets. Values come from <code>ProviderDefaults</code>, or from a <code>ProviderOptions</code>
 * extension when one is configured.
 */
public enum SettingKey {
  AllowMultipleSchemas,
  BatchOperationMode,
  CacheKeyProperties,
  CacheMetadataTableColumns,
  CatalogProperty,
  ClusterManager,
  CultureName,
  CustomTokenStores,
  CustomizedCapabilities,
  CustomizedTableTypeExtension,
  DataTypeExtensionClass,
  DefaultCatalog,
  Dialect,
  ExpandCatalogSchemas,
  ExternalBulkInfoColumns,
  FunctionResolverExtension,
  HasDynamicProperty,
  IdentifierCloseQuote,
  IdentifierOpenQuote,
  MaxCachePageCount,
  NewGeneralEvaluation,
  ParallelPageProviderQueueSize,
  ProviderOptionsExtensionClass,
  PseudoTableProvider,
  QueryEvaluation,
  QueryFullMetadata,
  QueryPassthroughAlternativeName,
  SQLKeywords,
  SchemaProperty,
  SortProcedures,
  SortTables,
  SourceDateStringFormat,
  SourceDatetimeStringFormat,
  SourceTimeStringFormat,
  SupportsMetadataTableExactFilter,
  SupportsMultipleCatalogs,
  SupportsMultipleSchemas,
  SupportsOnlyCatalogOrSchema,
  UseRSBTime
}
