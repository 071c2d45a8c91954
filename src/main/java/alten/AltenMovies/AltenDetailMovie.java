/*
 * Shows one movie from a single JSON request. onCreate finds the movie code, builds the action bar
 * and sends the request. onRetrieveRequest then fills the views, the static picture, title and
 * video lists and the cast list, and last builds the Movie m. The favourite action and the share
 * menu wait for m, so before a response is parsed they do nothing. onCreateRequest and
 * onFinishRequest show and dismiss one cancellable progress dialog, and a tutorial image covers
 * the screen until the first touch.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.com.facebook.AltenFacebookManager;
import alten.SDKMobile.com.twitter.TwitterAgent;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one movie, the movie twin of AltenDetailSerie. It reads the movie code from
 * the "code" extra or from a film link, requests the movie, fills the views, opens its reviews,
 * pictures, cast, videos and showtimes, and lets the user add it to favourites or share it.
 */
public class AltenDetailMovie extends AltenActivity {

	/** Pictures of the last detail screen (movie, series or star) and their titles, index-aligned. */
	public static ArrayList<ImageId> limageid;
	public static ArrayList<String> ltitle;
	/** Title of AltenGallery's action bar */
	public static String title;

	/**
	 * Movie code used in the request URL, the showtimes intent, the review subject and both share
	 * links.
	 */
	private String code;
	/**
	 * Title from the response; it stays null until onRetrieveRequest has read it.
	 */
	private String titre;
	private ImageView img;
	/**
	 * Cache key of the poster, kept so that handler can decode it again when a message arrives.
	 */
	private ImageId imgid;
	private ProgressDialog progress_dialog;
	private ArrayList<Person> listperson;
	/**
	 * true while the tutorial image is shown; the first touch clears it.
	 */
	private boolean firstinstall;
	private ActionBar actionBar;
	/**
	 * Current favourite action; the icon is changed by removing it and adding a new ActionMutable,
	 * so this field always points at the one in the bar.
	 */
	private ActionMutable act;
	/**
	 * Stays null until a response has been parsed; the favourite action and onOptionsItemSelected
	 * both check it.
	 */
	private Movie m;

	/**
	 * Saves the movie in the favourites once; the icon turns to its focused version. Before the
	 * movie has been read, or when parsing failed, the tap does nothing.
	 */
	private final ActionListener favorite = new ActionListener() {
		public void performAction(View view) {
			if (m == null) return;
			actionBar.removeAction(act);
			act = new ActionMutable(R.drawable.markasfavoritefocus);
			// this is the favourite listener itself, so the focused icon keeps the same behaviour.
			act.setOnActionlistener(this);
			actionBar.addAction(act);
			// The favourites file is read and written whole; contains uses Movie.equals, which
			// compares codes only, so the same movie saved from a list is also found.
			ArrayList<Object> list = SerializationUtils.deserialiser();
			if (!list.contains(m)) {
				list.add(m);
				SerializationUtils.seralization(list);
				Toast.makeText(AltenDetailMovie.this, "Film ajouté dans les favoris", Toast.LENGTH_LONG).show();
			} else
				Toast.makeText(AltenDetailMovie.this, "Film déjà présent dans les favoris", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailmovie);

		/* Tutorial la premiere fois que l'ecran est ouvert */
		firstinstall = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("helpdetailmoviev1.23", true);
		if (firstinstall) {
			findViewById(R.id.imagehelp).setVisibility(View.VISIBLE);
			// Rotation is locked while the tutorial shows; handlerhelp gives it back to the
			// sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		code = getIntent().getStringExtra("code");
		// Opened by a link: "http://www.allocine.fr/film/fichefilm_gen_cfilm=1234.html" gives "1234".
		if (code == null) {
			Uri uri = getIntent().getData();
			code = uri.toString().replace("http://www.allocine.fr/film/fichefilm_gen_cfilm=", "").replace(".html", "");
		}

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		ActionMutable homeact = new ActionMutable(R.drawable.iconbar);
		homeact.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				// When the list tab exists, finishing returns to it; otherwise
				// Switcher.startactivity is called before finishing.
				if (AltenListMovie.CREATED)
					finish();
				else {
					Switcher.startactivity(AltenDetailMovie.this);
					finish();
				}
			}
		});
		actionBar.setHomeAction(homeact);

