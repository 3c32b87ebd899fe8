/*
 * Checks the POI detail screen. For POI 101 it covers the slides, tabs and info texts, and the
 * Información tab's call, mail, web, link and favourite actions. It also covers share, go to and
 * video, an unknown id, and turns during and after loading. POI 107, which has less data, shows
 * only the tabs and contacts it has.
 */
package es.quavoria.ui.detail;

import static es.quavoria.ui.detail.DetailScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.adapters.FavoritesGridAdapter;
import es.quavoria.ui.fragments.tabs.InfoTabFragment;
import es.quavoria.ui.fragments.tabs.VideosTabFragment;
import es.quavoria.ui.grids.PoiGridActivity;

@RunWith(RobolectricTestRunner.class)
public class PoiDetailActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void poiListRowOpensSlidesTabsAndInfo() throws Exception {
		// A fixed device position near the POI makes distanceButton show a distance; only the
		// distance's form is checked, so the exact figure does not matter.
		TestSupport.locate(37.9870, -1.1300);

		// The list is started directly with category 11 and its name; its first row is POI 101.
		Intent list = new Intent(app, PoiGridActivity.class);
		list.putExtra("category", "11");
		list.putExtra("categoryName", "Restaurantes");
		PoiGridActivity grid = Robolectric.buildActivity(PoiGridActivity.class, list).setup().get();
		clickFirstRow(grid.gridView);
		Intent sent = started(grid);
		assertEquals("101", sent.getStringExtra("id"));
		PoiDetailActivity a = start(PoiDetailActivity.class, sent, R.id.tabsPager);

