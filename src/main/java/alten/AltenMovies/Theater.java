/*
 * Holds one theater's address, city, picture, coordinates and the movies it shows with their
 * showtimes. Every field is set once by the constructor and read through getters; the class has no
 * setters.
 */
package alten.AltenMovies;

import java.util.ArrayList;

/**
 * A theater with its position and the movies it shows: horaire.get(i) holds the showtimes of
 * movi.get(i).
 */
public class Theater {

	private String adress;
	private String name;
	private String ville;
	private String picture;
	private double lat;
	private double lon;
	private ArrayList<Movie> movi;
	private ArrayList<ArrayList<String>> horaire;

	/**
	 * Both lists are kept as the very objects passed in and handed back unchanged by the getters.
	 * Edits made through either reference show up here, so the two lists must keep the same length
	 * and order for the index pairing to hold.
	 */
	public Theater(String adress, String name, String ville, String picture, double lat, double lon, ArrayList<Movie> movi, ArrayList<ArrayList<String>> horaire) {
		this.adress = adress;
		this.name = name;
		this.ville = ville;
		this.picture = picture;
		this.lat = lat;
		this.lon = lon;
		this.movi = movi;
		this.horaire = horaire;
	}

	public String getAdress() {
		return adress;
	}

	public String getName() {
		return name;
	}

	public String getVille() {
		return ville;
	}

	public String getPicture() {
		return picture;
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	public ArrayList<Movie> getMovi() {
		return movi;
	}

	public ArrayList<ArrayList<String>> getHoraire() {
		return horaire;
	}
}
