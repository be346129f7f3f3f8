package DordeVik;

/**
 * The TLS settings a ConfigEntry keeps for its host.
 */
class TlsSettings {
}
