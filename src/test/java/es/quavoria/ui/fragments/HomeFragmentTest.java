/*
 * Robolectric tests for the city home screen and the lists it opens, driven through CityApp. They
 * check the category tiles and what each kind opens, the subcategory panel and how it scrolls the
 * header in landscape, distance-sorted and unsorted POI lists, the empty list, the no-network
 * dialog and the bottom banners' timing and targets. Tiles are read by walking categoriesLayout's
 * rows, and banner targets by tapping the banner and reading the intent it starts.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.adapters.CategoriesGridAdapter;
import es.quavoria.murcia.R;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.grids.PoiGridActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	@Test
	public void categoriesOpenSubcategoriesAndTheNearestFirstPoiList() throws Exception {
		// Launching through the splash also shows the banner dialog above the home.
		final MainActivity a = CityApp.launch();
		QuavoRiaApplication app = a.mApplication;
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("banner_dialog"));
		final HomeFragment home = (HomeFragment) CityApp.content(a);
		List<View> tiles = tiles(home);
		assertEquals(Arrays.asList("Dónde comer", "Dónde dormir", "Compras", "Ocio y cultura"), texts(tiles));
		// The home's list is the very instance the application holds, not a copy.
		assertSame(app.getCategoryList(), home.mList);

		// The third tile has no subcategories, so it opens the POI list at once with the category
		// id and name.
		tiles.get(2).performClick();
		Intent shopping = shadowOf(app).getNextStartedActivity();
		assertEquals(PoiGridActivity.class.getName(), shopping.getComponent().getClassName());
		assertEquals("3", shopping.getStringExtra("category"));
		assertEquals("Compras", shopping.getStringExtra("categoryName"));

		tiles.get(3).performClick();
		// The panel is checked after 250 ms of looper time; tapping a subcategory opens its list
		// and tapping the panel's background hides it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(View.VISIBLE, home.subCategoriesLayout.getVisibility());
		assertEquals(2, home.subCategoriesGrid.getAdapter().getCount());
		CityApp.row(home.subCategoriesGrid, 0).performClick();
		Intent museums = shadowOf(app).getNextStartedActivity();
		assertEquals("41", museums.getStringExtra("category"));
		home.subCategoriesLayout.performClick();
		assertEquals(View.GONE, home.subCategoriesLayout.getVisibility());

		PoiGridActivity list = Robolectric.buildActivity(PoiGridActivity.class, museums).setup().get();
		assertEquals("Museos", list.getSupportActionBar().getTitle().toString());
		// With the test location known the museums come nearest first; without a location they
		// keep the server order.
		assertEquals(Arrays.asList("Museo Arqueológico", "Museo Salzillo"), CityApp.rows(list.gridView, R.id.title));
		CityApp.row(list.gridView, 1).performClick();
		Intent poi = shadowOf(app).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), poi.getComponent().getClassName());
		assertEquals("107", poi.getStringExtra("id"));
		assertEquals("Museos", poi.getStringExtra("categoryName"));

		// Row 0's view is reused for position 1, so the adapter must set the text again on a
		// reused view.
		CategoriesGridAdapter grid = new CategoriesGridAdapter(a, app.getCategoryList(), app.getKeyCityCode());
		assertEquals("Dónde dormir", CityApp.text(grid.getView(1, grid.getView(0, null, null), null), R.id.message));
	}

	@Test
	@Config(qualifiers = "land")
	public void aCategoryWithChildrenScrollsTheHeaderJustOutOfSight() throws Exception {
		HomeFragment home = (HomeFragment) CityApp.content(CityApp.start());
		List<View> tiles = tiles(home);
		ScrollView scroll = (ScrollView) home.root.findViewById(R.id.homeScroll);
		// Starting at 100, which is less than the header height as the assert below requires, the
		// scroll ends exactly at the header's height.
		scroll.scrollTo(0, 100);
		tiles.get(3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		assertEquals(home.header.getHeight(), scroll.getScrollY());

		// with the header already out of sight the home stays where it is (computeScroll draws the smooth scroll's end)
		scroll.scrollTo(0, home.header.getHeight() + 20);
		tiles.get(3).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
		// computeScroll applies any pending smooth-scroll position, so the unchanged value proves
		// no scroll was started.
		scroll.computeScroll();
		assertEquals(home.header.getHeight() + 20, scroll.getScrollY());
	}

	@Test
	public void poiListWithoutLocationKeepsTheServerOrderAndAnEmptyCategoryShowsNoData() throws Exception {
		QuavoRiaApplication app = CityApp.app();
		// GPS is off, so rows show no distance button.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		PoiGridActivity museums = Robolectric.buildActivity(PoiGridActivity.class, poiList("41", "Museos")).setup().get();
		assertEquals(Arrays.asList("Museo Salzillo", "Museo Arqueológico"), CityApp.rows(museums.gridView, R.id.title));
		View row = CityApp.row(museums.gridView, 0);
		assertEquals(View.GONE, row.findViewById(R.id.distanceButton).getVisibility());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Binding position 1 into the same row after GPS is turned on shows the button, so the
		// adapter checks the location on each bind.
		assertEquals(View.VISIBLE, museums.gridView.getAdapter().getView(1, row, museums.gridView).findViewById(R.id.distanceButton).getVisibility());
		// Category 99 has no POIs: the screen shows the no-data text and never sets an adapter.
		final PoiGridActivity none = Robolectric.buildActivity(PoiGridActivity.class, poiList("99", "Vacía")).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.noDataText).getVisibility() == View.VISIBLE;
			}
		});
		assertNull(none.gridView.getAdapter());
	}

	@Test
	public void withoutNetworkTheActivityAndItsHomeBothAskForTheNetworkDialog() throws Exception {
		QuavoRiaApplication app = CityApp.app();
		// With no active network a network dialog is shown on MainActivity.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		CityApp.idle();
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("network_dialog"));
	}

	private static Intent poiList(String category, String name) {
		return new Intent(RuntimeEnvironment.getApplication(), PoiGridActivity.class).putExtra("category", category).putExtra("categoryName", name);
	}

	@Test
	public void bottomBannersTakeTurnsForTheirDurationAfterTheMinimumTime() throws Exception {
		final MainActivity a = CityApp.start();
		String first = shownBannerTarget(a);
		// Looper time from the first banner: gone by 6 s, still gone at 65 s, and the next banner
		// appears after 66 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals(View.GONE, a.bannerView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals(View.GONE, a.bannerView.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		String second = shownBannerTarget(a);
		// Compared as sets, so the order in which the two banners show does not matter: one opens
		// POI 104, the other a click-tracking URL for banner 904.
		assertEquals(new HashSet<String>(Arrays.asList(PoiDetailActivity.class.getName() + " 104",
				a.mApplication.getWebserviceUrl() + "click-banners?bannerId=904")),
				new HashSet<String>(Arrays.asList(first, second)));
	}

	@Test
	public void aRecreatedHomeRunsItsOwnBannersAndTheOldOneStops() throws Exception {
		CityApp.app();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity old = controller.get();
		TestSupport.waitFor(() -> old.bannerView.getVisibility() == View.VISIBLE);
		// The first screen is recreated once its banner is showing, and the new screen shows its
		// own banner.
		final MainActivity again = controller.recreate().get();
		TestSupport.waitFor(() -> again.bannerView.getVisibility() == View.VISIBLE);
		// After 7 s, longer than the 6 s in which a banner is hidden, the old screen's banner is
		// still visible, so its timer no longer runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.VISIBLE, old.bannerView.getVisibility());
	}

	/** Waits for the bottom banner, taps it and tells where it leads. */
	private static String shownBannerTarget(final MainActivity a) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.bannerView.getVisibility() == View.VISIBLE;
			}
		});
		a.bannerView.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		// Intents aimed at a screen are reported as its class and "id" extra, and all others as
		// their data URI.
		return next.getComponent() != null ? next.getComponent().getClassName() + " " + next.getStringExtra("id") : next.getDataString();
	}

	private static List<View> tiles(final HomeFragment home) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.categoriesLayout.getChildCount() > 0;
			}
		});
		List<View> tiles = new ArrayList<View>();
		// Tiles are collected row by row, left to right, so their order matches the order the
		// categories are shown in.
		for (int r = 0; r < home.categoriesLayout.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) home.categoriesLayout.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				tiles.add(row.getChildAt(c));
		}
		return tiles;
	}

	private static List<String> texts(List<View> tiles) {
		List<String> texts = new ArrayList<String>();
		for (View tile : tiles)
			texts.add(CityApp.text(tile, R.id.message));
		return texts;
	}
}
