/*
 * Keeps its markers in a list filled by addOverlay. ItemizedOverlay reads them back through size
 * and createItem, and onTap shows the tapped marker's title in a short toast.
 */
package alten.AltenMovies;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * Start and end markers of a route. A tap on a marker shows its title ("Départ" or "Arrivée").
 */
public class Overlaytwopoint extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays;
	private Context ctx;

	public Overlaytwopoint(Drawable defaultMarker, Context ctx) {
		super(boundCenterBottom(defaultMarker));
		this.ctx = ctx;
		mOverlays = new ArrayList<OverlayItem>();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		// populate must follow each addition so the overlay reads size and createItem again;
		// without it a new marker does not appear.
		populate();
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	protected boolean onTap(int index) {
		Toast.makeText(ctx, mOverlays.get(index).getTitle(), Toast.LENGTH_SHORT).show();
		return true;
	}
}
