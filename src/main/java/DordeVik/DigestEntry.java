package DordeVik;

import java.util.Vector;

/**
 * Certificates without keys, such as a PEM file of certificates holds them.
 */
class DigestEntry
{
  Vector certificates = new Vector();
  CertificateHolder selected;
}