		/* Seances du film dans les cinemas autour */
		ActionMutable seance = new ActionMutable(R.drawable.seance);
		seance.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				Intent intent = new Intent(AltenDetailMovie.this, MovieMap.class);
				intent.putExtra("code", code);
				// titre is still null if this is tapped before the response has been parsed.
				intent.putExtra("title", titre);
				startActivity(intent);
			}
		});
		actionBar.addAction(seance);

		ActionMutable news = new ActionMutable(R.drawable.news);
		news.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				startActivity(new Intent(AltenDetailMovie.this, NewsList.class));
			}
		});
		actionBar.addAction(news);

		// Starts with the empty icon; onRetrieveRequest swaps it for the focused icon when the
		// movie is already saved.
		act = new ActionMutable(R.drawable.markasfavorite);
		act.setOnActionlistener(favorite);
		actionBar.addAction(act);

		// The response text is parsed in onRetrieveRequest.
		useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/movie?format=json&partner=YOUR_PARTNER_KEY&code=" + code + "&profile=large&striptags=synopsis,synopsisshort"), false);
	}

	public boolean dispatchTouchEvent(MotionEvent ev) {
		/* Premiere ouverture: le premier toucher ferme le tutorial */
		if (firstinstall) {
			// Only the first touch is swallowed: the flag is cleared at once, so later touches
			// reach the views while the delayed message hides the image 200 ms later.
			firstinstall = false;
			handlerhelp.sendEmptyMessageDelayed(0, 200);
			return true;
		} else
			return super.dispatchTouchEvent(ev);
	}

	/**
	 * Hides the tutorial, restores rotation and commits false, so the tutorial does not show again
	 * for this key.
	 */
	private Handler handlerhelp = new Handler() {
		public void handleMessage(Message msg) {
			findViewById(R.id.imagehelp).setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			SharedPreferences.Editor ed = PreferenceManager.getDefaultSharedPreferences(AltenDetailMovie.this).edit();
			ed.putBoolean("helpdetailmoviev1.23", false);
			ed.commit();
		}
	};

	/* Handler d'attente de chargement de l'affiche */
	Handler handler = new Handler() {
		// Given to the poster's ImageId; on any message it decodes from the cache again and
		// replaces the placeholder only once a bitmap is there.
		public void handleMessage(Message msg) {
			Bitmap btm = AltenApplication.cacheservice.decodePicture(imgid);
			if (btm != null)
				img.setImageBitmap(btm);
		}
	};

	@Override
	public void onRetrieveRequest(String response) {
		try {
			// A missing "movie" object or title jumps to the outer catch, leaving the screen empty
			// and m null.
			final JSONObject movie = new JSONObject(response).getJSONObject("movie");
			titre = movie.getString("title");
			actionBar.setTitle(titre);

			/* Affiche */
			Bitmap btm = null;
			// Reset first, so a response without a poster gives an empty poster URL.
			imgid = null;
			try {
				imgid = new ImageId(movie.getJSONObject("poster").getString("href") + "/c_160_212", 300, true, handler, 0.4, 1);
				// When decodePicture gives null, the placeholder is shown and handler may replace
				// it later.
				btm = AltenApplication.cacheservice.decodePicture(imgid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The Movie keeps the poster URL with its size suffix, and the Facebook attachment
			// uses it as its image.
			String poster = (imgid == null) ? "" : imgid.getUrl();
			img = (ImageView) findViewById(R.id.imposter);
			if (btm != null)
				img.setImageBitmap(btm);
			else
				img.setImageResource(R.drawable.movieempty);

			String realisateur = "";
			try {
				realisateur = movie.getJSONObject("castingShort").getString("directors");
			} catch (JSONException e) {
			}
			TextView text = (TextView) findViewById(R.id.trealisateur);
			// Without a director the text is empty rather than a bare prefix.
			text.setText(realisateur.equals("") ? "" : "Réalisé par " + realisateur);

			text = (TextView) findViewById(R.id.tacteur);
			try {
				// Without actors the view keeps the text it already has.
				text.setText("Avec " + movie.getJSONObject("castingShort").getString("actors"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			text = (TextView) findViewById(R.id.ttype);
			try {
				text.setText("Type : " + movie.getJSONObject("movieType").getString("$"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			/* Genres separes par des virgules */
			text = (TextView) findViewById(R.id.tgenre);
			try {
				JSONArray genre = movie.getJSONArray("genre");
				// An empty genre array throws at index 0 and leaves the text unset;
				// ["Drame","Comédie"] gives "Genre : Drame, Comédie".
				String genres = genre.getJSONObject(0).getString("$");
				for (int j = 1; j < genre.length(); j++)
					genres = genres + ", " + genre.getJSONObject(j).getString("$");
				text.setText("Genre : " + genres);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// runtime is in seconds: 5400 gives "1 h 30 min"
			String duree = "";
			try {
				double d = Double.parseDouble(movie.getString("runtime")) / 60;
				int h = (int) (d / 60);
				// Minutes are truncated: 5430 s gives d = 90.5, h = 1 and min = 30. Without a
				// runtime, duree stays "" and only "Durée : " shows.
				int min = (int) (d - (h * 60));
				duree = h + " h " + min + " min";
			} catch (JSONException e) {
			}
			text = (TextView) findViewById(R.id.tduree);
			text.setText("Durée : " + duree);

			String date = "";
			try {
				date = movie.getJSONObject("release").getString("releaseDate");
			} catch (JSONException e) {
			}
			text = (TextView) findViewById(R.id.tdate);
			text.setText("Date de sortie : " + date);

			text = (TextView) findViewById(R.id.tsynopsis);
			try {
				// Html.fromHtml renders the bold label and the line break; the synopsis is
				// inserted as HTML too.
				text.setText(Html.fromHtml("<b>Synopsis : </b><br/>" + movie.getString("synopsis")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			text = (TextView) findViewById(R.id.tbudget);
			try {
				text.setText("Budget : " + movie.getString("budget"));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Both ratings are returned so they can be averaged for m below; -1 means that rating
			// is missing.
			double presse = afficherNote(movie, "pressRating", R.id.tpressrating, new int[] { R.id.impressrating1, R.id.impressrating2, R.id.impressrating3, R.id.impressrating4, R.id.impressrating5 });
			double user = afficherNote(movie, "userRating", R.id.tuserrating, new int[] { R.id.imuserrating1, R.id.imuserrating2, R.id.imuserrating3, R.id.imuserrating4, R.id.imuserrating5 });

			/* Actu */
			try {
				RemplirNews.remplirNews(movie.getJSONArray("news"));
			} catch (JSONException e) {
			}

			// Reset on every response so they only hold this movie's media.
			limageid = new ArrayList<ImageId>();
			ltitle = new ArrayList<String>();
			// The videos screen gets only the title in its intent, and the list itself goes
			// through this static field.
			AltenListVideo.listvideo = new ArrayList<Video>();
			try {
				JSONArray array = movie.getJSONArray("media");
				for (int i = 0; i < array.length(); i++) {
					// An entry without "class" throws here, ending the whole loop and dropping
					// every later media entry.
					if (array.getJSONObject(i).getString("class").equals("picture"))
						try {
							// AltenGallery removes these 8 characters to get the full picture.
							limageid.add(new ImageId(array.getJSONObject(i).getJSONObject("thumbnail").getString("href") + "/c_80_80", 300, true, null, 0.5, 0.5));
							// A missing description adds "", so ltitle stays index-aligned with
							// limageid; if the ImageId fails, neither list grows.
							try {
								ltitle.add(array.getJSONObject(i).getString("description"));
							} catch (Exception e) {
								ltitle.add("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (array.getJSONObject(i).getString("class").equals("video"))
						try {
							// Any missing field drops only that video.
							AltenListVideo.listvideo.add(new Video(array.getJSONObject(i).getString("code"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getJSONObject("thumbnail").getString("href") + "/c_109_135", array.getJSONObject(i).getJSONObject("statistics").getString("viewCount"), array.getJSONObject(i).getJSONObject("type").getString("$"), ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			listperson = new ArrayList<Person>();
			try {
				JSONArray array = movie.getJSONArray("castMember");
				for (int i = 0; i < array.length(); i++) {
					// Role and picture are optional. A member without person code, name or
					// activity throws out of the loop and ends the cast list there.
					String role = "";
					try {
						role = array.getJSONObject(i).getString("role");
					} catch (Exception e) {
					}
					String picture = "";
					try {
						picture = array.getJSONObject(i).getJSONObject("picture").getString("href");
					} catch (Exception e) {
					}
					listperson.add(new Person(array.getJSONObject(i).getJSONObject("person").getString("code"),
							array.getJSONObject(i).getJSONObject("person").getString("name"),
							"m",
							role,
							array.getJSONObject(i).getJSONObject("activity").getString("$"),
							picture,
							""));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			/* Galerie d'images */
			((Button) findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The gallery reads its title from this static field and its pictures from
					// limageid and ltitle, filled above.
					title = "Images du film";
					startActivity(new Intent(AltenDetailMovie.this, AltenGallery.class));
				}
			});

			/* Acteurs */
			((Button) findViewById(R.id.buttonact)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The cast list goes through a static field; the intent carries only the
					// title.
					AltenListPersonRole.list = listperson;
					Intent intent = new Intent(AltenDetailMovie.this, AltenListPersonRole.class);
					intent.putExtra("name", titre);
					startActivity(intent);
				}
			});

			/* Videos */
			((Button) findViewById(R.id.buttonba)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AltenDetailMovie.this, AltenListVideo.class);
					intent.putExtra("name", titre);
					startActivity(intent);
				}
			});

			/* Critiques de la presse et des spectateurs */
			((ImageView) findViewById(R.id.ttpresse)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// The review screen reads filter and subject from static fields set just
					// before it starts; for code 1234 the subject is "movie:1234".
					ListCommentary.filter = "press";
					ListCommentary.subject = "movie:" + code;
					startActivity(new Intent(AltenDetailMovie.this, ListCommentary.class));
				}
			});
			((ImageView) findViewById(R.id.ttuser)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					ListCommentary.filter = "public";
					ListCommentary.subject = "movie:" + code;
					startActivity(new Intent(AltenDetailMovie.this, ListCommentary.class));
				}
			});

			// Rated as in the lists: the average of press and spectators, -1 without both.
			double rating = (presse != -1 && user != -1) ? (presse + user) / 2 : -1;
			// Press 3.0 and spectators 4.0 give 3.5. m is built last, so if anything above throws
			// out of the try, m stays null and the favourite and share actions stay off.
			m = new Movie(code, titre, realisateur, date, poster, rating, duree);

			/* Deja dans les favoris: icone pleine */
			if (SerializationUtils.deserialiser().contains(m)) {
				actionBar.removeAction(act);
				act = new ActionMutable(R.drawable.markasfavoritefocus);
				act.setOnActionlistener(favorite);
				actionBar.addAction(act);
			}
		} catch (JSONException e) {
			// Views filled before the failure keep their content.
			e.printStackTrace();
		}
	}

	/**
	 * Shows statistics.key out of 5 in the text view and colours box k when the rating is above
	 * k-1 (3.2 colours boxes 1 to 4). "3.4567" is read as 3.45. Returns -1 when there is no
	 * rating, which shows "Pas noté".
	 */
	private double afficherNote(JSONObject movie, String key, int idtext, int[] idboxes) {
		double rating;
		try {
			String s = movie.getJSONObject("statistics").getString(key);
			// Cutting at four characters truncates and never rounds: "2.999" gives 2.99, and "4"
			// stays 4.
			rating = Double.parseDouble(s.length() > 4 ? s.substring(0, 4) : s);
		} catch (Exception e) {
			// A missing statistics object, a missing key or a value that is not a number gives -1.
			rating = -1;
		}
		// One colour for each of the five boxes, from the first to the fifth.
		int[] colors = { Color.argb(255, 229, 25, 0), Color.argb(255, 254, 136, 0), Color.argb(255, 247, 192, 0), Color.argb(255, 215, 215, 0), Color.argb(255, 184, 228, 50) };
		for (int k = 0; k < 5; k++) {
			ImageView im = (ImageView) findViewById(idboxes[k]);
			// Box k+1 is coloured when rating > k, so 0.5 colours the first box, 0 colours none
			// and the rest are grey.
			im.setBackgroundColor((rating != -1 && rating > k) ? colors[k] : Color.argb(255, 237, 237, 237));
		}
		TextView text = (TextView) findViewById(idtext);
		// The double is printed as Java prints it, so 4 reads "4.0/5".
		text.setText(rating != -1 ? rating + "/5" : "Pas noté");
		return rating;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items have the same label; id 1 is Twitter and id 2 Facebook, as
		// onOptionsItemSelected matches them.
		MenuItem item = menu.add(1, 1, 1, "Recommander ce film");
		item.setIcon(getResources().getDrawable(R.drawable.twittericon));
		item = menu.add(1, 2, 1, "Recommander ce film");
		item.setIcon(getResources().getDrawable(R.drawable.facebook_icon));
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Nothing to share before the movie has been read.
		if (m == null) return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1: {
			String t = m.getTitle();
			// 53 characters at most: longer titles are cut to 50 plus "..."
			if (t.length() > 53)
				t = t.substring(0, 50) + "...";
			// The tweet text goes to TwitterAgent through a static field before that screen
			// starts.
			TwitterAgent.twitt = "Je recommande le film " + t + " http://www.allocine.fr/film/fichefilm_gen_cfilm=" + code + ".html";
			startActivity(new Intent(this, TwitterAgent.class));
			return true;
		}
		case 2: {
			String link = "http://www.allocine.fr/film/fichefilm_gen_cfilm=" + code + ".html";
			// JSONObject.quote escapes the title, so quotes in it keep the attachment valid JSON.
			String attachement = "{\"name\":" + JSONObject.quote(m.getTitle()) + ",\"href\":\"" + link + "\",\"caption\":\"\",\"description\":\"\",\"media\":[{\"type\":\"image\",\"src\":\"" + m.getPoster() + "\",\"href\":\"" + link + "\"}],\"properties\":{\"lien\":{\"text\":\"allociné\",\"href\":\"" + link + "\"}}}";
			AltenFacebookManager.SendMessage(this, "YOUR_FACEBOOK_APP_ID", "", attachement);
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every activity result goes to AltenFacebookManager.authorizeCallback before the base
		// class.
		AltenFacebookManager.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateRequest() {
		// Only one dialog at a time: a request started while it shows keeps the same dialog.
		if (progress_dialog == null) {
			progress_dialog = ProgressDialog.show(this, "", getString(R.string.progress_dialog_aactivity_default), true);
			progress_dialog.setCancelable(true);
			progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate));
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					// Cancelling the dialog also cancels the request.
					onCancelRequest();
				}
			});
		}
	}

	@Override
	public void onFinishRequest() {
		if (progress_dialog != null) {
			progress_dialog.dismiss();
			// Set to null so that the next request creates a new dialog.
			progress_dialog = null;
		}
	}
}
