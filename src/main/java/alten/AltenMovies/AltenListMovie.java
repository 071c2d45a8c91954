package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * List tab. The extra set by MoviesGroup/MoviesOldGroup chooses what it shows: "cinema" the movies
 * now showing, "prochainement" the coming movies, "series" the top series (these three page by
 * page: MovieAdapter's loading row calls nextPage), or "favoris" the saved favourites, which a long
 * press removes.
 */
public class AltenListMovie extends AltenListActivity {

	/** true while the list tab exists: detail screens then go back to it by finishing */
	public static boolean CREATED = false;

	private MovieAdapter ma;
	private ArrayList<Movie> list;
	private ArrayList<TvSeries> listseries;
	private ArrayList<Person> listperson;
	private ArrayList<Object> listobject;
	private ActionBar actionBar;
	/** request without its page number, null for the favourites */
	private String url;
	private boolean series;
	/** pages that came back; the loading row asks the next one, so a page that failed is asked again */
	private int pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmovie);
		CREATED = true;

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionMutable act = new ActionMutable(R.drawable.news);
		act.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				startActivity(new Intent(AltenListMovie.this, NewsListExpendable.class));
			}
		});
		actionBar.addAction(act);

		if (getIntent().getStringExtra("cinema") != null) {
			actionBar.setTitle("Au cinéma");
			url = "http://api.allocine.fr/rest/v3/movielist?format=json&partner=YOUR_PARTNER_KEY&profile=medium&count=25&filter=nowshowing&order=toprank&page=";
		} else if (getIntent().getStringExtra("prochainement") != null) {
			actionBar.setTitle("Prochainement");
			url = "http://api.allocine.fr/rest/v3/movielist?format=json&partner=YOUR_PARTNER_KEY&profile=medium&count=25&filter=comingsoon&order=dateasc&page=";
		} else if (getIntent().getStringExtra("series") != null) {
			actionBar.setTitle("Séries");
			url = "http://api.allocine.fr/rest/v3/tvserieslist?format=json&partner=YOUR_PARTNER_KEY&profile=medium&count=25&filter=top&order=toprank&page=";
			series = true;
		} else {
			// Favourites: read again in onResume, so what a detail screen added shows up.
			actionBar.setTitle("Favoris");
			url = null;
		}

		// While the list flings, rows show the posters already in the cache and download none.
		getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (ma != null) {
					ma.setFling(scrollState == SCROLL_STATE_FLING);
					if (scrollState != SCROLL_STATE_FLING)
						ma.notifyDataSetChanged();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		if (url != null) {
			list = new ArrayList<Movie>();
			listseries = new ArrayList<TvSeries>();
			listperson = new ArrayList<Person>();
			ma = new MovieAdapter(list, listseries, listperson, this, this);
			setListAdapter(ma);
			useRequest(new AltenRequest(url + 1), false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (url == null)
			remplirFavoris();
	}

	@Override
	protected void onDestroy() {
		CREATED = false;
		super.onDestroy();
	}

	/**
	 * Splits the saved favourites into movies, series and stars. The file keeps them in that
	 * order, which is also the order of the adapter's rows, so positionstatic is an index into
	 * listobject.
	 */
	private void remplirFavoris() {
		listobject = SerializationUtils.deserialiser();
		list = new ArrayList<Movie>();
		listseries = new ArrayList<TvSeries>();
		listperson = new ArrayList<Person>();
		for (Object o : listobject) {
			if (o instanceof Movie)
				list.add((Movie) o);
			if (o instanceof TvSeries)
				listseries.add((TvSeries) o);
			if (o instanceof Person)
				listperson.add((Person) o);
		}
		// No activity given: nothing more to load, the last row says so.
		ma = new MovieAdapter(list, listseries, listperson, this, null, listobject);
		setListAdapter(ma);
		AltenListAnimation.launchlistanimation(getListView(), this);
	}

	/** "Supprimer des favoris" of a row's context menu */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == 0 && listobject != null) {
			listobject.remove(ma.positionstatic);
			SerializationUtils.seralization(listobject);
			remplirFavoris();
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Called by MovieAdapter when its loading row shows. MovieAdapter's count also moves past a page
	 * that failed, so the page asked is the one after those that came back.
	 */
	public void nextPage(int page) {
		useRequest(new AltenRequest(url + (pages + 1)), false);
	}

	@Override
	public void onRetrieveRequest(String response) {
		pages++;
		ArrayList<Movie> listnext = new ArrayList<Movie>();
		ArrayList<TvSeries> listseriesnext = new ArrayList<TvSeries>();
		try {
			JSONObject feed = new JSONObject(response).getJSONObject("feed");
			if (series) {
				JSONArray array = feed.getJSONArray("tvseries");
				for (int i = 0; i < array.length(); i++) {
					try {
						listseriesnext.add(lireSerie(array.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				JSONArray array = feed.getJSONArray("movie");
				for (int i = 0; i < array.length(); i++) {
					try {
						listnext.add(lireFilm(array.getJSONObject(i)));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (JSONException e) {
			// An unreadable page counts as an empty one and ends the list.
			e.printStackTrace();
		}
		// The rows of the first page come in with the list animation.
		boolean first = list.isEmpty() && listseries.isEmpty();
		ma.append(listnext, listseriesnext, new ArrayList<Person>());
		if (first)
			AltenListAnimation.launchlistanimation(getListView(), this);
	}

	/** An entry without code or title is dropped; the other fields have fallbacks. */
	private Movie lireFilm(JSONObject movie) throws JSONException {
		String code = movie.getString("code");
		String titre = movie.getString("title");
		String realisateur = "";
		try {
			realisateur = movie.getJSONObject("castingShort").getString("directors");
		} catch (JSONException e) {
			try {
				realisateur = movie.getJSONArray("castMember").getJSONObject(0).getJSONObject("person").getString("name");
			} catch (JSONException e2) {
			}
		}
		String date = "Date de sortie inconnue";
		try {
			date = movie.getJSONObject("release").getString("releaseDate");
		} catch (JSONException e) {
			try {
				date = movie.getString("productionYear");
			} catch (JSONException e2) {
			}
		}
		String poster = "";
		try {
			poster = movie.getJSONObject("poster").getString("href") + "/c_109_135";
		} catch (JSONException e) {
		}
		// -1: no rating. Otherwise the average of press and spectators.
		double rate = -1;
		try {
			double presse = Double.parseDouble(movie.getJSONObject("statistics").getString("pressRating"));
			double user = Double.parseDouble(movie.getJSONObject("statistics").getString("userRating"));
			rate = (presse + user) / 2;
		} catch (JSONException e) {
		}
		// runtime is in seconds: 5400 gives "1 h 30 min"
		String duree = "";
		try {
			double d = Double.parseDouble(movie.getString("runtime")) / 60;
			int h = (int) (d / 60);
			int m = (int) (d - (h * 60));
			duree = h + " h " + m + " min";
		} catch (JSONException e) {
		}
		return new Movie(code, titre, realisateur, date, poster, rate, duree);
	}

	/** An entry without code or title is dropped; the other fields have fallbacks. */
	private TvSeries lireSerie(JSONObject serie) throws JSONException {
		String code = serie.getString("code");
		String titre = serie.getString("originalTitle");
		String casting = "";
		try {
			casting = serie.getJSONObject("castingShort").getString("actors");
		} catch (JSONException e) {
		}
		String creators = "";
		try {
			creators = serie.getJSONObject("castingShort").getString("creators");
		} catch (JSONException e) {
		}
		String date = "";
		try {
			date = serie.getString("yearStart");
		} catch (JSONException e) {
		}
		String poster = "";
		try {
			poster = serie.getJSONObject("poster").getString("href") + "/c_109_135";
		} catch (JSONException e) {
		}
		// As in AltenDetailSerie: "3.4567" is read as 3.45, -1 when there is no rating.
		double note = -1;
		try {
			String rating = serie.getJSONObject("statistics").getString("userRating");
			note = Double.parseDouble(rating.length() > 4 ? rating.substring(0, 4) : rating);
		} catch (Exception e) {
		}
		return new TvSeries(titre, casting, date, code, note, poster, creators);
	}

	@Override
	public void onCreateRequest() {
		// No second request while one runs: the loading row waits.
		ma.blocked = true;
	}

	@Override
	public void onFinishRequest() {
		ma.blocked = false;
	}

	/** A tab stays open without network, as MovieMap does. */
	@Override
	public void onNoInternet() {
	}
}
