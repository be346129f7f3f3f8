package DordeVik;

import java.security.PrivateKey;

/**
 * The fields of a selected certificate. Names are distinguished names as
 * CertificateUtil.nameToString writes them, dates are yyyy-MM-dd HH:mm:ss in UTC, thumbprints
 * are upper-case hexadecimal digits.
 */
class CertificateDetails
{
    byte[] encoded;
    String serialNumber;
    String signatureAlgorithm;
    int version;
    String issuer;
    String effectiveDate;
    String friendlyName;
    String expirationDate;
    byte[] publicKey;
    String publicKeyAlgorithm;
    int publicKeyLength;
    String subject;
    String keyUsage;
    String thumbprintMD5;
    String thumbprintSHA1;
    String thumbprintSHA256;
    String extendedKeyUsage;
    PrivateKey privateKey;

    public void setEncoded(byte[] encoded) { this.encoded = encoded; }
    public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }
    public void setSignatureAlgorithm(String signatureAlgorithm) { this.signatureAlgorithm = signatureAlgorithm; }
    public void setVersion(int version) { this.version = version; }
    public void setIssuer(String issuer) { this.issuer = issuer; }
    public void setEffectiveDate(String effectiveDate) { this.effectiveDate = effectiveDate; }
    public void setFriendlyName(String friendlyName) { this.friendlyName = friendlyName; }
    public void setExpirationDate(String expirationDate) { this.expirationDate = expirationDate; }
    public void setPublicKey(byte[] publicKey) { this.publicKey = publicKey; }
    public void setPublicKeyAlgorithm(String publicKeyAlgorithm) { this.publicKeyAlgorithm = publicKeyAlgorithm; }
    public void setPublicKeyLength(int publicKeyLength) { this.publicKeyLength = publicKeyLength; }
    public void setSubject(String subject) { this.subject = subject; }
    public void setKeyUsage(String keyUsage) { this.keyUsage = keyUsage; }
    public void setThumbprintMD5(String thumbprint) { this.thumbprintMD5 = thumbprint; }
    public void setThumbprintSHA1(String thumbprint) { this.thumbprintSHA1 = thumbprint; }
    public void setThumbprintSHA256(String thumbprint) { this.thumbprintSHA256 = thumbprint; }
    public void setExtendedKeyUsage(String extendedKeyUsage) { this.extendedKeyUsage = extendedKeyUsage; }
    public void setPrivateKey(PrivateKey privateKey) { this.privateKey = privateKey; }

    /**
     * The handle that names the certificate: its encoding.
     */
    public byte[] getHandle() {
        return encoded;
    }
}
