package DordeVik;

/**
 * The [0] EXPLICIT content of a content info (tag 160).
 */
class ContentInfoBody extends ExplicitContent
{
  public ContentInfoBody()
  {
    super(160);
  }
}
