/*
 * Checks the favourites grid, which is reached as group 2 of the menu and mixes events, points of
 * interest, promotions and places stored through DataHelper. The first test stores one item of
 * each kind and checks their row titles, then taps each row and checks the detail screen it starts
 * and the id it passes. The second test stores every server item, scrolls the whole grid in steps,
 * and checks that each visible row carries only the view that belongs to its own kind.
 */
package es.quavoria.ui.fragments.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.data.model.EventItem;
import es.quavoria.data.model.LocatedBaseItem;
import es.quavoria.data.model.PlaceItem;
import es.quavoria.data.model.Poi;
import es.quavoria.data.model.PromotionItem;
import es.quavoria.helpers.DataHelper;
import es.quavoria.murcia.R;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.fragments.CityApp;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

	@Test
	public void favouritesOfEachKindShowInOneGridAndOpenTheirDetails() throws Exception {
		QuavoRiaApplication app = CityApp.app();
		String key = app.getKeyCityCode();
		// Stores the favourites in the order place, promotion, point of interest, event. The grid
		// below lists them in a different order, so the order comes from the grid and not from
		// when each was stored.
		DataHelper.storePlaceInFavorites(app, DataHelper.getPlaceById(app, "151", key));
		DataHelper.storePromotionInFavorites(app, DataHelper.getPromotions(app, key).get(0));
		DataHelper.storePoiInFavorites(app, DataHelper.getPoiById(app, "101", key));
		DataHelper.storeEventInFavorites(app, DataHelper.getEventById(app, "201", key));
		GridView grid = open(app);

		assertEquals(Arrays.asList("Cena de maridaje", "Restaurante La Huerta", "2x1 en menús de mediodía", "Catedral de Santa María"),
				CityApp.rows(grid, R.id.title));
		// Each entry pairs the expected detail screen with a value its id extra must equal or
		// contain. Promotions pass the whole item as JSON in "data", so only the id fragment of
		// that JSON is checked.
		String[][] details = { { EventDetailActivity.class.getName(), "201" }, { PoiDetailActivity.class.getName(), "101" },
				{ PromotionDetailActivity.class.getName(), "\"id\":\"301\"" }, { PlaceDetailActivity.class.getName(), "151" } };
		for (int i = 0; i < details.length; i++) {
			CityApp.row(grid, i).performClick();
			Intent detail = shadowOf(app).getNextStartedActivity();
			assertEquals(details[i][0], detail.getComponent().getClassName());
			// Row 2 is the promotion, the one row whose detail reads the "data" extra instead of
			// "id".
			String id = i == 2 ? detail.getStringExtra("data") : detail.getStringExtra("id");
			// The id is also the failure message, so a mismatch shows what was actually passed.
			assertTrue(id, id.equals(details[i][1]) || id.contains(details[i][1]));
		}
	}

	@Test
	public void scrolledRowsAreReusedOnlyForRowsOfTheirOwnKind() throws Exception {
		QuavoRiaApplication app = CityApp.app();
		String key = app.getKeyCityCode();
		for (EventItem e : DataHelper.getEvents(app, key))
			DataHelper.storeEventInFavorites(app, e);
		for (Poi p : DataHelper.getPois(app, key))
			DataHelper.storePoiInFavorites(app, p);
		for (PromotionItem p : DataHelper.getPromotions(app, key))
			DataHelper.storePromotionInFavorites(app, p);
		for (PlaceItem p : DataHelper.getPlaces(app, key))
			DataHelper.storePlaceInFavorites(app, p);
		GridView grid = open(app);
		CityApp.rows(grid, R.id.title);
		int count = grid.getAdapter().getCount();
		// Twenty-four favourites, one for every event, point of interest, promotion and place in
		// the server data.
		assertEquals(24, count);

		// Indexed by the item's type marker. Markers 0, 2 and 4 have a view only their rows
		// contain; a 0 entry skips kinds that have none. A row reused for an item of another kind
		// would keep the wrong view and fail.
		int[] kindViews = { R.id.commentsButton, 0, R.id.coupon, 0, R.id.dateLayout };
		// Steps of three up to count + 1, clamped to the last index. With 24 items the selections
		// are 0, 3, …, 21 and then 23, so the end is always reached.
		for (int first = 0; first < count + 2; first += 3) {
			grid.setSelection(Math.min(first, count - 1));
			// Gives the grid 100 ms of main-looper time to lay out the rows for the new selection.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			for (int c = 0; c < grid.getChildCount(); c++) {
				LocatedBaseItem item = (LocatedBaseItem) grid.getAdapter().getItem(grid.getFirstVisiblePosition() + c);
				View row = grid.getChildAt(c);
				for (int kind = 0; kind < kindViews.length; kind++) {
					if (kindViews[kind] != 0)
						assertEquals(kind == item.getTypeMarker(), row.findViewById(kindViews[kind]) != null);
				}
			}
		}
		// Proves the last selection really scrolled the grid to its final item.
		assertEquals(count - 1, grid.getLastVisiblePosition());
	}

	private static GridView open(QuavoRiaApplication app) throws Exception {
		MainActivity a = CityApp.start();
		CityApp.loaded(a);
		CityApp.group(a, 2);
		return ((FavoritesFragment) CityApp.content(a)).gridView;
	}
}
