/*
 * Robolectric tests for the route screen, each started through startRoute, which builds the
 * activity from an intent and waits until the map has a line or an error toast has appeared, so
 * both the success and the error paths end the wait. The route is then walked with step, which
 * taps a button and waits for the shown point's title. Markers, polyline points and the camera
 * target are compared with assertAt to one millionth of a degree. One test adds a ten-point route
 * to the server data and removes it again afterwards, so the other tests see the data unchanged.
 */
package es.quavoria.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.fragments.grids.RoutesFragment;

@RunWith(RobolectricTestRunner.class)
public class RouteDetailActivityTest {

	/**
	 * Runs before every test so that the server data is there and the first-time flag is cleared
	 * before any screen is built.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
	}

	/**
	 * Builds the same "id" extra that the route list sends, so a test can open any route directly.
	 */
	private static RouteDetailActivity startRoute(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteDetailActivity.class);
		intent.putExtra("id", id);
		return startRoute(intent);
	}

	private static RouteDetailActivity startRoute(Intent intent) throws Exception {
		final RouteDetailActivity route = Robolectric.buildActivity(RouteDetailActivity.class, intent).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A toast also ends the wait, because an unknown route draws no line and would
				// otherwise keep the wait running forever.
				return !route.mapa.getPolylines().isEmpty() || ShadowToast.getLatestToast() != null;
			}
		});
		return route;
	}

	/** Taps the view and waits until the point's POI or place has been loaded and shown. */
	private static void step(final RouteDetailActivity route, View button, final String title) throws Exception {
		// The title is the only thing waited on, so the wait also ends when a tap leaves the title
		// unchanged and it already equals the expected one.
		button.performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return route.routePoiTitle.getText().toString().equals(title);
			}
		});
	}

	/**
	 * Coordinates pass through double arithmetic, so they are compared within 1e-6 and not for
	 * exact equality.
	 */
	private static void assertAt(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-6);
		assertEquals(expected.longitude, actual.longitude, 1e-6);
	}

	@Test
	public void routeFromTheListShowsItsPointsAndLineAndStepsThroughThem() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ExpandableListView menu = (ExpandableListView) main.findViewById(R.id.expandableList);
		// The list must be expanded before one of its children gets a flat position, and the idle
		// lets the expansion take effect.
		menu.expandGroup(8);
		shadowOf(Looper.getMainLooper()).idle();
		// Child 1 of group 8 is the entry whose fragment, as the wait below checks, is a
		// RoutesFragment.
		menu.performItemClick(null, menu.getFlatListPosition(ExpandableListView.getPackedPositionForChild(8, 1)), 0);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
				return f instanceof RoutesFragment && f.getView() != null
						&& ((GridView) f.getView().findViewById(R.id.gridView)).getChildCount() > 0;
			}
		});
		// The first grid cell is tapped, and the intent it starts is handed to startRoute, as a
		// user's tap on a route would be.
		Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		((GridView) list.getView().findViewById(R.id.gridView)).getChildAt(0).performClick();
		final RouteDetailActivity route = startRoute(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		GoogleMap map = route.mapa;

		assertEquals("Ruta del Barroco", ((TextView) route.findViewById(R.id.routeNameText)).getText().toString());
		// Catedral, Puente de los Peligros, Mercado de Verónicas, Museo Salzillo
		List<Marker> points = map.getMarkers();
		assertEquals(4, points.size());
		// The first point uses the start icon, the last uses the end icon and the middle points
		// use the plain route icon.
		int[] icons = { R.drawable.ic_inicio_ruta, R.drawable.ic_ruta, R.drawable.ic_ruta, R.drawable.ic_fin_ruta };
		List<LatLng> line = map.getPolylines().get(0).getPoints();
		assertEquals(4, line.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(icons[i], points.get(i).getIcon().getResourceId());
			// In a four-point route each line vertex sits on its marker, in the same order.
			assertAt(points.get(i).getPosition(), line.get(i));
		}
		assertAt(new LatLng(37.98840, -1.13780), points.get(3).getPosition());

		// Starting the route hides the info panel, moves the camera to the first point at zoom 16
		// and shows position 1.
		step(route, route.findViewById(R.id.startRouteButton), "Catedral de Santa María");
		assertEquals(View.GONE, route.routeInfoLayout.getVisibility());
		assertTrue(route.routePosition.getText().toString().endsWith(" 1"));
		assertAt(points.get(0).getPosition(), map.getCameraPosition().target);
		assertEquals(16f, map.getCameraPosition().zoom, 0);
		step(route, route.nextButton, "Puente de los Peligros");
		step(route, route.nextButton, "Mercado de Verónicas");
		assertTrue(route.routePosition.getText().toString().endsWith(" 3"));
		// The third point opens a POI screen (id 106) and the second opens a place screen (152),
		// so the kind of point decides which detail screen opens.
		route.moreInfoButton.performClick();
		Intent detail = shadowOf(route).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("106", detail.getStringExtra("id"));
		step(route, route.prevButton, "Puente de los Peligros");
		route.moreInfoButton.performClick();
		detail = shadowOf(route).getNextStartedActivity();
		assertEquals(PlaceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("152", detail.getStringExtra("id"));

		// After stepping back the current point is index 1, so the directions intent ends with
		// that marker's latitude and longitude as the destination.
		shadowOf(route).clickMenuItem(R.id.action_goto);
		Intent go = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, go.getAction());
		assertTrue(go.getDataString().endsWith("&daddr=" + points.get(1).getPosition().latitude + "," + points.get(1).getPosition().longitude));
		// Sharing goes through a chooser, and the wrapped intent's text carries the route name.
		shadowOf(route).clickMenuItem(R.id.action_share);
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent sent = (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Ruta del Barroco"));
	}

	@Test
	public void tenPointRouteIsDrawnInRouteOrderThroughEveryPoint() throws Exception {
		JsonArray routes = TestSupport.server().getData().array("routes");
		// The copy keeps route 0's other fields while its id and stops are changed on the copy
		// alone.
		JsonObject ten = routes.get(0).getAsJsonObject().deepCopy();
		ten.addProperty("id", "509");
		JsonArray stops = new JsonArray();
		// stored out of order; "10" sorts before "2" as text
		int[] order = { 3, 10, 1, 7, 2, 9, 5, 4, 8, 6 };
		for (int position : order) {
			JsonObject stop = new JsonObject();
			// The stop id is "59" followed by the position, and it becomes the marker title
			// checked below, so the titles 591 to 5910 prove the order.
			stop.addProperty("id", "59" + position);
			stop.addProperty("route_id", "509");
			stop.addProperty("position", String.valueOf(position));
			stop.addProperty("poi_id", String.valueOf(100 + position));
			stops.add(stop);
		}
		ten.add("routePoi", stops);
		routes.add(ten);
		try {
			GoogleMap map = startRoute("509").mapa;
			List<Marker> points = map.getMarkers();
			// Ten markers must be drawn even though, as the comment below says, the line is built
			// from a directions request.
			assertEquals(10, points.size());
			for (int i = 0; i < 10; i++)
				assertEquals("59" + (i + 1), points.get(i).getTitle());
			assertEquals(R.drawable.ic_fin_ruta, points.get(9).getIcon().getResourceId());
			// nine points a directions request: the line runs through all ten, in order
			List<LatLng> line = map.getPolylines().get(0).getPoints();
			int at = 0;
			for (Marker point : points) {
				// The index only moves forward, so each marker must be found on the line after the
				// previous one: this checks both that every point is on the line and that the
				// order is kept, while extra vertices in between are allowed. Only latitude is
				// compared.
				while (at < line.size() && Math.abs(line.get(at).latitude - point.getPosition().latitude) > 1e-6)
					at++;
				assertTrue("line misses point " + point.getTitle(), at < line.size());
			}
		} finally {
			// Runs even when an assert fails, so the added route 509 never stays in the shared
			// server data.
			routes.remove(routes.size() - 1);
		}
	}

	@Test
	public void stepsStopAtTheEndsAndGoToWaitsForTheStart() throws Exception {
		RouteDetailActivity route = startRoute("502");
		// Asking for directions before the route has started gives the start-route toast and
		// nothing else.
		shadowOf(route).clickMenuItem(R.id.action_goto);
		assertEquals(route.getString(R.string.route_start_msg), ShadowToast.getTextOfLatestToast());

		step(route, route.findViewById(R.id.startRouteButton), "Jardín de Floridablanca");
		// Stepping back from point 1 and forward from point 4 each give their own toast, and the
		// position stays at the end point, 4.
		route.prevButton.performClick();
		assertEquals(route.getString(R.string.route_start_poi), ShadowToast.getTextOfLatestToast());
		step(route, route.nextButton, "Glorieta de España");
		step(route, route.nextButton, "Teatro Romea");
		step(route, route.nextButton, "Plaza Circular");
		route.nextButton.performClick();
		assertEquals(route.getString(R.string.route_end_poi), ShadowToast.getTextOfLatestToast());
		assertTrue(route.routePosition.getText().toString().endsWith(" 4"));
	}

	@Test
	public void routeTurnedWhileLoadingIsDrawnByTheNewScreenOnly() throws Exception {
		// The first screen is the one turned during the load and the second is the one that
		// replaced it; only the new one gets the four markers.
		List<RouteDetailActivity> screens = DetailScreens.turnWhileLoading(RouteDetailActivity.class, "501");
		assertTrue(screens.get(0).mapa.getMarkers().isEmpty());
		assertEquals(4, screens.get(1).mapa.getMarkers().size());
	}

	@Test
	public void unknownRouteShowsTheErrorAndDrawsNothing() throws Exception {
		// Route 599 is not in the server data, so loading fails with the error toast and neither
		// markers nor a line are drawn.
		RouteDetailActivity route = startRoute("599");
		assertEquals(route.getString(R.string.route_error_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(route.mapa.getMarkers().isEmpty());
		assertTrue(route.mapa.getPolylines().isEmpty());
		// With no route loaded, share starts no activity.
		shadowOf(route).clickMenuItem(R.id.action_share);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
