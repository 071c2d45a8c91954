/*
 * Shows the news items in the static newsList, which must be filled before the activity starts, as
 * a list over a dimmed background. onCreate builds one poster ImageId per item in the same order,
 * and each row reads both lists by its position. Tapping a row puts its code in a static field of
 * AltenDetailNews and opens that screen.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.base.cache.ImageId;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class NewsList extends AltenListActivity 
{
	private ArrayList<ImageId> limage;
	protected static ArrayList<News> newsList;
	
	
	protected void onCreate(Bundle savedInstanceState) 
	{		
		 super.onCreate(savedInstanceState);
	        setContentView(R.layout.listnews);
	        
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
			// With FLAG_DIM_BEHIND set, a dim amount of 0.5 darkens whatever lies behind this
			// window by half.
			lp.dimAmount = 0.5f; 
			getWindow().setAttributes(lp); 
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			limage=new ArrayList<ImageId>();
			
			// limage gets one entry per item present at this point, in newsList order.
			for(News n:newsList)
			{
				
				limage.add(new ImageId(n.getPoster(),200,true,null, 0.5, 0.5));
			}
			
			setListAdapter(new NewsAdapter());
	}

	
	class NewsAdapter extends BaseAdapter
	{
		
		
		@Override
		public int getCount() {
			
			// The count follows newsList, while getView indexes limage with the same position.
			return newsList.size();
		}

		@Override
		public Object getItem(int arg0) {
			
			return newsList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			
			return arg0;
		}

		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			
			if(view==null)
			{
				view=LayoutInflater.from(NewsList.this).inflate(R.layout.item_news, arg2,false);
			}
			
			ImageId current=limage.get(position);
			((ImageViewSync)view.findViewById(R.id.imposter)).setImageId(current,false,R.drawable.movieempty);
			
			
			((TextView)view.findViewById(R.id.ttitle)).setText(newsList.get(position).getTitle());
			((TextView)view.findViewById(R.id.tcategory)).setText(newsList.get(position).getCategory());
			((TextView)view.findViewById(R.id.tdate)).setText(newsList.get(position).getDate());

			final int positionfinal=position;
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The detail screen reads the code from a static field, so it is set before
					// startActivity.
					AltenDetailNews.code=newsList.get(positionfinal).getCode();
					
					startActivity(new Intent(NewsList.this,AltenDetailNews.class));
					
				}
			});
			
			
			return view;
		}
		
	
	}
}
