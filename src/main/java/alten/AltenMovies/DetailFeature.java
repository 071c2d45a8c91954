/*
 * Shows one feature article in a dimmed window. onCreate builds a single request from the static
 * code, and the reply text handed to onRetrieveRequest is turned into a title plus an HTML page in
 * the web view. onFinishRequest then swaps the progress indicator for that web view. Callers must
 * set code before the screen starts, and onSaveInstanceState stores it so that a recreated screen
 * rebuilds the same request.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailFeature extends AltenActivity {

    /*The code of the feature we want to display*/
    public static String code=null;

    /**
     * Perform the request to get the information and interact with user
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detailnews);
        // Half-dims whatever lies behind this window. The dim amount only takes effect once
        // FLAG_DIM_BEHIND is added two lines below.
        WindowManager.LayoutParams lp= getWindow().getAttributes();
        lp.dimAmount = .5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //A screen recreated after its process was killed takes its code back from its saved state
        if(savedInstanceState!=null)
            code=savedInstanceState.getString("code");
        // Runs after any saved code has been restored, so a recreated screen asks for the same
        // feature as before.
        useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/feature?format=json&partner=YOUR_PARTNER_KEY&code="+code), false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read back in onCreate.
        outState.putString("code", code);
    }

    /**
     * Display in a webview the information retrieve with the request : header, body
     * */
    @Override
    public void onRetrieveRequest(String res) {
        JSONObject json;
        try {
            // An unparsable reply, or a missing feature or title, jumps to the final catch and
            // shows the unavailable toast instead of a page.
            json=new JSONObject(res);
            json=json.getJSONObject("feature");
            String title=json.getString("title");
            ((TextView)(findViewById(R.id.title))).setText(title);
            
            WebView web=(WebView)findViewById(R.id.webview);
            String display="";
            try{
                // The picture is optional. When it or its href is missing, the empty catch lets
                // the page start directly with the headline.
                String poster=json.getJSONObject("picture").getString("href");
                String picture="<img src=\""+poster+"\" height=\"25%\" width=\"100%\"/>";
                display=display+picture;
            }catch(JSONException e){}
            // The headline sits outside the inner tries, so a missing headline reaches the outer
            // catch, and the toast appears after the title has already been set.
            display=display+"<i>"+json.getString("headline")+"<br/><br/>"+"</i>";
            try{
                // Each tab holds pages, and each page adds a bold title, its body and a separator.
                // A failure part way keeps everything appended so far. For example, two tabs of
                // one page each give two title, body and separator blocks.
                JSONArray array=json.getJSONArray("tab");
                for(int i=0;i<array.length();i++){
                    JSONArray arraypage=array.getJSONObject(i).getJSONArray("page");
                    for(int j=0;j<arraypage.length();j++){
                        display=display+"<b>"+arraypage.getJSONObject(j).getString("title")+"</b>";
                        display=display+arraypage.getJSONObject(j).getString("body")+"<br/><center> * * * </center><br/>";
                    }
                }
            }catch(Exception e){}

            String s=display;

            //Delete all the links
            s=s.replaceAll("<a[^>]*>", "");
            // Anchor tags are removed but their inner text stays, so a link such as <a
            // href="x">more</a> becomes plain "more".
            s=s.replaceAll("</a[^>]*>", "");
            web.loadDataWithBaseURL("file://asset_android/", s, "text/html", "utf-8", "");
        }catch (JSONException e) {
            Toast.makeText(this, "Dossier indisponible", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreateRequest() {}

    @Override
    public void onFinishRequest() {
        // Reveals the content whatever the outcome of onRetrieveRequest. After a parse failure the
        // web view is shown empty.
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        findViewById(R.id.webview).setVisibility(View.VISIBLE);


    }

}
