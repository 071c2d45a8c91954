/*
 * Lists the Person entries from the static list in a PersonAdapter under a title built from the
 * "name" intent extra. The shared listmovie layout is reused with the lcurrent container emptied,
 * and the home action closes the screen. The caller must set list before starting the activity.
 */
package alten.AltenMovies;

import alten.SDKMobile.base.AltenListActivity;
import alten.SDKMobile.widget.actionbar.ActionBar;
import alten.SDKMobile.widget.actionbar.ActionListener;
import alten.SDKMobile.widget.actionbar.ActionMutable;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class AltenListPersonRole extends AltenListActivity {
	
	private ActionBar actionBar;
	
	/**
	 * Set by the caller before launch; it is handed to the adapter as is.
	 */
	public static ArrayList<Person> list;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listmovie);
        ((RelativeLayout)findViewById(R.id.lcurrent)).removeAllViews();
        String name=getIntent().getStringExtra("name");        
        actionBar=(ActionBar) findViewById(R.id.actionbar);
        actionBar.setTitle("Liste des participants à "+name);
        ActionMutable homeact=new ActionMutable(R.drawable.iconbar);
        homeact.setOnActionlistener(new ActionListener() {
			
			@Override
			public void performAction(View v) {
				finish();
			}
		});
		actionBar.setHomeAction(homeact);
        setListAdapter(new PersonAdapter(list, this));
        AltenListAnimation.launchlistanimation(getListView(), this);
    }
}
