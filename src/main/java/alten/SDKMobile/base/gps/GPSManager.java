/*
 * Keeps one shared instance holding a LocationManager and LocationListener set by callers, and can
 * stop that listener's updates after a delay. startTimerShutdown posts shutdown_gps to a Handler,
 * and unless endTimerShutdown cancels it within LAG_TO_SHUTDOWN ms, updates are removed.
 */
package alten.SDKMobile.base.gps;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;

public class GPSManager {
	private static GPSManager linstance=null;
	private LocationListener loclistener;
	private LocationManager locmanager;
	private Handler timer;
	public static int LAG_TO_SHUTDOWN=6000;
	
	private Runnable shutdown_gps=new Runnable() {
		@Override
		public void run() {
			unregistergps();
		}
	};
	private GPSManager(){
		linstance=this;
		timer=new Handler();
	}
	public static GPSManager getInstance(){
		if (linstance==null){
			// The constructor stores itself in linstance, so the new object needs no assignment
			// here.
			new GPSManager(); //instance linstance
		}
		return linstance;
	}
	/**
	 * Does nothing unless both manager and listener were set; clearing loclistener makes a second
	 * run a no-op.
	 */
	private void unregistergps(){
		if (loclistener!=null && locmanager!=null){
			locmanager.removeUpdates(loclistener);
			loclistener=null;
		}
	}
	public void startTimerShutdown(){
		timer.postDelayed(shutdown_gps, LAG_TO_SHUTDOWN); //attendre LAG_TO_SHUTDOWN ms avant de couper le GPS
	}
	public void endTimerShutdown(){
		if (shutdown_gps!=null)
		timer.removeCallbacks(shutdown_gps);
	}
	public LocationManager getLocmanager() {
		return locmanager;
	}
	public void setLocmanager(LocationManager locmanager) {
		this.locmanager = locmanager;
	}
	public LocationListener getLoclistener() {
		return loclistener;
	}
	public void setLoclistener(LocationListener loclistener) {
		this.loclistener = loclistener;
	}
}
