package alten.SDKMobile.base.cache;

/**
 * Holds the share of bandwidth in use; ThreadTask starts it at 0 and launches a download only
 * while the total stays at most 1.
 */
public class Bandwith {

	/** Read without a lock by ThreadTask; changed under the lock of this object. */
	private volatile double bandwith;
	
	

	public Bandwith() {
		bandwith=0;
	}

	public double getBandwith() {
		return bandwith;
	}

	public void setBandwith(double bandwith) {
		this.bandwith = bandwith;
	}
	
	
}
