/*
 * Paged adapter that shows Video rows followed by one extra loading row. The number of video rows
 * comes from setCount rather than from listvideo, and the last position always uses the loading
 * layout. Drawing the loading row while not blocked and not finished asks AltenListVideo for the
 * next page when act.i is a multiple of six. Once finish is true, the loading row hides its
 * spinner and shows an end-of-data text. handlernotify redraws the list and rebuilds the poster
 * list after videos are added.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.cache.ImageId;
import alten.SDKMobile.base.utils.AltenLog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	private Context ctx;
	private ArrayList<Video> listvideo;
	private AltenListVideo act;
	/**
	 * Package-visible; once true, the loading row shows the end-of-data text.
	 */
	boolean finish;
	/**
	 * Starts true, so the loading row requests nothing until this flag is cleared from outside.
	 */
	public boolean blocked = true;

	public VideoAdapter(ArrayList<Video> listvideo, Context ctx,
			AltenListVideo act) {
		this.listvideo = listvideo;
		this.ctx = ctx;
		this.act = act;
		finish = false;
		count = 0;

		listimage = new ArrayList<ImageId>();
		for (Video m : listvideo) {
			listimage.add(new ImageId(m.getPoster(), 200, true, null, 0.5, 0.5));
		}

	}

	/**
	 * The number of video rows, kept apart from listvideo's size; count must not exceed listvideo
	 * or listimage size, or getView reads past them.
	 */
	int count;

	@Override
	public int getCount() {
		// One more than count for the loading row: setCount(12) gives 13 rows, with positions 0 to
		// 11 as videos and 12 as loading.
		return count + 1;
	}

	public void setCount(int i) {
		count = i;
	}

	@Override
	public Object getItem(int position) {
		return listvideo.get(position);
	}

	private static final int ITEM_VIEW_TYPE_NORMAL = 1;
	private static final int ITEM_VIEW_TYPE_LOADING = 0;

	@Override
	public int getItemViewType(int position) {
		// Only the last position is the loading row; every other position is a video.
		return (position == (getCount() - 1)) ? ITEM_VIEW_TYPE_LOADING
				: ITEM_VIEW_TYPE_NORMAL;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final int typel = getItemViewType(position);

		View view = convertView;
		AltenLog.i("tagview", "message view " + view + " position " + position);
		if (view == null) {
			LayoutInflater inflater = LayoutInflater.from(ctx);
			// getViewTypeCount returns 2, so a recycled convertView always has the layout that
			// matches this position's type.
			view = inflater.inflate(typel == ITEM_VIEW_TYPE_NORMAL ? R.layout.item_video
					: R.layout.item_loading, parent, false);

		}

		if (typel == ITEM_VIEW_TYPE_NORMAL) {
			ImageId current = listimage.get(position);

			try {
				ImageViewSync image = (ImageViewSync) view
						.findViewById(R.id.imposter);
				image.setImageId(current, false, R.drawable.movieempty);
			} catch (Exception e) {
				notifyDataSetChanged();
				return view;

			}

			TextView name = (TextView) view.findViewById(R.id.tname);
			name.setText(listvideo.get(position).getTitre());

			TextView type = (TextView) view.findViewById(R.id.ttype);
			type.setText(listvideo.get(position).getType());

			TextView viewcount = (TextView) view.findViewById(R.id.tview);
			viewcount.setText("Vues "
					+ listvideo.get(position).getViewcount() + " fois");

			final int positionfinal = position;
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A bad URL or no matching player is only printed.
					try {

						String url = listvideo.get(positionfinal).getUrl();

						Intent intent = new Intent(
								android.content.Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse(url), "video/mp4");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						ctx.startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();

					}

				}

			});

		} else {

			if (!blocked && finish == false) {
				// Example: act.i at 12 calls next(); at 13, nothing is requested.
				if (act.i % 6 == 0) {
					act.next();
				}
			} else {
				if (!blocked) {
					finish = true;
				}

			}

			// Both the spinner and the text belong to item_loading, so this runs only for the
			// loading row.
			if (finish) {

				ProgressBar bar = (ProgressBar) view
						.findViewById(R.id.progress);
				bar.setVisibility(View.INVISIBLE);

				TextView textbarre = (TextView) view
						.findViewById(R.id.tloading);
				textbarre.setText("Pas d'informations supplémentaires");
			}

		}

		return view;
	}

	private ArrayList<ImageId> listimage;

	@Override
	public int getViewTypeCount() {

		// Types 0 and 1 fall inside the 0 to 1 range that this count allows, as BaseAdapter
		// requires.
		return 2;
	}

	public final Handler handlernotify = new Handler() {

		public void handleMessage(Message msg) {

			notifyDataSetChanged();
			// Rebuilt from the current listvideo, so posters for added videos exist at their
			// positions.
			listimage = new ArrayList<ImageId>();
			for (Video m : listvideo) {
				listimage
						.add(new ImageId(m.getPoster(), 200, true, null, 0.5, 0.5));
			}

		}
	};

}
