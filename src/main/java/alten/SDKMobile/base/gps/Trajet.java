package alten.SDKMobile.base.gps;

import alten.SDKMobile.base.utils.AltenLog;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Ordered list of GPS points, filled from a GPX stream, an encoded polyline or addPoint.
 */
public class Trajet {
	private ArrayList<GPSPoint> list= new ArrayList<GPSPoint>();
	public Trajet(InputSource is){
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			try {
				// pas de chargement d'entités externes
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The handler fills list directly, so a parse error, which is only printed, leaves the
			// points read before it.
			GPXParser myXMLHandler = new GPXParser(list);
			xr.setContentHandler(myXMLHandler);
			xr.parse(is);	
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Reads routes[0].overview_polyline.points. On JSONException the list stays empty.
	 */
	public Trajet(JSONObject objet){
		try {
			JSONArray routes=objet.getJSONArray("routes");
			JSONObject indice=routes.getJSONObject(0);
			JSONObject jsonobjectpoints=indice.getJSONObject("overview_polyline");
			//la classe trajet prend un objet et en fait un ArrayList de point
			String encode_polyligne=jsonobjectpoints.getString("points");
			int index=0;int len=encode_polyligne.length();int lat=0;int lng=0;
			while(index< len){
				// Each value is a run of characters carrying 5 data bits each, least significant
				// chunk first.
				int b; int shift=0; int result=0;
				do {
					b = encode_polyligne.charAt(index++ ) - 63; //chaque caractère est décalé de 63
					result |= (b & 0x1f )<<shift; //&0x1f garde les 5 bits de données
					//on stocke dans result
					shift+=5; //chaque bloc fait 5 bits
				} while (b>=0x20);// 0x20 = 00100000 : le 6eme bit indique qu'un autre bloc suit
				// The low bit holds the sign. For example, result 3 gives ~1 = -2, and result 2
				// gives 1.
				int dlat; if ((result&1)!=0)dlat=~(result>>1); else dlat=(result>>1);// le bit de poids faible indique une valeur négative
				//la valeur décodée est la différence avec le point précédent
				lat +=dlat;
				// Reset before decoding longitude. Each point is a latitude delta followed by a
				// longitude delta.
				shift=0; result=0;
				do {
					b = encode_polyligne.charAt(index ++ ) - 63; //chaque caractère est décalé de 63
					result |= (b & 0x1f )<<shift; //&0x1f garde les 5 bits de données
					//on stocke dans result
					shift+=5; //chaque bloc fait 5 bits
				} while (b>=0x20);// 0x20 = 00100000 : le 6eme bit indique qu'un autre bloc suit
				int dlng; if ((result&1)!=0) dlng=~(result>>1); else dlng=(result>>1);
				lng +=dlng;
				// Sums are in 1e-5 degrees. For example, an accumulated lat of 4885000 gives
				// 48.85.
				GPSPoint p = new GPSPoint((double)lat/100000,(double)lng/100000); //precision
				list.add(p);
			}
			AltenLog.i("tagtrajet","message taille"+list.size());
		} catch(JSONException e) {
			e.printStackTrace();
		}
	}
	public Trajet(){}
	public void addPoint(GPSPoint p){
		list.add(p);
	}
	public ArrayList<GPSPoint> getList() {
		return list;
	}
	public void saveGPX(FileWriter filewriter){
		try {
			filewriter.write("<?xml version=\"1.0\"?> \n" +
					" <gpx version=\"1.0\" creator=\"maemo-mapper\" xmlns=\"http://www.topografix.com/GPX/1/0\"> \n "+
					" <trk> \n "+
					" <trkseg> \n");

			for (int i=0;i<list.size();i++){

				// Coordinates are written with Java's default double formatting, one trkpt per
				// point in list order.
				filewriter.write("<trkpt lat=\""+list.get(i).getLat()+"\" lon=\""+list.get(i).getLon()+"\"/> \n");
			}

			filewriter.write("</trkseg> \n </trk> \n </gpx>");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			// Closes the writer passed in, even after a failed write, so the caller cannot use it
			// afterwards.
			try {
				filewriter.close();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
