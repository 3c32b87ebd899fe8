/*
 * Checks the event detail screen reached from a POI's Eventos tab: its texts, its single slide,
 * the favourite toggle and the more button back to the POI. It then checks that after a turn
 * mid-load, only the recreated screen gets the content.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.adapters.FavoritesGridAdapter;
import es.quavoria.ui.fragments.tabs.EventsTabFragment;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {
	/**
	 * Set in setUp after the server starts, and used as the context for reading stored favourites.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void poiEventsTabOpensEventWithDatesTextsFavouriteAndMore() throws Exception {
		PoiDetailActivity poi = openPoi("101");
		// Event 201 is the first row of POI 101's Eventos tab, so the intent that row starts must
		// carry that id before the event screen is built from it.
		clickFirstRow(((EventsTabFragment) tab(poi, "Eventos")).gridView);
		Intent sent = started(poi);
		assertEquals("201", sent.getStringExtra("id"));
		// Waits on R.id.name, which exists only once the event content is built.
		EventDetailActivity a = start(EventDetailActivity.class, sent, R.id.name);

		assertEquals("Cena de maridaje", text(a, R.id.name));
		assertEquals("Desde 19/12/2026 21:00 - Hasta 19/12/2026 23:30", text(a, R.id.dateTo));
		assertEquals("Sábado a las 21:00", text(a, R.id.dateString));
		assertEquals("Plaza del Cardenal Belluga 3", text(a, R.id.address));
		assertEquals("Murcia", text(a, R.id.city));
		assertEquals("Cinco platos con vinos de Jumilla, Yecla y Bullas.", text(a, R.id.descText).trim());
		assertEquals("Cena de maridaje", a.getSupportActionBar().getSubtitle().toString());
		assertEquals(1, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());

		String key = ((QuavoRiaApplication) app).getKeyCityCode();
		// Each FavoritesGridAdapter is new and reads the stored favourites at that moment: after
		// the first tap they hold 201, and after the second they are empty.
		a.findViewById(R.id.favButton).performClick();
		assertEquals("201", new FavoritesGridAdapter(app, key).getItem(0).getId());
		a.findViewById(R.id.favButton).performClick();
		assertEquals(0, new FavoritesGridAdapter(app, key).getCount());

		// more leads back to the POI the event came from, 101.
		a.findViewById(R.id.moreButton).performClick();
		Intent more = started(a);
		assertEquals(PoiDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("101", more.getStringExtra("id"));
	}

	@Test
	public void eventTurnedWhileLoadingIsBuiltByTheNewScreenOnly() throws Exception {
		List<EventDetailActivity> screens = turnWhileLoading(EventDetailActivity.class, "201");
		// The old screen was destroyed before its load ran, so its name view was never built.
		assertNull(screens.get(0).findViewById(R.id.name));
		assertEquals("Cena de maridaje", text(screens.get(1), R.id.name));
	}
}
