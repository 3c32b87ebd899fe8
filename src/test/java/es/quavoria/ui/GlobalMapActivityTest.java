/*
 * Tests the global map opened from near-me lists and from the events grid, fed by the test server
 * and a device location set before each test. Markers carry an icon for each type. Info windows
 * open place or event details, and for taxi stops they open a directions link from the device's
 * position. Two more cases are a far location that yields no markers, and a place list grown past
 * seven items that collapses into one cluster marker with no item window.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.grids.GlobalEventActivity;
import es.quavoria.ui.grids.GlobalGridActivity;

@RunWith(RobolectricTestRunner.class)
public class GlobalMapActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// The directions test expects this same point as its start address.
		TestSupport.locate(37.9838, -1.1283);
	}

	private GlobalMapActivity openMapFromGrid(String type) throws Exception {
		return startMap(mapIntentFromGrid(type));
	}

	/** Starts the near-me list of the given type as the global home does and taps its map action. */
	private Intent mapIntentFromGrid(String type) throws Exception {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), GlobalGridActivity.class);
		list.putExtra("type_data_param", type);
		list.putExtra("categoryName", "Cerca");
		// The list is built with type and title extras, the way the home starts it.
		final GlobalGridActivity grid = Robolectric.buildActivity(GlobalGridActivity.class, list).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.gridView.getAdapter() != null;
			}
		});
		shadowOf(grid).clickMenuItem(R.id.action_map);
		// Returns the intent without building the map, so the empty-map test can build it without
		// waiting for markers.
		return shadowOf(grid).getNextStartedActivity();
	}

	private GlobalMapActivity startMap(Intent intent) throws Exception {
		assertEquals(GlobalMapActivity.class.getName(), intent.getComponent().getClassName());
		final GlobalMapActivity map = Robolectric.buildActivity(GlobalMapActivity.class, intent).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !map.mapa.getMarkers().isEmpty();
			}
		});
		return map;
	}

	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		// Throwing keeps a missing title from reaching clickMarker as null.
		throw new AssertionError("no marker " + title);
	}

	@Test
	public void placesNearMeMapShowsEachPlaceAndItsWindowOpensThePlace() throws Exception {
		final GoogleMap map = openMapFromGrid("places").mapa;

		assertEquals(5, map.getMarkers().size());
		for (Marker m : map.getMarkers())
			assertEquals(R.drawable.ic_loc_puntos_interes, m.getIcon().getResourceId());
		// Zoom 10, centred on the device's latitude to within 1e-4.
		assertEquals(10f, map.getCameraPosition().zoom, 0);
		assertEquals(37.9838, map.getCameraPosition().target.latitude, 1e-4);

		map.clickMarker(marker(map, "Catedral de Santa María"));
		assertEquals("Catedral de Santa María", ((TextView) map.getInfoWindowView().findViewById(R.id.title)).getText().toString());
		// the place's image arrives from the server and the window is drawn again with it
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ImageView image = (ImageView) map.getInfoWindowView().findViewById(R.id.image);
				// A drawable created from the placeholder means the image has not arrived yet; the
				// wait ends only when some other bitmap is shown.
				return image.getDrawable() instanceof BitmapDrawable
						&& shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.ic_place_holder;
			}
		});

		map.clickInfoWindow();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("151", detail.getStringExtra("id"));
	}

	@Test
	public void eventsMapOpensTheEventAndTaxiStopWindowOpensDirections() throws Exception {
		// The events grid is built without an intent, as when it is opened directly.
		final GlobalEventActivity events = Robolectric.buildActivity(GlobalEventActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.gridView.getAdapter() != null;
			}
		});
		shadowOf(events).clickMenuItem(R.id.action_map);
		GoogleMap map = startMap(shadowOf(events).getNextStartedActivity()).mapa;
		assertEquals(R.drawable.ic_loc_eventos, map.getMarkers().get(0).getIcon().getResourceId());
		map.clickMarker(map.getMarkers().get(0));
		map.clickInfoWindow();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Only checks that some id is passed, since the test does not fix which event comes first.
		assertNotNull(detail.getStringExtra("id"));

		map = openMapFromGrid("taxis").mapa;
		assertEquals(3, map.getMarkers().size());
		Marker stop = map.getMarkers().get(0);
		assertEquals(R.drawable.ic_loc_taxis, stop.getIcon().getResourceId());
		map.clickMarker(stop);
		map.clickInfoWindow();
		Intent go = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		// saddr is the device point from setUp, and daddr is the tapped stop's position.
		assertEquals("http://maps.google.com/maps?saddr=37.9838,-1.1283&daddr=" + stop.getPosition().latitude + ","
				+ stop.getPosition().longitude, go.getDataString());
	}

	@Test
	public void withNothingNearTheMapOpensEmpty() throws Exception {
		// At this point no stored place falls within range.
		TestSupport.locate(40.4168, -3.7038);
		Intent open = mapIntentFromGrid("places");
		// Built directly because startMap would wait for a marker that never comes.
		assertEquals(0, Robolectric.buildActivity(GlobalMapActivity.class, open).setup().get().mapa.getMarkers().size());
	}

	@Test
	public void moreThanSevenItemsShowAsOneClusterWithoutItemWindow() throws Exception {
		JsonArray places = TestSupport.server().getData().array("places");
		int stored = places.size();
		for (int i = 0; i < 3; i++) {
			// deepCopy means setting the new id leaves the stored place untouched, while the copy
			// keeps its position.
			JsonObject extra = places.get(i).getAsJsonObject().deepCopy();
			// The copies get ids 990, 991 and 992.
			extra.addProperty("id", "99" + i);
			places.add(extra);
		}
		try {
			GoogleMap map = openMapFromGrid("places").mapa;
			assertEquals(1, map.getMarkers().size());
			Marker cluster = map.getMarkers().get(0);
			// A cluster draws a generated bitmap rather than a resource icon.
			assertNotNull(cluster.getIcon().getBitmap());
			map.clickMarker(cluster);
			// Tapping the cluster opens no info window.
			assertNull(map.getInfoWindowView());
		} finally {
			// The server data is shared, so the added places are removed from the end even when an
			// assertion fails. This leaves the stored list unchanged for later tests.
			while (places.size() > stored)
				places.remove(places.size() - 1);
		}
	}
}
