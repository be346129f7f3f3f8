package DordeVik;

/**
 * Loads certificates from a source and selects one of them.
 */
interface CertificateProvider
{
    /**
     * Loads the certificates that source holds; type 11 means that source is a file name.
     */
    void loadFromSource(int type, byte[] source, String password);

    /**
     * Selects a certificate by its subject ("*" for any) or by its SHA-1 thumbprint.
     */
    CertificateDetails selectCertificate(String subject, byte[] thumbPrint);
}
