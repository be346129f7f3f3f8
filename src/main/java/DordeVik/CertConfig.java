package DordeVik;

import java.io.FileInputStream;

/**
 * Configuration object to hold certificate information.
 *
 */
public class CertConfig  {
    
  /**
   * Field kinds by which a certificate can be chosen.
   */
  public static final int TYPE_SUBJECT = 0;
  public static final int TYPE_ISSUER = 1;
  public static final int TYPE_SERIAL = 2;
  public static final int TYPE_EMAIL = 3;
  public static final int TYPE_KEY_ID = 4;
  
  /**
   * The alias (name) of the certificate.
   */
  private String alias;

  /**
   * The Issuer Name of the certificate
   */
  private String issuer;

  /**
   * The SerialNumber of the certificate.
   */
  private String serialNumber;

  /**
   * The Subject of the certificate
   */
  private String subject;

  /**
   * The E-mail of the certificate
   */
  private String email;

  /**
   * The bit size of the key.
   */
  private int keySize;

  /**
   * The Password protecting the key and keystore file.
   */
  private String password;

  /**
   * The Password protecting the key.
   */
  private String keyPassword;

  /**
   * Flags for the certificates
   */
  private int flags;

  /**
   * The path to the certfile
   */
  private String filePath;

  /**
   * The raw data 
   */
  private byte[] rawData;

  /**
   * Get the alias (name) of the certificate.
   *
   * @return Returns the alias (name) of the certificate.
   */
  public String getAlias() {
    return alias;
  }

  /**
   * Set the alias (name) of the certificate.
   *
   * @param alias   The alias (name) of the certificate to set.
   */
  public void setAlias(String alias) {
    this.alias = alias;
  }

  /**
   * Get the Issuer Name of the certificate
   *
   * @return Returns the Issuer Name of the certificate.
   */
  public String getIssuer() {
    return issuer;
  }

  /**
   * Set the Issuer Name of the certificate
   *
   * @param name The Issuer Name of the certificate to set.
   */
  public void setIssuer(String name) {
    this.issuer = name;
  }

  /**
   * Get the SerialNumber of the certificate.
   *
   * @return Returns the SerialNumber of the certificate.
   */
  public String getSerialNumber() {
    return serialNumber;
  }

  /**
   * Set the SerialNumber of the certificate.
   *
   * @param number The SerialNumber of the certificate to set.
   */
  public void setSerialNumber(String number) {
    this.serialNumber = number;
  }

  /**
   * Get the Subject of the certificate
   *
   * @return Returns the Subject Name of the certificate.
   */
  public String getSubject() {
    return subject;
  }

  /**
   * Set the Subject of the certificate
   *
   * @param name The Subject Name of the certificate to set.
   */
  public void setSubject(String name) {
    this.subject = name;
  }

  /**
   * Get the E-mail of the certificate
   *
   * @return Returns the E-mail of the certificate.
   */
  public String getEmail() {
    return email;
  }

  /**
   * Set the E-mail of the certificate
   *
   * @param email The E-mail of the certificate to set.
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * Get the bit size of the key.
   *
   * @return Returns the bit size of the key.
   */
  public int getKeySize() {
    return keySize;
  }

  /**
   * Set the bit size of the key
   *
   * @param keySize The bit size of the key to set.
   */
  public void setKeySize(int keySize) {
    this.keySize = keySize;
  }

  /**
   * Get the path to the certfile
   *
   * @return Returns the path to the certfile.
   */
  public String getFilePath() {
    return filePath;
  }

  /**
   * Set the path to the certfile
   *
   * @param   filePath The path to the certfile to set.
   */
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  /**
   * Get the raw certificate file data.
   *
   * @return Returns the raw certificate file data.
   */
  public byte[] getRawData() {
    // Loaded lazily from filePath on first call and then cached.
    if (rawData == null) {
      if (!BooleanUtils.isBlank(filePath)) {
        if (BooleanUtils.fileExists(filePath)) {
          // Any read failure leaves rawData null, so later calls try to read the file again; the
          // stream is not closed here.
          try {
            //read the file
            rawData = 
              BooleanUtils.readFully(new FileInputStream(filePath));
          } catch (Throwable t) {
            // The raw data stays unset.
          }
        }
      }
    }

    // Null when no path is set, the file is missing, or reading failed.
    return rawData;
  }

  /**
   * Set the raw certificate file data.
   *
   * @param   rawData The raw certificate file data.
   */
  public void setRawData(byte[] rawData) {
    this.rawData = rawData;
  }

  /**
   * Get the Flags for the certificates
   *
   * @return Returns the Flags for the certificates.
   */
  public int getFlags() {
    return flags;
  }

  /**
   * Set the Flags for the certificates
   *
   * @param    flags The Flags for the certificates to set.
   */
  public void setFlags(int flags) {
    this.flags = flags;
  }

  /**
   * Get the Password protecting the keystore file.
   *
   * @return Returns the Password protecting the key and keystore file.
   */
  public String getPassword() {
    return password;
  }

  /**
   * Set the Password protecting the keystore file.
   *
   * @param password The Password protecting the keystore file to set.
   */
  public void setPassword(String password) {
    this.password = password;
  }

  /**
   * Get the Password protecting the certificate key.
   *
   * @return Returns the Password protecting the certificate key.
   */
  public String getKeyPassword() {
    return keyPassword;
  }

  /**
   * Set the Password protecting the certificate key.
   *
   * @param keyPassword The Password protecting the certificate key.
   */
  public void setKeyPassword(String keyPassword) {
    this.keyPassword = keyPassword;
  }
}
