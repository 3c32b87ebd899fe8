/*
 * Opens the home tiles' lists and checks each list's action bar title, its first rows and the
 * intent a row click starts. Detail screens get an "id" extra or the whole item as JSON in "data",
 * while a taxi stop opens map directions. open() stores the list it opened in the list field,
 * which the last test reads after each call. The other tests cover lists that end empty when the
 * server stops, and rows that show a distance once location is turned on.
 */
package es.quavoria.ui.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.data.model.WorkItem;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainGlobalActivity;

/** G4: the lists near me that the home tiles open. */
@RunWith(RobolectricTestRunner.class)
public class GlobalGridActivityTest {
	/**
	 * This is always the list the latest open() returned, so a grid needed after the next open()
	 * must be saved first, as placesGrid is.
	 */
	private GlobalGridActivity list;

	/** Opens the tile's list and returns its rows, after checking its title. */
	private View[] open(MainGlobalActivity home, int tile, String title) throws Exception {
		list = (GlobalGridActivity) GlobalHome.follow(GlobalHome.tile(home, tile));
		assertEquals(title, list.getSupportActionBar().getTitle().toString());
		return GlobalHome.rows(list.gridView);
	}

	@Test
	public void eachTileListsWhatIsNearAndOpensItsDetail() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();

		View[] places = open(home, 0, "Lugares");
		assertEquals(5, places.length);
		assertEquals("Catedral de Santa María", GlobalHome.text(places[0], R.id.title));
		assertEquals("144 m", GlobalHome.text(places[0], R.id.distanceButton));
		Intent place = GlobalHome.click(places[0]);
		assertEquals("es.quavoria.ui.detail.PlaceDetailActivity", place.getComponent().getClassName());
		assertEquals("151", place.getStringExtra("id"));

		View[] works = open(home, 5, "Viaja y trabaja");
		assertEquals("Guía turístico para Semana Santa", GlobalHome.text(works[0], R.id.title));
		Intent work = GlobalHome.click(works[0]);
		assertEquals("es.quavoria.ui.detail.WorkDetailActivity", work.getComponent().getClassName());
		// The work detail gets the whole offer as JSON, read back with Gson to check its id and
		// coordinates.
		WorkItem offer = new Gson().fromJson(work.getStringExtra("data"), WorkItem.class);
		assertEquals("403", offer.getId());
		// The offer sits where its POI (104, Hotel Catedral) is
		assertEquals("37.98300", offer.getLocation_latitude());
		assertEquals("-1.12900", offer.getLocation_longitude());

		View[] promotions = open(home, 6, "Promociones");
		assertEquals("15% en fines de semana", GlobalHome.text(promotions[0], R.id.title));
		assertEquals("96 m", GlobalHome.text(promotions[0], R.id.distanceButton));
		Intent promotion = GlobalHome.click(promotions[0]);
		assertEquals("es.quavoria.ui.detail.PromotionDetailActivity", promotion.getComponent().getClassName());
		// This is a substring check on the JSON, so the text must be exactly "id":"303" with no
		// spaces around the colon.
		assertNotEquals(-1, promotion.getStringExtra("data").indexOf("\"id\":\"303\""));

		View[] parkings = open(home, 7, "Parkings");
		assertEquals("Parking Plaza de la Cruz", GlobalHome.text(parkings[0], R.id.title));
		// Parking rows show the distance in R.id.distance and taxi rows in R.id.dist, not in the
		// distanceButton the other lists use.
		assertEquals("151 m", GlobalHome.text(parkings[0], R.id.distance));
		Intent parking = GlobalHome.click(parkings[0]);
		assertEquals("es.quavoria.ui.detail.ParkingDetailActivity", parking.getComponent().getClassName());
		assertNotEquals(-1, parking.getStringExtra("data").indexOf("Parking Plaza de la Cruz"));

		View[] taxis = open(home, 3, "Paradas de taxi");
		assertEquals("Parada Gran Vía", GlobalHome.text(taxis[0], R.id.name));
		assertEquals("474 m", GlobalHome.text(taxis[0], R.id.dist));
		Intent directions = GlobalHome.click(taxis[0]);
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		// Index 0 means the URL starts with this prefix, which fixes the start coordinates; what
		// follows daddr= is not checked.
		assertEquals(0, directions.getDataString().indexOf("http://maps.google.com/maps?saddr=37.9835,-1.1299&daddr="));

		View[] routes = open(home, 2, "Rutas");
		assertEquals(2, routes.length);
		assertEquals("Ruta del Barroco", GlobalHome.text(routes[0], R.id.title));
		Intent route = GlobalHome.click(routes[0]);
		assertEquals("es.quavoria.ui.detail.RouteDetailActivity", route.getComponent().getClassName());
		assertEquals("501", route.getStringExtra("id"));
	}

	@Test
	public void withoutTheServerTravelWorksAndPromotionsEndLoadingEmpty() throws Exception {
		GlobalHome.locate(true);
		MainGlobalActivity home = GlobalHome.home();
		// The home is loaded before the server stops, so only the two lists opened below meet the
		// failure.
		TestSupport.stopServer();
		for (int tile : new int[] { 5, 6 }) {
			GlobalGridActivity list = (GlobalGridActivity) GlobalHome.follow(GlobalHome.tile(home, tile));
			// Once the loading dialog is gone, a failed load must leave the grid with no adapter
			// at all.
			TestSupport.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("loading_dialog") == null);
			assertNull(list.gridView.getAdapter());
		}
	}

	@Test
	public void withLocationOffNoDistanceIsShownUntilItIsTurnedOn() throws Exception {
		GlobalHome.locate(false);
		MainGlobalActivity home = GlobalHome.home();
		View[] places = open(home, 0, "Lugares");
		GridView placesGrid = list.gridView;
		assertEquals(5, places.length);
		assertEquals(View.GONE, places[0].findViewById(R.id.distanceButton).getVisibility());
		View[] promotions = open(home, 6, "Promociones");
		assertEquals(View.GONE, promotions[0].findViewById(R.id.distanceButton).getVisibility());
		// Rows recycled once the GPS is on show the distance
		GlobalHome.locate(true);
		// The view built at position 0 with location off is handed back as the convertView for
		// position 1, so the recycled row must turn its distance on again.
		assertEquals(View.VISIBLE, placesGrid.getAdapter().getView(1, places[0], placesGrid).findViewById(R.id.distanceButton).getVisibility());
		assertEquals(View.VISIBLE, list.gridView.getAdapter().getView(1, promotions[0], list.gridView).findViewById(R.id.distanceButton).getVisibility());
	}
}
