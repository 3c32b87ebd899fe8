package es.quavoria.ui.detail;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.adapters.DetailTabsFragmentAdapter;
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
		MainActivity city = DetailScreens.searchAndClickFirst("Fachada");
		Intent sent = DetailScreens.started(city);
		assertEquals("151", sent.getStringExtra("id"));
		PlaceDetailActivity a = DetailScreens.start(PlaceDetailActivity.class, sent, R.id.tabsPager);

		assertEquals(2, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());
		DetailTabsFragmentAdapter tabs = (DetailTabsFragmentAdapter) ((ViewPager) a.findViewById(R.id.tabsPager)).getAdapter();
		assertEquals(3, tabs.getCount());
		assertEquals("LUGARES", a.getSupportActionBar().getTitle().toString());
		assertEquals("Catedral de Santa María", a.getSupportActionBar().getSubtitle().toString());
		assertEquals("Catedral de Santa María", PoiDetailActivityTest.text(a, R.id.nameText));
		assertEquals("Plaza del Cardenal Belluga", PoiDetailActivityTest.text(a, R.id.adressText1));
		assertEquals("Murcia", PoiDetailActivityTest.text(a, R.id.adress));
		assertEquals(View.GONE, a.findViewById(R.id.wifiButton).getVisibility());

		String key = ((QuavoRiaApplication) app).getKeyCityCode();
		a.findViewById(R.id.favButton).performClick();
		assertEquals("151", new FavoritesGridAdapter(app, key).getItem(0).getId());
		a.findViewById(R.id.favButton).performClick();
		assertEquals(0, new FavoritesGridAdapter(app, key).getCount());

		EventsTabFragment events = (EventsTabFragment) DetailScreens.tab(a, "Eventos");
		DetailScreens.clickFirstRow(events.gridView);
		assertEquals("202", DetailScreens.started(a).getStringExtra("id"));
		VideosTabFragment videos = (VideosTabFragment) DetailScreens.tab(a, "Vídeos");
		DetailScreens.clickFirstRow(videos.gridView);
		assertEquals("http://localhost:8089/web/video/catedral", DetailScreens.started(a).getDataString());
	}
}
