/*
 * Holds a list of store entries filled by CertificateUtil.load, which calls back into add, and
 * exposes one of them as the current entry. setSubject chooses that entry, or a certificate inside
 * a lone entry, by subject. Every has, find and export method reads through currentEntry, so their
 * answers change with that choice. load also records whether the input was hex text and how many
 * bytes were parsed, and reset clears entries and the selection.
 */
package DordeVik;

import java.util.Vector;

class CertificateKeyStore 
{
  /**
   * Elements are StoreEntry objects; which of their fields are non-null decides how
   * getCertificate, findKeyEntry and getCertificates read them.
   */
  private Vector entries;
  private String subject;
  private byte[] content;
  private String encodedData;
  private LineBuffer buffer;
  /**
   * Position of the selected entry; -1 means no explicit choice, and currentEntry then falls back
   * to the first entry.
   */
  private int index;
  private int nbytes;

  
  /**
   * Any out-of-range index, including -1, yields entry 0 when the list is not empty, so null comes
   * back only for an empty store.
   */
  private StoreEntry currentEntry()
  {
    if(index >= 0 && index < entries.size())return((StoreEntry)entries.get(index));
    if(entries.size() > 0)return((StoreEntry)entries.get(0));
    return(null);
  }

  
  public CertificateKeyStore()
  {
    entries = new Vector();
    subject = "";
    content = Constants.EMPTY_BYTES;
    encodedData = "";
    buffer = new LineBuffer();
    index = -1;
    nbytes = -1;
  }

  
  public CertificateHolder getCertificate()
  {
    // Precedence is the selected certificate of a certificate list, then of a digest list, then
    // the wrapped pair's certificate, then the plain holder.
    StoreEntry e = currentEntry();
    
    if(e == null)return(null);
    if(e.certificateEntry != null)return(e.certificateEntry.selected);
    if(e.digestEntry != null)return(e.digestEntry.selected);
    if(e.keyPair != null)return(e.keyPair.certificate);
    return(e.certificate);
  }

  
  public void setSubject(String newValue) 
  {
    // Clearing the selection first means a null, empty or "*" subject, or an empty store, leaves
    // the first entry current.
    index = -1;
    subject = newValue;
    if(newValue == null 
    || newValue.length() == 0
    || newValue.equals("*"))return;
    if(entries.size() == 0)return;

    // handle special case of single entry
    if(entries.size() == 1)
    {
      if(((StoreEntry)entries.get(0)).certificateEntry != null)
      {
        CertificateEntry x = ((StoreEntry)entries.get(0)).certificateEntry;
        // With one entry the index stays -1 and the match is selected inside that entry's own
        // list; the key id at the same position, when non-empty, drives loading key data into the
        // entry's key.
        int ndx = CertificateUtil.findBySubject(x.certificates, newValue);
        if(ndx < 0)throw new FileException(271, "No certificate in the store matches the given subject.");
        x.selected = new CertificateHolder((CertificateEntry2)x.certificates.get(ndx));
        if(!ByteArrays.isNullOrEmpty((String)x.keyIds.get(ndx)))CertificateUtil.loadKeyData(x.key, x.findKeyData((String)x.keyIds.get(ndx)));
      }
      if(((StoreEntry)entries.get(0)).digestEntry != null)
      {
        DigestEntry x = ((StoreEntry)entries.get(0)).digestEntry;
        int ndx = CertificateUtil.findBySubject(x.certificates, newValue);
        if(ndx < 0)throw new FileException(271, "No certificate in the store matches the given subject.");
        x.selected = new CertificateHolder((CertificateEntry2)x.certificates.get(ndx));
      }
      return;
    }
    
    // find corresponding store entry
    Vector certs = new Vector();
    // Collects one element per populated field of each entry, with null standing in for a bare
    // key, and uses the match position directly as the entry index; e.g. entries [holder, key,
    // holder] give [c0, null, c2], and a match on c2 selects entry 2.
    for(int i=0; i<entries.size(); i++)
    {
      StoreEntry e = (StoreEntry)entries.get(i);
      if(e.certificateEntry != null)certs.add(e.certificateEntry.selected.certificate);
      if(e.digestEntry != null)certs.add(e.digestEntry.selected.certificate);
      if(e.certificate != null)certs.add(e.certificate.certificate);
      if(e.key != null)certs.add(null);
      if(e.keyPair != null)certs.add(e.keyPair.certificate);
    }
    index = CertificateUtil.findBySubject(certs, newValue);
    if(index < 0)throw new FileException(271, "No certificate in the store matches the given subject.");
  }

  
  public byte[] getEncoded()
  {
    return getCertificate() == null ? Constants.EMPTY_BYTES : getCertificate().getEncoded();
  }
  
  public byte[] getContent()
  {
    return content;
  }
    
  public int getParsedLength()
  {
    return(nbytes);
  }
  
  public boolean isEmpty()
  {
    return entries.size() == 0;
  }
  
  public boolean hasCertificateEntry()
  {
    return currentEntry() != null && currentEntry().certificateEntry != null;
  }
  
  public boolean hasDigestEntry()
  {
    return currentEntry() != null && currentEntry().digestEntry != null;
  }
  
  public boolean hasHolderEntry()
  {
    return currentEntry() != null && currentEntry().certificate != null;
  }
  
  public boolean hasKeyEntry()
  {
    return currentEntry() != null && currentEntry().key != null;
  }
  
  public boolean hasWrappedEntry()
  {
    return currentEntry() != null && currentEntry().keyPair != null;
  }
  
