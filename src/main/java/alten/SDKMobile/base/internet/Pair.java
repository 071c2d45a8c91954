package alten.SDKMobile.base.internet;

/**
 * A request answered earlier and the time (ms) its answer was saved to disk. Two pairs are equal
 * when they hold the same request and their times are less than AltenRequest.DELAY ms apart, so
 * a saved answer counts as fresh for DELAY ms.
 */
public class Pair
{
	private String request;
	private long time;

	public Pair(String request, long time)
	{
		this.request = request;
		this.time = time;
	}

	public String getRequest()
	{
		return request;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof Pair))
			return false;
		Pair p = (Pair) o;
		return request.equals(p.request) && Math.abs(time - p.time) < AltenRequest.DELAY;
	}

	@Override
	public int hashCode()
	{
		return request.hashCode();
	}
}
