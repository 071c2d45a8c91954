/*
 * Tests a theater's showtime screen, a movie's showtime screen and the adapters behind them, after
 * TheaterMapTest.freshStart prepares each test. A theater's screen reads its theater from the
 * static AltenItemizedOverlay.thetheater, and a movie's screen reads HoraireList's static code and
 * coordinates, so these are set before Jobs.start. Rows are built straight from the list adapters,
 * and the text helpers flatten them into whitespace-normalised strings for comparison. The last
 * test builds both adapters by hand, with times that straddle noon and the current clock, to check
 * the morning/afternoon split and the italics on past times.
 */
package alten.AltenMovies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A theater's showtimes, a movie's showtimes and their morning/afternoon and past-time rules. */
@RunWith(RobolectricTestRunner.class)
public class ShowtimesTest {

	@Before
	public void setUp() throws Exception {
		TheaterMapTest.freshStart();
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String text(View view) {
		// Collapses every run of whitespace, line breaks included, into one space and trims, so
		// "Après-midi :\n14:00  20:30" compares as "Après-midi : 14:00 20:30".
		return ((TextView) view).getText().toString().replaceAll("\\s+", " ").trim();
	}

	/** A row's showtime lines. */
	private static String times(View row) {
		// Each child of lhoraire is one morning or afternoon line; each line is followed by "|",
		// so a row with only an afternoon line gives "Après-midi : 14:00 20:30|" and an empty
		// layout gives "".
		LinearLayout l = (LinearLayout) row.findViewById(R.id.lhoraire);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getChildCount(); i++)
			sb.append(text(l.getChildAt(i))).append("|");
		return sb.toString();
	}

	/** The row the list shows at i. */
	private static View row(ListView list, int i) {
		// The row is built fresh from the adapter, so its texts can be read without measuring or
		// laying out the list.
		return list.getAdapter().getView(i, null, list);
	}

	/** The showtimes of the map's first theater, Ciné Lumière, opened as the map's list does. */
	private static AltenListMovieTheater openTheater() throws Exception {
		TheaterMapTest.mapController();
		// The screen takes its theater from this static field, so it must be set before the start;
		// index 0 is the first theater of the list that mapController loads.
		AltenItemizedOverlay.thetheater = MovieMap.list.get(0);
		return Jobs.start(new Intent(RuntimeEnvironment.getApplication(), AltenListMovieTheater.class));
	}

