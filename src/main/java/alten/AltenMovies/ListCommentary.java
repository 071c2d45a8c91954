/*
 * Shows a paged list of reviews for one movie in a dimmed window: press reviews when the static
 * filter is "press", spectator reviews otherwise. onCreate fetches page 1. Each reply is parsed in
 * onRetrieveRequest into Commentary objects appended to cm, and the adapter is refreshed through
 * its handler. The adapter reports one extra row, a loading row, and drawing it requests the next
 * page unless a request is in flight or the list is finished. subject and filter must be set
 * before launch and are kept across recreation by onSaveInstanceState.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListCommentary extends AltenListActivity {

    private CommentaryAdapter cmadapt;
    private ArrayList<Commentary> cm;
    private int page;
    private String url;
    /*Code of the movie whose commentaries are displayed*/
    protected static String subject;
    /*"press" for the press commentaries, otherwise the spectators ones*/
    protected static String filter;


    /**
     * Perform the request to get the informations of the movie and interact with user
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listcommentary);
        // The statics are lost with the process: a recreated screen takes them back from its saved state
        if (savedInstanceState != null) {
            subject = savedInstanceState.getString("subject");
            filter = savedInstanceState.getString("filter");
        }
        // filter must be non-null here. "press" selects the press heading, and any other value
        // selects the spectator one.
        if (filter.equals("press")) {
            ((TextView) findViewById(R.id.title)).setText("Critiques de la presse");
        } else {
            ((TextView) findViewById(R.id.title)).setText("Critiques des spectateurs");
        }

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = .5f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // cm is read directly by the inner adapter, and page holds the number of the last page
        // requested.
        cm = new ArrayList<Commentary>();
        cmadapt = new CommentaryAdapter();
        setListAdapter(cmadapt);
        page = 1;
        // url ends with "page=", so each request only appends a page number. Page 3, for example,
        // ends the query with page=3, with at most 25 reviews per page.
        url = "http://api.allocine.fr/rest/v3/reviewlist?format=json&partner=YOUR_PARTNER_KEY&count=25&subject=" + subject + "&filter=" + filter + "&page=";
        useRequest(new AltenRequest(url + page), false);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subject", subject);
        outState.putString("filter", filter);
    }

    /**
     * Put in the arraylist all the commentary for this movie
     */
    @Override
    public void onRetrieveRequest(String res) {
        JSONObject json;
        try {
            json = new JSONObject(res);
            // A reply without feed or review goes to the outer catch, which ends paging just as an
            // empty page does.
            JSONArray array = json.getJSONObject("feed").getJSONArray("review");
            // An empty page after the last review ends the list too
            if (array.length() == 0) {
                cmadapt.finish = true;
            }
            for (int i = 0; i < array.length(); i++) {
                String title = "";
                try {
                    // The heading falls back from the writer's name to the news source's name, and
                    // stays empty if neither exists.
                    title = array.getJSONObject(i).getJSONObject("writer").getString("name");
                } catch (JSONException e) {
                    try {
                        title = array.getJSONObject(i).getJSONObject("newsSource").getString("name");
                    } catch (JSONException e1) {
                    }
                }

                String stitle = "";
                try {
                    try {
                        // The subtitle is the author, else the first ten characters of
                        // creationDate. Any failure, including a creationDate shorter than ten
                        // characters, leaves it empty.
                        stitle = array.getJSONObject(i).getString("author");
                    } catch (JSONException e) {
                        stitle = array.getJSONObject(i).getString("creationDate").substring(0, 10);
                    }
                } catch (Exception e) {}

                String commentary = "";
                try {
                    commentary = array.getJSONObject(i).getString("body");
                } catch (JSONException e) {
                }


                // -1 marks a review without a rating, and getView leaves its five boxes grey.
                double rating = -1;
                try {
                    rating = Double.parseDouble(array.getJSONObject(i).getString("rating"));
                } catch (JSONException e) {
                }

                cm.add(new Commentary(title, stitle, commentary, rating));

            }
        } catch (Exception e) {
            cmadapt.finish = true;
        }
        // Sent whether or not parsing succeeded, so the loading row is redrawn and can switch to
        // its end message. The handler was built with the adapter in onCreate, so the refresh runs
        // on that thread.
        cmadapt.handler.sendEmptyMessage(0);


    }

    @Override
    public void onCreateRequest() {
        // While blocked, drawing the loading row issues no request, so a row redrawn during a
        // fetch cannot request the same page twice.
        cmadapt.blocked = true;
    }

    @Override
    public void onFinishRequest() {
        cmadapt.blocked = false;
    }


    class CommentaryAdapter extends BaseAdapter {

        /**
         * blocked tracks an in-flight request. finish is set once no further page is expected and
         * is never cleared afterwards.
         */
        public boolean blocked = false;
        public boolean finish = false;


        /**
         * Two view types keep a recycled loading view from being handed to a review row and the
         * reverse. getViewTypeCount must stay at 2 to match.
         */
        private static final int ITEM_VIEW_TYPE_LOADING = 0;
        private static final int ITEM_VIEW_TYPE_NORMAL = 1;


        /**
         * The refresh is posted as a message instead of notifying the list directly from the
         * request callback.
         */
        public final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                notifyDataSetChanged();
            }
        };

        public int getCount() {
            // The extra row is the loading row, so an empty cm still shows one row.
            return cm.size() + 1;
        }

        public Object getItem(int position) {
            // The loading row has no Commentary, so it maps to null.
            return position < cm.size() ? cm.get(position) : null;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is always the loading row. With 25 reviews, getCount is 26 and
            // position 25 is the loading row.
            return position == getCount() - 1 ? ITEM_VIEW_TYPE_LOADING : ITEM_VIEW_TYPE_NORMAL;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The last item is a loading item. When it is displayed, the next page of commentaries is requested
         */
        public View getView(int position, View cv, ViewGroup parent) {
            int itemViewType = getItemViewType(position);
            if (cv == null) {
                // The view type decides the layout, so a recycled cv already has the layout this
                // row needs.
                cv = LayoutInflater.from(ListCommentary.this).inflate(itemViewType == ITEM_VIEW_TYPE_NORMAL ? R.layout.item_commentary : R.layout.item_loading, parent, false);
            }

            if (itemViewType == ITEM_VIEW_TYPE_NORMAL) {
                ((TextView) (cv.findViewById(R.id.ttitle))).setText(cm.get(position).getTitle());
                ((TextView) (cv.findViewById(R.id.tstitle))).setText(cm.get(position).getStitle());
                ((TextView) (cv.findViewById(R.id.tcommentary))).setText(cm.get(position).getCommentary());

                double rating = cm.get(position).getRating();
                ((ImageView) cv.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                ((ImageView) cv.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                ((ImageView) cv.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                ((ImageView) cv.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                ((ImageView) cv.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                // -2 turns all boxes white and -1 leaves them grey. Otherwise box k is coloured
                // when the rating exceeds k-1: a rating of 3.5 colours boxes 1 to 4, and a rating
                // of 0 colours none.
                if (rating == -2) {
                    ((ImageView) cv.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ((ImageView) cv.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ((ImageView) cv.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ((ImageView) cv.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 255, 255, 255));
                    ((ImageView) cv.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 255, 255, 255));

                } else if (rating != -1) {
                    ((ImageView) cv.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                    ((ImageView) cv.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                    ((ImageView) cv.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                    ((ImageView) cv.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                    ((ImageView) cv.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 237, 237, 237));
                    if (rating > 0.) {
                        ((ImageView) cv.findViewById(R.id.imrating1)).setBackgroundColor(Color.argb(255, 229, 25, 0));
                    }
                    if (rating > 1.) {
                        ((ImageView) cv.findViewById(R.id.imrating2)).setBackgroundColor(Color.argb(255, 254, 136, 0));
                    }
                    if (rating > 2.) {
                        ((ImageView) cv.findViewById(R.id.imrating3)).setBackgroundColor(Color.argb(255, 247, 192, 0));
                    }
                    if (rating > 3.) {
                        ((ImageView) cv.findViewById(R.id.imrating4)).setBackgroundColor(Color.argb(255, 215, 215, 0));
                    }
                    if (rating > 4.) {
                        ((ImageView) cv.findViewById(R.id.imrating5)).setBackgroundColor(Color.argb(255, 184, 228, 50));
                    }
                }

            } else {
                // Drawing the loading row is what triggers paging. page is incremented before the
                // request, so the url asks for the page after the one already shown.
                if (!blocked && !finish) {
                    page++;
                    useRequest(new AltenRequest(url + page), false);
                } else if (!blocked) {
                    finish = true;
                }
                // Because finish is never reset, the hidden spinner and the end text stay for the
                // rest of the screen's life.
                if (finish) {
                    ((ProgressBar) cv.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
                    ((TextView) cv.findViewById(R.id.tloading)).setText("Pas d'informations supplémentaires");
                }
            }
            return cv;
        }
    }

}
