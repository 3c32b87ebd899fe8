/*
 * Tests the global home, MainGlobalActivity, against the server TestSupport starts: the banner
 * dialog, the banner view's click, the nine category tiles and where each leads, and the config,
 * weather and search buttons. Two more tests recreate the home or corrupt the banner data, then
 * let looper time pass to see how the timed background and banner cycles behave.
 */
package es.quavoria.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.google.gson.JsonElement;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.TestSupport;
import es.quavoria.helpers.DataHelper;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.grids.GlobalEventActivity;
import es.quavoria.ui.grids.GlobalGridActivity;
import es.quavoria.ui.grids.SearchGlobalGridActivity;

@RunWith(RobolectricTestRunner.class)
public class MainGlobalActivityTest {
	private QuavoRiaApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
	}

	private MainGlobalActivity home() {
		return Robolectric.buildActivity(MainGlobalActivity.class).setup().get();
	}

	/**
	 * Flattens the rows of globalCategories left to right, top to bottom, so list indexes match
	 * the types array in the first test; each row is cast to LinearLayout.
	 */
	private List<View> tiles(MainGlobalActivity a) {
		List<View> tiles = new ArrayList<View>();
		for (int r = 0; r < a.globalCategories.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) a.globalCategories.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				tiles.add(row.getChildAt(c));
			}
		}
		return tiles;
	}

	@Test
	public void homeShowsTilesBannersAndOpensEachScreen() throws Exception {
		TestSupport.locate(37.9835, -1.1299);
		// The full-screen banner is placed on the application before home() builds the activity,
		// since the banner_dialog fragment is expected right after setup.
		app.setFullScreenBanner(DataHelper.getGlobalBanner(app, 11000));
		final MainGlobalActivity a = home();
		ShadowApplication shadowApp = shadowOf(app);

		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("banner_dialog"));
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.bannerView.getVisibility() == View.VISIBLE && a.bannerView.hasOnClickListeners();
			}
		});
		a.bannerView.performClick();
		Intent bannerIntent = shadowApp.getNextStartedActivity();
		// The click may open either a POI detail or a URL containing click-banners?bannerId=; a
		// null component maps to an empty name so the class check fails without a
		// NullPointerException and the URL check decides.
		assertTrue(PoiDetailActivity.class.getName().equals(bannerIntent.getComponent() == null ? "" : bannerIntent.getComponent().getClassName())
				|| bannerIntent.getDataString().contains("click-banners?bannerId="));

		List<View> tiles = tiles(a);
		assertEquals(9, tiles.size());
		// One entry per tile; null marks a tile expected to fire ACTION_VIEW, where tile 8 opens
		// the app's Quavoria URL and tile 4 the social page.
		String[] types = { "places", "events", "routes_global", "taxis", null, "travel_works", "promotions", "parking", null };
		for (int i = 0; i < tiles.size(); i++) {
			tiles.get(i).performClick();
			Intent next = shadowApp.getNextStartedActivity();
			if (types[i] == null) {
				assertEquals(Intent.ACTION_VIEW, next.getAction());
				assertEquals(i == 8 ? app.getQuavoriaUrl() : "https://social.example/cityguide", next.getDataString());
			} else {
				// Only tile 1, events, goes to GlobalEventActivity; every other typed tile opens
				// GlobalGridActivity with its type in type_data_param.
				String screen = i == 1 ? GlobalEventActivity.class.getName() : GlobalGridActivity.class.getName();
				assertEquals(screen, next.getComponent().getClassName());
				assertEquals(types[i], next.getStringExtra("type_data_param"));
			}
		}

		a.configButton.performClick();
		assertEquals(ConfigGlobalActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		a.weatherButton.performClick();
		assertEquals(WeatherGlobalActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		a.searchText.setText("museo");
		a.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = shadowApp.getNextStartedActivity();
		assertEquals(SearchGlobalGridActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("museo", search.getStringExtra("search"));
	}

	private static void bannerShown(final MainGlobalActivity a) throws Exception {
		TestSupport.waitFor(() -> a.bannerView.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aRecreatedHomeRunsItsOwnBannersAndTheOldOneStops() throws Exception {
		ActivityController<MainGlobalActivity> controller = Robolectric.buildActivity(MainGlobalActivity.class).setup();
		MainGlobalActivity old = controller.get();
		bannerShown(old);
		// The old instance's background resource id is saved so it can be compared after the clock
		// passes a rotation.
		int background = shadowOf(old.imageBackground.getDrawable()).getCreatedFromResId();
		bannerShown(controller.recreate().get());
		// past the 7 s of the background and the 6 s of the banner
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		// An unchanged background and a still-visible banner on the old instance show that its
		// timed cycles stopped once it was replaced.
		assertEquals(background, shadowOf(old.imageBackground.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, old.bannerView.getVisibility());
	}

	@Test
	public void aBannerWithANonNumericGapEndsTheCycle() throws Exception {
		// Every banner in the server data gets a non-numeric minimum gap, so no number can be read
		// from it.
		for (JsonElement banner : TestSupport.server().getData().array("banners"))
			banner.getAsJsonObject().addProperty("tiempo_minimo_entre_apariciones", "uno");
		MainGlobalActivity a = home();
		bannerShown(a);
		// Seven seconds of looper time carry the banner past its display period; with no usable
		// gap the cycle ends and the view must stay GONE.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(View.GONE, a.bannerView.getVisibility());
	}
}
