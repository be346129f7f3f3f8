/*
 * Holds pages in insertion order and, when maxPages is positive, flushes the oldest so that no
 * more than maxPages stay unflushed; flushedCount marks how far flushing has reached, and a limit
 * of zero or less turns flushing off.
 */
package DordeVik;

import java.util.ArrayList;
import java.util.List;

class PageCache
{
    private List<CachedPage> pages;
    private int maxPages = Configuration.current.getInt(SettingKey.MaxCachePageCount, 5);
    private int flushedCount;

    public PageCache()
    {
        this.pages = new ArrayList<CachedPage>();
        this.flushedCount = 0;
    }

    public int getFlushedCount() {
		return this.flushedCount;
	}

    public void setMaxPages(int maxPages)
    {
        this.maxPages = maxPages;
        flushOldPages();
    }

    public int getMaxPages()
    {
        return this.maxPages;
    }

    public void addPage(CachedPage page)
    {
        this.pages.add(page);
        flushOldPages();
    }

    public CachedPage getPage(int i)
    {
        return this.pages.get(i);
    }

    public int getPageCount()
    {
        return this.pages.size();
    }

    private void flushOldPages()
    {
        if (this.maxPages <= 0) return;
        // Starting at flushedCount flushes each page at most once: with 7 pages and a limit of 5,
        // pages 0 and 1 are flushed and flushedCount becomes 2.
        for (int i = this.flushedCount; i < getPageCount() - this.maxPages; i++)
        {
        	this.pages.get(i).flush();
        	this.flushedCount = i + 1;
        }
    }
}
