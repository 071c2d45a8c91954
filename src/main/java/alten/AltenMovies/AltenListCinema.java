/*
 * Lists the theaters in MovieMap.list, each row with a picture, name, address and town. Tapping a
 * row stores the theater in AltenItemizedOverlay.thetheater, the same static the map markers use,
 * and opens AltenListMovieTheater. The arrow icon opens the in-app route screen on a tap and an
 * external maps view on a long press. Both start from the last GPS fix and work only when
 * Gpslistener reports one.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AltenListCinema extends AltenListActivity {

	/**
	 * Holds one image descriptor per theater, built in the same order as MovieMap.list, so a row
	 * position indexes both lists.
	 */
	private ArrayList<ImageId> limageid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		

		super.onCreate(savedInstanceState);
		setContentView(R.layout.listcinema);

        ActionBar actionbar =  (ActionBar)findViewById(R.id.actionbar);
		actionbar.setTitle(MovieMap.title);
		
		ActionMutable actionhome = new ActionMutable(R.drawable.iconbar);
		actionhome.setOnActionlistener(new ActionListener()
		{
			@Override
			public void performAction(View view)
			{
				finish();		
			}
		});
		actionbar.setHomeAction(actionhome);
		
		limageid = new ArrayList<ImageId>();
		for(Theater theater: MovieMap.list)
		{
			limageid.add(new ImageId(theater.getPicture(), 150,true,null,0.5,0.5));
		}
		
		
		setListAdapter(new CinemaAdapter());
	
	}

	class CinemaAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return MovieMap.list.size();
		}

		@Override
		public Object getItem(int position) {
			return MovieMap.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View currentview = convertView;
			
			AltenLog.i("tagview", "message view "+currentview+" position "+position);
			
			// A recycled row is reused as it is and only a new one is inflated. Every field and
			// listener below is reset either way, so no data from the row's previous position
			// remains.
			if(currentview == null)
			{
				currentview = LayoutInflater.from(AltenListCinema.this).inflate(R.layout.item_list_cinema, parent,false);
			}
						
			
			ImageViewSync image =(ImageViewSync)currentview.findViewById(R.id.imposter);
			image.setImageId(limageid.get(position),false,R.drawable.theater);

			((TextView)currentview.findViewById(R.id.tname)).setText(MovieMap.list.get(position).getName());
	    	((TextView)currentview.findViewById(R.id.tadress)).setText(MovieMap.list.get(position).getAdress());
	    	((TextView)currentview.findViewById(R.id.tville)).setText(MovieMap.list.get(position).getVille());

	    	final int positionfinal =  position;
	    	
		    
			((ImageView)currentview.findViewById(R.id.igo)).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(!Gpslistener.activated)
					{
						Toast.makeText(AltenListCinema.this, "Aucune donnée de localisation trouvée",Toast.LENGTH_LONG).show();
					}
					else
					{
					Intent intent = new Intent(AltenListCinema.this, AltenItineraireCine.class);
					// Both statics must be set before startActivity, because the route screen
					// reads title and iti in onCreate to build its request.
					AltenItineraireCine.title = "Allez au "+MovieMap.list.get(positionfinal).getName();
					// Example: a fix at 48.85, 2.35 and a theater at 48.87, 2.30 give
					// "&origin=48.85,2.35&destination=48.87,2.30".
					AltenItineraireCine.iti = "&origin=" + Gpslistener.la +","+ Gpslistener.lo+"&destination="+MovieMap.list.get(positionfinal).getLat()+","+MovieMap.list.get(positionfinal).getLon();	
		 			startActivity(intent);
					}
				}
			});
			
			
			((ImageView)currentview.findViewById(R.id.igo)).setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {

					if(!Gpslistener.activated)
					{
						Toast.makeText(AltenListCinema.this, "Aucune donnée de localisation trouvée",Toast.LENGTH_LONG).show();
						// Returning false leaves the long press unconsumed; the true below marks
						// it as handled.
						return false;
					}
					else
					{

						// saddr and daddr are the start and destination in the maps URL; the view
						// intent goes to whichever app handles it.
						Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse( "http://maps.google.com/maps?saddr=" + Gpslistener.la +","+ Gpslistener.lo+"&daddr="+MovieMap.list.get(positionfinal).getLat()+","+MovieMap.list.get(positionfinal).getLon()));
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(i);
						return true;
					}
				}
			});

			
		   	
			currentview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					

					// Set before the activity starts, as the map's tap dialog does, so both paths
					// leave the chosen theater in the same static.
					AltenItemizedOverlay.thetheater = MovieMap.list.get(positionfinal);
					
					startActivity(new Intent(AltenListCinema.this, AltenListMovieTheater.class));
					
				}
			});
			

			
			  			
			return currentview;

		}

	
}

}
