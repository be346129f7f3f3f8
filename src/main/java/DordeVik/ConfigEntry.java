/*
 * Plain holder for host, user, session stub and TLS settings.
 */
package DordeVik;

class ConfigEntry {
	String host = "";

	String user = "";

	SessionStub auth = null;

	TlsSettings ssl = null;
}
