package DordeVik;

/**
 * Hears of a decryptor's recipient infos, one by one as they are matched, and of its errors.
 */
interface DecryptListener
{
  void onRecipientInfo(String issuer, String serialNumber, String subjectKeyId, String contentOid);

  void onError(int code, String message);
}
