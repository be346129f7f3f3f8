package DordeVik;

/**
 * The content of the type 1.2.840.113549.1.7.6 (encrypted data), kept whole; nothing of it
 * goes to the parse context.
 */
class EncryptedContent extends AsnField
{
  public EncryptedContent(ParseContext context)
  {
  }
}
