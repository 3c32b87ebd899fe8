/*
 * Opens a list screen from the sliding menu, switches it to its map through the action bar, and
 * checks the markers, their icons, the info window and what tapping that window starts.
 * openListMap does the navigation and waits at each asynchronous step, first for the list's grid
 * adapter and then for at least one marker, then returns the map so tests can click markers.
 * Screens replace one another in content_frame, so content() always reads the current one.
 */
package es.quavoria.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.LocationHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.fragments.grids.AccesibilityFragment;
import es.quavoria.ui.fragments.grids.PlacesFragment;
import es.quavoria.ui.fragments.grids.PromotionsFragment;

@RunWith(RobolectricTestRunner.class)
public class MapClusterFragmentTest {

	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns the fragment now in content_frame, or null when none is there.
	 */
	private Fragment content() {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/**
	 * Taps the sliding menu's entry (a group, or a child when child >= 0), waits for the list it
	 * switches in to fill, taps the list's map action and waits for the map's markers.
	 */
	private GoogleMap openListMap(int group, int child, final Class<?> screen) throws Exception {
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableList);
		long packed = ExpandableListView.getPackedPositionForGroup(group);
		// A child row has a flat position only while its group is expanded, so the group is
		// expanded and the main looper idled before the child's packed position is taken.
		if (child >= 0) {
			menu.expandGroup(group);
			shadowOf(Looper.getMainLooper()).idle();
			packed = ExpandableListView.getPackedPositionForChild(group, child);
		}
		// getFlatListPosition turns the packed position into the row index that performItemClick
		// needs; with no group expanded, group 3 is flat row 3.
		menu.performItemClick(null, menu.getFlatListPosition(packed), 0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The type check comes first because the old screen can still be in content_frame
				// right after the click.
				return screen.isInstance(content()) && content().getView() != null
						&& ((AbsListView) content().getView().findViewById(R.id.gridView)).getAdapter() != null;
			}
		});
		shadowOf(main).clickMenuItem(R.id.action_map);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The map fragment appears before its markers are added, so the wait also requires
				// at least one marker.
				return content() instanceof MapClusterFragment && !((MapClusterFragment) content()).mapa.getMarkers().isEmpty();
			}
		});
		return ((MapClusterFragment) content()).mapa;
	}

	/**
	 * Matches the exact title; the AssertionError names the missing title, so a failure shows
	 * which place was not drawn.
	 */
	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void placesListMapShowsThePlacesOpensThePlaceAndGoesBackToTheList() throws Exception {
		GoogleMap map = openListMap(8, 0, PlacesFragment.class);

		// The places list draws five markers, all with the place icon, and the camera starts at
		// zoom 10.
		assertEquals(5, map.getMarkers().size());
		for (Marker m : map.getMarkers())
			assertEquals(R.drawable.ic_loc_puntos_interes, m.getIcon().getResourceId());
		assertEquals(10f, map.getCameraPosition().zoom, 0);

		map.clickMarker(marker(map, "Puente de los Peligros"));
		assertEquals("Puente de los Peligros", ((TextView) map.getInfoWindowView().findViewById(R.id.title)).getText().toString());
		map.clickInfoWindow();
		// The started intent is read from the application's shadow, not the activity's.
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The place detail receives only the place id "152" as a string extra.
		assertEquals("152", detail.getStringExtra("id"));

		shadowOf(main).clickMenuItem(R.id.action_back);
		// Idling lets the back action's fragment transaction run before the screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(content() instanceof PlacesFragment);
	}

	@Test
	public void promotionWindowPassesThePromotionAndAccessibilityWindowOpensDirections() throws Exception {
		GoogleMap map = openListMap(3, -1, PromotionsFragment.class);
		Marker promo = map.getMarkers().get(0);
		assertEquals(R.drawable.ic_loc_promociones, promo.getIcon().getResourceId());
		map.clickMarker(promo);
		String title = ((TextView) map.getInfoWindowView().findViewById(R.id.title)).getText().toString();
		map.clickInfoWindow();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PromotionDetailActivity.class.getName(), detail.getComponent().getClassName());
		// A promotion's whole record is passed as the "data" extra, so the check only needs it to
		// contain the title shown in the window.
		assertTrue(detail.getStringExtra("data").contains(title));

		// The sliding menu belongs to the main activity, so a second list can be opened straight
		// from the current map.
		map = openListMap(6, -1, AccesibilityFragment.class);
		assertEquals(3, map.getMarkers().size());
		Marker access = map.getMarkers().get(0);
		assertEquals(R.drawable.ic_loc_accesibilidad, access.getIcon().getResourceId());
		map.clickMarker(access);
		map.clickInfoWindow();
		Intent go = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		// An accessibility point opens directions rather than a detail screen, from
		// LocationHelper's last position to the marker's position, each written as
		// latitude,longitude.
		assertEquals("http://maps.google.com/maps?saddr=" + LocationHelper.getLastLatLng().latitude + "," + LocationHelper.getLastLatLng().longitude
				+ "&daddr=" + access.getPosition().latitude + "," + access.getPosition().longitude, go.getDataString());
	}
}
