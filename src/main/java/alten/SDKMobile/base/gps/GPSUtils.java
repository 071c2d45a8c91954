/*
 * Static helpers around Android's Geocoder: one turns address text into a place, the others turn
 * coordinates into addresses. Each builds a new Geocoder from the given Context, and an
 * IOException yields null instead of being thrown.
 */
package alten.SDKMobile.base.gps;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;

public class GPSUtils {
	/**
	 * Despite the name, this resolves address text to a location and returns only the first match,
	 * or null when none is found.
	 */
	public static Address reverseGeocoding(String adresse,Context ctx){
		Geocoder geocoder = new Geocoder(ctx);
		Address address = null;
		try {
			List<Address> adressesGoogle = geocoder.getFromLocationName(adresse, 1);
			if (adressesGoogle.size()>= 1){ //Récupère la première réponse si elle est trouvée
				address = adressesGoogle.get(0);
			}
		}
		catch (IOException e) {}
		return address;
	}
	public static Address geocoding(Context ctx,double latitude,double longitude){
		Geocoder geo = new Geocoder(ctx);
		Address address=null;
		try { 
			List<Address> listaddr =geo.getFromLocation(latitude, longitude, 5); //nombre de résultat
			if (listaddr.size()>= 1){ //Récupère la première réponse si elle est trouvée
				address = listaddr.get(0);
			}
		} catch (IOException e) {}
		return address;
	}
	/**
	 * Unlike the three-argument form, returns the whole list of up to maxResult matches, or null
	 * on IOException.
	 */
	public static List<Address> geocoding(Context ctx,double latitude,double longitude,int maxResult){ //possibilité d'avoir plusieurs adresses différentes
		Geocoder geo = new Geocoder(ctx);
		List<Address> listaddr=null;
		try { 
			listaddr =geo.getFromLocation(latitude, longitude, maxResult);
		} catch (IOException e) {}
		return listaddr;
	}

}
