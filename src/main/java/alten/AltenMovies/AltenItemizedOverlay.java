/*
 * Shows theater markers on a Google map and, on a tap, opens a dialog with the theater's name,
 * address and town, whose button stores that theater in the static thetheater and starts
 * AltenListMovieTheater. Items are kept in mOverlays, and calling populate() after each add lets
 * ItemizedOverlay read them through size() and createItem().
 */
package alten.AltenMovies;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

public class AltenItemizedOverlay extends ItemizedOverlay<OverlayItem> {

	private ArrayList<OverlayItem> mOverlays;
	private Context ctx;
	public static Theater thetheater;

	public AltenItemizedOverlay(Drawable defaultMarker, Context ctx) {
		super(boundCenterBottom(defaultMarker));
		this.ctx = ctx;
		mOverlays = new ArrayList<OverlayItem>();
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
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
	protected boolean onTap(final int index) {

		// The tapped index is looked up in MovieMap.list, not in mOverlays, so markers must be
		// added in the same order as that list.
		AlertDialog.Builder bdialog = new AlertDialog.Builder(ctx);

		bdialog.setTitle(MovieMap.list.get(index).getName());
		bdialog.setMessage(MovieMap.list.get(index).getAdress()+"\n"+MovieMap.list.get(index).getVille());


		bdialog.setPositiveButton("Voir les séances", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				thetheater = MovieMap.list.get(index);
				ctx.startActivity(new Intent(ctx, AltenListMovieTheater.class));

			}
		});

		bdialog.show();

		// Returning true tells the map that the tap was handled.
		return true;

	}


}
