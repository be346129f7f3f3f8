package DordeVik;

/**
 * Another name for EnvelopedData, as a content parser makes it.
 */
class EnvelopedContent extends EnvelopedData
{
  public EnvelopedContent(ParseContext context)
  {
    super(context);
  }
}
