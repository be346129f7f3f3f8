/*
 * Every constructor call throws, so no instance can be obtained; execute and throwUnsupported
 * throw the same not-supported CacheException and getParsed returns null.
 */
package DordeVik;

class UnsupportedTemplate implements Script
{
	public UnsupportedTemplate(String str1, String str2)
			throws CacheException
	{
		throw new CacheException("rsb:rich_template", "Not supported in this edition.");
	}

	@Override
	public ItemHolder getParsed()
	{
		return null;
	}

	@Override
	public void execute(FeedSink feedCache)
			throws CacheException
	{
		throw new CacheException("rsb:rich_template", "Not supported in this edition.");
	}

	public void throwUnsupported()
			throws CacheException
	{
		throw new CacheException(
				"rsb:rich_template",
				"Not supported in this edition.");
	}
}
