package DordeVik;

/**
 * Another name for SignedDataContent, as a content parser makes it; signed data sends nothing to
 * the parse context.
 */
class SignedContent extends SignedDataContent
{
  public SignedContent(ParseContext context)
  {
  }
}
