/*
 * For one movie, lists its showtimes grouped by date, taken from the first theater in a reply
 * fetched around a GPS position. Callers set the static code, lat and lon before starting the
 * screen. onCreate adds a home action that closes the screen and issues one request built from lat
 * and lon. onCreateRequest and onFinishRequest show and dismiss a cancellable progress dialog.
 * onRetrieveRequest picks out the movie whose code matches and hands parallel date and time lists
 * to HoraireAdapter.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoraireList extends AltenListActivity {

    /*Code of the movie we want to see showtimes*/
    public static String code=null;

    /*latitude and longitude of the gps coordinates*/
    public static double lat,lon;

    private ActionBar actionBar;
    private ArrayList<String> listdate;
    private ArrayList<ArrayList<String>> listhoraire;
    private ProgressDialog progress_dialog;


    /**
     * Perform the request to get the showtime for the movie at this position
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horairemovie);

        actionBar=(ActionBar)findViewById(R.id.actionbar);
        ActionMutable homeact = new ActionMutable(R.drawable.iconbar);
        homeact.setOnActionlistener(new ActionListener() {
           
            @Override
            public void performAction(View view) {
                // Closing the screen returns to whatever screen launched it.
                finish();

            }
        });
        actionBar.setHomeAction(homeact);
        useRequest(new AltenRequest("http://api.allocine.fr/xml/showtimelist?lat="+lat+"&long="+lon+"&json=1&partner=YOUR_SHOWTIME_PARTNER_KEY&radius=1&profile=large&count=1"), false);

    }

    /**
     * Display in a listview everything retrieve with the request : date, showtime
     * */
    @Override
    public void onRetrieveRequest(String res) {
        // The lists are recreated on every reply, so a later reply replaces the earlier data
        // instead of adding to it.
        listdate=new ArrayList<String>();
        listhoraire=new ArrayList<ArrayList<String>>();
        JSONObject json;
        try {
            json=new JSONObject(res);
            // Only the first theater of the reply is read. A reply without one throws and ends in
            // the no-screening toast.
            JSONArray show=json.getJSONObject("feed").getJSONArray("theaterShowtimes").getJSONObject(0).getJSONArray("movieShowtimes");
            for(int i=0;i<show.length();i++){
                // Each matching entry sets the title and adds one date per scr element, with that
                // date's times taken from the "$" field of t. listdate and listhoraire grow
                // together, and HoraireAdapter pairs them by index. For example, two days with
                // three and two times give listdate of size 2 and listhoraire [[3 times], [2
                // times]].
                if(code.equals(show.getJSONObject(i).getJSONObject("onShow").getJSONObject("movie").getString("code"))){
                   actionBar.setTitle(show.getJSONObject(i).getJSONObject("onShow").getJSONObject("movie").getString("title"));
                   JSONArray scr = show.getJSONObject(i).getJSONArray("scr");
                   for(int j=0;j<scr.length();j++){
                       listdate.add(scr.getJSONObject(j).getString("d"));
                       ArrayList<String> horaire=new ArrayList<String>();
                       JSONArray t = scr.getJSONObject(j).getJSONArray("t");
                       for(int z=0;z<t.length();z++){
                           horaire.add(t.getJSONObject(z).getString("$"));
                       }
                       listhoraire.add(horaire);
                   }
                }
            }

            // Reached only when the whole parse succeeds. If no entry matches, the list shows
            // empty and no toast appears.
            setListAdapter(new HoraireAdapter(listhoraire, listdate, this));
            AltenListAnimation.launchlistanimation(getListView(), this);
        }
        catch (JSONException json2) {
            json2.printStackTrace();
            // Any missing key anywhere in the reply lands here and reports that no screening is
            // planned.
            Toast.makeText(this, "Pas de séance prévue", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCreateRequest() {
        // The null check keeps a second request from stacking a second dialog.
        if (progress_dialog == null) {
            progress_dialog = ProgressDialog.show(this, "",getString(R.string.progress_dialog_aactivity_default), true);
            progress_dialog.setCancelable(true);
            progress_dialog.setIndeterminateDrawable(getResources().getDrawable(R.anim.rotate));
            
            // Cancelling the dialog, for example with back, forwards to onCancelRequest so the
            // pending request is abandoned.
            progress_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {

                    onCancelRequest();
                }
            });

        }

    }

    @Override
    public void onFinishRequest() {
        if (progress_dialog != null) {
            progress_dialog.dismiss();
            // Clearing the reference lets the next onCreateRequest open a fresh dialog.
            progress_dialog = null;
        }

    }

}
