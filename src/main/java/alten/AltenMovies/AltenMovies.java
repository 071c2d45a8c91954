package alten.AltenMovies;

import alten.SDKMobile.base.AltenActivity;

import android.os.Bundle;

/**
 * Shows only the main layout. No other setup happens here.
 */
public class AltenMovies extends AltenActivity {
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
    }
}
