/*
 * Tests IndexerAdapter through Names, a subclass that fills header and entry rows. The adapter
 * sorts the items, puts a header row before each run sharing a first letter, and maps each section
 * to its header's row. Headers and entries use different layouts and view types, and a recycled
 * entry view is reused.
 */
package alten.SDKMobile.widget.alphabetindexerlistview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import alten.SDKMobile.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IndexerAdapterTest {

	/** An SDK user's indexed list: headers in item_separator, entries in the platform's one-line row. */
	static class Names extends IndexerAdapter {
		Names(Context ctx, List<String> names) {
			super(ctx, android.R.layout.simple_list_item_1, R.layout.item_separator, names);
		}

		@Override
		public void loadViewTitle(int position, View convertView, ViewGroup parent, String item) {
			((TextView) convertView).setText(item.toUpperCase());
		}

		@Override
		public void loadViewContent(int position, View convertView, ViewGroup parent, String item) {
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item);
		}
	}

	static String text(View row) {
		return ((TextView) row).getText().toString();
	}

	@Test
	public void letterHeadersComeBeforeEachRunAndSectionsPointAtThem() {
		Context ctx = RuntimeEnvironment.getApplication();
		Names adapter = new Names(ctx, new ArrayList<String>(Arrays.asList("bug", "cat", "ant", "bee", "axe")));
		ListView list = new ListView(ctx);
		list.setAdapter(adapter);

		String[] rows = new String[adapter.getCount()];
		for (int i = 0; i < rows.length; i++) rows[i] = text(adapter.getView(i, null, list));
		// bug, cat, ant, bee, axe sort to ant, axe, bee, bug, cat; adding three headers gives 8
		// rows, with headers at 0, 3 and 6.
		assertArrayEquals(new String[] { "A", "ant", "axe", "B", "bee", "bug", "C", "cat" }, rows);
		assertArrayEquals(new Object[] { "a", "b", "c" }, adapter.getSections());
		assertEquals(0, adapter.getPositionForSection(0));
		assertEquals(3, adapter.getPositionForSection(1));
		assertEquals(6, adapter.getPositionForSection(2));

		View header = adapter.getView(0, null, list);
		View entry = adapter.getView(1, null, list);
		assertEquals(R.id.tseparateur, header.getId());
		assertEquals(android.R.id.text1, entry.getId());
		// Row 3 is the B header, type 0; row 4, bee, is an entry, type 1.
		assertEquals(0, adapter.getItemViewType(3));
		assertEquals(1, adapter.getItemViewType(4));
		// Row 7 is an entry like row 1, so its view is recycled and refilled with cat.
		assertSame(entry, adapter.getView(7, entry, list));
		assertEquals("cat", text(entry));
	}
}
