package alten.SDKMobile.widget.tabbar3d;

import android.content.Intent;

/**
 * A tab of an Activity3dGroup: its icon (an image in res/raw), its title and the activity it
 * shows.
 */
public class Menu
{
	private int		rawIcon;
	private String	title;
	private Intent	intent;

	public Menu(int rawIcon, String title, Intent intent)
	{
		this.rawIcon = rawIcon;
		this.title = title;
		this.intent = intent;
	}

	public int getRawIcon()
	{
		return rawIcon;
	}

	public String getTitle()
	{
		return title;
	}

	public Intent getIntent()
	{
		return intent;
	}
}