  public boolean hasRsaKey()
  {
    // Going through findKeyEntry lets a key attached to a certificate, digest list or pair count,
    // not only a bare key entry.
    return findKeyEntry() != null && findKeyEntry().isRsa();
  }
  
  public boolean hasDsaKey()
  {
    return findKeyEntry() != null && findKeyEntry().isDsa();
  }
  
  public boolean isKeyPresent()
  {
    return findKeyEntry() != null && findKeyEntry().hasKey();
  }
  
  public Result exportRsaKey()
  {
    if(!hasRsaKey()) throw new FileException(288, "Cannot export RSA key.");    
    return findKeyEntry().getRsaKey();
  }
  
  public Result exportRsaKeyPair()
  {
    if(!hasRsaKey()) throw new FileException(288, "Cannot export RSA key.");
    return findKeyEntry().getRsaKeyPair();
  }
  
  public DsaKeyData exportDsaKey()
  {
    if(!hasDsaKey()) throw new FileException(288, "Cannot export DSA key.");
    return findKeyEntry().getDsaKey();
  }
  
  public DsaKeyData exportDsaKeyPair()
  {
    if(!hasDsaKey()) throw new FileException(288, "Cannot export DSA key.");
    return findKeyEntry().getDsaKeyPair();
  }
  
  public KeyEntry findKeyEntry()
  {
    // When an entry has several fields a bare key wins, then the certificate list's key, the
    // digest list's selected key, the holder's key and last the wrapped pair's key.
    if(hasKeyEntry()) return currentEntry().key;
    if(hasCertificateEntry()) return currentEntry().certificateEntry.key;
    if(hasDigestEntry()) return currentEntry().digestEntry.selected.key;
    if(hasHolderEntry()) return currentEntry().certificate.key;
    if(hasWrappedEntry()) return currentEntry().keyPair.key;
    return null;
  }
  
  /**
	 * Resets the store content.
	 */
  public void reset()
  {
    entries.clear();
    subject = "";
    content = Constants.EMPTY_BYTES;
    encodedData = "";
    buffer.clear();
    index = -1;
  }

  /**
	 * Loads the certificate store from a string.
	 * @param sslBuffer Store content.
	 */
  public void loadFromString(String sslBuffer)
  {
    load(ByteArrays.toBytes(sslBuffer));
  }

  /**
	 * Loads a certificate store from a binary buffer.
	 * @param b Store content
	 */
  public void load(byte[] b)
  {
    load(b, "");
  }

  
  /**
	 * Loads a certificate store from a binary buffer.
	 * @param b Buffer to load certificate from
	 * @param password Password for decryption of contained key data
	 */
  public void load(byte[] b, String password)
  {
    // One-element arrays act as out parameters so CertificateUtil.load can report both the hex
    // flag and the parsed length.
    int[] _nbytes = new int[1];
    boolean[] _isHex = new boolean[1];
    CertificateUtil.load(this, b, password, buffer, _isHex, _nbytes);
    nbytes = _nbytes[0];
    // For hex input the text is kept in encodedData and content holds the decoded bytes; otherwise
    // content refers to the caller's array itself.
    if(_isHex[0])
    {
      encodedData = ByteArrays.asString(b);
      content = CertificateUtil.decode(encodedData);
    }
    else
    {
      content = b;
    }
  }

  
  /**
   * Adds the specified certificate entry to the store.
   */
  public void add(StoreEntry certEntry)
  {
    entries.add(certEntry);
  }
  
  /**
   * Adds the specified key entry to the store.
   */
  public void addKeyEntry(KeyEntry keyEntry)
  {
    StoreEntry entry = new StoreEntry();
    entry.key = keyEntry;
    this.entries.add(entry);
  }
  
  /**
   * Removes the first key entry with the given alias.
   */
  public void removeKeyEntry(String alias)
  {
    for(int i=0; i<entries.size(); i++)
    {
      StoreEntry entry = (StoreEntry)entries.get(i);
      // Only entries holding a bare key are compared, and the loop stops after the first match, so
      // later entries with the same alias stay.
      if(entry.key != null && entry.key.getAlias().equals(alias)) 
      {
        entries.removeElementAt(i);
        break;
      }
    }
  }

  
  public KeyEntry getKeyEntry(String alias)
  {
    for(int i=0; i<entries.size(); i++)
    {
      StoreEntry entry = (StoreEntry)entries.get(i);
      if(entry.key != null && entry.key.getAlias().equals(alias)) return entry.key;
    }
    return null;
  }

  public Vector getCertificates()
  {
    Vector certs = new Vector();
    for(int i=0; i<entries.size(); i++)
    {
      StoreEntry entry = (StoreEntry)entries.get(i);
      if(entry.certificateEntry != null)
      {
        // Each entry contributes from its first populated field only: every certificate of a list
        // wrapped in a new holder, else the holder, else the pair's certificate when present;
        // key-only entries add nothing.
        for(int j=0; j<entry.certificateEntry.certificates.size(); j++) certs.add(new CertificateHolder((CertificateEntry2)entry.certificateEntry.certificates.get(j)));
      }
      else if(entry.digestEntry != null)
      {
        for(int j=0; j<entry.digestEntry.certificates.size(); j++) certs.add(new CertificateHolder((CertificateEntry2)entry.digestEntry.certificates.get(j)));
      }
      else if(entry.certificate != null) 
      {
        certs.add(entry.certificate);
      }
      else if(entry.keyPair != null && entry.keyPair.certificate  != null)
      {
        certs.add(entry.keyPair.certificate);
      }
    }
    return certs;
  }
}
