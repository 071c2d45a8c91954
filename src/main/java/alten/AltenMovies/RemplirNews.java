/*
 * Turns a JSON array of news items into News objects. remplirNews replaces NewsList.newsList with
 * a fresh list, while remplirNewsExpendable appends to NewsListExpendable.newsList, which must
 * already exist. Optional fields fall back to an empty string when missing. An entry that is not
 * an object or has no "code" is skipped.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.utils.AltenLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemplirNews {

	public static void remplirNews(JSONArray news) {
		NewsList.newsList=new ArrayList<News>();
	
		
		for (int i = 0; i < news.length(); i++) {
			try {
				JSONObject objet = news.getJSONObject(i);
				String code = objet.getString("code");

				String datearrivee = "";
				try {
					String dateinit = objet.getJSONObject("publication")
							.getString("dateStart");

					// Keeps only the first ten characters of dateStart.
					datearrivee = dateinit.substring(0, 10);
				} catch (JSONException e) {

				}

				String name = "";
				try {
					name = objet.getString("title");
				} catch (JSONException e) {

				}
				String genre = "";
				try {
					// Only the "$" text of the first category is kept.
					genre = objet.getJSONArray("category").getJSONObject(0)
							.getString("$");
				} catch (JSONException e) {

				}
				

				String poster = "";
				try {
					 // The size suffix is appended only when a picture href exists; otherwise
					 // poster stays empty.
					 poster = objet.getJSONObject("picture").getString(
							"href") + "/c_135_135";
				} catch (JSONException e) {

				}

				
				NewsList.newsList.add(new News(code, name,  datearrivee,poster,genre));
			} catch (JSONException e) {

			}
		}
		
		AltenLog.e("tag","message "+NewsList.newsList);
	}
	
	public static void remplirNewsExpendable(JSONArray news) {
		
		
		// Unlike remplirNews, nothing is cleared, so calling this twice with the same array adds
		// each item twice.
		for (int i = 0; i < news.length(); i++) {
			try {
				JSONObject objet = news.getJSONObject(i);
				String code = objet.getString("code");

				String datearrivee = "";
				try {
					String dateinit = objet.getJSONObject("publication")
							.getString("dateStart");

					datearrivee = dateinit.substring(0, 10);
				} catch (JSONException e) {

				}

				String name = "";
				try {
					name = objet.getString("title");
				} catch (JSONException e) {

				}
				String genre = "";
				try {
					genre = objet.getJSONArray("category").getJSONObject(0)
							.getString("$");
				} catch (JSONException e) {

				}
				

				String poster = "";
				try {
					 poster = objet.getJSONObject("picture").getString(
							"href") + "/c_135_135";
				} catch (JSONException e) {

				}

				
				NewsListExpendable.newsList.add(new News(code, name,  datearrivee,poster,genre));
			} catch (JSONException e) {

			}
		}
		
		AltenLog.e("tag","message "+NewsListExpendable.newsList);
	}
}
