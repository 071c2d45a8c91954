/*
 * Builds the older scrolling tab bar with the same four list tabs and map tab, but no home tab.
 * Unlike MoviesGroup, it calls super.onCreate first and ends with commit() once every tab is
 * added.
 */
package alten.AltenMovies;

import alten.SDKMobile.widget.tabbar.ScrollableTabActivity;

import android.content.Intent;
import android.os.Bundle;

public class MoviesOldGroup extends ScrollableTabActivity
{
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		
	    setDefaultShade(0, 1);

		Intent cinema=new Intent(this,AltenListMovie.class);
		cinema.putExtra("cinema", "c");
		addTab("Au cinéma",R.raw.aucinema,cinema);
		
		Intent pro=new Intent(this,AltenListMovie.class);
		pro.putExtra("prochainement", "p");
		addTab("Prochainement",R.raw.prochainement,pro);
		
		Intent ser=new Intent(this,AltenListMovie.class);
		ser.putExtra("series", "s");
		addTab("Séries",R.raw.serietop,ser);
		
		Intent fav=new Intent(this,AltenListMovie.class);
		fav.putExtra("favoris", "f");
		addTab("Favoris",R.raw.favoritedirectory,fav);
		
		addTab("Salles",R.raw.localisation,new Intent(this,MovieMap.class));
		
		// Runs after the last addTab, once every tab is known.
		commit();
    }
	
}
