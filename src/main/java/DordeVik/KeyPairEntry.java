package DordeVik;

/**
 * A certificate with its key.
 */
class KeyPairEntry
{
  CertificateHolder certificate;
  KeyEntry key;
}
