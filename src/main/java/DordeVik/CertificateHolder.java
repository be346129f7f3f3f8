package DordeVik;

/**
 * A certificate of a store, with its key where the store holds one.
 */
class CertificateHolder
{
  CertificateEntry2 certificate;
  KeyEntry key;

  public CertificateHolder(CertificateEntry2 certificate)
  {
    this.certificate = certificate;
  }

  public byte[] getEncoded()
  {
    return certificate.value.data;
  }
}
