/*
 * Shows a person's filmography, both movies and TV series, from a JSON reply. remplirlist must run
 * before the activity starts: it fills the static list and listseries and resets listperson to
 * empty. onCreate then hands these to a MovieAdapter and uses the "name" intent extra in the
 * title. The options menu re-sorts the movie list by one of five keys, signals the adapter through
 * its handler and replays the row animation.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltenListMoviePerson extends AltenListActivity {
	
	private LayoutAnimationController controller;
	private MovieAdapter ma;
	/**
	 * Kept static so that remplirlist, which is static itself, can fill it for the next onCreate.
	 */
	private static ArrayList<Movie> list;
	private static ArrayList<TvSeries> listseries;
	private static ArrayList<Person> listperson;

	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listmovie);
		
        RelativeLayout rll = (RelativeLayout)findViewById(R.id.lcurrent);
        rll.removeAllViews();
		
		actionBar = (ActionBar)findViewById(R.id.actionbar);
		actionBar.setTitle("Filmographie de "+getIntent().getStringExtra("name"));
		ActionMutable actionhome = new ActionMutable(R.drawable.iconbar);
		actionhome.setOnActionlistener(new ActionListener()
		{
			@Override
			public void performAction(View view)
			{
				finish();		
			}
		});
		actionBar.setHomeAction(actionhome);
				
		// Uses the lists left by the last remplirlist call; if that method never ran, they are
		// null.
		ma = new MovieAdapter(list, listseries, listperson, AltenListMoviePerson.this, null);
		
		setListAdapter(ma);
		
		AltenListAnimation.launchlistanimation(getListView(), this);
	    
        

	}
	

	
	/**
	 * Parses the reply's person.participation array. Each entry is first read as a movie. If its
	 * movie object, code or originalTitle is missing, the thrown JSONException sends it to the TV
	 * series branch, and if that also fails the entry is skipped. Missing optional fields fall
	 * back in turn. A reply that is not JSON or lacks person.participation leaves both lists
	 * empty.
	 */
	public static void remplirlist(String buffer) {

		try {
			// The lists are replaced before parsing, so results from an earlier call never mix
			// with this one, even when parsing fails.
			list = new ArrayList<Movie>();
			listseries = new ArrayList<TvSeries>();

			JSONObject jo = new JSONObject(buffer);
			// Holds the codes of movies already added. A later entry with the same code is
			// dropped, which keeps the first entry's role and fields.
			ArrayList<String> imdbcode = new ArrayList<String>();

			JSONArray movielist =jo.getJSONObject("person").getJSONArray("participation");
			
			for(int i=0; i<movielist.length();i++)
			{
				boolean movieexists= false;
				
				try{
				String imdb = movielist.getJSONObject(i).getJSONObject("movie").getString("code");
				String titre = movielist.getJSONObject(i).getJSONObject("movie").getString("originalTitle");
				String directors = "";
				try{
					// Directors come from castingShort, otherwise from the name of the first
					// castMember, and otherwise stay empty.
					directors = movielist.getJSONObject(i).getJSONObject("movie").getJSONObject("castingShort").getString("directors");
					}
				catch(JSONException e)
				{
					try{
						directors = movielist.getJSONObject(i).getJSONObject("movie").getJSONArray("castMember").getJSONObject(0).getJSONObject("person").getString("name");
						}catch(JSONException e2)
						{
							directors = "";
						}
				}
				String date = "";
				try{
					// The date falls back from release.releaseDate to productionYear, and then to
					// a fixed unknown-date text.
					date = movielist.getJSONObject(i).getJSONObject("movie").getJSONObject("release").getString("releaseDate");
					}
				catch(JSONException e)
				{
					try{
					date = movielist.getJSONObject(i).getJSONObject("movie").getString("productionYear");
					}catch(JSONException e2)
					{
						date = "Date de sortie inconnue";
					}
				}
				String image = "";
				try{
				// The suffix "/c_109_135" is appended to the poster link; without a poster the
				// image stays empty.
				image = movielist.getJSONObject(i).getJSONObject("movie").getJSONObject("poster").getString("href")+"/c_109_135";
				}
				catch(JSONException e)
				{
				}
				// Movies from this reply get no rating and are given -2 instead, while series
				// default to -1 when no user rating is found.
				double rating = -2;
				String role = "";
				try{
					// Role text comes from the entry's "role", otherwise from activity.$, each
					// prefixed with "Rôle : "; with neither it is empty.
					role = "Rôle : "+movielist.getJSONObject(i).getString("role");
				}
				catch(JSONException e)
				{
					try{
					role = "Rôle : "+(movielist.getJSONObject(i).getJSONObject("activity").getString("$"));
					}catch(JSONException e2)
					{
						role = "";
					}
				}
				
				for(String code : imdbcode)
				{
					if(code.contentEquals(imdb))
					{
						movieexists = true;
					}
						
				}
				if(!movieexists){

					
					Movie movie = new Movie(imdb, titre, directors, date,image, rating, role);
					list.add(movie);	
					imdbcode.add(imdb);
				
				}
				
				}
				catch(JSONException e)
				{
					// Entries without a movie are read as TV series
					try
					{
					

			
					// Series are not checked against earlier codes, so a repeated series appears
					// once per entry.
					String imdb =movielist.getJSONObject(i).getJSONObject("tvseries").getString("code");
					String titre =movielist.getJSONObject(i).getJSONObject("tvseries").getString("originalTitle");
					String role = "";
					try{
						role = "Rôle : "+movielist.getJSONObject(i).getString("role");
					}
					catch(JSONException e2)
					{
						try{
						role = "Rôle : "+(movielist.getJSONObject(i).getJSONObject("activity").getString("$"));
						}catch(JSONException e3)
						{
							role = "";
						}
					}
					
					double note = -1;
					// Any failure, such as missing statistics or text that is not a number, leaves
					// note at -1.
					try{
						// At most the first four characters are parsed: "3.456789" becomes "3.45",
						// "3.5" stays 3.5.
						String s = movielist.getJSONObject(i).getJSONObject("tvseries").getJSONObject("statistics").getString("userRating");
						note = Double.parseDouble(s.length() > 4 ? s.substring(0, 4) : s);
					}catch(Exception e2) {}
					
					String date = "";
					try
					{
						date = movielist.getJSONObject(i).getJSONObject("tvseries").getString("yearStart");
					}
					catch(Exception e3)
					{
						
					}
					String image = "";
					try{
					image = movielist.getJSONObject(i).getJSONObject("tvseries").getJSONObject("poster").getString("href")+"/c_109_135";
					}catch(Exception e2)
					{
						
					}
					
					String realisateur = "";
					
					listseries.add(new TvSeries(titre, role, date, imdb, note, image, realisateur));
					
				}catch(JSONException e2)
				{
					e2.printStackTrace();
				}
				}


				}
		} 
		
		catch (JSONException e) {}
		// listperson is reset to an empty list after every call, whether or not parsing succeeded.
		listperson = new ArrayList<Person>();
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    
	    // All items share group 1 and order 1; onOptionsItemSelected switches on the ids 1 to 5.
	    MenuItem item = menu.add(1, 1, 1, "Trier par titre");
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_alphabetically));
	    item = menu.add(1, 2, 1, "Trier par réalisateur");
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_alphabetically));
	    item = menu.add(1, 3, 1, "Trier par popularité");
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
	    item = menu.add(1, 4, 1, "Trier par durée");
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
	    item = menu.add(1, 5, 1, "Trier par date");
	    item.setIcon(getResources().getDrawable(android.R.drawable.ic_menu_sort_by_size));
	    
	    return true;
	    
    }
	


	public boolean onOptionsItemSelected(MenuItem item) {
	    
		boolean success = false;
		
	    // Each case turns on exactly one static Movie flag and clears the other four, then sorts
	    // the movie list by Movie's natural ordering; listseries is left unsorted. Because the
	    // flags are static, the chosen key stays set for any later sort of Movie objects.
	    switch(item.getItemId()) {
	    	case 1:
	    		Movie.btitle = true;
	    		Movie.bdate = false;
	    		Movie.brating = false;
	    		Movie.brealisateur = false;
	    		Movie.bruntime = false;
				Collections.sort(list);
				ma.handlernotify.sendEmptyMessage(0);
				AltenListAnimation.launchlistanimation(getListView(), this);
	    	success = true;
	    	break;
	    	case 2:
	    		Movie.btitle = false;
	    		Movie.bdate = false;
	    		Movie.brating = false;
	    		Movie.brealisateur = true;
	    		Movie.bruntime = false;
				Collections.sort(list);
				ma.handlernotify.sendEmptyMessage(0);
				AltenListAnimation.launchlistanimation(getListView(), this);
	    	success = true;
	    	break;
	    	case 3:
	    		Movie.btitle = false;
	    		Movie.bdate = false;
	    		Movie.brating = true;
	    		Movie.brealisateur = false;
	    		Movie.bruntime = false;	    		
				Collections.sort(list);
				ma.handlernotify.sendEmptyMessage(0);
				AltenListAnimation.launchlistanimation(getListView(), this);
	    	success = true;
	    	break;
	    	case 4:
	    		Movie.btitle = false;
	    		Movie.bdate = false;
	    		Movie.brating = false;
	    		Movie.brealisateur = false;
	    		Movie.bruntime = true;	    		
				Collections.sort(list);
				ma.handlernotify.sendEmptyMessage(0);
				AltenListAnimation.launchlistanimation(getListView(), this);
	    	success = true;
	    	break;
	    	case 5:
	    		Movie.btitle = false;
	    		Movie.bdate = true;
	    		Movie.brating = false;
	    		Movie.brealisateur = false;
	    		Movie.bruntime = false;
				Collections.sort(list);
				ma.handlernotify.sendEmptyMessage(0);
				AltenListAnimation.launchlistanimation(getListView(), this);
	    	success = true;
	    	break;
	    	default:
	    	success = super.onOptionsItemSelected(item);
	    	break;
	    }

	    return success;
    }
	
	
	
}
