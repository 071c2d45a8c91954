/*
 * Loads a list of news page by page, starting with page 1 in onCreate. When the loading row at the
 * bottom is drawn, the next page is requested. blocked is raised by onCreateRequest and cleared by
 * onFinishRequest, so no second request starts while one runs. Each response's news array goes to
 * RemplirNews.remplirNewsExpendable. Then limage is rebuilt from the static newsList and the
 * adapter is redrawn through its handler. An empty page or unparsable content sets finish, which
 * stops further requests and changes the loading row into an end message.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.internet.AltenRequest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListExpendable extends AltenListActivity 
{
	private ArrayList<ImageId> limage;
	protected static ArrayList<News> newsList;
	private String url;
	private NewsAdapter newsadapter;
	/**
	 * Number of the last requested page; it starts at 1 and goes up by one before each later
	 * request.
	 */
	private int page;
	
	protected void onCreate(Bundle savedInstanceState) 
	{		
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.listnews);
	        
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.dimAmount = 0.5f; 
			getWindow().setAttributes(lp); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			page=1;
			// Each request appends the page number to this base, so page 3 is requested as url+3.
			url="http://api.allocine.fr/rest/v3/newslist?format=json&partner=YOUR_PARTNER_KEY&profile=medium&count=25&filter=all&page=";
			// The list is static, so each new activity replaces it with an empty one before
			// loading page 1.
			newsList=new ArrayList<News>();
        	newsadapter=new NewsAdapter(); 
        	setListAdapter(newsadapter);
        	useRequest(new AltenRequest(url+page), false);
	}

	@Override
	public void onRetrieveRequest(String content) {
		try 
		{
			// The news array is read from feed.news; a missing key throws JSONException, which is
			// handled below.
			JSONArray news=new JSONObject(content).getJSONObject("feed").getJSONArray("news");
			RemplirNews.remplirNewsExpendable(news);
			// An empty page after the last news ends the list too
			if(news.length()==0)
				newsadapter.finish=true;
	
		// Rebuilt from the whole newsList after every page, so poster index i matches news index i
		// again.
		limage=new ArrayList<ImageId>();
		for(News n:newsList)
		{
			limage.add(new ImageId(n.getPoster(),200,true,null,0.5,0.5));
		}
		
		// The redraw goes through the adapter's handler, so notifyDataSetChanged runs on the
		// handler's thread.
		newsadapter.handler.sendEmptyMessage(0);
		
		} 
		catch (JSONException e) {
			// A page past the end has no news: the loading row then says so.
			newsadapter.finish=true;
			newsadapter.handler.sendEmptyMessage(0);
		}
	
		
		
	}

	@Override
	public void onCreateRequest() {
		newsadapter.blocked=true;
		
	}

	@Override
	public void onFinishRequest() {
		newsadapter.blocked=false;
		
		
	}
	
	class NewsAdapter extends BaseAdapter
	{
		
		
		
		/**
		 * View types must lie in the range 0 to getViewTypeCount()-1, which is why they are 0 and
		 * 1 for a count of 2.
		 */
		private static final int ITEM_VIEW_TYPE_NORMAL = 1; 
		private static final int ITEM_VIEW_TYPE_LOADING = 0; 
		
		public boolean blocked;
		public boolean finish;

		public NewsAdapter()
		{
			blocked=false;
			finish=false;
		}
		
		@Override
		public int getCount() {
			
			// The extra position is the loading row, always last. With no news the count is 1 and
			// only that row shows.
			return newsList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			
			// The loading row has no item, so it returns null.
			return (position<newsList.size())?newsList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}
		
		public int getItemViewType(int position) { 
			 
	        return ( ( position == getCount() -1 ) ) ? ITEM_VIEW_TYPE_LOADING : ITEM_VIEW_TYPE_NORMAL; 
	 
		} 
		
		@Override 
		public int getViewTypeCount() { 
	 
			return 2; 
	 
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) 
		{
			
			int type=getItemViewType(position);
			if(view==null)
			{
				// getItemViewType gives the list separate recycled views for each type, so a
				// reused view already has the layout for its type.
				view=LayoutInflater.from(NewsListExpendable.this).inflate((type==ITEM_VIEW_TYPE_NORMAL)?R.layout.item_news:R.layout.item_loading, arg2,false);
			}
			
			if(type==ITEM_VIEW_TYPE_NORMAL)
			{
				ImageId current=limage.get(position);
				
				try{
				((ImageViewSync)view.findViewById(R.id.imposter)).setImageId(current,false,R.drawable.movieempty);
				}
				catch (Exception e)
				{
					// If setting the poster throws, the row is returned without its texts and a
					// redraw is requested, so the row gets drawn again.
					notifyDataSetChanged();
					return view;
				}
				((TextView)view.findViewById(R.id.ttitle)).setText(newsList.get(position).getTitle());
				((TextView)view.findViewById(R.id.tcategory)).setText(newsList.get(position).getCategory());
				((TextView)view.findViewById(R.id.tdate)).setText(newsList.get(position).getDate());
	
				final int positionfinal=position;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						AltenDetailNews.code=newsList.get(positionfinal).getCode();
						
						startActivity(new Intent(NewsListExpendable.this,AltenDetailNews.class));
						
					}
				});
			}
			else
			{
				// Reaching the loading row requests the next page
				if(!blocked&&!finish)
				{
					// blocked and finish keep this from firing while a request runs or after the
					// last page.
					page++;
					useRequest(new AltenRequest(url+page), false);
				}
				else if(!blocked)
				{
					finish=true;
				}
				// Once the end is reached, the spinner hides and the row shows the no-more-news
				// text instead.
				if(finish)
				{	view.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
					((TextView)view.findViewById(R.id.tloading)).setText("Pas d'informations supplémentaires");
				}
			}
			return view;
		}
		
		/**
		 * Any message redraws the list; onRetrieveRequest sends one after each page and after a
		 * parse failure.
		 */
		public final Handler handler=new Handler()
        {
                @Override
                public void handleMessage(Message msg) 
                {
                	notifyDataSetChanged();  
                }
        }; 
	
	}
}
