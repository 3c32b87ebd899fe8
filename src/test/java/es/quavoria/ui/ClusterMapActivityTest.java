/*
 * Tests the city map that groups nearby POIs. The map is opened from the home's action bar, from a
 * category with the filter flag, and from a POI list without it. Each test waits for the first
 * markers, then zoomIn moves the camera close until the expected number of single POIs stand
 * apart, and filter ticks categories in the map's options dialog. Names are compared sorted, so
 * marker order never matters, and an info window opens the POI detail with its id.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.grids.PoiGridActivity;

@RunWith(RobolectricTestRunner.class)
public class ClusterMapActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		PreferencesHelper.setFirstTime(RuntimeEnvironment.getApplication(), false);
	}

	private static ClusterMapActivity startMap(Intent intent) throws Exception {
		assertEquals(ClusterMapActivity.class.getName(), intent.getComponent().getClassName());
		final ClusterMapActivity map = Robolectric.buildActivity(ClusterMapActivity.class, intent).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Markers come from a load that ends after setup returns, so the test waits for
				// the first one.
				return !map.mapa.getMarkers().isEmpty();
			}
		});
		return map;
	}

	/** The user zooms in on the map's centre until the n POIs stand apart; returns their names. */
	private static List<String> zoomIn(final GoogleMap map, final int n) throws Exception {
		// Only the zoom changes; the current centre is kept, so the POIs around it separate.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 18));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait holds until every marker has a title and exactly n remain.
				for (Marker m : map.getMarkers())
					if (m.getTitle() == null)
						return false;
				return map.getMarkers().size() == n;
			}
		});
		List<String> names = new ArrayList<String>();
		for (Marker m : map.getMarkers())
			names.add(m.getTitle());
		Collections.sort(names);
		return names;
	}

	/** Ticks or clears the named category in the map's filter dialog and accepts it. */
	private static void filter(ClusterMapActivity activity, String category, boolean checked) {
		// 666 is the id of the map's filter item; the last test looks up the same id to show that
		// item is absent.
		shadowOf(activity).clickMenuItem(666);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout filters = (LinearLayout) dialog.findViewById(R.id.filterLayout);
		for (int i = 0; i < filters.getChildCount(); i++) {
			CheckBox box = (CheckBox) filters.getChildAt(i);
			// A label that matches no box changes nothing, and the dialog is still accepted.
			if (box.getText().toString().equals(category))
				box.setChecked(checked);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void homeMapShowsAllPoisTheFilterNarrowsThemAndAPoiWindowOpensIt() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The home's categories have to be loaded before its map button is used.
				return !main.mApplication.getCategoryList().isEmpty();
			}
		});
		// the home's own action bar item
		main.findViewById(R.id.action_map).performClick();
		ClusterMapActivity activity = startMap(shadowOf(main).getNextStartedActivity());
		GoogleMap map = activity.mapa;
		// close together at the starting zoom, the ten POIs show as one group
		assertEquals(1, map.getMarkers().size());
		zoomIn(map, 10);

		filter(activity, "Dónde comer", true);
		assertEquals(Arrays.asList("Artesanía La Seda", "Café del Paseo", "Restaurante La Huerta", "Tapería Las Flores"), zoomIn(map, 4));
		for (Marker m : map.getMarkers())
			assertEquals(R.drawable.ic_loc_empresas, m.getIcon().getResourceId());
		// Falls back to the first marker when no title matches, so the title assertion below is
		// what catches a missing POI.
		Marker cafe = map.getMarkers().get(0);
		for (Marker m : map.getMarkers())
			if (m.getTitle().equals("Café del Paseo"))
				cafe = m;
		map.clickMarker(cafe);
		assertEquals("Café del Paseo", ((TextView) map.getInfoWindowView().findViewById(R.id.title)).getText().toString());
		map.clickInfoWindow();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(PoiDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("103", detail.getStringExtra("id"));

		// with no category ticked the filter leaves every POI
		filter(activity, "Dónde comer", false);
		// Clearing the only ticked box brings all ten back at close zoom.
		zoomIn(map, 10);
	}

	@Test
	public void theFilterAlsoTakesPoisLoadedByCategory() throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitFor(() -> !main.mApplication.getCategoryList().isEmpty());
		// the POIs of a category, loaded by the map itself
		ClusterMapActivity activity = startMap(new Intent(main, ClusterMapActivity.class)
				.putExtra("category_data_param", "41").putExtra("filter_data_param", true));
		filter(activity, "Ocio y cultura", true);
		assertEquals(Arrays.asList("Museo Arqueológico", "Museo Salzillo"), zoomIn(activity.mapa, 2));
	}

	@Test
	public void poiListMapShowsTheCategoryPoisWithoutFilter() throws Exception {
		Intent list = new Intent(RuntimeEnvironment.getApplication(), PoiGridActivity.class);
		list.putExtra("category", "41");
		list.putExtra("categoryName", "Museos");
		final PoiGridActivity grid = Robolectric.buildActivity(PoiGridActivity.class, list).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.gridView.getAdapter() != null;
			}
		});
		shadowOf(grid).clickMenuItem(R.id.action_map);
		ClusterMapActivity activity = startMap(shadowOf(grid).getNextStartedActivity());
		assertEquals(Arrays.asList("Museo Arqueológico", "Museo Salzillo"), zoomIn(activity.mapa, 2));
		// A fresh RoboMenu is filled by the activity itself, so the missing item shows that the
		// list's map builds no filter entry.
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(666));
	}
}
