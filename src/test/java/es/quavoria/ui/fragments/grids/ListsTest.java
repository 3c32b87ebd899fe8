/*
 * Opens every list of the menu the way a user would and checks each against the test server's
 * data: row titles, the screen or outside app a tap starts, and how rows behave when the grid
 * reuses them. The open helper waits for the main screen, chooses a menu group or child, and
 * returns the fragment in the content frame. The opened and call helpers read the next started
 * intent from the shared screen. The last two tests run every list with the server down, and with
 * its loads held until the screen is destroyed.
 */
package es.quavoria.ui.fragments.grids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import es.quavoria.TestSupport;
import es.quavoria.data.model.BaseItem;
import es.quavoria.data.model.PhoneInterestItem;
import es.quavoria.data.model.RssItem;
import es.quavoria.murcia.R;
import es.quavoria.ui.GlobalHome;
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.NewsGridActivity;
import es.quavoria.ui.detail.NewsDetailActivity;
import es.quavoria.ui.detail.ParkingDetailActivity;
import es.quavoria.ui.detail.PromotionDetailActivity;
import es.quavoria.ui.detail.RouteDetailActivity;
import es.quavoria.ui.detail.WorkDetailActivity;
import es.quavoria.ui.fragments.CityApp;

/** C4: each list of the menu, opened as a user does, shows the server's items and opens what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	/**
	 * The screen shared by open, opened and call. Each test assigns it before using them.
	 */
	private MainActivity a;

	@Test
	public void offersWorkAndAccessibility() throws Exception {
		a = CityApp.start();
		// A child of -1 opens the menu group itself rather than one of its entries.
		PromotionsFragment promotions = (PromotionsFragment) open(3, -1);
		assertEquals(Arrays.asList("15% en fines de semana", "2x1 en menús de mediodía", "Postre de la casa gratis", "Caña y marinera"),
				CityApp.rows(promotions.gridView, R.id.title));
		assertEquals(View.VISIBLE, CityApp.row(promotions.gridView, 1).findViewById(R.id.coupon).getVisibility());
		// Promotions pass the whole item as JSON in the "data" extra, so only its id fragment is
		// checked.
		assertTrue(opened(CityApp.row(promotions.gridView, 1), PromotionDetailActivity.class).getStringExtra("data").contains("\"id\":\"301\""));

		WorkFragment work = (WorkFragment) open(4, -1);
		assertEquals(Arrays.asList("Recepcionista", "Camarero/a de sala"), CityApp.rows(work.gridView, R.id.title));
		((BaseItem) work.gridView.getAdapter().getItem(1)).getI18nTranslations().get(0).setText(null);
		assertEquals("", CityApp.text(recycled(work.gridView, 0, 1), R.id.desc));
		assertTrue(opened(CityApp.row(work.gridView, 0), WorkDetailActivity.class).getStringExtra("data").contains("\"id\":\"402\""));
		TravelWorkFragment travel = (TravelWorkFragment) open(5, -1);
		assertEquals(Arrays.asList("Guía turístico para Semana Santa", "Monitor de talleres de verano"), CityApp.rows(travel.gridView, R.id.title));

		AccesibilityFragment accesibility = (AccesibilityFragment) open(6, -1);
		assertEquals(Arrays.asList("Aseo adaptado Plaza Belluga", "Plaza de aparcamiento reservada", "Rampa de acceso al río"),
				CityApp.rows(accesibility.gridView, R.id.title));
		// A tap on an accessibility row starts an outside app, a maps directions request from the
		// test's fixed location to the item.
		String directions = opened(CityApp.row(accesibility.gridView, 0), null).getDataString();
		assertTrue(directions, directions.startsWith("http://maps.google.com/maps?saddr=" + CityApp.LAT + "," + CityApp.LON + "&daddr=37.98"));
		// A row built while the GPS was off, recycled once it is on, shows the distance
		GlobalHome.locate(false);
		View row = CityApp.row(accesibility.gridView, 0);
		GlobalHome.locate(true);
		// Binds item 1 into the row built while location was off; the distance button must now be
		// shown.
		assertEquals(View.VISIBLE, accesibility.gridView.getAdapter().getView(1, row, accesibility.gridView).findViewById(R.id.distanceButton).getVisibility());
	}

	@Test
	public void placesWithTheirCategoryFilterRoutesAndEventsSortedByDistanceOrDate() throws Exception {
		a = CityApp.start();
		PlacesFragment places = (PlacesFragment) open(8, 0);
		assertEquals(Arrays.asList("Catedral de Santa María", "Glorieta de España", "Puente de los Peligros", "Jardín de Floridablanca",
				"Plaza Circular"), CityApp.rows(places.gridView, R.id.title));
		// The options item used here leads to an alert dialog whose checkboxes list the place
		// categories.
		places.onOptionsItemSelected(new RoboMenuItem(666));
		CityApp.idle();
		AlertDialog filter = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout boxes = (LinearLayout) shadowOf(filter).getView().findViewById(R.id.filterLayout);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < boxes.getChildCount(); i++)
			names.add(((CheckBox) boxes.getChildAt(i)).getText().toString());
		assertEquals(Arrays.asList("Monumentos", "Parques y jardines", "Plazas"), names);
		((CheckBox) boxes.getChildAt(1)).setChecked(true);
		filter.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CityApp.idle();
		assertEquals(Arrays.asList("Jardín de Floridablanca", "Plaza Circular"), CityApp.rows(places.gridView, R.id.title));

		RoutesFragment routes = (RoutesFragment) open(8, 1);
		assertEquals(Arrays.asList("Ruta del Barroco", "Paseo de plazas y jardines"), CityApp.rows(routes.gridView, R.id.title));
		assertEquals("501", opened(CityApp.row(routes.gridView, 0), RouteDetailActivity.class).getStringExtra("id"));
		((BaseItem) routes.gridView.getAdapter().getItem(1)).getI18nTranslations().get(0).setText(null);
		assertEquals("", CityApp.text(recycled(routes.gridView, 0, 1), R.id.desc));

		EventsFragment events = (EventsFragment) open(8, 2);
		List<String> byDistance = Arrays.asList("Concierto de Navidad", "Bando de la Huerta", "Cena de maridaje", "Exposición: Salzillo y su taller",
				"Entierro de la Sardina");
		assertEquals(byDistance, CityApp.rows(events.gridView, R.id.title));
		// Events are sorted by distance at first; the date button reorders them and shows its
		// pressed state, and the distance button brings back the first order.
		events.eventDateButton.performClick();
		assertEquals(Arrays.asList("Cena de maridaje", "Concierto de Navidad", "Exposición: Salzillo y su taller", "Bando de la Huerta",
				"Entierro de la Sardina"), CityApp.rows(events.gridView, R.id.title));
		assertEquals(View.VISIBLE, events.eventDateButtonPressed.getVisibility());
		events.eventDistanceButton.performClick();
		assertEquals(byDistance, CityApp.rows(events.gridView, R.id.title));
	}

	@Test
	public void newsFeedsOpenTheirNewsAndEachNewsItsPage() throws Exception {
		a = CityApp.start();
		RssFragment feeds = (RssFragment) open(9, 2);
		assertEquals(Arrays.asList("Noticias del Ayuntamiento", "Agenda cultural", "Deportes"), CityApp.rows(feeds.gridView, R.id.title));
		Intent feed = opened(CityApp.row(feeds.gridView, 0), NewsGridActivity.class);
		// closed while its news load, the list is left as it was
		PausedExecutorService loads = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(loads);
		NewsGridActivity closed = Robolectric.buildActivity(NewsGridActivity.class, feed).setup().pause().stop().destroy().get();
		loads.runAll();
		CityApp.idle();
		// A load that finishes after the screen is destroyed must not set the grid's adapter.
		assertNull(closed.gridView.getAdapter());
		// Restores the default executor so the next screen loads normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		NewsGridActivity news = Robolectric.buildActivity(NewsGridActivity.class, feed).setup().get();
		assertEquals(Arrays.asList("Nuevo carril bici en la Gran Vía", "Horario especial de autobuses en Navidad", "Obras en el Puente Viejo"),
				CityApp.rows(news.gridView, R.id.title));
		CityApp.row(news.gridView, 2).performClick();
		Intent item = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), item.getComponent().getClassName());
		// The detail receives a url_param pointing at the tapped third item's page.
		assertTrue(item.getStringExtra("url_param").endsWith("/web/news/1/3"));
		((RssItem) news.gridView.getAdapter().getItem(1)).setPubDate(null);
		View undated = recycled(news.gridView, 0, 1);
		assertEquals("", CityApp.text(undated, R.id.dateTo) + CityApp.text(undated, R.id.hour));
	}

	@Test
	public void taxisParkingPhonesPopulationHolidaysAndDistances() throws Exception {
		a = CityApp.start();
		TaxisFragment taxis = (TaxisFragment) open(10, 0);
		assertEquals(Arrays.asList("Parada Gran Vía", "Parada Estación de autobuses", "Parada Estación del Carmen"),
				CityApp.rows(taxis.stopsGridView, R.id.name));
		// The stops grid shows first; the companies button swaps which of the two grids is
		// visible.
		taxis.companysTaxiButton.performClick();
		assertEquals(View.VISIBLE, taxis.companysGridView.getVisibility());
		assertEquals(View.GONE, taxis.stopsGridView.getVisibility());
		assertEquals(Arrays.asList("Radio Taxi Murcia", "Taxi Huerta"), CityApp.rows(taxis.companysGridView, R.id.name));
		CityApp.row(taxis.companysGridView, 1).findViewById(R.id.callButton).performClick();
		assertEquals("tel:968000752", call());

		ParkingFragment parking = (ParkingFragment) open(10, 1);
		assertEquals(Arrays.asList("Parking Plaza de la Cruz", "Parking Teatro Circo", "Parking Centrofama"), CityApp.rows(parking.gridView, R.id.title));
		assertTrue(opened(CityApp.row(parking.gridView, 2), ParkingDetailActivity.class).getStringExtra("data").contains("\"id\":\"603\""));
		((BaseItem) parking.gridView.getAdapter().getItem(1)).getI18nTranslations().get(0).setText("");
		assertEquals(View.GONE, recycled(parking.gridView, 0, 1).findViewById(R.id.desc).getVisibility());

		PhonesFragment phones = (PhonesFragment) open(10, 2);
		assertEquals(Arrays.asList("Emergencias", "Policía Local", "Ayuntamiento", "Oficina de Turismo"), CityApp.rows(phones.gridView, R.id.name));
		// Clicks the second phone through the grid's item click listener without needing a
		// laid-out row.
		phones.gridView.performItemClick(null, 1, 0);
		assertEquals("tel:092", call());
		((PhoneInterestItem) phones.gridView.getAdapter().getItem(1)).setPhone(null);
		assertEquals("", CityApp.text(recycled(phones.gridView, 0, 1), R.id.phone));

		PoblationFragment population = (PoblationFragment) open(10, 4);
		assertEquals(Arrays.asList("Murcia - (462979 personas)", "El Palmar - (24000 personas)", "Cabezo de Torres - (12500 personas)",
				"Espinardo - (11000 personas)"), CityApp.rows(population.gridView, R.id.title));
		// The largest population gets the widest bar, which must be at least 100 px.
		int widest = bar(population.gridView, 0, R.id.poblationLayout).width;
		assertTrue(widest > 100);
		// Every other bar is scaled to the widest. With a width of 300, for example, 300 * 24000 /
		// 462979 gives 15, and a 1 px tolerance absorbs the rounding.
		assertEquals(widest * 24000 / 462979, bar(population.gridView, 1, R.id.poblationLayout).width, 1);
		// The grid measures a new row 0 when it has none to reuse, then binds the others
		CityApp.row(population.gridView, 0);
		assertEquals(widest * 24000 / 462979, CityApp.row(population.gridView, 1).findViewById(R.id.poblationLayout).getLayoutParams().width, 1);

		PartysFragment holidays = (PartysFragment) open(10, 5);
		assertEquals(Arrays.asList("Año Nuevo", "Bando de la Huerta", "Día de la Región de Murcia", "Feria de Septiembre"),
				CityApp.rows(holidays.gridView, R.id.title));
		// The description of each holiday row holds its date.
		assertEquals(Arrays.asList("01/01/27", "06/04/27", "09/06/27", "13/09/27"), CityApp.rows(holidays.gridView, R.id.desc));

		DistancesFragment distances = (DistancesFragment) open(10, 6);
		assertEquals(Arrays.asList("Cartagena - (50 km)", "Alicante - (80 km)", "Valencia - (240 km)", "Madrid - (400 km)"),
				CityApp.rows(distances.gridView, R.id.title));
		// Each bar's weight is its distance over the longest one, so 50 km against 400 km gives
		// 0.125.
		assertEquals(50f / 400, ((LinearLayout.LayoutParams) bar(distances.gridView, 0, R.id.distancesLayout)).weight, 0.001f);
		assertEquals(80f / 400, ((LinearLayout.LayoutParams) bar(distances.gridView, 1, R.id.distancesLayout)).weight, 0.001f);
	}

	/** Promotions, work, travel work, accessibility, places, routes, events, news feeds, taxis, parking, phones, population,
	 * holidays, distances. */
	private static final int[][] LISTS = { { 3, -1 }, { 4, -1 }, { 5, -1 }, { 6, -1 }, { 8, 0 }, { 8, 1 }, { 8, 2 }, { 9, 2 }, { 10, 0 },
			{ 10, 1 }, { 10, 2 }, { 10, 4 }, { 10, 5 }, { 10, 6 } };

	@Test
	public void withoutTheServerEachListEndsEmptyAndItsMapStillAnswers() throws Exception {
		a = CityApp.start();
		CityApp.loaded(a);
		TestSupport.stopServer();
		// With the server stopped after the main screen loaded, each list must either lack a
		// no-data view or show it. The map action must still run without failing.
		for (int[] list : LISTS) {
			Fragment f = open(list[0], list[1]);
			CityApp.loaded(a);
			View none = f.getView().findViewById(R.id.noDataText);
			assertTrue(none == null || none.getVisibility() == View.VISIBLE);
			f.onOptionsItemSelected(new RoboMenuItem(R.id.action_map));
			CityApp.idle();
		}
	}

	@Test
	public void listsStillLoadingWhenTheScreenIsDestroyedEndQuietly() throws Exception {
		CityApp.app();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		a = screen.get();
		CityApp.loaded(a);
		// This executor only queues each load and never runs it, so every list is still loading
		// when the screen goes.
		final List<Runnable> loads = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable load) {
				loads.add(load);
			}
		});
		for (int[] list : LISTS)
			if (list[1] < 0)
				CityApp.group(a, list[0]);
			else
				CityApp.child(a, list[0], list[1]);
		// Each list opened queues exactly one load.
		assertEquals(LISTS.length, loads.size());
		screen.pause().stop().destroy();
		// Runs the held loads after the screen is destroyed; the test passes only if none of them
		// throws.
		for (Runnable load : loads)
			load.run();
		CityApp.idle();
	}

	private Fragment open(int group, int child) throws Exception {
		// Waits for the current screen to finish loading first, so the menu entry is chosen on a
		// settled screen.
		CityApp.loaded(a);
		if (child < 0)
			CityApp.group(a, group);
		else
			CityApp.child(a, group, child);
		return CityApp.content(a);
	}

	/** Taps the row and returns the intent it started, checking the screen (none: an outside app). */
	private Intent opened(View row, Class<?> screen) {
		row.performClick();
		// Reading the next started intent also takes it off the queue, so each call sees only the
		// intent the latest tap started.
		Intent next = shadowOf(a).getNextStartedActivity();
		if (screen != null)
			assertEquals(screen.getName(), next.getComponent().getClassName());
		else
			assertEquals(Intent.ACTION_VIEW, next.getAction());
		return next;
	}

	/** Accepts the call dialog and returns the number the dialer was given. */
	private String call() {
		CityApp.idle();
		// Accepts the confirmation dialog that a call button opens before any dial intent is
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CityApp.idle();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	/** Binds the item at 'to' to the row built for 'from', as the grid does when it recycles a row. */
	private static View recycled(AdapterView<?> grid, int from, int to) {
		return grid.getAdapter().getView(to, CityApp.row(grid, from), grid);
	}

	/** The layout of the bar in a row the grid shows. */
	private static ViewGroup.LayoutParams bar(final GridView grid, final int position, int barId) throws Exception {
		// Rows exist only after the grid's layout, so this waits until the grid has a child at the
		// position.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() > position;
			}
		});
		return grid.getChildAt(position).findViewById(barId).getLayoutParams();
	}
}
