package alten.AltenMovies;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

public class HoraireAdapter extends BaseAdapter {

    /*Adapter to display all the showtime for different date*/

    public ArrayList<ArrayList<String>> listhoraire;
    public ArrayList<String> listdate;
    public Context ctx;


    /**
     * @param listh. Showtime for one movie
     * @param listd. Date for one movie
     * @param ctx. Context of the HoraireList Activity
     * */
    public HoraireAdapter(ArrayList<ArrayList<String>> listh,ArrayList<String> listd,Context ctx) {
        listhoraire=listh;
        listdate=listd;
        this.ctx = ctx;
    }

    @Override
    public int getCount() {
        return listdate.size();
    }

    @Override
    public Object getItem(int position) {
        return listdate.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @param position.Position in the list
     * @param convertView.If null inflate a new view
     * @param parent
     *
     * @return View.Newly created view
     *
     * Display in italic the showtimes of the current day that are already passed
     * Display the other showtimes in bold
     * */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (vi == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            vi = inflater.inflate(R.layout.item_horaire, parent, false);
        }
        ((TextView)vi.findViewById(R.id.tdate)).setText(listdate.get(position));

        //Create string for morning and afternoon movies
        ArrayList<String> listh=listhoraire.get(position);
        String matin="<b>Matin : </b>";
        String apres="<b>Après-midi : </b>";
        boolean bmatin=false,bapres=false;
        Date d=new Date();
        for(int i=0;i<listh.size();i++){
            if(12<=Integer.parseInt(listh.get(i).substring(0,2))){
                bapres=true;
                if(d.getDate()==Integer.parseInt(listdate.get(position).substring(8, 10))
                       && (d.getHours()>Integer.parseInt(listh.get(i).substring(0,2))
                       || (d.getHours()==Integer.parseInt(listh.get(i).substring(0,2))
                       && d.getMinutes()>=Integer.parseInt(listh.get(i).substring(3,5))))){
                        apres=apres+"<i>"+listh.get(i)+"</i>  ";}
                else apres=apres+"<b>"+listh.get(i)+"</b>  ";
            }else{
                bmatin=true;
                if(d.getDate()==Integer.parseInt(listdate.get(position).substring(8, 10))
                       && (d.getHours()>Integer.parseInt(listh.get(i).substring(0,2))
                       || (d.getHours()==Integer.parseInt(listh.get(i).substring(0,2))
                       && d.getMinutes()>=Integer.parseInt(listh.get(i).substring(3,5))))){
                        matin=matin+"<i>"+listh.get(i)+"</i>  ";}
                else matin=matin+"<b>"+listh.get(i)+"</b>  ";
            }
        }
        if(bmatin)((TextView)vi.findViewById(R.id.tmatin)).setText(Html.fromHtml(matin));
        else ((TextView)vi.findViewById(R.id.tmatin)).setText("");
        if(bapres)((TextView)vi.findViewById(R.id.taprem)).setText(Html.fromHtml(apres));
        else ((TextView)vi.findViewById(R.id.taprem)).setText("");

        return vi;

    }



}
