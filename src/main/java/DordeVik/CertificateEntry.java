package DordeVik;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Certificates with their keys, as a PKCS #12 file holds them: keyIds gives for each certificate
 * the id of its key, or "" when the store has none; key holds the key of the selected certificate.
 */
class CertificateEntry
{
  Vector certificates = new Vector();
  Vector keyIds = new Vector();
  Hashtable keyData = new Hashtable();
  CertificateHolder selected;
  KeyEntry key = new KeyEntry("", null, null);

  /**
   * The key with the given id, as a KeyEntry.
   */
  public Object findKeyData(String keyId)
  {
    return keyData.get(keyId);
  }
}
