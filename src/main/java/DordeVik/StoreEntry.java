package DordeVik;

/**
 * One entry of a certificate store; the field that is set tells its kind: a list of certificates
 * with their keys (as a PKCS #12 file holds them), a list of certificates without keys, a
 * certificate with its key, a single certificate, or a key alone.
 */
class StoreEntry
{
  CertificateEntry certificateEntry;
  DigestEntry digestEntry;
  KeyPairEntry keyPair;
  CertificateHolder certificate;
  KeyEntry key;
}
