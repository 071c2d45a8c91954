/*
 * Feeds a list view with one scrolling list of movies, then TV series, then people, each group led
 * by a header row when it has items, and the whole list ended by a loading row. Positions are
 * mapped to rows through three offsets (separateurmovie, separateurseries, nbseparateur) that are
 * recomputed whenever the lists change. Each item's poster is an ImageId held in listimage in the
 * same movie, series, person order. Every ImageId is given the handler field, which redraws the
 * list on any message, while handlernotify also rebuilds offsets and images. Binding the loading
 * row asks the owning screen for the next page, and append adds such a page; clicking a row opens
 * its detail screen, and a delete context menu is added only when listobject is set.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MovieAdapter extends BaseAdapter{

	/**
	 * The three lists are kept by reference, not copied, so append adds to the caller's own lists
	 * and handlernotify sees any change made to them elsewhere.
	 */
	protected ArrayList<Movie>list;
	protected ArrayList<Person> listperson;
	protected ArrayList<TvSeries>listseries;
	/**
	 * Only when this is non-null does getView attach the delete context menu to item rows; nothing
	 * else in this class reads it.
	 */
	protected ArrayList<Object>listobject;
	/**
	 * Number of header rows before the first movie: 1 when there are movies, 0 otherwise, so movie
	 * rows sit at positions 1 to list.size().
	 */
	protected int separateurmovie;
	/**
	 * Header rows before the first series: separateurmovie, plus 1 when there are series.
	 */
	protected int separateurseries;
	/**
	 * Set when a context menu opens, to the item's index in the combined movie, series, person
	 * order (the same index as listimage), not to its adapter position.
	 */
	protected int positionstatic;
	/**
	 * Passed with each ImageId to ImageViewSync.setImageId; it changes only through setFling.
	 */
	private boolean fling;

	private AltenListMovie act;
	/**
	 * The loading row requests another page only while this is false; it starts true, so paging
	 * stays off until other code clears it.
	 */
	public boolean blocked=true;
	private Context ctx;
	/**
	 * One ImageId per item, movies first, then series, then people, so a row's index into it is
	 * its adapter position minus the headers above it.
	 */
	private ArrayList<ImageId>listimage;
	private  static final int ITEM_VIEW_TYPE_MOVIE = 0;
	private  static final int ITEM_VIEW_TYPE_SERIE = 1;
	private  static final int ITEM_VIEW_TYPE_PERSON = 2;
	private  static final int ITEM_VIEW_TYPE_SEPARATEUR = 3;
	private  static final int ITEM_VIEW_TYPE_LOADING = 4;
	/**
	 * Count of lists that have items, which is also the number of header rows above the first
	 * person.
	 */
	protected int nbseparateur;
	
	public MovieAdapter ( ArrayList<Movie>list,  ArrayList<TvSeries> listseries, ArrayList<Person> listperson, Context ctx, AltenListMovie act,ArrayList<Object> listobject) 
	{
		// Delegating runs the field initializers first, so handler already exists when the other
		// constructor builds the ImageIds.
		this(list,listseries,listperson,ctx,act);
		this.listobject=listobject;
	}
	public MovieAdapter ( ArrayList<Movie>list,  ArrayList<TvSeries> listseries, ArrayList<Person> listperson, Context ctx, AltenListMovie act) {

		super();
		this.list=list;
		this.listseries=listseries;
		this.listperson=listperson;

		this.act=act;
		fling=false;
		// Starts from three headers and drops one per empty list; for 2 movies, 0 series and 1
		// person this gives nbseparateur 2, separateurmovie 1 and separateurseries 1.
		nbseparateur =3;
		if(list.isEmpty()){
			nbseparateur--;
			separateurmovie=0;
		}
		else {
			separateurmovie=1;
		}
		if(listseries.isEmpty()){
			separateurseries=separateurmovie;
			nbseparateur--;
		}
		else {
			separateurseries=separateurmovie+1;
		}
		if(listperson.isEmpty()){
			nbseparateur--;
		}
		
		

		this.ctx=ctx;

		//Creation des imageid pour le systeme d'asynchrone
		listimage=new ArrayList<ImageId>();
		// Each ImageId is given handler, so each finished download triggers a redraw.
		for(Movie m:list)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
		for(TvSeries m:listseries)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
		for(Person m:listperson)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
	}

	public void append ( ArrayList<Movie>listmoviesnext,  ArrayList<TvSeries> listseriesnext, ArrayList<Person> listpersonnext) {

		// A page that is empty in all three lists marks the end of results; the loading row then
		// stops requesting pages and shows its end message.
		if(listmoviesnext.isEmpty()&&listseriesnext.isEmpty()&&listpersonnext.isEmpty())
		{
			finish=true;
		}
		
		
		// Adds into the same lists the constructor received.
		list.addAll(listmoviesnext);
		listseries.addAll(listseriesnext);
		listperson.addAll(listpersonnext);

		// Offsets are recomputed because a list that was empty may now have items and need its
		// header.
		nbseparateur =3;
		if(list.isEmpty()){
			nbseparateur--;
			separateurmovie=0;
		}
		else {
			separateurmovie=1;
		}
		if(listseries.isEmpty()){
			separateurseries=separateurmovie;
			nbseparateur--;
		}
		else {
			separateurseries=separateurmovie+1;
		}
		if(listperson.isEmpty()){
			nbseparateur--;
		}


		//Creation des imageid pour le systeme d'asynchrone
		listimage=new ArrayList<ImageId>();
		// ImageIds are rebuilt for every item, not only the new ones, because new movies push
		// every series and person to a later index in listimage.
		for(Movie m:list)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
		for(TvSeries m:listseries)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
		for(Person m:listperson)
		{
			listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
		}
		
		notifyDataSetChanged();
	}


	//Gestionnaire de message a chaque telechargement d'une image
	public final Handler handler=new Handler() {

		// Handler() binds to the looper of the thread that builds the adapter; whatever the
		// message holds, it only redraws the list.
		public void handleMessage(Message msg) {
		
			notifyDataSetChanged();//on met a jours la view

		}

	};

	//Gestionnaire de message qui recree les imageid puis rafraichit la liste
	public final Handler handlernotify=new Handler() {

		// Whatever the message holds, it recounts headers from the current list sizes and rebuilds
		// listimage, so any change made to the lists outside append needs a message here before
		// the next redraw, or rows would index the old image list.
		public void handleMessage(Message msg) {
			// A list that became empty, or no longer is, moves the headers as in append.
			nbseparateur=(list.isEmpty()?0:1)+(listseries.isEmpty()?0:1)+(listperson.isEmpty()?0:1);
			separateurmovie=list.isEmpty()?0:1;
			separateurseries=listseries.isEmpty()?separateurmovie:separateurmovie+1;
			//Creation des imageid pour le systeme d'asynchrone
			listimage=new ArrayList<ImageId>();
			for(Movie m:list)
			{
				listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
			}
			for(TvSeries m:listseries)
			{
				listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
			}
			for(Person m:listperson)
			{
				listimage.add(new ImageId(m.getPoster(), 200,true, handler,0.5,0.5));
			}
			
			notifyDataSetChanged();//on met a jours la view

		}

	};


	@Override
	public int getCount() {
		// Items, plus one header per list that has items, plus the final loading row; 2 movies, 3
		// series and 1 person give 2+3+1+3+1 = 10.
		return list.size()+listseries.size()+listperson.size()+nbseparateur+1;
	}

	@Override
	public Object getItem(int position) {
		// Checks run in order: the last position is the loading row, then the three header
		// positions (each only if its list has items), then people, series and movies by their
		// offsets. With 2 movies, 3 series and 1 person: 0 is "Film", 1-2 movies, 3 "Series", 4-6
		// series, 7 "Stars", 8 the person, 9 "loading".
		return position==getCount()-1? "loading":(!list.isEmpty() && position==0)? "Film":(!listseries.isEmpty() && position==list.size()+separateurmovie)? "Series": (!listperson.isEmpty() && position==list.size()+listseries.size()+separateurseries)? "Stars": (position>=list.size()+listseries.size()+nbseparateur) ? listperson.get(position-list.size()-listseries.size()-nbseparateur) :(position>=list.size()+separateurseries)? listseries.get(position-list.size()-separateurseries) :list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the five ITEM_VIEW_TYPE values so that the list only hands back a recycled
		// view of the same type.
		return 5;
	}

	@Override
	public int getItemViewType(int item) {
		// Uses the same layout as getItem; positions that fall in none of the item ranges are
		// headers, such as 0, 3 and 7 in the example there.
		return item==getCount()-1?ITEM_VIEW_TYPE_LOADING:(item>=list.size()+listseries.size()+nbseparateur)? ITEM_VIEW_TYPE_PERSON:(item>=list.size()+separateurseries && item<list.size()+listseries.size()+separateurseries)?ITEM_VIEW_TYPE_SERIE:(item>=separateurmovie && item<list.size()+separateurmovie)?ITEM_VIEW_TYPE_MOVIE:ITEM_VIEW_TYPE_SEPARATEUR;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type picks both the layout inflated and the branch that binds it; a recycled
		// convertView is already of this type.
		final int type=getItemViewType(position);
		
		View v=convertView;
		AltenLog.i("tagview", "message view " + v+" position "+position);
		if (v == null) {
			// clonage de la vue pattern par un
			// LayoutInflater
			v = LayoutInflater.from(ctx).inflate(type==ITEM_VIEW_TYPE_SERIE?R.layout.item_serie:type==ITEM_VIEW_TYPE_MOVIE?R.layout.item_movie:type==ITEM_VIEW_TYPE_SEPARATEUR?R.layout.item_separator:type==ITEM_VIEW_TYPE_PERSON?R.layout.item_person:R.layout.item_loading, parent, false);

		}

		if(type==ITEM_VIEW_TYPE_MOVIE){
			// Movie rows start after the single "Film" header, so this is the index into both list
			// and listimage.
			position=position-1;
			ImageId current = listimage.get(position);
			final ImageViewSync img = (ImageViewSync)v.findViewById(R.id.imposter);
			img.setImageId(current,fling,R.drawable.movieempty);
			AltenLog.i("tagview", "message view content " + list.get(position).getTitle()+" img "+img);
			final TextView titre=(TextView)v.findViewById(R.id.ttitle);
			final TextView date=(TextView)v.findViewById(R.id.tdate);
			TextView realisateur=(TextView)v.findViewById(R.id.trealisateur);

			titre.setText(list.get(position).getTitle());
			date.setText(list.get(position).getDate());
			try{
				Date d=new Date();
				//release date still to come: "not yet" badge, released within the last week: "new" badge
				//the day a week ago, to compare with a release in an earlier month or year
				String semaine=new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date(d.getYear(),d.getMonth(),d.getDate()-7));
				// Release dates are read as "yyyy-MM-dd" through fixed substrings; a shorter or
				// non-numeric date throws and the catch hides the badge. A later year gets the
				// "not yet" badge; Date.getYear counts from 1900, hence the +1900.
				if(d.getYear()+1900<Integer.parseInt(list.get(position).getDate().substring(0,4))){
					v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.notyet);
					v.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
				}

				else if (d.getYear()+1900<=Integer.parseInt(list.get(position).getDate().substring(0,4)) ){
					// Same year: a later month means the film is not yet out; getMonth is
					// zero-based, hence the +1.
					if(d.getMonth()+1<Integer.parseInt(list.get(position).getDate().substring(5,7))){
						v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.notyet);
						v.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
					}

					else if ( d.getMonth()+1<=Integer.parseInt(list.get(position).getDate().substring(5,7)) ){
						// Same month: a later day is still to come, a day up to seven days back
						// counts as new, and anything older hides the badge.
						if(d.getDate()<Integer.parseInt(list.get(position).getDate().substring(8,10))){
							v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.notyet);
							v.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
						}

						else if (d.getDate()-7<=Integer.parseInt(list.get(position).getDate().substring(8,10)) ){
							if(d.getDate()>=Integer.parseInt(list.get(position).getDate().substring(8,10))){
								v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.newpicturebar);
								v.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
							}

							else {
								v.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
							}
						}

						else {
							v.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
						}
					}

					else {
						// Earlier month of the same year: the day test cannot cross a month
						// boundary, so the week-ago string is used instead. Date rolls a day of
						// zero or less back into the previous month, and plain string order works
						// because both strings are zero-padded "yyyy-MM-dd".
						v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.newpicturebar);
						v.findViewById(R.id.imnew).setVisibility(semaine.compareTo(list.get(position).getDate())<=0?View.VISIBLE:View.INVISIBLE);
					}
				}	

				else {
					// Earlier year: the same week-ago string test, which also catches a release
					// late in the previous year seen in the first days of a new year.
					v.findViewById(R.id.imnew).setBackgroundResource(R.drawable.newpicturebar);
					v.findViewById(R.id.imnew).setVisibility(semaine.compareTo(list.get(position).getDate())<=0?View.VISIBLE:View.INVISIBLE);
				}
			}
			catch(Exception e)
			{
				v.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
			}
			realisateur.setText(list.get(position).getRealisateur());
			TextView duree=(TextView)v.findViewById(R.id.tduree);
			duree.setText(list.get(position).getRuntime());

			// The bars are reset to grey first because a recycled view may still show another
			// row's colors.
			double rating=list.get(position).getRating();

			((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));

			//-2 n'a pas encore  de rating
			if(rating==-2){
				((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 	255,255,255));
				((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 	255,255,255));
				((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255,	255,255,255));
				((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 	255,255,255));
				((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 	255,255,255));
			}
			//-1 rating negatif, on ne rentre aucune note
			else if (rating==-1){

			}
			else{
				((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));

				// Each bar lights when the rating passes its index: a rating of 3.5 exceeds 0, 1,
				// 2 and 3 and lights the first four bars, while 0 lights none.
				if(rating>0)
					((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 229,  25,   0));
				if(rating>1)
					((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 254, 136,   0));
				if(rating>2)
					((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 247, 192,   0));
				if(rating>3)
					((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 215, 215,   0));
				if(rating>4)
					((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 184, 228,  50));
			}


			// Copied to a final for the listener; a new listener is set on every bind so that a
			// recycled view opens the item it now shows.
			final int positionfinal=position;

			v.setOnClickListener(
					new View.OnClickListener() {


						@Override
						public void onClick(View view) {
							Intent i=new Intent(ctx,AltenDetailMovie.class);
							i.putExtra("code", list.get(positionfinal).getCode());
							ctx.startActivity(i);

						}
					}
					);
		}
		else if (type==ITEM_VIEW_TYPE_SERIE){
			// Subtracting the headers above the series gives list.size() plus the series index,
			// which is the series' slot in listimage; listseries is then read at that value minus
			// list.size(). In the example, position 4 gives 2 and series 0.
			position=position-separateurseries;
			ImageId current = listimage.get(position);
			ImageViewSync img = (ImageViewSync)v.findViewById(R.id.imposter);
			img.setImageId(current,fling,R.drawable.movieempty);

			final TextView titre=(TextView)v.findViewById(R.id.ttitle);
			final TextView date=(TextView)v.findViewById(R.id.tdate);
			TextView realisateur=(TextView)v.findViewById(R.id.trealisateur);

			titre.setText(listseries.get(position-list.size()).getTitle());
			date.setText(listseries.get(position-list.size()).getDatestart());
			try{
				Date d=new Date();
				// A series is marked new only when its start year equals the current year; a
				// malformed start date lands in the catch.
				if(d.getYear()+1900==Integer.parseInt(listseries.get(position-list.size()).getDatestart().substring(0,4)) ){
					v.findViewById(R.id.imnew).setVisibility(View.VISIBLE);
				}

				else {
					v.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
				}
			}
			catch(Exception e)
			{
				v.findViewById(R.id.imnew).setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}
			// The cast goes into the view with id trealisateur.
			realisateur.setText(listseries.get(position-list.size()).getCasting());

			double rating=listseries.get(position-list.size()).getRating();

			((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
			((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));

			//-1 rating negatif, on ne rentre aucune note
			if (rating==-1){

			}
			else{
				((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
				((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));

				if(rating>0)
					((ImageView)v.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 229,  25,   0));
				if(rating>1)
					((ImageView)v.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 254, 136,   0));
				if(rating>2)
					((ImageView)v.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 247, 192,   0));
				if(rating>3)
					((ImageView)v.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 215, 215,   0));
				if(rating>4)
					((ImageView)v.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 184, 228,  50));
			}


			final int positionfinal=position;

			v.setOnClickListener(
					new View.OnClickListener() {


						@Override
						public void onClick(View view) {
							Intent i=new Intent(ctx,AltenDetailSerie.class);
							// Unlike movies, the series intent carries creators, rating and start
							// date along with the code.
							i.putExtra("code", listseries.get(positionfinal-list.size()).getCode());
							i.putExtra("creators", listseries.get(positionfinal-list.size()).getCreators());
							i.putExtra("rating", listseries.get(positionfinal-list.size()).getRating());
							i.putExtra("date", listseries.get(positionfinal-list.size()).getDatestart());
							ctx.startActivity(i);

						}
					}
					);		}

		else if (type==ITEM_VIEW_TYPE_PERSON){
			// All headers lie above the people, so this yields
			// list.size()+listseries.size()+person index; in the example, position 8 gives 5 and
			// person 0.
			position=position-nbseparateur;

			ImageId current = listimage.get(position);
			ImageViewSync img = (ImageViewSync)v.findViewById(R.id.imposter);
			img.setImageId(current,fling,R.drawable.movieempty);

			final TextView name=(TextView)v.findViewById(R.id.ttitle);
			name.setText(listperson.get(position-list.size()-listseries.size()).getName());

			final TextView birth=(TextView)v.findViewById(R.id.tbirthdate);
			birth.setText(listperson.get(position-list.size()-listseries.size()).getBirthdate()+"   ( "+listperson.get(position-list.size()-listseries.size()).getNationality()+" )");

			final TextView activity=(TextView)v.findViewById(R.id.tactivity);
			activity.setText(listperson.get(position-list.size()-listseries.size()).getActivity());

			final int positionfinal=position;

			v.setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The person is handed over through a static field, which must be set
							// before startActivity since the intent carries no extras.
							AltenDetailPerson.p=listperson.get(positionfinal-list.size()-listseries.size());
							Intent i=new Intent(ctx,AltenDetailPerson.class);
							ctx.startActivity(i);
						}
					}
					);		}

		else if (type==ITEM_VIEW_TYPE_SEPARATEUR){
			// The header text comes from getItem: "Film", "Series" or "Stars".
			TextView separateur=(TextView)v.findViewById(R.id.tseparateur);
			separateur.setText((String) getItem(position));
		}
		else {
			// Every bind of the loading row while paging is unblocked and not finished increments
			// page before asking, so the first request is for page 2.
			if(act!=null&&!blocked &&!finish){
				page++;
				act.nextPage(page);}
			else if(!blocked){
				finish=true;
			}
			if(act==null){
				finish=true;
			}
			// A recycled loading view keeps this end state once it is set.
			if(finish)
			{
				((ProgressBar)v.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
				((TextView)v.findViewById(R.id.tloading)).setText("Pas d'informations supplémentaires");
			}
			
		}
		

		//On rajoute la popup si notre activité permet de supprimer des éléments
		
		if(listobject!=null&&(type==ITEM_VIEW_TYPE_MOVIE  || type==ITEM_VIEW_TYPE_PERSON ||type==ITEM_VIEW_TYPE_SERIE)){
			// The header title is read from the row's ttitle view, which all three item layouts
			// provide, as their binding code above shows.
			final View viewfinal=v;
			final int positionfinal=position;

			v.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

				@Override
				public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
					positionstatic=positionfinal;// sauvegarde de la position pour gérer cette position
					menu.setHeaderTitle(((TextView)viewfinal.findViewById(R.id.ttitle)).getText().toString());
					menu.add(0, 0, 0, "Supprimer des favoris");
				}
			});
		}
		return v;
	}
	/**
	 * Set once no more pages are expected; nothing in this class clears it.
	 */
	private boolean finish=false;
	public void setFling(boolean fling) {
		this.fling = fling;
	}
	/**
	 * The last page requested; it starts at 1, so the loading row's first request is for page 2.
	 */
	private int page=1;
}
