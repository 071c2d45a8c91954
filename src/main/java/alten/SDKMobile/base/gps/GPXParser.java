package alten.SDKMobile.base.gps;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for a GPX file: each trkpt, rtept or wpt adds its lat/lon to the list given, in
 * document order.
 */
public class GPXParser extends DefaultHandler
{
	private ArrayList<GPSPoint> list;

	public GPXParser(ArrayList<GPSPoint> list)
	{
		this.list = list;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// without namespace support the name is only in qName
		String name = (localName == null || localName.length() == 0) ? qName : localName;
		if (name.equals("trkpt") || name.equals("rtept") || name.equals("wpt"))
		{
			list.add(new GPSPoint(Double.parseDouble(attributes.getValue("lat")), Double.parseDouble(attributes.getValue("lon"))));
		}
	}
}
