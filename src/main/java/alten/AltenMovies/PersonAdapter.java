/*
 * Supplies list rows for a list of Person objects: each row shows a poster, a name, the birthdate
 * field labelled as a role, and an activity. The constructor builds one ImageId per person in the
 * same order, so listimage and listperson share one index. Tapping a row puts that person in a
 * static field of AltenDetailPerson and then starts that activity. handlernotify rebuilds the
 * image list from the current persons before asking the list to redraw.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.CacheService;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapteur
 */
public class PersonAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<Person> listperson;
	private CacheService cs;
    private final Handler timer = new Handler();

	
	public PersonAdapter(ArrayList<Person> listperson, Context ctx){
		this.listperson=listperson;
		this.ctx=ctx;
		cs=AltenApplication.cacheservice;
		// The handler field is set by a field initializer, so it already exists here; each ImageId
		// gets it as its callback handler.
		listimage = new ArrayList<ImageId>();
		for (Person m: listperson){
			listimage.add(new ImageId(m.getPoster(), 200, true, handler,0.5,0.5));
		}
				
		
	}
	
	@Override
	public int getCount() {
		return listperson.size();
	}

	@Override
	public Object getItem(int position) {
		return listperson.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		AltenLog.i("tagview","message view "+view+" position "+position);

		// Inflate only when the list view has no recycled row; otherwise every field below
		// overwrites what the recycled row showed.
		if (view == null) {
			
			final LayoutInflater inflater = LayoutInflater.from(ctx);
			view = inflater.inflate(R.layout.item_person,
                                parent, false);

		}
		
		ImageId current=listimage.get(position);

		ImageViewSync image = (ImageViewSync) view
				.findViewById(R.id.imposter);
		// Rebinds the recycled image view to this row's ImageId, with movieempty as the
		// placeholder.
		image.setImageId(current, false, R.drawable.movieempty);
	
		TextView titre = (TextView) view.findViewById(R.id.ttitle);
		titre.setText(listperson.get(position).getName());
		
		TextView textbirthdate = (TextView) view.findViewById(R.id.tbirthdate);
		// An empty birthdate shows a single space rather than the "Rôle : " prefix alone.
		if (listperson.get(position).getBirthdate().equals("")){
			textbirthdate.setText(" ");
		}else{
			textbirthdate.setText("Rôle : "+listperson.get(position).getBirthdate());
		}
		
		
		TextView textactivity = (TextView) view.findViewById(R.id.tactivity);
		textactivity.setText(listperson.get(position).getActivity());
		
		
		final int positionfinal=position;
		
		// The listener is set again on every call, so a recycled row never opens the person of the
		// row it showed before.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The detail activity reads the person from this static field, so it must be set
				// before the intent starts.
				AltenDetailPerson.p=listperson.get(positionfinal);
				Intent i = new Intent(ctx,AltenDetailPerson.class);
     		   ctx.startActivity(i);

		
			}
		});
		

		return view;

	}

	
	private ArrayList<ImageId> listimage;

	public final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};
	private final Runnable notifydata = new Runnable() {
	    	
	    	 
	        public void run() {
	          
	        }
	    };

	/**
	 * getCount follows listperson, so if persons are added without this rebuild, getView would
	 * read past the end of listimage.
	 */
	public final Handler handlernotify = new Handler() {

		public void handleMessage(Message msg) {

			listimage = new ArrayList<ImageId>();
			for (Person m : listperson) {
				listimage.add(new ImageId(m.getPoster(), 200, true, handler,0.5,0.5));
			}
			
			notifyDataSetChanged();
			
		}
	};
}
