package DordeVik;

import java.security.PrivateKey;

/**
 * A loaded certificate with its friendly name and, where the source has one, its private key.
 */
class CertificateRecord
{
    CertificateEntry2 certificate;
    String friendlyName;
    PrivateKey privateKey;
}