		assertEquals(4, ((ViewPager) a.findViewById(R.id.slide)).getAdapter().getCount());
		// Eight tabs in this order; tabTitles reads them from the indicator, so a tab that is
		// dropped or moved fails here.
		assertEquals(Arrays.asList("Información", "Reservas", "Promociones", "Eventos", "Empleo", "Comentarios", "Mi opinión",
				"Vídeos"), tabTitles(a));
		// The title is the list's categoryName, Restaurantes, in capitals.
		assertEquals("RESTAURANTES", a.getSupportActionBar().getTitle().toString());
		assertEquals("Restaurante La Huerta", a.getSupportActionBar().getSubtitle().toString());
		assertEquals("Restaurante La Huerta", text(a, R.id.nameText));
		assertEquals("Plaza del Cardenal Belluga 3", text(a, R.id.adressText1));
		assertEquals("30001 Murcia", text(a, R.id.adress));
		assertTrue(text(a, R.id.descText).startsWith("Cocina murciana de temporada"));
		// The comments button's text is compared as the string 2.
		assertEquals("2", text(a, R.id.commentsButton));
		// matches needs the whole text to be three digits, a space and m: 350 m passes, while 35 m
		// or 1.2 km fail.
		assertTrue(text(a, R.id.distanceButton), text(a, R.id.distanceButton).matches("\\d{3} m"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.wifiButton).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.accesibilityButton).getVisibility());
	}

	@Test
	public void infoTabCallsMailsOpensWebAndLinksAndTogglesFavourite() throws Exception {
		PoiDetailActivity a = openPoi("101");
		InfoTabFragment info = (InfoTabFragment) tab(a, "Información");
		// The first suggestion row's first child holds its text.
		assertEquals("Pruebe el zarangollo", ((TextView) ((ViewGroup) info.suggestionLayout.getChildAt(0)).getChildAt(0)).getText().toString());

		// The first phone row asks before dialling; confirming starts ACTION_DIAL with a tel: URI
		// for that number.
		info.phonesLayout.getChildAt(0).performClick();
		assertEquals("¿Llamar al 968000101?", message());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent call = started(a);
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:968000101", call.getDataString());

		info.webButton.performClick();
		assertEquals("http://localhost:8089/web/lahuerta", started(a).getDataString());
		info.mailButton.performClick();
		// Mail goes through a chooser, so chosen unwraps it before the SENDTO action and mailto
		// data are checked.
		Intent mail = chosen(started(a));
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:reservas@lahuerta.example", mail.getDataString());
		// Link row 1 is the second link, which opens its own address rather than the web button's.
		info.linkLayout.getChildAt(1).performClick();
		assertEquals("http://localhost:8089/web/lahuerta/vinos", started(a).getDataString());

		String key = ((QuavoRiaApplication) app).getKeyCityCode();
		// Each new FavoritesGridAdapter reads the list stored under the city key, so the counts
		// follow the taps: 1 after the first and 0 after the second.
		info.favButton.performClick();
		FavoritesGridAdapter favourites = new FavoritesGridAdapter(app, key);
		assertEquals(1, favourites.getCount());
		assertEquals("101", favourites.getItem(0).getId());
		info.favButton.performClick();
		assertEquals(0, new FavoritesGridAdapter(app, key).getCount());
	}

	@Test
	public void shareGoToAndVideoSendTheirIntents() throws Exception {
		PoiDetailActivity a = openPoi("101");
		a.findViewById(R.id.action_share).performClick();
		Intent share = chosen(started(a));
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// Share text is checked by its prefix only.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Mira este sitio: Restaurante La Huerta"));
		a.findViewById(R.id.action_goto).performClick();
		// go to is checked by the daddr ending, the POI position 37.98405,-1.1279, which is also
		// what the promotion's go to uses.
		assertTrue(started(a).getDataString().endsWith("&daddr=37.98405,-1.1279"));

		VideosTabFragment videos = (VideosTabFragment) tab(a, "Vídeos");
		clickFirstRow(videos.gridView);
		assertEquals("http://localhost:8089/web/video/lahuerta", started(a).getDataString());
	}

	@Test
	public void unknownPoiLeavesShareAndGoToHarmless() throws Exception {
		shareAndGoToOfUnknown(PoiDetailActivity.class, "199");
	}

	@Test
	public void poiTurnedWhileLoadingIsBuiltByTheNewScreenOnly() throws Exception {
		List<PoiDetailActivity> screens = turnWhileLoading(PoiDetailActivity.class, "101");
		assertNull(screens.get(0).findViewById(R.id.tabsPager));
		// turnWhileLoading sets no categoryName, and here the title holds the POI name rather than
		// RESTAURANTES.
		assertEquals("Restaurante La Huerta", screens.get(1).getSupportActionBar().getTitle().toString());
	}

	@Test
	public void poiTurnedAfterLoadingShowsTheSameTabs() throws Exception {
		PoiDetailActivity a = turnLoaded(PoiDetailActivity.class, "101");
		assertEquals(Arrays.asList("Información", "Reservas", "Promociones", "Eventos", "Empleo", "Comentarios", "Mi opinión",
				"Vídeos"), tabTitles(a));
		assertEquals("Restaurante La Huerta", text(a, R.id.nameText));
		assertEquals("2", text(a, R.id.commentsButton));
		// Each grid tab's first row is clicked in turn, and only one started intent, from Vídeos,
		// is checked afterwards, so the other rows only have to open without failing.
		for (String title : Arrays.asList("Promociones", "Eventos", "Empleo", "Comentarios", "Vídeos"))
			clickFirstRow((GridView) tab(a, title).getView().findViewById(R.id.gridView));
		assertEquals("http://localhost:8089/web/video/lahuerta", started(a).getDataString());
	}

	@Test
	public void tabsAndContactsFollowWhatThePoiHas() throws Exception {
		PoiDetailActivity a = openPoi("107");
		// POI 107 has no Reservas, Promociones or Vídeos tabs.
		assertEquals(Arrays.asList("Información", "Eventos", "Empleo", "Comentarios", "Mi opinión"), tabTitles(a));
		InfoTabFragment info = (InfoTabFragment) tab(a, "Información");
		// On its Información tab only the phone button shows; mail, web, wifi, links and
		// suggestions are all GONE.
		assertEquals(View.VISIBLE, info.phoneButton.getVisibility());
		assertEquals(View.GONE, info.mailButton.getVisibility());
		assertEquals(View.GONE, info.webLayout.getVisibility());
		assertEquals(View.GONE, info.wifiButton.getVisibility());
		assertEquals(View.GONE, info.linkLayout.getVisibility());
		assertEquals(View.GONE, info.suggestionLayout.getVisibility());
	}
}
