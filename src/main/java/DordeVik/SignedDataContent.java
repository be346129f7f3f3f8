package DordeVik;

import java.util.Vector;

/**
 * PKCS #7 signed data: version, digest algorithms, the encapsulated content info, the optional
 * [0] certificates and [1] CRLs, and the signer infos. The certificates are CertificateEntry2
 * elements. The digest algorithms, CRLs and signer infos are kept as they are; a new one writes
 * version 1 and empty sets, as a certificate bundle has them. SignedContent is another name for it.
 */
class SignedDataContent extends AbstractCodec
{
  IntegerCodec version = new IntegerCodec();
  AsnField digestAlgorithms = new AsnField();
  ContentInfoEncoder encapContentInfo = new ContentInfoEncoder();
  private final CertificateSet certificateSet = new CertificateSet();
  Vector certificates = certificateSet.components;
  AsnField crls = new AsnField();
  AsnField signerInfos = new AsnField();

  public SignedDataContent()
  {
    tag = 48;
    version.value = 1;
    digestAlgorithms.tag = 49;
    digestAlgorithms.data = new byte[0];
    certificateSet.setOptional(true);
    crls.tag = 0xA1;
    crls.setOptional(true);
    signerInfos.tag = 49;
    signerInfos.data = new byte[0];
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    return decodeParts(buffer, index, version, digestAlgorithms, encapContentInfo, certificateSet, crls, signerInfos);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    version.encode(content);
    digestAlgorithms.encode(content);
    encapContentInfo.encode(content);
    if (!certificates.isEmpty())
      certificateSet.encode(content);
    if (crls.data != null)
      crls.encode(content);
    signerInfos.encode(content);
    content.wrap(tag);
    writer.write(content.toByteArray());
  }

  /**
   * The [0] IMPLICIT SET OF Certificate.
   */
  private static class CertificateSet extends SequenceType2
  {
    CertificateSet()
    {
      tag = 0xA0;
    }

    @Override
    protected AsnComponent createComponent()
    {
      return new CertificateEntry2();
    }
  }
}
