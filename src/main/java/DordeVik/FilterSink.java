/*
 * Package-private contract: set a query string, then apply or resolve its clause against a
 * FeedSink.
 */
package DordeVik;

interface FilterSink
{
	public abstract void setQuery(String query);
	public abstract void applyClause(FeedSink feed, boolean usePagedSearch) throws EngineException;
	public abstract ChannelItem resolveClause(FeedSink feed) throws EngineException;
}
