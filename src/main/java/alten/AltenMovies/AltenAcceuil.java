/*
 * Shows a four-page swipeable carousel fed by a JSON feed. Each page shows a poster, headline,
 * title and a button that opens a video or feature screen. onCreate either reuses the static list
 * left by an earlier parse or issues a network request. onRetrieveRequest parses the reply into
 * that list through remplirList, builds one ImageId per item and messages the handler so the
 * adapter redraws. The page-change listener keeps the three indicators in step through
 * setActivePage.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.internet.AltenRequest;
import alten.SDKMobile.base.utils.AltenLog;
import alten.SDKMobile.widget.pagedview.PageIndicator;
import alten.SDKMobile.widget.pagedview.PagedAdapter;
import alten.SDKMobile.widget.pagedview.PagedView;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AltenAcceuil extends AltenActivity {

	/**
	 * The adapter always reports this many pages, whatever the list length, and getView uses the
	 * page position directly as an index into list and lesimages.
	 */
	private static int PAGE_COUNT = 4;
	private static int PAGE_MAX_INDEX = PAGE_COUNT - 1;
	/**
	 * Static, so a list parsed once is still set when the activity is created again, and onCreate
	 * then skips the request.
	 */
	protected static ArrayList<CarouselItem> list;
	protected ArrayList<ImageId> lesimages;
	/**
	 * Every message, whatever its content, makes the adapter redraw all pages. The same handler is
	 * also passed to each ImageId.
	 */
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			swipe.notifyDataSetChanged();
		}
	};

	private PageIndicator mPageIndicatorPrev;
	private PageIndicator mPageIndicatorNext;
	private PageIndicator mPageIndicatorOther;

	private PagedView.OnPagedViewChangeListener mOnPagedViewChangedListener = new PagedView.OnPagedViewChangeListener() {
		@Override
		public void onStopTracking(PagedView pagedView) {
		}

		@Override
		public void onStartTracking(PagedView pagedView) {
		}

		@Override
		public void onPageChanged(PagedView pagedView, int previousPage, int newPage) {
			AltenLog.e("tag", "message 4 "+newPage);
			setActivePage(newPage);
		}
	};
	private SwipeAdapter swipe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.paged_view);

		// A non-null list means an earlier parse succeeded, because remplirList sets it to null on
		// any JSON error.
		if(list != null){
			lesimages = new ArrayList<ImageId>();
			for(CarouselItem item : list){
				lesimages.add(new ImageId(item.getPoster(), 1000, true, handler, 0.4, 1.0));
			}
		}
		else useRequest(new AltenRequest("http://api.allocine.fr/rest/v3/carousel?format=json&partner=YOUR_PARTNER_KEY"), false);
		final PagedView pagedView = (PagedView) findViewById(R.id.paged_view);
		pagedView.setOnPageChangeListener(mOnPagedViewChangedListener);

		swipe = new SwipeAdapter();
		pagedView.setAdapter(swipe);

		mPageIndicatorNext = (PageIndicator) findViewById(R.id.page_indicator_next);
		// The previous and next indicators get PAGE_MAX_INDEX dots (3), while the other indicator
		// gets PAGE_COUNT dots (4).
		mPageIndicatorNext.setDotCount(PAGE_MAX_INDEX);
		mPageIndicatorNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pagedView.smoothScrollToNext();
			}
		});

		mPageIndicatorPrev = (PageIndicator) findViewById(R.id.page_indicator_prev);
		mPageIndicatorPrev.setDotCount(PAGE_MAX_INDEX);
		mPageIndicatorPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pagedView.smoothScrollToPrevious();
			}
		});

		mPageIndicatorOther = (PageIndicator) findViewById(R.id.page_indicator_other);
		mPageIndicatorOther.setDotCount(PAGE_COUNT);
		setActivePage(pagedView.getCurrentPage());
	}

	/**
	 * The previous and other indicators mark the page itself, while the next indicator counts from
	 * the end. For page 1, other and previous get dot 1 and next gets 3 - 1 = 2.
	 */
	private void setActivePage(int page) {
		mPageIndicatorOther.setActiveDot(page);
		mPageIndicatorNext.setActiveDot(PAGE_MAX_INDEX - page);
		mPageIndicatorPrev.setActiveDot(page);
	}

	private class SwipeAdapter extends PagedAdapter {

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.paged_view_item, parent, false);
			}

			// Until the list exists, only the button is hidden and the rest of the inflated layout
			// keeps its defaults. Pages get redrawn once onRetrieveRequest messages the handler.
			if(list != null){
				// A null bitmap shows the progress spinner in place of the poster. A later redraw
				// through the handler can swap the poster in.
				Bitmap btm = AltenApplication.cacheservice.decodePicture(lesimages.get(position));

				if(btm != null) {
					((ImageView)convertView.findViewById(R.id.imposter)).setImageBitmap(btm);
					((ImageView)convertView.findViewById(R.id.imposter)).setVisibility(View.VISIBLE);
					((ProgressBar)convertView.findViewById(R.id.progress)).setVisibility(View.INVISIBLE);
				}
				else {
					((ImageView)convertView.findViewById(R.id.imposter)).setVisibility(View.INVISIBLE);
					((ProgressBar)convertView.findViewById(R.id.progress)).setVisibility(View.VISIBLE);
				}
				((ProgressBar)convertView.findViewById(R.id.progresstext)).setVisibility(View.INVISIBLE);

				((Button)convertView.findViewById(R.id.button)).setVisibility(View.VISIBLE);
				((TextView)convertView.findViewById(R.id.text)).setText(list.get(position).getHead());
				((TextView)convertView.findViewById(R.id.texttitle)).setText(list.get(position).getTitle());
				((Button)convertView.findViewById(R.id.button)).setText(list.get(position).getName());
				final int posfinal = position;
				((Button)convertView.findViewById(R.id.button)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the schemes "video" and "feature" do anything. The item's code is
						// stored in a static field of the target screen before that screen is
						// started, so the static must be set first.
						if(list.get(posfinal).getScheme().equals("video")){
							TempVideo.code = list.get(posfinal).getCode();
							startActivity(new Intent(AltenAcceuil.this, TempVideo.class));
						}
						else if(list.get(posfinal).getScheme().equals("feature")){
							DetailFeature.code = list.get(posfinal).getCode();
							startActivity(new Intent(AltenAcceuil.this, DetailFeature.class));
						}
					}
				});		
			}
			else ((Button)convertView.findViewById(R.id.button)).setVisibility(View.INVISIBLE);

			return convertView;
		}
	}

	@Override
	public void onRetrieveRequest(String response) {
		remplirList(response);
		// After a failed parse the list is null, so no images are built and no redraw is sent.
		if(list != null){
			lesimages = new ArrayList<ImageId>();
			for(CarouselItem item : list){
				lesimages.add(new ImageId(item.getPoster(), 1000, true, handler, 0.4, 1.0));
			}
			handler.sendEmptyMessage(0);
		}
	}

	@Override
	public void onCreateRequest() {
	}

	@Override
	public void onFinishRequest() {
	}

	public static void remplirList(String response){
		try {
			// The list is replaced before parsing starts. A missing key in any section throws
			// JSONException, which discards every item parsed so far by setting the list to null.
			list = new ArrayList<CarouselItem>();
			JSONArray slide = new JSONObject(response)
			.getJSONObject("carousel")
			.getJSONArray("slide");

			// Items are flattened in order from carousel.slide[i].section[j]. With two slides of
			// three sections each, list gets six items, first to last.
			for(int i = 0; i < slide.length(); i++){
				JSONArray section = slide.getJSONObject(i).getJSONArray("section");

				for(int j = 0; j < section.length(); j++){
					JSONObject jobj = section.getJSONObject(j);
					// Title and headline are read from the "$" member of their objects, the poster
					// from picture.href, and scheme, code and name from link.
					String title = jobj.getJSONObject("title").getString("$");
					String head = jobj.getJSONObject("headline").getString("$");
					String poster = jobj.getJSONObject("picture").getString("href");
					String scheme = jobj.getJSONObject("link").getString("scheme");
					String code = jobj.getJSONObject("link").getString("code");
					String name = jobj.getJSONObject("link").getString("name");
					list.add(new CarouselItem(title, head, poster, scheme, code, name));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
	}
}
