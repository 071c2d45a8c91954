/*
 * Loads one TV series by its code and fills this detail screen from the JSON response. onCreate
 * takes the code from an extra or from the launch link, sets up the action bar with home, news and
 * favorite actions, and starts the request. onRetrieveRequest parses the reply into views. It also
 * stores images, videos and cast in static fields that the gallery, video and cast screens read.
 * It builds the TvSeries t that the favorite action and the share menu depend on. A first-run help
 * overlay stays up until the first touch.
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

public class AltenDetailSerie extends AltenActivity {

	/**
	 * Series identifier used in the request URL, the comment subject and every shared link.
	 */
	private String code;
	/**
	 * Starts as the intent extra (-1 when absent) and is replaced by the parsed user rating; -1
	 * means not rated.
	 */
	private double rating;
	private String date;
	private String creator;
	private ImageView img;
	private ProgressDialog progress_dialog;
	private ArrayList<Person> listperson;
	/**
	 * Poster id kept in a field so the image handler can decode it again once the download
	 * completes.
	 */
	private ImageId imgid;
	/**
	 * True until the first touch of a first run; onCreate reads it from a preference that defaults
	 * to true.
	 */
	private boolean firstinstall;
	private ActionBar actionBar;
	/**
	 * Current favorite action; a new instance replaces it whenever the icon changes, so
	 * removeAction must receive this exact object.
	 */
	private ActionMutable act;
	private TvSeries t;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.detailserie);

		/* Demarre le tutorial si c'est la premiere fois que l'utilisateur lance l'app (on teste la presence d'un preference) */
		firstinstall = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("helpdetailseriev1.23", true);

		// The help image is shown with orientation locked to portrait until the first touch clears
		// it.
		if (firstinstall) {
			this.findViewById(R.id.imagehelp).setVisibility(View.VISIBLE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		/* Recupere le code passé en intent pour une requete */
		code = this.getIntent().getStringExtra("code");

		// Without the extra, the code is taken from the launch link by removing the fixed page
		// prefix and the ".html" suffix, e.g. a link ending in "=1234.html" leaves "1234".
		if (code == null) {
			Uri uri = getIntent().getData();
			/* Si l'application est lancé par un lien allocine */
			String uris = uri.toString().replace("http://www.allocine.fr/series/ficheserie_gen_cserie=", "");
			uris = uris.replace(".html", "");
			code = uris;
		}

		rating = getIntent().getDoubleExtra("rating", -1);
		date = getIntent().getStringExtra("date");
		creator = getIntent().getStringExtra("creators");

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		/* Definit une action custom dans le parametre de creation */
		ActionMutable homeact = new ActionMutable(R.drawable.iconbar);
		homeact.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				// Finishing alone is used when AltenListMovie.CREATED is set; otherwise
				// Switcher.startactivity is called before finishing.
				if (AltenListMovie.CREATED)
					finish();
				else {
					Switcher.startactivity(AltenDetailSerie.this);
					finish();
				}
			}
		});
		actionBar.setHomeAction(homeact);
		act = new ActionMutable(R.drawable.news);
		act.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				startActivity(new Intent(AltenDetailSerie.this, NewsList.class));
			}
		});
		actionBar.addAction(act);

		act = new ActionMutable(R.drawable.markasfavorite);
		// Switches the icon to the focused version and reuses this same listener. The series is
		// saved only if it is not already in the stored favorites. t is set only in
		// onRetrieveRequest; before that, or when parsing failed, the tap does nothing.
		act.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				if (t == null) return;
				actionBar.removeAction(act);
				act = new ActionMutable(R.drawable.markasfavoritefocus);
				act.setOnActionlistener(this);
				actionBar.addAction(act);
				ArrayList<Object> list = SerializationUtils.deserialiser();
				if (!list.contains(t)) {
					list.add(t);
					SerializationUtils.seralization(list);
					Toast.makeText(AltenDetailSerie.this, "Série ajoutée dans les favoris", Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(AltenDetailSerie.this, "Série déjà présente dans les favoris", Toast.LENGTH_LONG).show();
			}
		});
		actionBar.addAction(act);
		// The reply arrives in onRetrieveRequest, which builds all remaining views;
		// onCreateRequest and onFinishRequest show and hide the wait dialog around the request.
		AltenRequest request = new AltenRequest("http://api.allocine.fr/rest/v3/tvseries?format=json&partner=YOUR_PARTNER_KEY&code=" + code + "&profile=large&striptags=synopsis,synopsisshort");
		this.useRequest(request, false);
	}

	/**
	 * On a first run the very first touch is consumed without reaching any view and only schedules
	 * handlerhelp 200 ms later; firstinstall is cleared here, so every later touch is dispatched
	 * normally.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		/* Si c'est la premiere installation: intercepte le premier event en lancant un timer */
		if (firstinstall) {
			firstinstall = false;
			handlerhelp.sendEmptyMessageDelayed(0, 200);
			return true;
		} else
			/* Sinon intercepte normalement */
			return super.dispatchTouchEvent(ev);
	}

	/**
	 * Runs once after that first touch: it hides the help image, returns orientation to the sensor
	 * and writes the preference as false so onCreate skips the overlay on later launches.
	 */
	private Handler handlerhelp = new Handler() {
		public void handleMessage(Message msg) {
			AltenDetailSerie.this.findViewById(R.id.imagehelp).setVisibility(View.INVISIBLE);
			AltenDetailSerie.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			/* On stocke une preference pour ne pas relancer le tutorial */
			SharedPreferences sh = PreferenceManager.getDefaultSharedPreferences(AltenDetailSerie.this);
			SharedPreferences.Editor ed = sh.edit();
			ed.putBoolean("helpdetailseriev1.23", false);
			ed.commit();
		}
	};

	/* Handler d'attente de chargement de l'image */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap btm = AltenApplication.cacheservice.decodePicture(imgid);
			if (btm != null) {
				img.setImageBitmap(btm);
			}
		}
	};

	@SuppressWarnings("unused")
	public void onRetrieveRequest(String response) {
		JSONObject object;
		try {
			object = new JSONObject(response);
			JSONObject movie = object.getJSONObject("tvseries");
			final String title = movie.getString("originalTitle");
			actionBar.setTitle(title);

			// Affiche la poster du film si celui ci est renseigné
			Bitmap btm = null;
			imgid = null;
			try {
				// The "/c_160_212" suffix is appended to the poster href; when the image is not
				// cached yet decodePicture returns null, the placeholder is shown and handler sets
				// the poster later.
				imgid = new ImageId(movie.getJSONObject("poster").getString("href") + "/c_160_212", 300, true, handler, 0.4, 1);
				btm = AltenApplication.cacheservice.decodePicture(imgid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			String poster;
			// With no poster, poster stays empty, so the shared links and TvSeries get an empty
			// image URL.
			if (imgid == null) poster = "";
			else
				poster = imgid.getUrl();

			img = (ImageView) this.findViewById(R.id.imposter);
			if (btm != null)
				img.setImageBitmap(btm);
			else
				img.setImageResource(R.drawable.movieempty);

			TextView text = (TextView) this.findViewById(R.id.trealisateur);

			try {
				creator = movie.getJSONObject("castingShort").getString("creators");
			} catch (JSONException e1) {
				creator = "";
			}

			if (!creator.equals("")) {
				text.setText("Réalisé par " + creator);
			} else
				text.setText("");

			text = (TextView) this.findViewById(R.id.tacteur);
			String casting = "";
			try {
				// casting keeps the raw actor string for TvSeries; when it is absent it stays
				// empty and the view keeps its layout text.
				text.setText("Avec " + movie.getJSONObject("castingShort").getString("actors"));
				casting = movie.getJSONObject("castingShort").getString("actors");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			text = (TextView) this.findViewById(R.id.tnbsaison);
			try {
				text.setText("Nombre de saisons : " + movie.getString("seasonCount"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			text = (TextView) this.findViewById(R.id.tnbdate);
			try {
				text.setText("Nombre d'épisodes : " + movie.getString("episodeCount"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			text = (TextView) this.findViewById(R.id.tduree);
			try {
				text.setText("Format : " + movie.getString("formatTime") + " min");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			text = (TextView) this.findViewById(R.id.tdate);
			try {
				// When absent, date falls back to empty, so the label still appears with nothing
				// after it.
				date = movie.getJSONObject("originalBroadcast").getString("dateStart");
			} catch (JSONException e1) {
				date = "";
			}
			text.setText("Début de la série : " + date);

			text = (TextView) this.findViewById(R.id.tsynopsis);
			try {
				text.setText(Html.fromHtml("<b>Synopsis : </b><br/>" + movie.getString("synopsis")));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			text = (TextView) this.findViewById(R.id.tuserrating);
			try {
				// The rating is cut to its first four characters, e.g. "3.4567" becomes 3.45. A
				// shorter string such as "3.5" makes substring throw, and the outer catch parses
				// it whole. A missing rating gives -1 on both paths.
				try {
					rating = Double.parseDouble(movie.getJSONObject("statistics").getString("userRating").substring(0, 4));
				} catch (JSONException e1) {
					rating = -1;
				}
			} catch (Exception e) {
				try {
					rating = Double.parseDouble(movie.getJSONObject("statistics").getString("userRating"));
				} catch (JSONException e1) {
					rating = -1;
				}
			}
			text.setText(rating + "/5");

			// All five bars are reset to grey first. Each bar whose threshold the rating exceeds
			// is then colored: 3.45 colors bars 1 to 4 and leaves bar 5 grey, while exactly 0
			// colors none but still shows "0.0/5".
			ImageView im = (ImageView) this.findViewById(R.id.imuserrating1);
			im.setBackgroundColor(Color.argb(255, 237, 237, 237));
			im = (ImageView) this.findViewById(R.id.imuserrating2);
			im.setBackgroundColor(Color.argb(255, 237, 237, 237));
			im = (ImageView) this.findViewById(R.id.imuserrating3);
			im.setBackgroundColor(Color.argb(255, 237, 237, 237));
			im = (ImageView) this.findViewById(R.id.imuserrating4);
			im.setBackgroundColor(Color.argb(255, 237, 237, 237));
			im = (ImageView) this.findViewById(R.id.imuserrating5);
			im.setBackgroundColor(Color.argb(255, 237, 237, 237));

			if (rating != -1) {
				if (rating > 0) {
					im = (ImageView) this.findViewById(R.id.imuserrating1);
					im.setBackgroundColor(Color.argb(255, 229, 25, 0));
				}
				if (rating > 1) {
					im = (ImageView) this.findViewById(R.id.imuserrating2);
					im.setBackgroundColor(Color.argb(255, 254, 136, 0));
				}
				if (rating > 2) {
					im = (ImageView) this.findViewById(R.id.imuserrating3);
					im.setBackgroundColor(Color.argb(255, 247, 192, 0));
				}
				if (rating > 3) {
					im = (ImageView) this.findViewById(R.id.imuserrating4);
					im.setBackgroundColor(Color.argb(255, 215, 215, 0));
				}
				if (rating > 4) {
					im = (ImageView) this.findViewById(R.id.imuserrating5);
					im.setBackgroundColor(Color.argb(255, 184, 228, 50));
				}
			} else {
				// The -1 sentinel replaces the "-1.0/5" text set above.
				text = (TextView) this.findViewById(R.id.tuserrating);
				text.setText("Pas noté");
			}

			img = (ImageView) this.findViewById(R.id.imposter);

			/* Actu */
			try {
				JSONArray array = movie.getJSONArray("news");
				RemplirNews.remplirNews(array);
			} catch (JSONException e2) {
			}

			// Fresh lists replace the static ones before parsing, so the gallery and video screens
			// show no media left from a previously opened title, even when this series has none.
			AltenDetailMovie.limageid = new ArrayList<ImageId>();
			AltenDetailMovie.ltitle = new ArrayList<String>();
			AltenListVideo.listvideo = new ArrayList<Video>();
			try {
				JSONArray array = movie.getJSONArray("media"); //On récupère la liste des medias
				// On parcourt les medias et on separe images et videos
				for (int i = 0; i < array.length(); i++) {
					// An item without "class" throws out of the loop and keeps the media gathered
					// so far. For a picture, the ImageId and its title are added together, and a
					// missing description adds an empty title, so limageid and ltitle stay
					// index-aligned.
					if (array.getJSONObject(i).getString("class").equals("picture"))
						try {
							AltenDetailMovie.limageid.add(new ImageId(array.getJSONObject(i).getJSONObject("thumbnail").getString("href") + "/c_80_80", 300, true, null, 0.5, 0.5));
							try {
								AltenDetailMovie.ltitle.add(array.getJSONObject(i).getString("description"));
							} catch (Exception e) {
								AltenDetailMovie.ltitle.add("");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					if (array.getJSONObject(i).getString("class").equals("video"))
						try {
							// A video missing its code, title, thumbnail, view count or type is
							// skipped; the last argument is always empty.
							AltenListVideo.listvideo.add(new Video(array.getJSONObject(i).getString("code"), array.getJSONObject(i).getString("title"), array.getJSONObject(i).getJSONObject("thumbnail").getString("href") + "/c_109_135", array.getJSONObject(i).getJSONObject("statistics").getString("viewCount"), array.getJSONObject(i).getJSONObject("type").getString("$"), ""));
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

			listperson = new ArrayList<Person>();
			try {
				JSONArray array = movie.getJSONArray("castMember"); //On récupère la liste des Acteur
				// On parcourt la liste des acteurs et on remplit listperson
				for (int i = 0; i < array.length(); i++) {
					// role and picture default to empty, but person code, name and activity are
					// required; a missing one throws out of the loop and keeps only the persons
					// before it.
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
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			/* Bouton acces a la galerie image */
			Button b = (Button) findViewById(R.id.button);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// AltenGallery reads its title and images from AltenDetailMovie statics, so
					// the gallery gets them from there instead of from intent extras.
					AltenDetailMovie.title = "Images de la série";
					Intent intent = new Intent(AltenDetailSerie.this, AltenGallery.class);
					startActivity(intent);
				}
			});
			final JSONObject moviefinal = movie;

			/* Bouton acces a la liste des acteurs */
			Button b1 = (Button) findViewById(R.id.buttonact);
			b1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The cast list is handed over through a static field; only the title travels
					// in the intent.
					AltenListPersonRole.list = listperson;
					Intent intent = new Intent(AltenDetailSerie.this, AltenListPersonRole.class);
					try {
						intent.putExtra("name", moviefinal.getString("originalTitle"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});

			/* Bouton acces a la galerie video */
			Button b2 = (Button) findViewById(R.id.buttonba);
			b2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(AltenDetailSerie.this, AltenListVideo.class);
					try {
						intent.putExtra("name", moviefinal.getString("originalTitle"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});

			// Lance les commentaires de la serie
			ImageView imps = (ImageView) this.findViewById(R.id.ttuser);
			imps.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// ListCommentary is set up through static fields before it starts; the subject
					// joins the "tvseries:" prefix with the code.
					ListCommentary.filter = "public";
					ListCommentary.subject = "tvseries:" + code;
					startActivity(new Intent(AltenDetailSerie.this, ListCommentary.class));
				}
			});

			// Built only after parsing. The favorites action and the share menu read it; while it
			// is null they do nothing.
			t = new TvSeries(title, casting, date, code, rating, poster, creator);

			/* Redefini l'icone du bouton dans la banniere si la serie est deja dans les favoris */
			ArrayList<Object> list = SerializationUtils.deserialiser();
			// When the stored favorites already contain this series, the action is swapped for the
			// focused icon; contains relies on how TvSeries defines equality. The new listener
			// repeats the first favorite listener.
			if (list.contains(t)) {
				actionBar.removeAction(act);
				act = new ActionMutable(R.drawable.markasfavoritefocus);
				act.setOnActionlistener(new ActionListener() {
					public void performAction(View view) {
						actionBar.removeAction(act);
						act = new ActionMutable(R.drawable.markasfavoritefocus);
						act.setOnActionlistener(this);
						actionBar.addAction(act);
						ArrayList<Object> list = SerializationUtils.deserialiser();
						if (!list.contains(t)) {
							list.add(t);
							SerializationUtils.seralization(list);
							Toast.makeText(AltenDetailSerie.this, "Série ajoutée dans les favoris", Toast.LENGTH_LONG).show();
						} else
							Toast.makeText(AltenDetailSerie.this, "Série déjà présente dans les favoris", Toast.LENGTH_LONG).show();
					}
				});
				actionBar.addAction(act);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 (Twitter) and 2 (Facebook) are the cases handled in onOptionsItemSelected;
		// both items share one label and differ only by icon.
		MenuItem m = menu.add(1, 1, 1, "Recommander cette série");
		m.setIcon(getResources().getDrawable(R.drawable.twittericon));
		m = menu.add(1, 2, 1, "Recommander cette série");
		m.setIcon(getResources().getDrawable(R.drawable.facebook_icon));
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Nothing to share before the series has been read.
		if (t == null) return super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case 1: {
			String title = t.getTitle();
			// Titles longer than 53 characters are cut to 50 plus "...", so a 60-character title
			// becomes 53 characters, while a 53-character title is kept whole.
			if (title.length() > 53)
				title = title.substring(0, 50) + "...";
			TwitterAgent.twitt = "Je recommande la série " + title + " http://www.allocine.fr/series/ficheserie_gen_cserie=" + code + ".html";
			startActivity(new Intent(this, TwitterAgent.class));
			return true;
		}
		case 2: {
			String title = t.getTitle();
			// The attachment JSON is built by concatenation; only the title goes through
			// JSONObject.quote, which escapes quotes and backslashes, while code and poster are
			// inserted as they are.
			String attachement = "{\"name\":" + JSONObject.quote(title) + ",\"href\":\"http://www.allocine.fr/series/ficheserie_gen_cserie=" + code + ".html\",\"caption\":\"\",\"description\":\"\",\"media\":[{\"type\":\"image\",\"src\":\"" + t.getPoster() + "\",\"href\":\"http://www.allocine.fr/series/ficheserie_gen_cserie=" + code + ".html\"}],\"properties\":{\"lien\":{\"text\":\"allociné\",\"href\":\"http://www.allocine.fr/series/ficheserie_gen_cserie=" + code + ".html\"}}}";
			AltenFacebookManager.SendMessage(this, "YOUR_FACEBOOK_APP_ID", "", attachement);
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every activity result is passed to AltenFacebookManager.authorizeCallback before the
		// default handling.
		AltenFacebookManager.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreateRequest() {
		// A request made while the dialog exists reuses it instead of stacking another; cancelling
		// the dialog calls onCancelRequest.
		if (progress_dialog == null) {
			progress_dialog = ProgressDialog.show(AltenDetailSerie.this, "", getString(R.string.progress_dialog_aactivity_default), true);
			progress_dialog.setCancelable(true);
			progress_dialog.setIndeterminateDrawable(AltenDetailSerie.this.getResources().getDrawable(R.anim.rotate));
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					onCancelRequest();
				}
			});
		}
	}

	@Override
	public void onFinishRequest() {
		// Clearing the field lets the next onCreateRequest build a new dialog.
		if (progress_dialog != null) {
			progress_dialog.dismiss();
			progress_dialog = null;
		}
	}
}
