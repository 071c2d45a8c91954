/*
 * Shows the picture thumbnails in AltenDetailMovie.limageid as a grid titled with
 * AltenDetailMovie.title. Tapping a cell builds full-size ImageIds for every thumbnail, stores
 * them with the tapped position in MyGallery's static fields and opens MyGallery. Input and output
 * both pass through static fields, so the list must be filled before this activity starts.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;
import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * A gallery activity that shows images arranged in a grid.
 */
public class AltenGallery extends AltenActivity {
	/**
	 * The adapter of the grid view.
	 */
	private static ImageAdapter imageadapter;
	public static final Handler handlerimage = new Handler() {
		public void handleMessage(Message msg) {
		}
	};
	private ActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gallerymovie);

		/* Gere le header */
		actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(AltenDetailMovie.title);
		/* Definit une action custom dans le parametre de creation */
		ActionMutable homeact = new ActionMutable(R.drawable.iconbar);
		homeact.setOnActionlistener(new ActionListener() {
			public void performAction(View view) {
				AltenGallery.this.finish();
			}
		});
		actionBar.setHomeAction(homeact);
		
		final ArrayList<ImageId> limageidfinal = AltenDetailMovie.limageid;

		/* Mets en place la gallery */
		GridView g = (GridView) findViewById(R.id.gridview);
		g.setVerticalScrollBarEnabled(false);

		// With no image list the activity finishes at once and no adapter or click listener is
		// set.
		if (AltenDetailMovie.limageid == null) finish();
		else {
			imageadapter = new ImageAdapter(AltenDetailMovie.limageid, this);
			g.setAdapter(imageadapter);

			g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The copy is built from limageidfinal, the list captured at creation, which
					// is the same list the adapter shows, so the tapped position matches the grid.
					MyGallery.limageid = new ArrayList<ImageId>();
					MyGallery.position = position;
					// Each URL loses its last 8 characters, the "/c_80_80" thumbnail suffix.
					// MyGallery then requests the full image.
					for (ImageId img:limageidfinal)
						MyGallery.limageid.add(new ImageId(img.getUrl().substring(0, img.getUrl().length() - 8), 1000, true, MyGallery.handlerimage, 0.4, 1));
					startActivity(new Intent(AltenGallery.this, MyGallery.class));
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On each return the grid is told its data changed, so visible cells rebind their
		// ImageIds.
		imageadapter.notifyDataSetChanged();
	}

	/**
	 * Adapts a list of images into grid cells.
	 */
	class ImageAdapter extends BaseAdapter {
		private DisplayMetrics metrics = new DisplayMetrics();
		private ArrayList<ImageId> limageid;

		/**
		 * Screen metrics are read once here for every cell's size; the list is kept by reference.
		 */
		public ImageAdapter(ArrayList<ImageId> limageid, Context context) {
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			this.limageid = limageid;
		}

		public int getCount() {
			return limageid.size();
		}

		public Object getItem(int position) {
			return limageid.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewSync imageView;

			// New cells get size, scaling and padding once; recycled cells keep them and only
			// receive a new ImageId.
			if (convertView == null) {
				imageView = new ImageViewSync(AltenGallery.this);
				// Cells are 90 dp square turned into pixels with integer math, e.g. 90 * 240 / 160
				// = 135 px at 240 dpi; the padding of 8 is in raw pixels.
				imageView.setLayoutParams(new AbsListView.LayoutParams(90 * metrics.densityDpi / 160, 90 * metrics.densityDpi / 160));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setPadding(8, 8, 8, 8);
			} else {
				imageView = (ImageViewSync) convertView;
			}

			ImageId current = limageid.get(position);
			imageView.setImageId(current, false, R.color.transparent);
			return imageView;
		}
	}
}
