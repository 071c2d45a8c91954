package alten.SDKMobile.base.cache;

/**
 * A file of the image disk cache: its name (the encoded url) and its size in bytes. Two pairs are
 * equal when they name the same file, whatever their size.
 */
public class PairCache
{
	private String url;
	private long size;

	public PairCache(String url, long size)
	{
		this.url = url;
		this.size = size;
	}

	public String getUrl()
	{
		return url;
	}

	public long getSize()
	{
		return size;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof PairCache && url.equals(((PairCache) o).url);
	}

	@Override
	public int hashCode()
	{
		return url.hashCode();
	}
}
