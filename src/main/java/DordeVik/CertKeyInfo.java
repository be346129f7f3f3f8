package DordeVik;

/**
 * The elliptic curve key of a certificate, as CertificateUtil.ecKeyInfo and edKeyInfo give it;
 * another name for EcKeyData.
 */
class CertKeyInfo extends EcKeyData
{
}
