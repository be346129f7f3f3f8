package DordeVik;

/**
 * The log of a TlsConnection, and the check of the server's certificate: the listener sees the
 * certificates (PEM), their description and the result of their verification, and may set
 * accept[0] to take or refuse the certificate.
 */
interface LogListener
{
    void log(String message);

    void verifyServerCertificate(byte[] certificates, String pem, String description, String status, boolean[] accept);
}
