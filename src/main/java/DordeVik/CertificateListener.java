package DordeVik;

/**
 * The server side of a TlsConnection: onConnectionRequest tells of a client's hello (its cipher
 * suites and signature algorithms) and may change the server's certificate (store type, subject,
 * store and PEM); verifyClientCertificate checks a client's certificate as LogListener checks a
 * server's.
 */
interface CertificateListener
{
    void onConnectionRequest(String remote, String cipherSuites, String signatureAlgorithms, int[] storeType, String[] subject,
                             String[] store, String[] pem);

    void verifyClientCertificate(String remote, byte[] certificates, String pem, String description, String status, boolean[] accept);
}
