/*
 * Splash screen that fetches carousel JSON, passes it to AltenAcceuil.remplirList, and only then
 * lets the splash continue to the activity chosen by Switcher.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenSplashScreenActivity;
import alten.SDKMobile.base.internet.AltenRequest;

import android.os.Bundle;

public class Splash extends AltenSplashScreenActivity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
    	// The splash is held until onRetrieveRequest sets this flag back to true.
    	CAN_GO_TO_NEXT_VIEW=false;

    	AltenRequest request=new AltenRequest("http://api.allocine.fr/rest/v3/carousel?format=json&partner=YOUR_PARTNER_KEY");
        useRequest(request,false);
    }
	
	@Override
	public void launchActivityAfter(){
		super.launchActivityAfter();
		
		Switcher.startactivity(this);
	}
    		
    
	@Override	
	public void onRetrieveRequest(String result) {
		
		AltenAcceuil.remplirList(result);
		
		// Set only after the list is filled, so the next screen finds its data ready.
		CAN_GO_TO_NEXT_VIEW=true;

	}	
		
	
    
    

}
