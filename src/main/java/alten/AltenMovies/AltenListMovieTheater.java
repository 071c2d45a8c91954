/*
 * Shows one cinema's details and its list of films from the static theater held by
 * AltenItemizedOverlay, and, when opened with the "today" title, lets the user pick a date and
 * reload that day's showtimes. onCreate fills the header, actions and list from that static
 * theater. A date choice sends a request; the base class's request hooks drive the progress
 * dialog, and onRetrieveRequest parses the JSON into a new Theater and adapter. A one-time help
 * overlay, with orientation locked to portrait, is cleared by the first touch and remembered in
 * shared preferences.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltenListMovieTheater extends AltenListActivity 
{

	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int ID_DIALOG_DATE = 64497695;
	/**
	 * Date shown in the picker and used to build the request; mMonth is zero-based as returned by
	 * Calendar.
	 */
	private int mYear,mMonth,mDay;

	/**
	 * dialog used while doing a request
	 */
	private ProgressDialog progress_dialog;

	/**
	 * Static, so it must be set before the activity starts; onCreate calls equals on it and
	 * onRetrieveRequest cuts its first 11 characters.
	 */
	public static String title;

	private ActionBar actionBar;

	private ImageView img;

	private ImageId imgid;

	private MovieTheaterAdapter ma;

	/**
	 * True while the help overlay is shown; read from preferences in onCreate and cleared by the
	 * first touch.
	 */
	private boolean firstinstall;

	/**
	 * Given to the ImageId built in onCreate; on any message it decodes the picture from the cache
	 * again and shows it only if it is now available, so the placeholder stays otherwise.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bitmap btm=AltenApplication.cacheservice.decodePicture(imgid);
			if(btm!=null)
			{
				img.setImageBitmap(btm);
			}              
		};
	};
	
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// The first touch while help is shown is consumed so it does not reach the list, and the
		// overlay is cleared 200 ms later through handlerhelp.
		if(firstinstall)
		{
			firstinstall=false;
			handlerhelp.sendEmptyMessageDelayed(0, 200);
			return true;
		}
		else
		{
			return super.dispatchTouchEvent(ev);
		}
	}
	
	/**
	 * Hides the help overlay, lets the sensor choose orientation again and stores false under the
	 * same preference key read in onCreate, so the help never appears on later launches.
	 */
	private Handler handlerhelp=new Handler(){
		public void handleMessage(Message message) 
		{
			findViewById(R.id.imagehelp).setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			SharedPreferences sh=PreferenceManager.getDefaultSharedPreferences(AltenListMovieTheater.this);
			SharedPreferences.Editor ed=sh.edit();
			ed.putBoolean("helpdetailcinemav1.23", false);
			ed.commit();
		}
	};
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmovietheater);
    	// The key defaults to true, so help shows until handlerhelp has stored false once.
    	firstinstall=PreferenceManager.getDefaultSharedPreferences(AltenListMovieTheater.this).getBoolean("helpdetailcinemav1.23", true);
		if(firstinstall)
		{
			findViewById(R.id.imagehelp).setVisibility(View.VISIBLE);
			// Portrait is kept only while help is shown; handlerhelp switches back to sensor
			// orientation.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
        actionBar=(ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle(title);
        ActionMutable homeact=new ActionMutable(R.drawable.iconbar);
        homeact.setOnActionlistener(new ActionListener() {
			
			@Override
			public void performAction(View v) {
				finish();
			}
		});
		actionBar.setHomeAction(homeact);
        // The date-picker action is added only for this exact title, which is also the only case
        // where onRetrieveRequest's substring(11) keeps the trailing " dans ce Cinéma".
        if(title.equals("Aujourd'hui dans ce Cinéma")){
			ActionMutable act=new ActionMutable(R.drawable.horlogebar);
	        act.setOnActionlistener(new ActionListener() {
				
				@Override
				public void performAction(View v) {
					showDialog(ID_DIALOG_DATE);
				}
			});
	        actionBar.addAction(act);
        }
        
        // Starts the picker on today's date; onDateSet later overwrites these fields with the
        // chosen date.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        
        imgid=null;
        // Uses the cached bitmap at once if present; otherwise the theater drawable stays until
        // the handler gets a message and decoding succeeds.
        imgid=new ImageId(AltenItemizedOverlay.thetheater.getPicture(), 300, true, handler, 0.4, 1.0);
        
        Bitmap btm=AltenApplication.cacheservice.decodePicture(imgid);
        img=(ImageView)findViewById(R.id.imposter);
        if(btm!=null)
        {
        	img.setImageBitmap(btm);
        }
        else{
        	img.setImageResource(R.drawable.theater);
        }
        
        ((TextView)findViewById(R.id.tname)).setText(AltenItemizedOverlay.thetheater.getName());
        ((TextView)findViewById(R.id.tadress)).setText(AltenItemizedOverlay.thetheater.getAdress());
        ((TextView)findViewById(R.id.tville)).setText(AltenItemizedOverlay.thetheater.getVille());
        
        ((ImageView)findViewById(R.id.igo)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a location fix no route can be built, so only a toast is shown.
				if(!Gpslistener.activated)
				{
					Toast.makeText(AltenListMovieTheater.this, "Aucune donnée de localisation trouvée", Toast.LENGTH_LONG).show();
				}
				else{
					Intent intent = new Intent(AltenListMovieTheater.this,AltenItineraireCine.class);
					// AltenItineraireCine reads these statics, so they are set before
					// startActivity; iti is a query fragment like
					// "&origin=lat,lon&destination=lat,lon".
					AltenItineraireCine.title="Allez au "+AltenItemizedOverlay.thetheater.getName();
			    	AltenItineraireCine.iti="&origin="+Gpslistener.la+","+Gpslistener.lo
																	+"&destination="+AltenItemizedOverlay.thetheater.getLat()+","+AltenItemizedOverlay.thetheater.getLon();
			        startActivity(intent);
				}
		    }
		});
        
        ((ImageView)findViewById(R.id.igo)).setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(!Gpslistener.activated)
				{
					Toast.makeText(AltenListMovieTheater.this, "Aucune donnée de localisation trouvée", Toast.LENGTH_LONG).show();
					// Returning false leaves the long press unconsumed when there is no location.
					return false;
				}
				else{
					// Opens an external maps URL with the current position as saddr and the
					// theater as daddr.
					Intent intent = new Intent(Intent.ACTION_VIEW, 
	          		Uri.parse("http://maps.google.com/maps?saddr="+Gpslistener.la+","+Gpslistener.lo+"&daddr="+AltenItemizedOverlay.thetheater.getLat()+","+AltenItemizedOverlay.thetheater.getLon()));
	            	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            	startActivity(intent);
				}
				return true;
			}
		});
        
        // The first list comes from the theater already in memory; a date choice later replaces
        // this adapter.
        ma= new MovieTheaterAdapter(AltenItemizedOverlay.thetheater,this);
        setListAdapter(ma);
        AltenListAnimation.launchlistanimation(getListView(), this);
    }
    protected Dialog onCreateDialog(int id) {
    	return super.onCreateDialog(id)!=null 
    	? super.onCreateDialog(id)
    	: id == ID_DIALOG_DATE 
        ? new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay)
        : super.onCreateDialog(id);
    	}

    private DatePickerDialog.OnDateSetListener mDateSetListener =
        new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, 
                                  int monthOfYear, int dayOfMonth) {
                // The chosen date is kept so the picker reopens on it and onRetrieveRequest can
                // put it in the title.
                mYear = year;
                mMonth = monthOfYear;
                mDay = dayOfMonth;
                Log.e("taghoraire","msg set date");
                // Calendar months are zero-based, so one is added, and both parts are padded to
                // two digits: mMonth 2 and mDay 5 give "03" and "05".
                String month=((mMonth+1)<10)?"0"+(mMonth+1):""+(mMonth+1);
                String day=(mDay<10)?"0"+mDay:""+mDay;
        		useRequest(new AltenRequest("http://api.allocine.fr/xml/showtimelist?lat="+AltenItemizedOverlay.thetheater.getLat()+"&long="+AltenItemizedOverlay.thetheater.getLon()+"&json=1&partner=YOUR_PARTNER_KEY&radius=1&profile=large&count=1&date="+mYear+"-"+month+"-"+day),false);
            }
        };
	/**
	 * manage the progress dialog
	 */
	@Override
	public void onCreateRequest() {
		// Only one dialog exists at a time, so repeated calls before onFinishRequest do not stack
		// dialogs.
		if(progress_dialog==null){
		progress_dialog = ProgressDialog.show(this, "",getString(R.string.progress_dialog_aactivity_default), true);
		progress_dialog.setCancelable(true);
		progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate));

		// Cancelling the dialog by back press forwards to the base class's request cancel.
		progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				AltenListMovieTheater.this.onCancelRequest();
			}
		});
		}
	}

	/**
	 * manage the progress dialog
	 */
	@Override
	public void onFinishRequest() {
		if(progress_dialog!=null){
		progress_dialog.dismiss();
		// Clearing the field lets the next onCreateRequest build a new dialog.
		progress_dialog=null;
		}
	}
	/**
	 * manage the response and display the movie information
	 */
	@Override
	public void onRetrieveRequest(String response) {
		try {
			JSONObject jobj = new JSONObject(response); 
			// Only the first theaterShowtimes entry is read; an empty array or missing name,
			// address or city throws and ends in the toast at the bottom.
			JSONArray jsonArray = jobj.getJSONObject("feed").getJSONArray("theaterShowtimes");
			String name="";
			String adress="";
			String ville="";
			String postert="";
			ArrayList<Movie> listmovie=new ArrayList<Movie>();
			ArrayList<ArrayList<String>> listhoraire=new ArrayList<ArrayList<String>>();

			name=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getString("name");
			adress=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getString("address");
			ville=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getString("city");
			try{
				// The picture is optional; without it postert stays empty.
				postert=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getJSONObject("picture").getString("href")+"/c_120_120";
			}
			catch (JSONException e) {
				// no picture: keep the empty poster
			}
			try{
			// Missing coordinates skip the rest, and the inner catch then falls through to the
			// toast.
			String la=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getString("latitude");
			String lo=jsonArray.getJSONObject(0).getJSONObject("place").getJSONObject("theater").getString("longitude");
			
			ArrayList<String> liststring=new ArrayList<String>();
			try{
				// If movieShowtimes is missing, the catch below lets the theater still be shown
				// with an empty film list.
				JSONArray moviea=jsonArray.getJSONObject(0).getJSONArray("movieShowtimes");
				for(int i=0;i<moviea.length();i++){
					try{
						JSONObject obj=moviea.getJSONObject(i).getJSONObject("onShow");
						String code=obj.getJSONObject("movie").getString("code");
						String titre=obj.getJSONObject("movie").getString("title");
						String realisateur="";
						try{
							// Director falls back from castingShort.directors to the first
							// castMember's name, then to an empty string.
							realisateur=obj.getJSONObject("movie").getJSONObject("castingShort").getString("directors");
						}
						catch (JSONException e) {
							try{
								realisateur=obj.getJSONObject("movie").getJSONArray("castMember").getJSONObject(0).getJSONObject("person").getString("name");
							}
							catch (JSONException e2) {
								// no director known
							}
						}
						String date="Date de sortie inconnue";
						try{
							// Falls back from the release date to the production year, then keeps
							// the default text.
							date=obj.getJSONObject("movie").getJSONObject("release").getString("releaseDate");
						}
						catch (JSONException e) {
							try{
								date=obj.getJSONObject("movie").getString("productionYear");
							}
							catch (JSONException e2) {
								// no release date known
							}
						}
						String poster="";
						try{
							poster=obj.getJSONObject("movie").getJSONObject("poster").getString("href")+"/c_109_135";
						}
						catch (JSONException e) {
							// no poster
						}
						// -1 marks a missing rating; otherwise it is the mean of press and user
						// ratings, so 3.0 and 4.0 give 3.5.
						double rate=-1;
						try{
							double presse=Double.parseDouble(obj.getJSONObject("movie").getJSONObject("statistics").getString("pressRating"));
							double user=Double.parseDouble(obj.getJSONObject("movie").getJSONObject("statistics").getString("userRating"));
							rate=(presse+user)/2;
						}
						catch (JSONException e) {
							// no rating
						}
						String duree="";
						try{
							// The runtime is divided by 60 twice: "5400" gives d = 90.0, h = 1, m
							// = 30 and "1 h 30 min".
							double d=Double.parseDouble(obj.getJSONObject("movie").getString("runtime"))/60;
							int h=(int)((d)/60);
							int m=(int) (d-(h*60));
							duree=h+" h "+m+" min";
						}
						catch (JSONException e) {
							// no runtime
						}
						try{
							// Only the first screen's "t" array is read, and each showtime is the
							// "$" value of its entry.
							JSONArray horair=moviea.getJSONObject(i).getJSONArray("scr").getJSONObject(0).getJSONArray("t");
							ArrayList<String> horairestringlist=new ArrayList<String>();
							for(int j=0;j<horair.length();j++){
								horairestringlist.add(horair.getJSONObject(j).getString("$"));
							}
							// Films are kept by code, first seen wins; a later entry with the same
							// code is dropped with its times, so listmovie and listhoraire stay
							// the same length and aligned by index.
							if(!liststring.contains(code))
							{
								Movie m=new Movie(code,titre, realisateur, date, poster, rate, duree);
								listmovie.add(m);
								listhoraire.add(horairestringlist);
								liststring.add(code);
							}
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			
			ma=new MovieTheaterAdapter(new Theater(adress, name, ville, postert,Double.parseDouble(la) , Double.parseDouble(lo), listmovie,listhoraire),this,true);
			setListAdapter(ma);
			String month=((mMonth+1)<10)?"0"+(mMonth+1):""+(mMonth+1);
			// The title becomes "Le " plus day, padded month and year, followed by the title
			// without its first 11 characters; mDay 5 and mMonth 2 give "Le 5/03/" and the year.
			actionBar.setTitle("Le "+mDay+"/"+month+"/"+mYear+title.substring(11, title.length()));
			// Returning here is the only way to skip the toast; every failure above falls through
			// to it.
			return;
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(this, "Pas de séance prévue pour cette date", Toast.LENGTH_LONG).show();
	}

}
