/*
 * Checks the place detail screen for place 151 reached from a search: slides, tab titles, texts,
 * the favourite toggle and its Eventos and Vídeos tabs. It also covers an unknown id, a turn while
 * loading and a turn after loading.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.Arrays;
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
import es.quavoria.ui.MainActivity;
import es.quavoria.ui.fragments.tabs.EventsTabFragment;
import es.quavoria.ui.fragments.tabs.VideosTabFragment;

@RunWith(RobolectricTestRunner.class)
public class PlaceDetailActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void searchResultOpensPlaceWithInfoEventsVideosAndFavourite() throws Exception {
		// Searching Fachada makes place 151 the first result, and that id is what the screen is
		// started with.
		MainActivity city = searchAndClickFirst("Fachada");
		Intent sent = started(city);
		assertEquals("151", sent.getStringExtra("id"));
		PlaceDetailActivity a = start(PlaceDetailActivity.class, sent, R.id.tabsPager);

		// Two slides here, against one for the event and four for POI 101, so the count follows
		// the item.
		assertEquals(2, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());
		// Only three tabs: this place has none of the Reservas, Promociones, Empleo or comments
		// tabs that POI 101 shows.
		assertEquals(Arrays.asList("Información", "Eventos", "Vídeos"), tabTitles(a));
		assertEquals("LUGARES", a.getSupportActionBar().getTitle().toString());
		assertEquals("Catedral de Santa María", a.getSupportActionBar().getSubtitle().toString());
		assertEquals("Catedral de Santa María", text(a, R.id.nameText));
		assertEquals("Plaza del Cardenal Belluga", text(a, R.id.adressText1));
		assertEquals("Murcia", text(a, R.id.adress));
		// wifiButton is GONE for this place, while POI 101 shows it.
		assertEquals(View.GONE, a.findViewById(R.id.wifiButton).getVisibility());

		String key = ((QuavoRiaApplication) app).getKeyCityCode();
		a.findViewById(R.id.favButton).performClick();
		assertEquals("151", new FavoritesGridAdapter(app, key).getItem(0).getId());
		a.findViewById(R.id.favButton).performClick();
		assertEquals(0, new FavoritesGridAdapter(app, key).getCount());

		EventsTabFragment events = (EventsTabFragment) tab(a, "Eventos");
		clickFirstRow(events.gridView);
		// The place's first event is 202, not POI 101's 201.
		assertEquals("202", started(a).getStringExtra("id"));
		VideosTabFragment videos = (VideosTabFragment) tab(a, "Vídeos");
		clickFirstRow(videos.gridView);
		// A video row starts an intent whose data is the video address, and only that is compared.
		assertEquals("http://localhost:8089/web/video/catedral", started(a).getDataString());
	}

	@Test
	public void unknownPlaceLeavesShareAndGoToHarmless() throws Exception {
		// 199 is an id the service does not know.
		shareAndGoToOfUnknown(PlaceDetailActivity.class, "199");
	}

	@Test
	public void placeTurnedWhileLoadingIsBuiltByTheNewScreenOnly() throws Exception {
		List<PlaceDetailActivity> screens = turnWhileLoading(PlaceDetailActivity.class, "151");
		// The old screen never gets tabsPager, while the new one gets its subtitle from the loaded
		// place.
		assertNull(screens.get(0).findViewById(R.id.tabsPager));
		assertEquals("Catedral de Santa María", screens.get(1).getSupportActionBar().getSubtitle().toString());
	}

	@Test
	public void placeTurnedAfterLoadingShowsTheSameTabs() throws Exception {
		// After the turn the tabs are rebuilt, and their grids still open the same event and video
		// as before.
		PlaceDetailActivity a = turnLoaded(PlaceDetailActivity.class, "151");
		assertEquals(Arrays.asList("Información", "Eventos", "Vídeos"), tabTitles(a));
		assertEquals("Catedral de Santa María", text(a, R.id.nameText));
		clickFirstRow(((EventsTabFragment) tab(a, "Eventos")).gridView);
		assertEquals("202", started(a).getStringExtra("id"));
		clickFirstRow(((VideosTabFragment) tab(a, "Vídeos")).gridView);
		assertEquals("http://localhost:8089/web/video/catedral", started(a).getDataString());
	}
}
