/*
 * Covers the city app's offline mode. The first test downloads and unpacks the murcia archive,
 * turns offline content on and stops the server, then walks home categories, a POI list, a place
 * and an event to show they still load. The second keeps the server up with offline content on and
 * checks that weather, login, Twitter login, language and push each show the fixed offline message
 * and start nothing. item and openDetail wait for asynchronous loading before reading a grid or a
 * detail's action bar.
 */
package es.quavoria.ui;

import static es.quavoria.ui.AccountTestSteps.clickMenu;
import static es.quavoria.ui.AccountTestSteps.content;
import static es.quavoria.ui.AccountTestSteps.latestMessage;
import static es.quavoria.ui.AccountTestSteps.shows;
import static es.quavoria.ui.AccountTestSteps.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import es.quavoria.QuavoRiaApplication;
import es.quavoria.R;
import es.quavoria.TestSupport;
import es.quavoria.helpers.DataHelper;
import es.quavoria.helpers.FileHelper;
import es.quavoria.helpers.PreferencesHelper;
import es.quavoria.ui.detail.EventDetailActivity;
import es.quavoria.ui.detail.PlaceDetailActivity;
import es.quavoria.ui.detail.PoiDetailActivity;
import es.quavoria.ui.fragments.ConfigFragment;
import es.quavoria.ui.fragments.HomeFragment;
import es.quavoria.ui.fragments.LoginFragment;
import es.quavoria.ui.fragments.WeatherFragment;
import es.quavoria.ui.grids.PoiGridActivity;

/** C11: offline mode, with the archive settings downloads. */
@RunWith(RobolectricTestRunner.class)
public class OfflineModeTest {
	/**
	 * The exact text every online-only action is expected to show in its dialog while offline
	 * content is enabled.
	 */
	private static final String OFFLINE = "Esta opción no está disponible en modo sin conexión.";
	private QuavoRiaApplication app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = (QuavoRiaApplication) RuntimeEnvironment.getApplication();
		// The first run is marked as already done for every test in this class.
		PreferencesHelper.setFirstTime(app, false);
	}

	/** The first laid-out item of a grid that shows the text, or its first item when text is null. */
	private static View item(final GridView grid, final String text) throws Exception {
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() > 0;
			}
		});
		// Grid children are only the laid-out items, so a text further down the adapter is not
		// found and raises the AssertionError below.
		for (int i = 0; i < grid.getChildCount(); i++)
			if (text == null || shows(grid.getChildAt(i), text))
				return grid.getChildAt(i);
		throw new AssertionError("no item " + text);
	}

	/** Opens the detail the tapped item starts and returns the name its action bar shows. */
	private String openDetail(View item, Class<? extends ActionBarActivity> detail) throws Exception {
		item.performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(detail.getName(), next.getComponent().getClassName());
		// The detail is built from the exact intent the item fired, so its extras reach the screen
		// as the app would pass them.
		final ActionBarActivity screen = Robolectric.buildActivity(detail, next).setup().get();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waiting for a non-null subtitle avoids reading it before the detail has filled
				// its action bar.
				return screen.getSupportActionBar().getSubtitle() != null;
			}
		});
		return screen.getSupportActionBar().getSubtitle().toString();
	}

	@Test
	public void withTheServerStoppedHomePoisListsAndDetailsComeFromTheArchive() throws Exception {
		// Order matters: the archive is downloaded and extracted while the server still runs, and
		// only then is the server stopped, so everything below can come only from the extracted
		// files.
		assertTrue(DataHelper.getOfflineData(app, "murcia"));
		FileHelper.extractZip(new ZipFile(FileHelper.getOfflineFile(app, "murcia")), FileHelper.getDataPathFile(app, "murcia"));
		PreferencesHelper.setOfflineContent(app, true);
		TestSupport.stopServer();

		MainActivity main = startMain(null);
		final HomeFragment home = (HomeFragment) content(main);
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.categoriesLayout.getChildCount() == 2;
			}
		});
		View shopping = ((ViewGroup) home.categoriesLayout.getChildAt(0)).getChildAt(2);
		assertTrue(shows(shopping, "Compras"));
		shopping.performClick();
		Intent poisIntent = shadowOf(app).getNextStartedActivity();
		assertEquals(PoiGridActivity.class.getName(), poisIntent.getComponent().getClassName());
		PoiGridActivity pois = Robolectric.buildActivity(PoiGridActivity.class, poisIntent).setup().get();
		View market = item(pois.gridView, "Mercado de Verónicas");
		// Only two POIs exist in the archived shopping category.
		assertEquals(2, pois.gridView.getAdapter().getCount());
		assertEquals("Mercado de Verónicas", openDetail(market, PoiDetailActivity.class));

		// These menu entries replace the content with a grid, which is looked up on the main
		// activity by R.id.gridView.
		clickMenu(main, 8, 0);
		View cathedral = item((GridView) main.findViewById(R.id.gridView), "Catedral de Santa María");
		assertEquals("Catedral de Santa María", openDetail(cathedral, PlaceDetailActivity.class));
		clickMenu(main, 8, 2);
		// With null the first event is taken whatever its title, and the detail must then show
		// that same title.
		View event = item((GridView) main.findViewById(R.id.gridView), null);
		String title = ((TextView) event.findViewById(R.id.title)).getText().toString();
		assertEquals(title, openDetail(event, EventDetailActivity.class));
	}

	private static void assertOfflineMessage() throws Exception {
		assertEquals(OFFLINE, latestMessage());
		// Resetting the shadow dialogs means the next latestMessage check sees only what the
		// following action shows.
		ShadowAlertDialog.reset();
	}

	@Test
	public void onlineOnlyScreensShowTheOfflineMessage() throws Exception {
		PreferencesHelper.setOfflineContent(app, true);
		MainActivity main = startMain(null);
		clickMenu(main, 9, 0);
		assertOfflineMessage();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_weather));
		assertOfflineMessage();
		assertFalse(content(main) instanceof WeatherFragment);

		clickMenu(main, 0);
		LoginFragment login = (LoginFragment) content(main);
		login.emailText.setText("lucia@murcia.example");
		login.passText.setText("murcia2027");
		login.loginButton.performClick();
		assertOfflineMessage();
		login.twButton.performClick();
		assertOfflineMessage();
		// The offline message must block the login, so no user may be stored as logged in.
		assertFalse(PreferencesHelper.isUserLogin(app));

		clickMenu(main, 11);
		ConfigFragment config = (ConfigFragment) content(main);
		config.languageButton.performClick();
		assertOfflineMessage();
		config.pushButton.performClick();
		assertOfflineMessage();
		// Neither settings action may start another screen while offline.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
