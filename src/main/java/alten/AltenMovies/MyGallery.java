/*
 * Shows a swipeable gallery of pictures, each with a caption. Before launch, callers fill the
 * static limageid with one ImageId per picture and set position to the picture to open on.
 * Captions come from AltenDetailMovie.ltitle at the same index, so that list must be at least as
 * long. Each item decodes its bitmap from the cache when drawn and shows a progress view while
 * none is available. A message to handlerimage redraws the current adapter, so images that arrived
 * in the meantime replace the progress views.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.AltenApplication;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyGallery extends AltenActivity 
{
	/**
	 * Static so that the static handlerimage can reach it; it holds the adapter of the most
	 * recently created gallery.
	 */
	private static ImageAdapter imageadapter;
	
	
	/**
	 * Index of the picture selected when the gallery opens.
	 */
	public static int	position;
	/**
	 * One ImageId per picture; its size is the gallery's item count.
	 */
	public static ArrayList<ImageId> limageid;
	
	
      public void onCreate(Bundle savedInstanceState) 
      {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.mygallery);             

              PictureGallery g = (PictureGallery) findViewById(R.id.picturegallery);
              
              AltenLog.i("tag", "message picturegallery "+g);

              imageadapter=new ImageAdapter(this);
              g.setAdapter(imageadapter);
              
              // The selection is set after the adapter, so that the index refers to loaded items.
              g.setSelection(position);
              
              
             
      }
      
      
      protected void onPause() 
      {
    	  super.onPause();
    	
      }
      
      
      
      class ImageAdapter extends BaseAdapter 
      {
              /** The parent context */
              
              private Context mContext;      
              
              /** Simple Constructor saving the 'parent' context. */
              public ImageAdapter(Context c) 
              {
                      mContext = c;
                      TypedArray a = obtainStyledAttributes(R.styleable.HelloGallery);
                      
                      mGalleryItemBackground = R.drawable.backgroundgallery;
                      
                      // The styled attributes are released right after they are obtained.
                      a.recycle();
              }
              
              /** Returns the amount of images we have defined. */      
              public int getCount() 
              { 
                      return limageid.size();           
              }
              
              /* Use the array-Positions as unique IDs */      
              public Object getItem(int position) 
              {
                      // Returns the position number itself, not the picture.
                      return position;            
              }
              
              public long getItemId(int position) 
              {
                      return position;            
              }
              
              
              int mGalleryItemBackground;
              
              
              
              
              /** Returns the view showing the title and picture at the given position. */
              public View getView(int position, View convertView, ViewGroup parent) 
              {
            	
            	  View view;
            	  if(convertView==null)
            	  {
              		LayoutInflater li=(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              		view=li.inflate(R.layout.item_gallery, parent,false);
            	  }
            	  else
            	  {
            		  view=(ImageView) convertView;
            	  }
              	
          		TextView txt=(TextView)view.findViewById(R.id.texte);
          		// The caption is taken from the shared title list at the same index as the
          		// picture.
          		txt.setText(AltenDetailMovie.ltitle.get(position));
          		
          		
          		ImageId current=limageid.get(position);
          		// A null result means no bitmap can be decoded yet, so the item shows a
          		// transparent image and the progress view. The next redraw tries again.
          		Bitmap bmp=AltenApplication.cacheservice.decodePicture(current);
          		if(bmp!=null)
          		{
	              	
              		((ImageView)view.findViewById(R.id.image)).setImageBitmap(bmp);
              		view.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
              	}
          		
              	else
              	{
              		((ImageView)view.findViewById(R.id.image)).setImageResource(R.color.transparent);
                  	view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
              	}
               
          		return (view);
          	}
         }
      
      
      
      
      
       /**
        * Any message triggers notifyDataSetChanged. Each visible item is then decoded again from
        * the cache, so pictures that have since arrived appear and their progress views hide.
        */
       public static final Handler handlerimage=new Handler()
       {
           @Override
           public void handleMessage(Message msg) 
           {
        	   imageadapter.notifyDataSetChanged(); 
           }
       };
     
}
