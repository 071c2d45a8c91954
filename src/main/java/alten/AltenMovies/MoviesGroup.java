/*
 * Builds the main tab bar: a home tab, four tabs that open the same list screen and differ only in
 * which extra key they carry, and a theater map tab. All tabs are added before super.onCreate,
 * which runs last.
 */
package alten.AltenMovies;

import alten.SDKMobile.widget.tabbar3d.Activity3dGroup;
import alten.SDKMobile.widget.tabbar3d.Menu;

import android.content.Intent;
import android.os.Bundle;

public class MoviesGroup extends Activity3dGroup
{
	public void onCreate(Bundle savedInstanceState) 
	{
		// Tabs are cleared and added again each time onCreate runs.
		removeAllTab();
		
		Intent acceuil=new Intent(this,AltenAcceuil.class);
		addTab(new Menu(R.raw.homeicon,"Acceuil",acceuil));
		
		Intent cinema=new Intent(this,AltenListMovie.class);
		// The list screen tells its mode apart by which key is present; each value is a single
		// letter.
		cinema.putExtra("cinema", "c");
		addTab(new Menu(R.raw.aucinema,"Au cinéma",cinema));
		
		Intent pro=new Intent(this,AltenListMovie.class);
		pro.putExtra("prochainement", "p");
		addTab(new Menu(R.raw.prochainement,"Prochainement",pro));
		
		Intent ser=new Intent(this,AltenListMovie.class);
		ser.putExtra("series", "s");
		addTab(new Menu(R.raw.serietop,"Séries",ser));
		
		Intent fav=new Intent(this,AltenListMovie.class);
		fav.putExtra("favoris", "f");
		addTab(new Menu(R.raw.favoritedirectory,"Favoris",fav));
		
		addTab(new Menu(R.raw.localisation,"Salles",new Intent(this,MovieMap.class)));
	    super.onCreate(savedInstanceState);
    }
	
}
