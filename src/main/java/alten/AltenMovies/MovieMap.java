/*
 * Shows cinemas on a map around the device position or a typed address, each with the movies and
 * show times fetched from a web service. onCreate wires the buttons, registers a shared GPS
 * listener once, and sends a first request for today's showtimes at the coordinates held in
 * Gpslistener. onRetrieveRequest parses the JSON reply into the static Theater list, redraws the
 * markers and centers the map, using the gps flag to choose between the GPS position and the
 * geocoded address. The fin suffix, the gps flag and the add field are set before a request and
 * read when its reply arrives, so they must stay consistent with the last request sent.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenMapActivity;
import alten.SDKMobile.base.gps.GPSManager;
import alten.SDKMobile.base.gps.GPSUtils;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;
import alten.SDKMobile.widget.actionbar.ActionListener;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieMap extends AltenMapActivity {
	/* Objets MapView du layout. */
	private MapView mapView;
	/* Objet Overlay. */
	private AltenItemizedOverlay overlay;
	/* Objet Overlay correspondant à la position de l'utilisateur. */
	private MyLocationOverlay lover;
	/**
	 * Query suffix added to every request URL: "&movie=<code>" when the intent carries a movie
	 * code, otherwise empty.
	 */
	private String fin;
	/**
	 * Static list rebuilt from each reply; it is replaced with a new empty list on every onCreate.
	 */
	public static ArrayList<Theater> list;
	/**
	 * True when the last request used the GPS coordinates and false when it used the searched
	 * address; onRetrieveRequest reads it to pick the map center.
	 */
	private boolean gps;
	/**
	 * Address found by the last successful search; it is read back in onRetrieveRequest only when
	 * gps is false.
	 */
	private Address add;
	protected static String title;
	/**
	 * Set in onCreate and onResume and cleared in onPause; the reload polling thread stops once it
	 * is null.
	 */
	protected static MovieMap mapsact;

	/**
	 * True from onCreate until the first reply has been handled; reload() waits for it to become
	 * false.
	 */
	private boolean reload;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.localisationlayout);
		Button b = (Button) findViewById(R.id.bsearch);
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date d = new Date();
				String moi;
				String jour;
				// Date.getMonth() is zero-based and getDate() is not, so month index 2 with day 5
				// becomes "03" and "05", matching the yyyy-MM-dd form the request expects.
				if (d.getMonth() + 1 < 10) {
					moi = "0" + (d.getMonth() + 1);
				} else {
					moi = "" + (d.getMonth() + 1);
				}
				if (d.getDate() < 10) {
					jour = "0" + (d.getDate());
				} else {
					jour = "" + (d.getDate());
				}
				String refad = ((EditText) findViewById(R.id.tsearch))
						.getText().toString();
				// Turns the typed text into an Address; on null nothing is sent and gps keeps its
				// previous value.
				add = GPSUtils.reverseGeocoding(refad, MovieMap.this);
				if (add == null) {
					Toast.makeText(MovieMap.this,
							"Adresse introuvable, réessayez ", Toast.LENGTH_LONG)
							.show();
				} else {
					// The searched point replaces the GPS position as the request center; the same
					// radius, count, date and fin suffix are kept.
					useRequest(new AltenRequest(
							"http://api.allocine.fr/xml/showtimelist?lat="
									+ add.getLatitude()
									+ "&long="
									+ add.getLongitude()
									+ "&json=1&partner=PARTNER_KEY&radius=50&profile=large&count=20&date="
									+ (d.getYear() + 1900) + "-" + moi + "-"
									+ jour + fin), false);
					// Set after the request is queued so the reply centers the map on add rather
					// than on the GPS position.
					gps = false;
				}
			}
		});
		Button b1 = (Button) findViewById(R.id.bclose);

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Date d = new Date();
				String moi;
				String jour;
				if (d.getMonth() + 1 < 10) {
					moi = "0" + (d.getMonth() + 1);
				} else {
					moi = "" + (d.getMonth() + 1);
				}
				if (d.getDate() < 10) {
					jour = "0" + (d.getDate());
				} else {
					jour = "" + (d.getDate());
				}
				((EditText) findViewById(R.id.tsearch)).setText("");
				// Clearing the search returns to the GPS coordinates, so the reply is centered on
				// them again.
				useRequest(new AltenRequest(
						"http://api.allocine.fr/xml/showtimelist?lat="
								+ Gpslistener.la + "&long=" + Gpslistener.lo
								+ "&json=1&partner=PARTNER_KEY&"
								+ "radius=50&profile=large&count=20&date="
								+ (d.getYear() + 1900) + "-" + moi + "-" + jour
								+ fin), false);
				gps = true;
			}
		});
		ImageView im = (ImageView) findViewById(R.id.buttonlist);
		im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the list view of the cinemas held in the static list.
				startActivity(new Intent(MovieMap.this, AltenListCinema.class));
			}
		});
		// A movie code restricts every request of this screen to that movie; without it all movies
		// of each cinema are requested.
		String code = getIntent().getStringExtra("code");
		title = getIntent().getStringExtra("title");
		if (code != null) {
			AltenListMovieTheater.title = "Horaire du film dans ce cinéma";
			fin = "&movie=" + code;
		} else {
			AltenListMovieTheater.title = "Aujourd'hui dans ce Cinéma";
			fin = "";
		}
		alten.SDKMobile.widget.actionbar.ActionBar actionBar;
		actionBar = (alten.SDKMobile.widget.actionbar.ActionBar) findViewById(R.id.actionbar);

		if (title == null) {
			title = "Choisissez votre Cinéma";
			actionBar.setTitle(title);
		} else {
			actionBar.setTitle(title);
		}

		alten.SDKMobile.widget.actionbar.ActionMutable homeact = new alten.SDKMobile.widget.actionbar.ActionMutable(
				R.drawable.iconbar);
		homeact.setOnActionlistener(new ActionListener() {

			@Override
			public void performAction(View v) {
				MovieMap.this.finish();

			}
		});
		actionBar.setHomeAction(homeact);

		// Initialisation de l'objet
		list = new ArrayList<Theater>();

		// Création de l'overlay qui affichera l'objet
		overlay = new AltenItemizedOverlay(getResources().getDrawable(
				R.drawable.moviemarker), this);

		mapView = (MapView) findViewById(R.id.mapview);

		// Ajout des boutons de zoom
		mapView.setBuiltInZoomControls(true);
		// Also set here, because reload() may run before onResume.
		mapsact = this;
		reload = true;

		// localisation

		if (GPSManager.getInstance().getLoclistener() == null) {
			// Reached only when the shared GPSManager holds no listener, so updates are registered
			// at most once while one is stored.
			LocationManager objgps = null;
			Criteria criteria = null;
			String provider;
			Gpslistener.activated = false;
			Gpslistener objlistener = null;
			// Démarrage du gps
			objgps = (LocationManager) this
					.getSystemService(Context.LOCATION_SERVICE);
			criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
			// Only enabled providers are returned; null means no usable provider.
			provider = objgps.getBestProvider(criteria, true);
			if (provider != null) {

				objlistener = new Gpslistener();
				// Updates arrive at most every 1000 ms and only after a move of 10 metres.
				objgps.requestLocationUpdates(provider, 1000, 10, objlistener);
			} else {
				Gpslistener.activated = false;
			}
		
			// A null listener is stored when no provider was found, so the next onCreate passes
			// the check above and tries again.
			GPSManager.getInstance().setLoclistener(objlistener);
			GPSManager.getInstance().setLocmanager(objgps);
		}

		Date d = new Date();
		String moi;
		String jour;
		if (d.getMonth() + 1 < 10) {
			moi = "0" + (d.getMonth() + 1);
		} else {
			moi = "" + (d.getMonth() + 1);
		}
		if (d.getDate() < 10) {
			jour = "0" + (d.getDate());
		} else {
			jour = "" + (d.getDate());
		}
		// Recherche des cinémas autour de la position courante
		if (Gpslistener.activated == false) {

			// Gpslistener.activated is false until a fix has arrived; the request below still runs
			// with whatever coordinates Gpslistener holds.
			Toast.makeText(
					MovieMap.this,
					"Attente de recevoir les données de localisation, affichage des cinémas autour de Rennes",
					Toast.LENGTH_LONG).show();

		}
		// First search of the screen, always centered on the Gpslistener coordinates, hence gps is
		// set to true.
		useRequest(new AltenRequest(
				"http://api.allocine.fr/xml/showtimelist?lat="
						+ Gpslistener.la + "&long=" + Gpslistener.lo
						+ "&json=1&partner=PARTNER_KEY&"
						+ "radius=50&profile=large&count=20&date="
						+ (d.getYear() + 1900) + "-" + moi + "-" + jour + fin),
				false);
		gps = true;
	}

	/**
	 * Surcharge de la méthode lancée au début d'une requête HTTP.
	 */
	@Override
	public void onCreateRequest() {
		// Shows the wait view and blocks clicks on the map layout; onFinishRequest undoes both.
		findViewById(R.id.wait).setVisibility(View.VISIBLE);
		((RelativeLayout) findViewById(R.id.localisation_layoutMap))
				.setClickable(false);
	}

	/**
	 * Surcharge de la méthode lancée à la fin d'une requête HTTP.
	 */
	@Override
	public void onFinishRequest() {
		findViewById(R.id.wait).setVisibility(View.INVISIBLE);
		((RelativeLayout) findViewById(R.id.localisation_layoutMap))
				.setClickable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapsact = this;
		// A new location overlay is created on each resume because onPause disables and removes
		// the previous one.
		lover = new MyLocationOverlay(this, mapView);
		lover.enableMyLocation();
		lover.enableCompass();
		mapView.getOverlays().add(lover);
	}

	/**
	 * Starts a background thread that polls every two seconds until the first reply has been
	 * handled, then posts one new request on the UI thread and stops.
	 */
	public void reload() {

		// Attend la fin du chargement en cours avant de relancer la requête
		Thread current_thread = new Thread() {
			@Override
			public void run() {
				// The loop also ends when onPause has cleared mapsact, so no request is sent for a
				// paused screen.
				while (mapsact != null) {
					if (reload == false) {
						MovieMap.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Date d = new Date();
								String moi;
								String jour;
								if (d.getMonth() + 1 < 10) {
									moi = "0" + (d.getMonth() + 1);
								} else {
									moi = "" + (d.getMonth() + 1);
								}
								if (d.getDate() < 10) {
									jour = "0" + (d.getDate());
								} else {
									jour = "" + (d.getDate());
								}
								useRequest(new AltenRequest(
										"http://api.allocine.fr/xml/showtimelist?lat="
												+ Gpslistener.la
												+ "&long="
												+ Gpslistener.lo
												+ "&json=1&partner=PARTNER_KEY&"
												+ "radius=50&profile=large&count=20&date="
												+ (d.getYear() + 1900) + "-"
												+ moi + "-" + jour + fin), false);

							}
						});
						// Leaves the loop after posting one request; reload itself is not set back
						// to true here.
						break;
					}
					try {
						// An interrupt is only printed; the loop keeps polling.
						sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

		};
		current_thread.start();

	}

	@Override
	public void onRetrieveRequest(String response) {
		int i;
		JSONArray movieshowtims;
		JSONObject onShow;
		String tittre;
		String date;

		i = 0;
		ArrayList<Movie> listmovie;
		ArrayList<ArrayList<String>> listhoraire;
		ArrayList<String> horairestringlist;
		ArrayList<String> liststring;

		try {
				// Each reply replaces the previous cinemas; if the reply cannot be parsed the list
				// stays empty.
				list.clear();
				JSONArray theaters;
				JSONObject jObject = new JSONObject(response);
				JSONObject allocien = null ;
				allocien = jObject.getJSONObject("feed");
				theaters = allocien.getJSONArray("theaterShowtimes");
				int y;
				y = 0;
				// A cinema missing its name, address, city, latitude or longitude raises
				// JSONException and is skipped; the others are still read.
				for (y = 0; y < theaters.length(); y++) {
		
						try {
		
							String nametheatre = theaters.getJSONObject(y)
									.getJSONObject("place")
									.getJSONObject("theater").getString("name");
		
							String adresse = theaters.getJSONObject(y)
									.getJSONObject("place")
									.getJSONObject("theater").getString("address");
		
							String ville = theaters.getJSONObject(y)
									.getJSONObject("place")
									.getJSONObject("theater").getString("city");
		
							String postert = "";
		
							// The picture is optional: without it postert stays empty and the
							// cinema is kept.
							try {
								postert = theaters.getJSONObject(y)
										.getJSONObject("place")
										.getJSONObject("theater")
										.getJSONObject("picture").getString("href")
										+ "/c_120_120";
							} catch (final JSONException e2) {
							}
							String la = theaters.getJSONObject(y)
									.getJSONObject("place")
									.getJSONObject("theater").getString("latitude");
							String lo = theaters.getJSONObject(y)
									.getJSONObject("place")
									.getJSONObject("theater")
									.getString("longitude");
							// listmovie and listhoraire are filled in step, so index k of one
							// matches index k of the other; liststring records the movie codes
							// already added.
							listmovie = new ArrayList<Movie>();
							liststring = new ArrayList<String>();
				
							listhoraire = new ArrayList<ArrayList<String>>();
							try {
		
								movieshowtims = theaters.getJSONObject(y)
										.getJSONArray("movieShowtimes");
		
								for (i = 0; i < movieshowtims.length(); i++) {
									try {
		
										onShow = movieshowtims.getJSONObject(i)
												.getJSONObject("onShow");
		
										String code = "";
										code = onShow.getJSONObject("movie")
												.getString("code");
										tittre = onShow.getJSONObject("movie")
												.getString("title");
										String realisateur = "";
		
										// The director comes from castingShort, then from the
										// first cast member's name, then falls back to an empty
										// string.
										try {
											realisateur = onShow
													.getJSONObject("movie")
													.getJSONObject("castingShort")
													.getString("directors");
										} catch (final JSONException j) {
											try {
												realisateur = onShow
														.getJSONObject("movie")
														.getJSONArray("castMember")
														.getJSONObject(0)
														.getJSONObject("person")
														.getString("name");
											} catch (final JSONException j1) {
												realisateur = "";
											}
										}
										// The release date falls back to the production year, then
										// to a fixed text.
										try {
											date = onShow.getJSONObject("movie")
													.getJSONObject("release")
													.getString("releaseDate");
										} catch (final JSONException j) {
											try {
												date = onShow.getJSONObject(
														"movie").getString(
														"productionYear");
											} catch (final JSONException j1) {
												date = "Date de sortie inconnue";
											}
										}
		
										String poster = "";
										try {
											poster = onShow.getJSONObject(
													"movie")
													.getJSONObject("poster")
													.getString("href")
													+ "/c_109_135";
										} catch (final JSONException j) {
										}
		
										// Average of the press and user ratings; it stays -1.0
										// when either one is missing.
										double note = -1.0;
										try {
											double note1 = Double.parseDouble(onShow
													.getJSONObject("movie")
													.getJSONObject("statistics")
													.getString("pressRating"));
											double note2 = Double.parseDouble(onShow
													.getJSONObject("movie")
													.getJSONObject("statistics")
													.getString("userRating"));
											note = (note1 + note2) / 2.0;
										} catch (final JSONException j) {
										}
		
										// calcul de la durée d'un film
										String runtime = "";
		
										try {
											// The runtime field is divided by 60 and then split
											// into hours and minutes: 5400 gives 90.0, so h is 1
											// and min is 30, giving "1 h 30 min".
											double calcule = Double
													.parseDouble(onShow
															.getJSONObject("movie")
															.getString("runtime")) / 60.0;
											int h = (int) (calcule / 60.0);
											int min = (int) (calcule - 60 * h);
											runtime = "" + h + " h " + min + " min";
										} catch (final JSONException j) {
										}
		
										JSONArray horair;
										try {
											// Only the first screening entry of the movie is read;
											// each item of its "t" array supplies one time string
											// under the "$" key.
											horair = movieshowtims.getJSONObject(i)
													.getJSONArray("scr")
													.getJSONObject(0)
													.getJSONArray("t");
										horairestringlist = new ArrayList<String>();
										
										for (int z = 0; z < horair.length(); z++) {
									
													horairestringlist.add(horair
															.getJSONObject(z)
															.getString("$"));
												}
								
		
										// A movie listed twice for the same cinema keeps only its
										// first set of times, so the two parallel lists stay
										// aligned.
										if (liststring.contains(code) == false) {
											listmovie.add(new Movie(code, tittre,
													realisateur, date, poster, note,
													runtime));
											listhoraire.add(horairestringlist);
											liststring.add(code);
											
										}
						
											
										} catch (final JSONException e) {
											e.printStackTrace();
										}
		
									} catch (final JSONException e) {
								e.printStackTrace();
							}
								}
		
							} catch (final JSONException e) {
								e.printStackTrace();
							}
				
							// The cinema is added even when its movieShowtimes array is missing,
							// with empty movie and time lists.
							list.add(new Theater(adresse, nametheatre, ville, postert,
									Double.parseDouble(la), Double.parseDouble(lo),
									listmovie, listhoraire));
		
						} catch (final JSONException e) {
							e.printStackTrace();
						}
				
				}
			
			// The location overlay is removed and added back after the new markers, so it is drawn
			// on top of them.
			lover.disableMyLocation();
			lover.disableCompass();
			mapView.getOverlays().remove(lover);
			mapView.getOverlays().remove(overlay);
			// Création de l'overlay qui affichera l'objet
			overlay = new AltenItemizedOverlay(getResources().getDrawable(
					R.drawable.moviemarker), this);
			for (i = 0; i < list.size(); i++) {

				// GeoPoint takes microdegrees: a latitude of 48.11 becomes 48110000.
				GeoPoint point = new GeoPoint(
						(int) (list.get(i).getLat() * 1e6), (int) (list.get(i)
								.getLon() * 1e6));
				OverlayItem overlayitem = new OverlayItem(point, "", "");
				overlay.addOverlay(overlayitem);
			}
			mapView.getOverlays().add(overlay);
	
			lover = new MyLocationOverlay(this, mapView);
			lover.enableMyLocation();
			lover.enableCompass();
			mapView.getOverlays().add(lover);
			// Centrage de la carte sur les coordonnées de l'adresse
			// Récupération du contrôleur de la carte
			MapController controller = mapView.getController();
			// With gps false, add holds the last address whose search sent a request.
			if (gps == true) {
				// Positionnement des coordonnées sur la carte
				controller.animateTo(new GeoPoint(
						(int) (Gpslistener.la * 1E6),
						(int) (Gpslistener.lo * 1E6)));
			} else {
				// Positionnement des coordonnées sur la carte
				controller.animateTo(new GeoPoint(
						(int) (add.getLatitude() * 1E6), (int) (add
								.getLongitude() * 1E6)));
			}
	
			// Réglage du zoom de la carte
			controller.setZoom(15);
	
			// Mise à jour de la carte
			mapView.invalidate();
			AltenLog.i("tag", "message" + list);
		} catch (JSONException e) {
			// Réponse illisible ou sans cinéma : la liste est vide, les anciens marqueurs sont retirés
			mapView.getOverlays().remove(overlay);
			mapView.invalidate();
			Toast.makeText(MovieMap.this, "Aucun cinéma trouvé", Toast.LENGTH_LONG).show();
		}
	
		// Also reached after a parse failure, which releases a waiting reload thread either way.
		reload = false;
	}
	

	@Override
	protected void onPause() {
		// Clearing mapsact stops any reload polling thread, and the location overlay is disabled
		// so it does not keep updating while paused.
		super.onPause();
		mapsact = null;
		if (lover != null) {
			lover.disableMyLocation();
			lover.disableCompass();
			mapView.getOverlays().remove(lover);
		}
		
	}

	@Override
	public void onNoInternet() {
	}

}
