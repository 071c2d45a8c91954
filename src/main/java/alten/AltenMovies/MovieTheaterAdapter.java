/*
 * Turns one Theater into list rows, reading its movie list and its showtime list at the same
 * position. Each row shows the poster, title, release date, director and runtime. It also shows a
 * "new" badge for releases from the last seven days, and the showtimes split into a morning line
 * and an afternoon line. Tapping a row stores a details intent and a schedule intent in shared
 * fields, then opens a quick-action grid whose two actions start them. handlernotify rebuilds the
 * poster list and redraws the rows.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.widget.quickaction.QuickAction;
import alten.SDKMobile.widget.quickaction.QuickActionGrid;
import alten.SDKMobile.widget.quickaction.QuickActionWidget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MovieTheaterAdapter extends BaseAdapter 
{
	/**
	 * getView reads getMovi() and getHoraire() by the same index, so the showtime list needs at
	 * least as many entries as the movie list.
	 */
	private Theater list;
	/**
	 * Holds one ImageId per movie, in getMovi() order, so index i is the poster for row i. It is
	 * filled by the constructors and rebuilt by handlernotify.
	 */
	private ArrayList<ImageId> listimage;
	private Context ctx;	
	private @SuppressWarnings("unused") CacheService cacheService;
	/**
	 * A single grid is shared by every row, and its actions use whichever intents the last tapped
	 * row stored.
	 */
	private QuickActionGrid mBar;
	/**
	 * Stays null until a row is tapped, so before that both grid actions do nothing.
	 */
	private Intent horairesIntent;
	private Intent infoIntent;
	/**
	 * When true, every showtime is bold; when false, showtimes already past are italic.
	 */
	private boolean bold;
	
	@SuppressWarnings("unused")
	private final Handler timer=new Handler();
	private final Runnable notifydata=new Runnable() {
	 
	        
	public void run() { 
	    }
	};
	
	public MovieTheaterAdapter(Theater list,Context ctx)
	{		
		this.list=list;
		this.ctx=ctx;
		bold=false;
		cacheService=AltenApplication.cacheservice;
		listimage=new ArrayList<ImageId>();
		for(Movie m:list.getMovi())
		{
			// The posters are built in movie order, so a row's position indexes both lists the
			// same way.
			listimage.add(new ImageId(m.getPoster(), 200, true,handler,0.5, 0.5));
		}	
		mBar = new QuickActionGrid(ctx);
	        
		// Informations is added first and Horaires second, which sets their order in the grid.
		mBar.addQuickAction(new QuickAction(ctx,  R.drawable.video, "Informations", new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
			public void onQuickActionClicked(QuickActionWidget widget) {
				if(infoIntent!=null)ctx.startActivity(infoIntent);
				
			}
		}));
		mBar.addQuickAction(new QuickAction(ctx,  R.drawable.horloge, "Horaires", new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
			public void onQuickActionClicked(QuickActionWidget widget) {
				if(horairesIntent!=null)ctx.startActivity(horairesIntent);
				
			}
		}));
	}
	/**
	 * Same setup as the two-argument constructor, which always leaves bold false.
	 */
	public MovieTheaterAdapter(Theater list,Context ctx,boolean bold)
	{		
		this.list=list;
		this.ctx=ctx;
		this.bold=bold;
		cacheService=AltenApplication.cacheservice;
		listimage=new ArrayList<ImageId>();
		for(Movie m:list.getMovi())
		{
			listimage.add(new ImageId(m.getPoster(), 200, true,handler,0.5, 0.5));
		}	
		mBar = new QuickActionGrid(ctx);
	        
		mBar.addQuickAction(new QuickAction(ctx,  R.drawable.video, "Informations", new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
			public void onQuickActionClicked(QuickActionWidget widget) {
				if(infoIntent!=null)ctx.startActivity(infoIntent);
				
			}
		}));
		mBar.addQuickAction(new QuickAction(ctx,  R.drawable.horloge, "Horaires", new QuickActionWidget.OnQuickActionClickListener() {
			
			@Override
		public void onQuickActionClicked(QuickActionWidget widget) {
			if(horairesIntent!=null)ctx.startActivity(horairesIntent);
				
			}
		}));
	}
	@Override
	public int getCount() 
	{
		// The row count comes from the movies alone.
		return list.getMovi().size();
	}

	@Override
	public Object getItem(int position) 
	{
		return list.getMovi().get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) 
	{
		View view=convertView;
		
			
		// Recycled views keep old content, so every part below is reset on each call: the badge
		// visibility is set on every path and the showtime layout is emptied.
		if(convertView==null)
		{
			LayoutInflater li=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view=li.inflate(R.layout.item_movie_theater, arg2,false);
		}
		final ImageId current=listimage.get(position);
		
		final ImageViewSync img=(ImageViewSync)view.findViewById(R.id.imposter);	
		img.setImageId(current,false,R.drawable.movieempty);

		TextView titre=(TextView)view.findViewById(R.id.ttitle);
		final TextView date=(TextView)view.findViewById(R.id.tdate);
		TextView realisateur=(TextView)view.findViewById(R.id.trealisateur);
		
		titre.setText(list.getMovi().get(position).getTitle());
		date.setText(list.getMovi().get(position).getDate());
		// A date that is too short or not numeric is caught here, so the row still renders. The
		// "new" badge is then hidden, whatever the recycled view showed.
		try
		{
			
			Date d=new Date();
			// The release date is read as yyyy-MM-dd: characters 0–3 are the year, 5–6 the month
			// and 8–9 the day. Date.getYear counts from 1900 and getMonth from 0, hence the +1900
			// and +1.
			if(d.getYear()+1900==Integer.parseInt(list.getMovi().get(position).getDate().substring(0, 4))&&d.getMonth()+1==Integer.parseInt(list.getMovi().get(position).getDate().substring(5, 7)))
			{
				// Within the current month, on day 10 the badge shows for release days 3 and
				// above, later days of this month included.
				if(d.getDate()-7<=Integer.parseInt(list.getMovi().get(position).getDate().substring(8, 10)))
				{
					view.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
				}
				else
				{	
					view.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
				}
			}
			else
			{	
				// A release in an earlier month shows it too when it is within the last week.
				SimpleDateFormat jour=new SimpleDateFormat("yyyy-MM-dd",Locale.US);
				String sortie=list.getMovi().get(position).getDate();
				// The Date constructor rolls a negative day back into the previous month, so on
				// day 3 it gives the day seven days earlier in the prior month. Zero-padded
				// yyyy-MM-dd strings compare in date order, so the release must fall between that
				// day and today, both included.
				boolean semaine=jour.format(new Date(d.getYear(),d.getMonth(),d.getDate()-7)).compareTo(sortie)<=0&&sortie.compareTo(jour.format(d))<=0;
				view.findViewById(R.id.imnew).setVisibility(semaine?View.VISIBLE:View.INVISIBLE);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			view.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
		}
		
		realisateur.setText(list.getMovi().get(position).getRealisateur());
	
		TextView duree=(TextView)view.findViewById(R.id.tduree);
		duree.setText(list.getMovi().get(position).getRuntime());
		
		// These are this movie's showtimes at the same position, each read as "HH:mm".
		ArrayList<String> l=list.getHoraire().get(position);
		String matin="<b>Matin : </b>";
		String apres="<b>Après-midi : </b>";
		
		Date d=new Date();
		LinearLayout lrhoraire=(LinearLayout)view.findViewById(R.id.lhoraire);
		boolean bmatin=false;
		boolean bapres=false;
		
		// Showtimes already past are shown in italics, unless bold is set
		for(int i=0;i<l.size();i++)
		{
			// Showtimes are read as "HH:mm". Hours from 12 count as afternoon, so "12:15"
			// lands under Après-midi.
			if(12<=Integer.parseInt(l.get(i).substring(0,2)))
			{
				bapres=true;
				// Compares minutes since midnight. At 14:30 the current value is 870, so "15:00"
				// (900) is bold and "14:00" (840) is italic.
				if(bold||d.getHours()*60+d.getMinutes()<Integer.parseInt(l.get(i).substring(0,2))*60+Integer.parseInt(l.get(i).substring(3,5)))
				{
					apres+="<b>"+l.get(i)+"</b>  ";
				}
				else
				{
					apres+="<i>"+l.get(i)+"</i>  ";
				}
			}
			else
			{
				bmatin=true;
				if(bold||d.getHours()*60+d.getMinutes()<Integer.parseInt(l.get(i).substring(0,2))*60+Integer.parseInt(l.get(i).substring(3,5)))
				{
					matin+="<b>"+l.get(i)+"</b>  ";
				}
				else
				{
					matin+="<i>"+l.get(i)+"</i>  ";
				}
			}
		}
		// Clears the lines a recycled view may still hold before adding this row's lines.
		lrhoraire.removeAllViews();
		
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
	
		// A line is added only when at least one showtime falls in that half of the day, so a
		// movie with no showtimes leaves the layout empty.
		TextView tmatin=new TextView(ctx);
		if(bmatin)
		{
			tmatin.setLayoutParams(lp);
			tmatin.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tmatin.setText(Html.fromHtml(matin));
			tmatin.setTextColor(Color.BLACK);
			lrhoraire.addView(tmatin);
		}
		TextView tapres=new TextView(ctx);
		if(bapres)
		{
			tapres.setLayoutParams(lp);
			tapres.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			tapres.setText(Html.fromHtml(apres));
			tapres.setTextColor(Color.BLACK);
			lrhoraire.addView(tapres);
		}
		final int positionfinal=position;
		
		view.setOnClickListener(new View.OnClickListener() 
		{
		
			public void onClick(View arg0) 
			{
			
				// The intents are rebuilt on each tap and overwrite those of any earlier row.
				infoIntent=new Intent(ctx,AltenDetailMovie.class);
				infoIntent.putExtra("code", list.getMovi().get(positionfinal).getCode());
			
				horairesIntent=new Intent(ctx,HoraireList.class);
				// The schedule screen gets its coordinates and movie code through static fields,
				// not extras, so they hold the last tapped row's values.
				HoraireList.lat=list.getLat();
				HoraireList.lon=list.getLon();
				HoraireList.code=list.getMovi().get(positionfinal).getCode();
				
				// The grid is anchored on the tapped row.
				mBar.show(arg0);
			}
		});

		return view;
	}
	
	/**
	 * Passed to every ImageId, but its handleMessage does nothing, so messages sent to it never
	 * redraw the list.
	 */
	private final Handler handler=new Handler()
	{
          @Override
          public void handleMessage(Message msg) {
                  
        	 
          }
	};
	/**
	 * Any message rebuilds the poster list from the theater's current movies and then redraws.
	 * Send one after the movie list changes, so that the positions in listimage match again.
	 */
	public final Handler handlernotify=new Handler()
    {
          @Override
          public void handleMessage(Message msg) {
                  listimage=new ArrayList<ImageId>();
        		for(Movie m:list.getMovi())
        		{
        			listimage.add(new ImageId(m.getPoster(), 200, true,handler,0.5, 0.5));
        		}
        		notifyDataSetChanged();
        		
          }
    };
	
	
	
}
