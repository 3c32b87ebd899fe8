/*
 * Walks the sliding menu: the home button toggles it, each row of ENTRIES opens its screen class
 * and closes the menu, and group 12 starts a share chooser. It also checks the search box's
 * results and its no-result state, and how offline mode and an existing session change what some
 * entries do. message() reads the shown message dialog and removes it, so each later check sees
 * only a dialog raised by its own step.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.murcia.R;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.fragments.grids.*;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
	/** Menu group, child (-1: the group itself) and the screen it opens, in MenuFragment's order. */
	private static final Object[][] ENTRIES = { { 0, -1, LoginFragment.class }, { 1, -1, HomeFragment.class },
			{ 2, -1, FavoritesFragment.class }, { 3, -1, PromotionsFragment.class }, { 4, -1, WorkFragment.class },
			{ 5, -1, TravelWorkFragment.class }, { 6, -1, AccesibilityFragment.class }, { 8, 0, PlacesFragment.class },
			{ 8, 1, RoutesFragment.class }, { 8, 2, EventsFragment.class }, { 8, 3, LayarFragment.class },
			{ 9, 0, WeatherFragment.class }, { 9, 2, RssFragment.class }, { 10, 0, TaxisFragment.class },
			{ 10, 1, ParkingFragment.class }, { 10, 2, PhonesFragment.class }, { 10, 3, InfoCityFragment.class },
			{ 10, 4, PoblationFragment.class }, { 10, 5, PartysFragment.class }, { 10, 6, DistancesFragment.class },
			{ 11, -1, ConfigFragment.class } };

	@Test
	public void homeButtonTogglesTheMenuAndEachEntryOpensItsScreen() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		// The same home item opens the menu when it is closed and closes it when it is open.
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(a.getSlidingMenu().isMenuShowing());
		a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertFalse(a.getSlidingMenu().isMenuShowing());

		for (Object[] e : ENTRIES) {
			// Each pick closes the menu, as the loop asserts, so it is shown again before the next
			// entry.
			a.getSlidingMenu().showMenu();
			// Only the first two columns are cast to Integer, so every row must hold Integer
			// values there and a class in the third.
			if ((Integer) e[1] < 0)
				CityApp.group(a, (Integer) e[0]);
			else
				CityApp.child(a, (Integer) e[0], (Integer) e[1]);
			assertEquals(e[2], CityApp.content(a).getClass());
			assertFalse(a.getSlidingMenu().isMenuShowing());
			// Each screen's loading is waited for before the next entry is picked.
			CityApp.loaded(a);
		}

		// Group 12 opens no screen; it starts a chooser around a text intent whose text ends with
		// the application's share URL.
		CityApp.group(a, 12);
		Intent share = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.mApplication.getShareTextUrl()));
	}

	@Test
	public void searchBoxShowsTheResultsOfTheQuery() throws Exception {
		MainActivity a = CityApp.start();
		EditText search = (EditText) a.findViewById(R.id.searchText);
		search.setText("Santa María");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		SearchResultFragment results = (SearchResultFragment) CityApp.content(a);
		assertEquals("Santa María", a.getSupportActionBar().getSubtitle().toString());
		List<String> rows = CityApp.rows(results.gridView, R.id.title);
		// The query "Santa María" matches "Catedral de Santa María" but not "Hostal Santa Clara",
		// which shares only the word "Santa", so results must match the whole phrase.
		assertTrue(rows.toString(), rows.contains("Catedral de Santa María"));
		assertFalse(rows.toString(), rows.contains("Hostal Santa Clara"));

		search.setText("ningún resultado");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final SearchResultFragment none = (SearchResultFragment) CityApp.content(a);
		CityApp.loaded(a);
		// With no results the no-data text is shown and the grid gets no adapter at all.
		assertEquals(View.VISIBLE, none.root.findViewById(R.id.noDataText).getVisibility());
		assertNull(none.gridView.getAdapter());
	}

	@Test
	public void offlineModeAndSessionDecideWhatTheMenuOpens() throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		QuavoRiaApplication app = a.mApplication;
		CityApp.child(a, 9, 1);
		// The timeline entry (9, 1) without a Twitter session shows the Twitter permission
		// message.
		assertEquals(app.getString(R.string.twitter_permission_msg), message(a));
		PreferencesHelper.setUserLogin(app, true);
		// With a session already stored, the login entry shows a toast and goes to the home screen
		// instead of the login screen.
		CityApp.group(a, 0);
		assertEquals(app.getString(R.string.user_logged_title), ShadowToast.getTextOfLatestToast());
		assertEquals(HomeFragment.class, CityApp.content(a).getClass());

		// In offline mode the parking entry, the weather entry and the search box each show the
		// offline message and leave the home screen in place, while favorites still opens and
		// shows its empty text.
		PreferencesHelper.setOfflineContent(app, true);
		String offline = app.getString(R.string.offline_unavailable_title);
		CityApp.group(a, 7);
		assertEquals(offline, message(a));
		CityApp.child(a, 9, 0);
		assertEquals(offline, message(a));
		EditText search = (EditText) a.findViewById(R.id.searchText);
		search.setText("museo");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(offline, message(a));
		assertEquals(HomeFragment.class, CityApp.content(a).getClass());
		CityApp.group(a, 2);
		assertEquals(View.VISIBLE, ((FavoritesFragment) CityApp.content(a)).root.findViewById(R.id.noDataText).getVisibility());
	}

	/**
	 * Fails when no dialog tagged "message_dialog" is showing; commitNow removes it at once, and
	 * the second assertion proves it is gone before the text is returned.
	 */
	private static String message(MainActivity a) {
		CityApp.idle();
		android.support.v4.app.Fragment dialog = a.getSupportFragmentManager().findFragmentByTag("message_dialog");
		assertNotNull(dialog);
		String text = dialog.getArguments().getString("message");
		a.getSupportFragmentManager().beginTransaction().remove(dialog).commitNow();
		assertNull(a.getSupportFragmentManager().findFragmentByTag("message_dialog"));
		return text;
	}
}
