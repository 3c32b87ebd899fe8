/*
 * Searches from the home screen's search box and checks the results screen. The text becomes the
 * action bar subtitle, results come in a fixed order of kinds, and each opens its own detail
 * screen. A row reused for another result must show only that result's fields. With offline
 * content turned on, the search opens no screen and an alert is shown instead.
 */
package es.quavoria.ui.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import es.quavoria.R;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainGlobalActivity;

/** G3: search near me from the home search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchGlobalGridActivityTest {

	@Test
	public void twoWordSearchFindsEveryKindNearAndOpensEachDetail() throws Exception {
		SearchGlobalGridActivity search = searchNearMe("de la");
		assertEquals("de la", search.getSupportActionBar().getSubtitle().toString());

		// Whole phrase, within 5 km: events, then POIs, promotions and places
		View[] rows = GlobalHome.rows(search.gridView);
		List<String> opened = new ArrayList<String>();
		for (View row : rows) {
			Intent detail = GlobalHome.click(row);
			// Some details carry an "id" extra. The others carry JSON, whose id is the digits in
			// the "id" value right before "i18nTranslations"; (?s) lets .* cross line breaks. A
			// string without that pattern is kept whole, since replaceAll then changes nothing.
			String id = detail.hasExtra("id") ? detail.getStringExtra("id") : detail.getStringExtra("data").replaceAll("(?s).*\"id\":\"(\\d+)\",\"i18nTranslations.*", "$1");
			opened.add(detail.getComponent().getShortClassName().replace("es.quavoria.ui.detail.", "") + " " + id);
		}
		assertEquals(Arrays.asList("EventDetailActivity 203", "EventDetailActivity 204", "PoiDetailActivity 104",
				"PoiDetailActivity 101", "PoiDetailActivity 106", "PoiDetailActivity 102", "PoiDetailActivity 109",
				"PromotionDetailActivity 302", "PlaceDetailActivity 152", "PlaceDetailActivity 153"), opened);
		assertEquals("Bando de la Huerta", GlobalHome.text(rows[0], R.id.title));
	}

	@Test
	public void aRecycledRowShowsOnlyWhatItsNewResultHas() throws Exception {
		GridView grid = searchNearMe("de la").gridView;
		// The first row is built with location off and then checked without rebinding, so its
		// distance stays hidden.
		GlobalHome.locate(false);
		View row = GlobalHome.rows(grid)[0];
		GlobalHome.locate(true);
		// Shown: description, dates, address, distance, comments, coupon. Event 203 built with the GPS off, then
		// POI 101 (two comments), promotion 302 with a coupon, place 152, event 204 without dates or text, event 203
		assertEquals("111000", shown(row));
		assertEquals("100110", shown(grid.getAdapter().getView(3, row, grid)));
		((PromotionItem) grid.getAdapter().getItem(7)).setCupon(true);
		// Position 7's item had its coupon flag set on the adapter's own object just above, so
		// this bind must show the coupon.
		assertEquals("100101", shown(grid.getAdapter().getView(7, row, grid)));
		assertEquals("100100", shown(grid.getAdapter().getView(8, row, grid)));
		EventItem undated = (EventItem) grid.getAdapter().getItem(1);
		undated.setDate_ini(null);
		undated.setDate_end(null);
		// An empty text must hide the description just as a missing one would.
		undated.getI18nTranslations().get(0).setText("");
		assertEquals("001100", shown(grid.getAdapter().getView(1, row, grid)));
		// Back on dated event 203 after the undated one hid the date layout, the row must show the
		// layout and both date views inside it.
		assertEquals("111100", shown(grid.getAdapter().getView(0, row, grid)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.dateFrom).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.dateTo).getVisibility());
	}

	/** Searches from the home's search box with the GPS on. */
	private static SearchGlobalGridActivity searchNearMe(String text) throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		home.searchText.setText(text);
		home.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return (SearchGlobalGridActivity) GlobalHome.follow(shadowOf(home).getNextStartedActivity());
	}

	/** 1 or 0 for each field of a search row that shows or not. */
	private static String shown(View row) {
		// For example, "100110" reads: description shown, dates and address hidden, distance and
		// comments shown, coupon hidden.
		String shown = "";
		for (int id : new int[] { R.id.desc, R.id.dateLayout, R.id.address, R.id.distance, R.id.comments, R.id.coupon })
			shown += row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
		return shown;
	}

	@Test
	public void withOfflineContentTheSearchIsRefused() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		PreferencesHelper.setOfflineContent(RuntimeEnvironment.getApplication(), true);
		home.searchText.setText("catedral");
		home.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The main looper's queued work runs first, so a search started by a posted task would
		// already count as a started activity.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.offline_unavailable_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
