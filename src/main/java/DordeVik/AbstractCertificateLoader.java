package DordeVik;

import java.security.cert.X509Certificate;
import java.security.interfaces.DSAKey;
import java.security.interfaces.ECKey;
import java.security.interfaces.RSAKey;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * The base of the certificate loaders: the loaded CertificateRecords, the subject and handle of
 * the selected one, and the fields of a certificate, read with the JDK's certificate parser.
 */
abstract class AbstractCertificateLoader
{
    private static final String[] KEY_USAGES = { "digitalSignature", "nonRepudiation", "keyEncipherment",
        "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly" };

    protected Vector certificates = new Vector();
    protected String selectedSubject = "";
    protected byte[] certificateHandle;

    private static X509Certificate x509(CertificateEntry2 certificate) {
        return CertificateUtil.toX509(certificate.value.data);
    }

    protected String getSubject(CertificateEntry2 certificate) {
        return CertificateUtil.subjectOf(x509(certificate));
    }

    protected String getIssuer(CertificateEntry2 certificate) {
        return CertificateUtil.issuerOf(x509(certificate));
    }

    protected byte[] getEncoded(CertificateEntry2 certificate) {
        return certificate.value.data;
    }

    /**
     * The serial number in upper-case hexadecimal digits.
     */
    protected String getSerialNumber(CertificateEntry2 certificate) {
        return x509(certificate).getSerialNumber().toString(16).toUpperCase();
    }

    protected String getSignatureAlgorithm(CertificateEntry2 certificate) {
        return x509(certificate).getSigAlgName();
    }

    protected int getVersion(CertificateEntry2 certificate) {
        return x509(certificate).getVersion();
    }

    protected String getEffectiveDate(CertificateEntry2 certificate) {
        return formatDate(x509(certificate).getNotBefore());
    }

    protected String getExpirationDate(CertificateEntry2 certificate) {
        return formatDate(x509(certificate).getNotAfter());
    }

    /**
     * The encoded public key (SubjectPublicKeyInfo).
     */
    protected byte[] getPublicKey(CertificateEntry2 certificate) {
        return x509(certificate).getPublicKey().getEncoded();
    }

    protected String getPublicKeyAlgorithm(CertificateEntry2 certificate) {
        return x509(certificate).getPublicKey().getAlgorithm();
    }

    /**
     * The key size in bits: the modulus of RSA, the prime of DSA, the field of EC; 0 for others.
     */
    protected int getPublicKeyLength(CertificateEntry2 certificate) {
        Object key = x509(certificate).getPublicKey();
        if (key instanceof RSAKey)
            return ((RSAKey) key).getModulus().bitLength();
        if (key instanceof DSAKey)
            return ((DSAKey) key).getParams().getP().bitLength();
        if (key instanceof ECKey)
            return ((ECKey) key).getParams().getCurve().getField().getFieldSize();
        return 0;
    }

    /**
     * The key usages that the certificate names, separated by ", "; empty when it has no key
     * usage extension.
     */
    protected String getKeyUsage(CertificateEntry2 certificate) {
        boolean[] usage = x509(certificate).getKeyUsage();
        StringBuilder names = new StringBuilder();
        for (int i = 0; usage != null && i < usage.length && i < KEY_USAGES.length; i++)
            if (usage[i])
                names.append(names.length() > 0 ? ", " : "").append(KEY_USAGES[i]);
        return names.toString();
    }

    /**
     * The extended key usage OIDs, separated by ", ".
     */
    protected String getExtendedKeyUsage(CertificateEntry2 certificate) {
        try {
            List<String> usage = x509(certificate).getExtendedKeyUsage();
            return usage == null ? "" : String.join(", ", usage);
        } catch (Exception e) {
            throw new FileException(e, 0, "Cannot read the extended key usage.");
        }
    }

    private static String formatDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }
}
