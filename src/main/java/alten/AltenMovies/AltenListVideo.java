/*
 * Resolves a playable video URL for each entry of the static listvideo, one request at a time,
 * shown through a VideoAdapter. Loading pauses after every sixth video until next() is called, and
 * the adapter's count, finish and handlernotify fields are updated so it shows only the videos
 * resolved so far.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class AltenListVideo extends AltenListActivity{
	
	/**
	 * Must be set before launch; entries whose media request fails are removed from it.
	 */
	public static ArrayList<Video> listvideo;
	/**
	 * Index of the video whose media request is in flight or comes next.
	 */
	protected int i;
	private VideoAdapter ma;
	private ActionBar actionBar;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmovie);
        ((RelativeLayout)findViewById(R.id.lcurrent)).removeAllViews();
        String name=getIntent().getStringExtra("name");     
    	actionBar=(ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("Vidéos de "+name);
        ActionMutable homeact=new ActionMutable(R.drawable.iconbar);
        homeact.setOnActionlistener(new ActionListener() {
			
			@Override
			public void performAction(View v) {
				finish();
			}
		});
		actionBar.setHomeAction(homeact);
        ma=new VideoAdapter(listvideo, this,this);
        setListAdapter(ma);
        i=0;
        try
        {
        	// An empty list makes get(0) throw, and the catch closes the activity.
        	useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/media?format=json&partner=YOUR_MEDIA_PARTNER_KEY&profile=large&mediafmt=mp4&code="+listvideo.get(i).getCode()),false);
        }
        catch (Exception e) {
        	finish();
		}
    }

	@Override
	public void onCreateRequest() {
		// blocked is true exactly while a request is in flight.
		ma.blocked=true;		
	}

	@Override
	public void onFinishRequest() {
		ma.blocked=false;
	}

	@Override
	public void onRetrieveRequest(String response) {
		AltenLog.i("tagba", "messageba "+i+" "+listvideo.size());
		try {
			JSONObject jobj = new JSONObject(response);
			listvideo.get(i).setUrl(jobj.getJSONObject("media").getJSONArray("rendition").getJSONObject(0).getString("href"));
		}catch (Exception e) {
			e.printStackTrace();
			// The failed video is removed and i is stepped back, so the increment below lands on
			// the entry that slid into its place.
			listvideo.remove(i);
			i--;
		}
		i++;
		if(i>=listvideo.size())
		{
			// Marks the list complete. count is the number of videos shown before the loading row.
			ma.finish=true;
			ma.count=listvideo.size();
			ma.handlernotify.sendEmptyMessage(0);
		}
		else
		{
			// Fetches continue inside a batch of six; at i = 6 the loop stops with count = 6 and
			// waits for next().
			if((i%6)!=0)
			{
		        useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/media?format=json&partner=YOUR_MEDIA_PARTNER_KEY&profile=large&mediafmt=mp4&code="+listvideo.get(i).getCode()),false);
			}
			else
			{
				ma.count=i;
				ma.handlernotify.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * Resumes at index i after a pause at a multiple of six.
	 */
	public void next(){
		useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/media?format=json&partner=YOUR_MEDIA_PARTNER_KEY&profile=large&mediafmt=mp4&code="+listvideo.get(i).getCode()),false);	
	}
}
