package alten.SDKMobile.widget.alphabetindexerlistview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Turns a list of strings into rows where a Letter header comes before each run of entries that
 * share a first character. Each first character maps to its header row for the section index.
 */
public abstract class IndexerAdapter extends BaseAdapter implements SectionIndexer
{

	private Context	ctx;

	private HashMap<String, Integer>	alphaIndexer;
	private String[]					sections;

	/**
	 * Holds Letter headers and String entries mixed together. The element type decides which
	 * layout a row uses.
	 */
	private ArrayList<Object>			myElements;
	/**
	 * Identifier for the layout to use for the text items.
	 */
	private final int					textViewResourceId;
	/**
	 * Identifier for the layout to use for the title items.
	 */
	private final int					textViewtitle;

	private static final int			ITEM_VIEW_TYPE_SEPARATOR	= 0;
	private static final int			ITEM_VIEW_TYPE_TEXT			= 1;

	/**
	 * A separate type, so that instanceof can tell a header from an entry even when an entry is a
	 * single character.
	 */
	class Letter
	{
		private String	letter;

		public Letter(String letter)
		{
			this.letter = letter;
		}

		public String getLetter()
		{
			return letter;
		}

		public void setLetter(String letter)
		{
			this.letter = letter;
		}
	}

	public IndexerAdapter(Context context, int textViewResourceId,
	        int textViewtitle, List<String> objects)
	{
		this.textViewResourceId = textViewResourceId;
		this.textViewtitle = textViewtitle;
		ctx = context;

		// sort the list alphabetically
		Collections.sort(objects);

		myElements = new ArrayList<Object>();
		// The caller's list is sorted in place and must be an ArrayList, or this cast throws
		// ClassCastException.
		ArrayList<String> tempobjet = (ArrayList<String>) objects;

		Collections.sort(tempobjet);
		// An empty list throws here, and so does an empty string at substring, so every entry
		// needs at least one character. Sorting uses natural String order, so "Apple" and "apple"
		// get separate headers. Example: [bug, ant, bee] gives [Letter a, ant, Letter b, bee,
		// bug].
		String firstletter = tempobjet.get(0).substring(0, 1);

		myElements.add(new Letter(firstletter));
		for (int j = 0; j < tempobjet.size(); j++)
		{
			if (!firstletter.equals(tempobjet.get(j).substring(0, 1)))
			{
				firstletter = tempobjet.get(j).substring(0, 1);
				myElements.add(new Letter(firstletter));
			}
			myElements.add(tempobjet.get(j));
		}
		// ///////// LETTER AN INDEXEER

		alphaIndexer = new HashMap<String, Integer>();

		// Each header comes before its entries, so walking backwards leaves every key at its
		// header row. In the example above, a maps to 0 and b maps to 2.
		for (int i = myElements.size() - 1; i >= 0; i--)
		{
			if (myElements.get(i) instanceof String)
			{
				String element = (String) myElements.get(i);
				// We store the first letter of the word, and its index.
				// The Hashmap will replace the value for identical keys are
				// putted in if you other value to it.
				// For example if you have duplicates [A, Ant,b,banane,blablabla]
				// you will have ==> [A,b]
				// iterating backwards, we end up keeping the first occurence
				alphaIndexer.put(element.substring(0, 1), i);
			}
			else
			{
				Letter element = (Letter) myElements.get(i);
				// We store the first letter of the word, and its index.
				// The Hashmap will replace the value for identical keys are
				// putted in if you other value to it.
				// For example if you have duplicates [A, Ant,b,banane,blablabla]
				// you will have ==> [A,b]
				// iterating backwards, we end up keeping the first occurence
				alphaIndexer.put(element.getLetter(), i);
			}
		}

		// HashMap key order is unspecified, so the keys are sorted to make sections follow the
		// header order.
		Set<String> sectionLetters = alphaIndexer.keySet();
		Iterator<String> it = sectionLetters.iterator();

		ArrayList<String> keyList = new ArrayList<String>();

		while (it.hasNext())
		{
			String key = it.next();
			keyList.add(key);

		}

		// sort the list alphabetically
		Collections.sort(keyList);
		sections = new String[keyList.size()];
		keyList.toArray(sections);

		// ///// END LETTER AN INDEXEER
	}

	@Override
	public int getPositionForSection(int section)
	{
		// section must be in 0..sections.length-1. The result is that letter's header row.
		String letter = sections[section];
		return alphaIndexer.get(letter);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		Log.v("getSectionForPosition", "called");
		// Always returns section 0, whatever the position.
		return 0;
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	/**
	 * Header rows are type 0 and entries are type 1. Both values must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position)
	{
		// verify the corresponding object for the current position
		return (myElements.get(position) instanceof String) ? ITEM_VIEW_TYPE_TEXT
		        : ITEM_VIEW_TYPE_SEPARATOR;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final int itemviewtype = getItemViewType(position);
		View view = convertView;

		// A recycled view always has the same type as this position, so the inflated layout fits.
		if (view == null)
		{
			LayoutInflater inflater = LayoutInflater.from(ctx);

			final int resourceId;

			if (itemviewtype == ITEM_VIEW_TYPE_SEPARATOR) // condition for selecting the viewtype
			{
				resourceId = textViewtitle;
			}
			else
			{
				resourceId = textViewResourceId;
			}
			view = inflater.inflate(resourceId, parent, false);
			/* inflate return the inflated view */
		}

		// Binding runs for both newly inflated and recycled views.
		if (itemviewtype == ITEM_VIEW_TYPE_SEPARATOR)
		{
			loadViewTitle(position, view, parent,
			        ((Letter) getItem(position)).getLetter());
		}
		else
		{
			loadViewContent(position, view, parent, (String) getItem(position));
		}

		return view;
	}

	/**
	 * Must be overwrite by the user.
	 * it is a replacement for getView, for the titles
	 * @param position position of the item.
	 * @param convertView the recycled view.
	 * @param parent the parent ViewGroup.
	 * @param item Object which represent the current item.
	 */
	public abstract void loadViewTitle(int position, View convertView, ViewGroup parent, String item);

	/**
	 * Must be overwrite by the user.
	 * it is a replacement for getView, for the content items
	 * @param position position of the item.
	 * @param convertView the recycled view.
	 * @param parent the parent ViewGroup.
	 * @param item Object which represent the current item.
	 */
	public abstract void loadViewContent(int position, View convertView, ViewGroup parent, String item);
	
	@Override
	public int getCount()
	{
		return myElements.size();
	}

	@Override
	public Object getItem(int position)
	{
		return myElements.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * The number of item view types.
	 * 
	 * @see #getItemViewType(int)
	 * @see #getView(int, View, ViewGroup)
	 */
	@Override
	public int getViewTypeCount()
	{
		// Must match the two types that getItemViewType returns.
		return 2;
	}

}
