package alten.SDKMobile.base.gps;

/**
 * A point of a route, in decimal degrees.
 */
public class GPSPoint
{
	private double lat;
	private double lon;

	public GPSPoint(double lat, double lon)
	{
		this.lat = lat;
		this.lon = lon;
	}

	public double getLat()
	{
		return lat;
	}

	public double getLon()
	{
		return lon;
	}
}
