/*
 * Shows one news item in a dimmed window. onCreate finds the news code in one of three places, in
 * this order: the saved state, the static code field, or the article link in the launching intent.
 * It passes a request for that news to the base activity through useRequest. The base activity
 * then calls onRetrieveRequest with the JSON text, which fills the title and loads the body into
 * the web view with its picture on top, and onFinishRequest swaps the progress view for the web
 * view. The share menu items do nothing until a title has arrived.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;
import alten.SDKMobile.com.facebook.AltenFacebookManager;
import alten.SDKMobile.com.twitter.TwitterAgent;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * Activity Representant le detail d une news
 */

public class AltenDetailNews extends AltenActivity {
	/**
	 * Static, so the value is shared by all instances; onCreate reads it once and then sets it
	 * back to null, so a later launch with no value falls back to the intent link.
	 */
	protected static String code;
	/**
	 * oldcode keeps the shown news code after code is cleared, for saved state and sharing; title
	 * and poster stay null until the response fills them.
	 */
	private String title, poster, oldcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailnews);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Darkens what lies behind this window to half strength; the flag below is what makes the
        // dim amount take effect.
        lp.dimAmount=0.5f;
        getWindow().setAttributes(lp);     
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		// code is cleared below: a recreated screen takes its news back from its saved state
		if (savedInstanceState != null)
			code = savedInstanceState.getString("code");
		if (code == null) {
			Uri uri = getIntent().getData();
			// Strips the fixed link prefix and then the ".html" suffix, so a link made of that
			// prefix, 123 and ".html" yields the code 123.
			code = uri.toString().replace(
					"http://www.allocine.fr/article/fichearticle_gen_carticle=",
					"");
			code = code.replace(".html", "");
		}
		oldcode = code;
		AltenRequest item = new AltenRequest(
				"http://api.allocine.fr/rest/v3/news?format=json&partner=YOUR_PARTNER_KEY&profile=large&code="
						+ code);
		useRequest(item,false);
		// Cleared so the next news screen does not reuse this code, which now lives only in
		// oldcode.
		code = null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("code", oldcode);
	}

	@Override
	public void onCreateRequest() {
		
	}


	@Override
	public void onFinishRequest() {
		this.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
		this.findViewById(R.id.webview).setVisibility(View.VISIBLE);
	}

	@Override
	public void onRetrieveRequest(String response) {
		try {
			// A response with no news object, title or body falls to the outer catch and only
			// shows a toast.
			JSONObject json = new JSONObject(response).getJSONObject("news");
			title = json.getString("title");
			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(title);
			WebView web = (WebView) findViewById(R.id.webview);
			String str = json.getString("body");
			// Removes opening and closing anchor tags but keeps their text, so "<a
			// href=x>Film</a>" becomes "Film".
			str = str.replaceAll("<a[^>]*>", "");
			str = str.replaceAll("</a[^>]*>", "");
			String balise = "";
			try {
				// The picture is optional: without it the inner catch leaves the body unchanged
				// and poster stays null.
				poster = json.getJSONObject("picture").getString("href");
				balise = "<img src=\"" + poster
				+ "\" height=\"25%\" width=\"100%\"/>";
				str = balise + str;
			}
			
			catch (JSONException e) {
				
			}
			
			
			web.loadDataWithBaseURL("file://asset_android/", str, "text/html",
					"utf-8", "");

		} catch (JSONException e) {
			Toast.makeText(this, "News indisponible", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Both items share a group and order; only their ids, FIRST and FIRST + 1, decide which
		// branch below handles the tap.
		MenuItem m = menu.add(Menu.FIRST, Menu.FIRST, Menu.FIRST,
				"Recommander cette news");
		m.setIcon(getResources().getDrawable(R.drawable.twittericon));
		
		m = menu.add(Menu.FIRST, Menu.FIRST + 1, Menu.FIRST, "Recommander cette news");
		m.setIcon(getResources().getDrawable(R.drawable.facebook_icon));
		
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bur = true;
		switch (item.getItemId()) {
		case Menu.FIRST: {
			// no title before the news has come
			if (title == null)
				break;
			String t = title;
			// Caps the title at 69 characters: an 80-character title keeps its first 66 characters
			// plus "...", which also totals 69.
			if (t.length() > 69)
				t = t.substring(0, 66) + "...";
			TwitterAgent.twitt = t
					+ " http://www.allocine.fr/article/fichearticle_gen_carticle="
					+ oldcode + ".html";
			startActivity(new Intent(AltenDetailNews.this, TwitterAgent.class));

		}
			break;
		
		case Menu.FIRST + 1: {
			if (title == null)
				break;
			// Double quotes are removed because the title is pasted inside a JSON string that is
			// built by hand.
			String titre = title.replaceAll("\"", "");
			String poster1;
			if (this.poster != null)
				poster1= this.poster;
			else
				poster1="";
			
			AltenLog.e("tag", "message"+poster1+" "+titre);
			
			String test="";
			
			String attachement = "{\"name\":\""+titre+"\",\"href\":\"http://www.allocine.fr/article/fichearticle_gen_carticle="
					+oldcode+".html\",\"caption\":\"" +test+ "\",\"description\":\"" +test+ "\",\"media\":[{\"type\":\"image\",\"src\":\""
					+poster1+"\",\"href\":\"http://www.allocine.fr/article/fichearticle_gen_carticle="+oldcode+".html\"}],\"properties\":{\"lien\":{\"text\":\"allociné\",\"href\":\"http://www.allocine.fr/article/fichearticle_gen_carticle="+oldcode+".html\"}}}";
			
			AltenFacebookManager.SendMessage(AltenDetailNews.this,"YOUR_FACEBOOK_APP_ID", "", attachement);
		}
			break;
		
		
		
		default:
			bur = super.onOptionsItemSelected(item);

		}
		return bur;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Every activity result is first passed to AltenFacebookManager, then to the default
		 // handling.
		 AltenFacebookManager.authorizeCallback(requestCode, resultCode, data);
		 super.onActivityResult(requestCode, resultCode, data);
	}	

}
