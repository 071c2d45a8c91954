/*
 * Shows one person's details. The person is either the static p, already set when onCreate starts,
 * or is built from the code in a person link that launched the screen; in the link case only the
 * code is known until the response arrives. onCreate shows a first-run help overlay, builds the
 * action bar with home, news and favorites actions, and sends the request. onRetrieveRequest fills
 * the views and the static lists held by AltenDetailMovie and AltenListVideo, then wires the
 * buttons that open AltenGallery, AltenListMoviePerson and AltenListVideo. onCreateRequest and
 * onFinishRequest show and dismiss a progress dialog around the request.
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

/*
 * Classe representant le detail d une star
 * affichage de la star lorsqu'on clique sur une star depuis la liste
 * affichage de la star  sur un clique depuis un lien externe
 * 
 * si clique depuis un lien les informations sont moins longues car on n'a que le code de la star et non les autres infos
 */

public class AltenDetailPerson extends AltenActivity {
	/**
	 * Null whenever no dialog is showing; onCreateRequest only creates one in that case, and
	 * onFinishRequest resets it.
	 */
	private ProgressDialog progress_dialog;
	/**
	 * Static: when the screen is not opened from a link, onCreate reads it before any assignment
	 * here, so it must already hold the chosen person.
	 */
	public static Person p;
	/**
	 * intent is true when the person came from a link; firstinstall is true while the help overlay
	 * is up.
	 */
	private boolean intent, firstinstall;
	private ActionBar actionBar;
	/**
	 * Holds the favorites action currently in the bar, so its own listener can remove and replace
	 * it.
	 */
	private ActionMutable act;
	/**
	 * Kept in fields so the handler can decode the picture again and set it on the view later.
	 */
	private ImageId imgid;
	private ImageView img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailperson);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Defaults to true, so the help overlay shows until handlerhelp stores false under this
		// key.
		firstinstall = prefs.getBoolean("helpdetailstarv1.23", true);
		if (firstinstall) {
			findViewById(R.id.imagehelp).setVisibility(View.VISIBLE);
			// Orientation is locked to portrait while help shows; handlerhelp sets it back to
			// sensor.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Uri uri = getIntent().getData();
		if (uri != null
				&& uri.toString().startsWith(
						"http://www.allocine.fr/personne/")) {
			String str;
			str = uri.toString();
			// Removes the link prefix and ".html" to leave the person code; every other Person
			// field starts empty.
			str = str.replace(
					"http://www.allocine.fr/personne/fichepersonne_gen_cpersonne=",
					"");
			str = str.replace(".html", "");
			p = new Person(str, "", "", "", "", "", "");
			intent = true;
		} else {
			intent = false;
		}

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		// Only the list case knows the name now; the link case sets the title in
		// onRetrieveRequest.
		if (!intent)
			actionBar.setTitle(p.getName());

		ActionMutable homeact = new ActionMutable(
				R.drawable.iconbar);

		homeact.setOnActionlistener(new ActionListener() {

			public void performAction(View view) {
				// When AltenListMovie.CREATED is true the screen just closes; otherwise
				// Switcher.startactivity runs before the screen closes.
				if (AltenListMovie.CREATED)
					finish();
				else {
					Switcher.startactivity(AltenDetailPerson.this);
					finish();
				}

			}
		});

		actionBar.setHomeAction(homeact);

		act = new ActionMutable(R.drawable.news);
		act.setOnActionlistener(new ActionListener() {

			public void performAction(View view) {
				startActivity(new Intent(AltenDetailPerson.this, NewsList.class));

			}
		});
		actionBar.addAction(act);
		ArrayList<Object> list = SerializationUtils.deserialiser();
		// The icon reflects whether the saved favorites already hold p; both listeners load the
		// list again on tap, so they act on its latest content.
		if (list.contains(p)) {
			act = new ActionMutable(R.drawable.markasfavoritefocus);

			act.setOnActionlistener(new ActionListener() {

				public void performAction(View view) {

					ArrayList<Object> list = SerializationUtils.deserialiser();
					if (!list.contains(p)) {
						list.add(p);
						SerializationUtils.seralization(list);
						Toast.makeText(AltenDetailPerson.this,
								"Star ajoutée dans les favoris",
								Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(AltenDetailPerson.this,
								"Star déjà présente dans les favoris",
								Toast.LENGTH_LONG).show();
				}
			});
			actionBar.addAction(act);
		} else {
			act = new ActionMutable(R.drawable.markasfavorite);

			act.setOnActionlistener(new ActionListener() {

				public void performAction(View view) {
					// Swaps in the focused icon and reuses this same listener, then adds p only if
					// it is still absent, saves the list and reports the result.
					actionBar.removeAction(act);
					act = new ActionMutable(
							R.drawable.markasfavoritefocus);
					act.setOnActionlistener(this);
					actionBar.addAction(act);

					ArrayList<Object> list = SerializationUtils.deserialiser();
					if (!list.contains(p)) {
						list.add(p);
						SerializationUtils.seralization(list);
						Toast.makeText(AltenDetailPerson.this,
								"Star ajoutée dans les favoris",
								Toast.LENGTH_LONG).show();
					} else
						Toast.makeText(AltenDetailPerson.this,
								"Star déjà présente dans les favoris",
								Toast.LENGTH_LONG).show();
				}
			});
			actionBar.addAction(act);
		}

		// The request includes the filter movie, tvseries, person.
		AltenRequest item = new AltenRequest(
				"http://api.allocine.fr/rest/v3/person?format=json&partner=YOUR_PARTNER_KEY&profile=large&code="
						+ p.getCode() + "&filter=movie,tvseries,person");
		useRequest(item, false);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The first touch while help shows is taken by this screen and not passed on; the overlay
		// is hidden 200 ms later, and later touches pass through.
		if (firstinstall) {
			firstinstall = false;
			handlerhelp.sendEmptyMessageDelayed(0, 200);
			return true;
		} else
			return super.dispatchTouchEvent(ev);

	}

	/**
	 * Hides the help, frees the orientation and saves the flag with commit, so the overlay never
	 * shows again.
	 */
	private Handler handlerhelp = new Handler() {
		public void handleMessage(final Message msg) {
			findViewById(R.id.imagehelp).setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			SharedPreferences sh = PreferenceManager
					.getDefaultSharedPreferences(AltenDetailPerson.this);
			SharedPreferences.Editor ed = sh.edit();
			ed.putBoolean("helpdetailstarv1.23", false);
			ed.commit();
		};
	};

	@Override
	public void onRetrieveRequest(String response) {

		// A missing picture leaves poster empty; the placeholder image is then shown unless the
		// cache returns a bitmap.
		String poster = "";
		try {
			poster = new JSONObject(response).getJSONObject("person")
					.getJSONObject("picture").getString("href");
		} catch (JSONException e) {

		}

		// handler is given to the ImageId; when that handler gets a message it decodes imgid again
		// and replaces the placeholder if a bitmap is ready.
		imgid = new ImageId(poster, 300, true, handler, 0.4, 1.0);

		Bitmap btm = AltenApplication.cacheservice.decodePicture(imgid);
		img = (ImageView) findViewById(R.id.imposter);
		if (btm != null)
			img.setImageBitmap(btm);
		else
			img.setImageResource(R.drawable.movieempty);

		TextView name = (TextView) findViewById(R.id.tname);
		String names = "";

		try {
			names = new JSONObject(response).getJSONObject("person")
					.getJSONObject("name").getString("given");
		} catch (JSONException e) {
		}

		// The given and family names are each optional: with only a family name, names becomes " "
		// plus that name, with a leading space.
		try {
			names = names
					+ " "
					+ new JSONObject(response).getJSONObject("person")
							.getJSONObject("name").getString("family");
		} catch (JSONException e) {
		}

		name.setText(names);
		// In the link case the name is only known now, so it is copied into p and the title for
		// sharing and the gallery.
		if (intent) {
			actionBar.setTitle(names);
			p.setName(names);
		}

		TextView birth = (TextView) findViewById(R.id.tbirthdate);
		String birthdate = "";

		try {
			birthdate = new JSONObject(response).getJSONObject("person")
					.getString("birthDate");
		} catch (JSONException e) {
		}

		String nationality = "";
		try {
			nationality = new JSONObject(response).getJSONObject("person")
					.getJSONArray("nationality").getJSONObject(0)
					.getString("$");
		} catch (JSONException e) {
		}

		// Both parts may be empty, which gives "   (  )".
		birth.setText(birthdate + "   ( " + nationality + " )");

		TextView activity = (TextView) findViewById(R.id.tactivity);
		String act = "";
		try {
			act = new JSONObject(response).getJSONObject("person")
					.getJSONArray("activity").getJSONObject(0)
					.getString("$");
			// Activities are joined with ", "; if an entry fails to parse, the activities joined
			// so far are kept.
			for (int j = 1; j < new JSONObject(response).getJSONObject(
					"person").getJSONArray("activity").length(); j++)

			{
				act = act
						+ ", "
						+ new JSONObject(response).getJSONObject(
								"person").getJSONArray("activity")
								.getJSONObject(j).getString("$");
			}

		} catch (JSONException e) {
		}
		activity.setText(act);

		try {

			String bio = new JSONObject(response).getJSONObject("person")
					.getString("biography");
			// Link tags are stripped as in the news screen; Html.fromHtml renders the remaining
			// markup.
			bio = bio.replaceAll("<a[^>]*>", "");
			bio = bio.replaceAll("</a[^>]*>", "");

			TextView synopsis = (TextView) findViewById(R.id.tsynopsis);
			synopsis.setText(Html.fromHtml("<b>Biographie</b> : " + bio));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			RemplirNews.remplirNews(new JSONObject(response).getJSONObject(
					"person").getJSONArray("news"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// New lists for each response, so entries from a person shown earlier do not remain.
		AltenDetailMovie.limageid = new ArrayList<ImageId>();
		AltenDetailMovie.ltitle = new ArrayList<String>();
		AltenListVideo.listvideo = new ArrayList<Video>();

		try {
			JSONArray array = new JSONObject(response).getJSONObject("person")
					.getJSONArray("media");

			for (int i = 0; i < array.length(); i++) {
				if (array.getJSONObject(i).getString("class")
						.equals("picture")) {

					try {
						// If the thumbnail is missing nothing is added; a missing description adds
						// "" instead, so ltitle keeps the same length and order as limageid.
						AltenDetailMovie.limageid
								.add(new ImageId(
										array.getJSONObject(i)
												.getJSONObject("thumbnail")
												.getString("href") + "/c_80_80",
										300, true, null, 0.5, 0.5));
						try {
							AltenDetailMovie.ltitle.add(array.getJSONObject(i)
									.getString("description"));
						} catch (Exception e) {
							AltenDetailMovie.ltitle.add("");
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				if (array.getJSONObject(i).getString("class")
						.equals("video")) {
					try {
						// Any missing video field skips only that video, through the inner catch.
						AltenListVideo.listvideo
								.add(new Video(array.getJSONObject(i)
										.getString("code"), array
										.getJSONObject(i).getString("title"),
										array.getJSONObject(i)
												.getJSONObject("thumbnail")
												.getString("href")
												+ "/c_109_135", array
												.getJSONObject(i)
												.getJSONObject("statistics")
												.getString("viewCount"), array
												.getJSONObject(i)
												.getJSONObject("type")
												.getString("$"), ""));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Button b = (Button) findViewById(R.id.button);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Sets AltenDetailMovie.title from p just before the gallery opens.
				AltenDetailMovie.title = p.getName();
				startActivity(new Intent(AltenDetailPerson.this,
						AltenGallery.class));

			}
		});

		// A final copy so the click listener can pass the full response to
		// AltenListMoviePerson.remplirlist at click time.
		final String responsefinal = response;
		Button b1 = (Button) findViewById(R.id.buttonact);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				AltenListMoviePerson.remplirlist(responsefinal);
				Intent i = new Intent(AltenDetailPerson.this,
						AltenListMoviePerson.class);
				i.putExtra("name", p.getName());
				startActivity(i);

			}
		});

		Button b2 = (Button) findViewById(R.id.buttonba);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent i = new Intent(AltenDetailPerson.this,
						AltenListVideo.class);
				i.putExtra("name", p.getName());
				startActivity(i);

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem m = menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST,
				"Recommander cette star");
		m.setIcon(this.getResources().getDrawable(R.drawable.twittericon));
		m = menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST,
				"Recommander cette star");
		m.setIcon(getResources().getDrawable(R.drawable.facebook_icon));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bur = true;
		switch (item.getItemId()) {

		case Menu.FIRST: {
			String t = p.getName();
			// Caps the name at 45 characters: a 50-character name keeps 42 characters plus "...".
			if (t.length() > 45)
				t = t.substring(0, 42) + "...";

			TwitterAgent.twitt = "Je recommande la star "
					+ t
					+ " http://www.allocine.fr/personne/fichepersonne_gen_cpersonne="
					+ p.getCode() + ".html";
			this.startActivity(new Intent(AltenDetailPerson.this,
					TwitterAgent.class));
		}
			break;

		case Menu.FIRST + 1: {
			String titre = p.getName();

			String test = "";

			// Hand-built JSON attachment with the name, the profile link, an empty caption and
			// description, the poster image and a link property.
			String attachement = "{\"name\":\""
					+ titre
					+ "\",\"href\":\"http://www.allocine.fr/personne/fichepersonne_gen_cpersonne="
					+ p.getCode()
					+ ".html\",\"caption\":\""
					+ test
					+ "\",\"description\":\""
					+ test
					+ "\",\"media\":[{\"type\":\"image\",\"src\":\""
					+ p.getPoster()
					+ "\",\"href\":\"http://www.allocine.fr/personne/fichepersonne_gen_cpersonne="
					+ p.getCode()
					+ ".html\"}],\"properties\":{\"lien\":{\"text\":\"allociné\",\"href\":\"http://www.allocine.fr/personne/fichepersonne_gen_cpersonne="
					+ p.getCode() + ".html\"}}}";

			AltenFacebookManager.SendMessage(this, "YOUR_FACEBOOK_APP_ID", "",
					attachement);

		}

			break;

		default:
			bur = super.onOptionsItemSelected(item);
		}
		return bur;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AltenFacebookManager.authorizeCallback(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called back through the ImageId created in onRetrieveRequest; a null bitmap leaves the
	 * current image as it is.
	 */
	Handler handler = new Handler() {
		public void handleMessage(final Message msg) {
			Bitmap btm = AltenApplication.cacheservice.decodePicture(imgid);
			if (btm != null)
				img.setImageBitmap(btm);

		}
	};

	@Override
	public void onCreateRequest() {
		if (progress_dialog == null) {

			progress_dialog = ProgressDialog.show(this, "", getString(R.string.progress_dialog_aactivity_default), true);
			progress_dialog.setCancelable(true);
			progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate));
			// Cancelling the dialog, which setCancelable allows, calls onCancelRequest.
			progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					onCancelRequest();
				}
			});
		}
	}

	@Override
	public void onFinishRequest() {
		if (progress_dialog != null) {
			progress_dialog.dismiss();
			progress_dialog = null;
		}

	}

}
