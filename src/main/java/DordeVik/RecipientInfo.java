package DordeVik;

/**
 * A key transport recipient info: version, the recipient (its issuer and serial number, or the
 * [0] subject key identifier), the key encryption algorithm and the encrypted key. The recipient
 * field that is not used holds no bytes. Another kind of recipient info is kept whole.
 */
class RecipientInfo extends AbstractCodec
{
  IntegerCodec version = new IntegerCodec();
  X509Cert issuerAndSerial = new X509Cert();
  AsnField subjectKeyId = new AsnField();
  AlgorithmIdentifier keyEncryptionAlgorithm = new AlgorithmIdentifier();
  CbcMode encryptedKey = new CbcMode();

  public RecipientInfo()
  {
    tag = 48;
    // the recipient is one of these two
    issuerAndSerial.setOptional(true);
    issuerAndSerial.serialNumber.data = new byte[0];
    subjectKeyId.tag = 0x80;
    subjectKeyId.setOptional(true);
    subjectKeyId.data = new byte[0];
    encryptedKey.data = new byte[0];
  }

  @Override
  protected int decode(byte[] buffer, int index)
  {
    if (parsedTag != 48)
      return super.decode(buffer, index);
    return decodeParts(buffer, index, version, issuerAndSerial, subjectKeyId, keyEncryptionAlgorithm, encryptedKey);
  }

  @Override
  public void encode(DerWriter writer) throws AsnException
  {
    DerWriter content = new DerWriter();
    version.encode(content);
    if (subjectKeyId.data.length > 0)
      subjectKeyId.encode(content);
    else
      issuerAndSerial.encode(content);
    keyEncryptionAlgorithm.encode(content);
    encryptedKey.encode(content);
    content.wrap(tag);
    writer.write(content.toByteArray());
  }
}
