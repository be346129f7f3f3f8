package DordeVik;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Vector;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The certificate authorities that the system trusts: the JDK's trusted certificates.
 */
class CaCertificates
{
    final Vector certificates = new Vector();

    CaCertificates()
    {
        try {

            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore)null);
            X509Certificate[] issuers = ((X509TrustManager)factory.getTrustManagers()[0]).getAcceptedIssuers();

            for (int i = 0; i < issuers.length; i++) {

                this.certificates.add(issuers[i]);
            }
        }
        catch (Exception e) {

            throw new FileException(e, 280, "Cannot read the trusted certificates: " + e.getMessage());
        }
    }

    /**
     * The subjects of the authorities, as DER distinguished names.
     */
    Vector subjects()
    {
        Vector subjects = new Vector();

        for (int i = 0; i < this.certificates.size(); i++) {

            subjects.add(((X509Certificate)this.certificates.get(i)).getSubjectX500Principal().getEncoded());
        }

        return subjects;
    }
}
