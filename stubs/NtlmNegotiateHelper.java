package DordeVik;

/**
 * Stand-in for the Kerberos (SPNEGO) sign-in that a Negotiate exchange tries first. No Kerberos
 * key distribution center can be had here, so it always refuses, and NtlmAuthenticator goes on
 * with NTLM.
 */
class NtlmNegotiateHelper
{
    static byte[] createNegotiateToken(String user, String domain, String password, String host, String service,
            String hostFqdn, String realm, boolean useDefaultCredentials, StringBuffer log) {
        log.append("Kerberos is not available; using NTLM.").append("\r\n");
        throw new FileException(0, "Kerberos is not available.");
    }
}