	private static void pickDate(AltenListMovieTheater screen, LocalDate date) {
		ViewGroup actions = (ViewGroup) screen.findViewById(R.id.actionbar_actions);
		// The first action bar button opens the date picker.
		actions.getChildAt(0).findViewById(R.id.actionbar_item).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePickerDialog months count from zero, so LocalDate's month 3 is passed as 2.
		picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void theaterShowsItsMoviesWithTodaysTimesAndAnotherDateOnDemand() throws Exception {
		final AltenListMovieTheater screen = openTheater();
		assertEquals("Aujourd'hui dans ce Cinéma", TheaterMapTest.title(screen));
		View head = screen.getWindow().getDecorView();
		assertEquals("Ciné Lumière|12 quai Lamartine|Rennes", text(head, R.id.tname) + "|" + text(head, R.id.tadress) + "|" + text(head, R.id.tville));

		ListView list = screen.getListView();
		assertEquals(3, list.getCount());
		View first = row(list, 0);
		assertEquals("Les Marées de septembre", text(first, R.id.ttitle));
		// The expected date is computed from today, so the check holds whatever day the test runs.
		assertEquals(LocalDate.now().minusDays(30).toString(), text(first, R.id.tdate));
		assertEquals("Margaux Le Guen", text(first, R.id.trealisateur));
		assertEquals("1 h 44 min", text(first, R.id.tduree));
		assertEquals("Après-midi : 14:00 20:30|", times(first));
		assertEquals("Matin : 10:30|Après-midi : 14:15|", times(row(list, 2)));

		final LocalDate later = LocalDate.now().plusDays(2);
		pickDate(screen, later);
		// The title switches from "Aujourd'hui" to "Le ..." only once the answer for the new date
		// has come, so the list is read after this wait.
		Jobs.waitFor(() -> TheaterMapTest.title(screen).startsWith("Le "));
		// The day is not padded but the month is: day 5 of month 3 gives "Le 5/03/" followed by
		// the year.
		assertEquals(String.format("Le %d/%02d/%d dans ce Cinéma", later.getDayOfMonth(), later.getMonthValue(), later.getYear()),
				TheaterMapTest.title(screen));
		assertEquals(2, screen.getListView().getCount());
		assertEquals("Après-midi : 17:45|", times(row(screen.getListView(), 0)));
		assertEquals("Matin : 10:30|Après-midi : 14:15 16:00|", times(row(screen.getListView(), 1)));

		// Cleared first, so the wait below sees only the toast for this pick.
		ShadowToast.reset();
		pickDate(screen, LocalDate.now().plusDays(5));
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Pas de séance prévue pour cette date", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRowOpensTheQuickActionsForTheMovieAndItsShowtimes() throws Exception {
		AltenListMovieTheater screen = openTheater();
		row(screen.getListView(), 1).performClick();
		// The quick-action popup is not part of the activity's views; the application's shadow
		// returns the latest one shown.
		PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(grid.isShowing());
		GridView actions = (GridView) grid.getContentView().findViewById(R.id.gdi_grid);
		assertEquals("Informations", text(actions.getAdapter().getView(0, null, actions)));
		assertEquals("Horaires", text(actions.getAdapter().getView(1, null, actions)));

		// Position 0, "Informations", starts AltenDetailMovie with the movie's code as the "code"
		// extra; the clicked view may be null here.
		actions.performItemClick(null, 0, 0);
		Intent info = shadowOf(screen).getNextStartedActivity();
		assertEquals(AltenDetailMovie.class.getName(), info.getComponent().getClassName());
		assertEquals("1002", info.getStringExtra("code"));

		// The row is clicked again before "Horaires", at position 1, is picked.
		row(screen.getListView(), 1).performClick();
		actions.performItemClick(null, 1, 1);
		assertEquals(".HoraireList", TheaterMapTest.next(screen));
		// "Horaires" hands the movie code and the theater's coordinates to HoraireList through its
		// static fields, not through intent extras.
		assertEquals("1002", HoraireList.code);
		assertEquals(48.1105, HoraireList.lat, 1e-9);
		assertEquals(-1.6790, HoraireList.lon, 1e-9);
	}

	@Test
	public void movieShowtimesListEachDateWithItsMorningAndAfternoonTimes() throws Exception {
		// as the theater screen's "Horaires" action sets it: Ciné Lumière, L'Horizon des abeilles
		HoraireList.lat = 48.1105;
		HoraireList.lon = -1.6790;
		HoraireList.code = "1004";
		final HoraireList screen = Jobs.start(new Intent(RuntimeEnvironment.getApplication(), HoraireList.class));
		// The adapter exists only once the answer has come, so the rows are read after this wait.
		Jobs.waitFor(() -> screen.getListAdapter() != null);

		assertEquals("L'Horizon des abeilles", TheaterMapTest.title(screen));
		assertEquals(3, screen.getListAdapter().getCount());
		// Each entry reads "morning|afternoon"; for "|14:15", t[0] is "", so tmatin must be empty.
		// Row i is dated today plus i days.
		String[] expected = { "10:30|14:15", "|14:15", "10:30|14:15 16:00" };
		for (int i = 0; i < 3; i++) {
			View row = row(screen.getListView(), i);
			assertEquals(LocalDate.now().plusDays(i).toString(), text(row, R.id.tdate));
			String[] t = expected[i].split("\\|");
			assertEquals(t[0].isEmpty() ? "" : "Matin : " + t[0], text(row, R.id.tmatin));
			assertEquals("Après-midi : " + t[1], text(row, R.id.taprem));
		}
	}

	/** How a showtime is written in a line: "i" italics, "b" bold. */
	private static String style(View line, String time) {
		Spanned text = (Spanned) ((TextView) line).getText();
		int at = text.toString().indexOf(time);
		// Takes the spans that cover the first character of the time; exactly one StyleSpan must
		// cover it, and a style other than italic or bold yields "?".
		StyleSpan[] spans = text.getSpans(at, at + 1, StyleSpan.class);
		assertEquals(1, spans.length);
		return spans[0].getStyle() == Typeface.ITALIC ? "i" : spans[0].getStyle() == Typeface.BOLD ? "b" : "?";
	}

	@Test
	public void timesSplitAtNoonAndTodaysPastTimesAreInItalics() throws Exception {
		// Waits out the minute 23:59, so "23:59" stays to come for the whole test and is expected
		// in bold.
		while (LocalTime.now().getHour() == 23 && LocalTime.now().getMinute() == 59)
			Thread.sleep(1000); // 23:59 is to come
		Context ctx = RuntimeEnvironment.getApplication();
		// The same four times serve both days: 00:00 goes to the morning line and 12:15, 13:00 and
		// 23:59 to the afternoon line; 00:00 is always past today, hence italics.
		ArrayList<String> times = new ArrayList<String>(Arrays.asList("00:00", "12:15", "13:00", "23:59"));
		ArrayList<ArrayList<String>> h = new ArrayList<ArrayList<String>>(Arrays.asList(times, times));
		Movie m = new Movie("1", "t", "r", "2000-01-01", "", -1, "");
		Theater t = new Theater("a", "n", "v", "", 0, 0, new ArrayList<Movie>(Arrays.asList(m)), h);

		// a theater's today screen, then another date picked (every time in bold)
		LinearLayout today = (LinearLayout) new MovieTheaterAdapter(t, ctx).getView(0, null, new LinearLayout(ctx)).findViewById(R.id.lhoraire);
		assertEquals("Matin : 00:00", text(today.getChildAt(0)));
		assertEquals("Après-midi : 12:15 13:00 23:59", text(today.getChildAt(1)));
		assertEquals("i", style(today.getChildAt(0), "00:00"));
		assertEquals("b", style(today.getChildAt(1), "23:59"));
		// The adapter built with true as its third argument is the picked-date case, where 00:00
		// is in bold although it is past.
		LinearLayout picked = (LinearLayout) new MovieTheaterAdapter(t, ctx, true).getView(0, null, new LinearLayout(ctx)).findViewById(R.id.lhoraire);
		assertEquals("b", style(picked.getChildAt(0), "00:00"));

		// a movie's showtimes: only today's row has past times
		HoraireAdapter movie = new HoraireAdapter(h, new ArrayList<String>(Arrays.asList(LocalDate.now().toString(), LocalDate.now().plusDays(1).toString())), ctx);
		View row = movie.getView(0, null, new LinearLayout(ctx));
		assertEquals("Matin : 00:00", text(row, R.id.tmatin));
		assertEquals("Après-midi : 12:15 13:00 23:59", text(row, R.id.taprem));
		assertEquals("i", style(row.findViewById(R.id.tmatin), "00:00"));
		assertEquals("b", style(row.findViewById(R.id.taprem), "23:59"));
		assertEquals("b", style(movie.getView(1, null, new LinearLayout(ctx)).findViewById(R.id.tmatin), "00:00"));
	}
}
