package DordeVik;

import java.util.Vector;

/**
 * CMS enveloped data: version, the optional [0] originator info, the recipient infos, the
 * encrypted content info and the optional [1] unprotected attributes. The encrypted content goes
 * to the parse context as it arrives, so the structure is only read.
 */
class EnvelopedData extends AbstractCodec
{
  IntegerCodec version = new IntegerCodec();
  AsnField originatorInfo = new AsnField();
  private final RecipientSet recipientSet = new RecipientSet();
  Vector recipientInfos = recipientSet.components;
  EncryptedContentInfo encryptedContentInfo;
  AsnField unprotectedAttrs = new AsnField();

  public EnvelopedData()
  {
    this(null);
  }

  public EnvelopedData(ParseContext context)
  {
    tag = 48;
    encryptedContentInfo = new EncryptedContentInfo(context);
    originatorInfo.tag = 0xA0;
    originatorInfo.setOptional(true);
    unprotectedAttrs.tag = 0xA1;
    unprotectedAttrs.setOptional(true);
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    return decodeParts(buffer, index, version, originatorInfo, recipientSet, encryptedContentInfo, unprotectedAttrs);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    throw new AsnException(446, "Enveloped data is only read.");
  }

  /**
   * The SET OF RecipientInfo.
   */
  private static class RecipientSet extends SequenceType2
  {
    RecipientSet()
    {
      tag = 49;
    }

    @Override
    protected AsnComponent createComponent()
    {
      return new RecipientInfo();
    }
  }
}
